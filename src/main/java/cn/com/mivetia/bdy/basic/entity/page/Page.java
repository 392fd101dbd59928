package cn.com.mivetia.bdy.basic.entity.page;

/**
 * A portal page: type is the fragment type code, config the fragment's JSON settings (text),
 * commended 2 marks a page that cannot be removed.
 */
public class Page {
    private int id;
    private String title;
    /**
     * The fragment type code; config is read only by the fragment this type picks.
     */
    private int type;
    private String config;
    /**
     * An int, so a page whose answer has no commended reads 0 and can be removed; only 2 keeps it.
     */
    private int commended;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public int getCommended() {
        return commended;
    }

    public void setCommended(int commended) {
        this.commended = commended;
    }
}
