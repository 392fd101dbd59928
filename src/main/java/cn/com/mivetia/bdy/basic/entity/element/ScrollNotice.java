/*
 * Carries the settings of a notice ticker as plain fields with snake_case names, which the getters
 * and setters mirror. Nothing ties show_count to total_count, so show_count may exceed it.
 */
package cn.com.mivetia.bdy.basic.entity.element;

/**
 * A notice ticker: titles of channel_id's articles, total_count in all, show_count per page.
 */
public class ScrollNotice {
    private int total_count;
    private int show_count;
    /**
     * Integer rather than int, so an unset channel stays null rather than 0.
     */
    private Integer channel_id;
    private String pic;

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getShow_count() {
        return show_count;
    }

    public void setShow_count(int show_count) {
        this.show_count = show_count;
    }

    public Integer getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(Integer channel_id) {
        this.channel_id = channel_id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
