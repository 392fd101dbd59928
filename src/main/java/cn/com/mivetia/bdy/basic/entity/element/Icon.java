/*
 * Plain holder for an icon grid's settings and its items. lineCount and columnCount are stored as
 * given with no bounds check, and setItems keeps the very list reference it is passed.
 */
package cn.com.mivetia.bdy.basic.entity.element;

import java.util.List;

/**
 * An icon menu element: a paged grid of lineCount x columnCount icons. showTitle is 1 to show the title.
 */
public class Icon {
    private String title;
    /**
     * An int rather than a boolean, so values other than 0 and 1 can be stored; it is 0 until set.
     */
    private int showTitle;
    private int lineCount;
    private int columnCount;
    private List<IconItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(int showTitle) {
        this.showTitle = showTitle;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public List<IconItem> getItems() {
        return items;
    }

    public void setItems(List<IconItem> items) {
        this.items = items;
    }
}
