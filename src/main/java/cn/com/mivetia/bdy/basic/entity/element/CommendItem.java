/*
 * Data holder for a recommended person or media entry: an avatar picture, a name and a short
 * description, each a plain string with a getter and setter that may be null.
 */
package cn.com.mivetia.bdy.basic.entity.element;

/**
 * A recommended person or media: avatar, name and a short description.
 */
public class CommendItem {
    private String headpic;
    private String name;
    private String describe;

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
