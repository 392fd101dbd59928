package cn.com.mivetia.bdy.basic.entity.element;

/**
 * One picture of a banner element; a tap opens its link.
 */
public class Banner {
    /**
     * All fields are null until set; nothing is validated here.
     */
    private String title;
    private String pic;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
