/*
 * Stores one icon's title, link, image and position, and orders icons by position alone so that a
 * list of them can be sorted directly.
 */
package cn.com.mivetia.bdy.basic.entity.element;

/**
 * One icon of an icon menu; icons sort by position, lowest first.
 */
public class IconItem implements Comparable<IconItem> {
    private String title;
    private String link;
    private String icon;
    private int position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int compareTo(IconItem o) {
        // Integer.compare avoids the overflow that subtracting two positions could cause; equal
        // positions compare as 0, so their relative order is left to the sort.
        return Integer.compare(position, o.position);
    }
}
