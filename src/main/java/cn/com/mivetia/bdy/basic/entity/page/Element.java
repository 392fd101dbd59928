package cn.com.mivetia.bdy.basic.entity.page;

import cn.com.mivetia.bdy.basic.entity.element.Banner;

import java.util.List;

/**
 * A block of a DIY page. elementid is the block kind (1 banner, 8 content, 9 video, ...),
 * config its JSON settings (text), topView what goes above it (1 blank, 2 divider line, else
 * nothing); data holds the banners of a banner element once they are fetched.
 */
public class Element {
    private int elementid;
    private String title;
    private String config;
    /**
     * 1 adds a blank and 2 a divider line above; any other value, including the default 0, adds
     * nothing.
     */
    private int topView;
    /**
     * Null until the banners are fetched, and only banner elements fill it, so other kinds read
     * null.
     */
    private List<Banner> data;

    public int getElementid() {
        return elementid;
    }

    public void setElementid(int elementid) {
        this.elementid = elementid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public int getTopView() {
        return topView;
    }

    public void setTopView(int topView) {
        this.topView = topView;
    }

    public List<Banner> getData() {
        return data;
    }

    public void setData(List<Banner> data) {
        this.data = data;
    }
}
