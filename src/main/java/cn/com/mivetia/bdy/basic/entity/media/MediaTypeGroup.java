package cn.com.mivetia.bdy.basic.entity.media;

/**
 * A media group (or city) shown as one vertical tab.
 */
public class MediaTypeGroup {
    /**
     * Picks the group of the tab; it is text, so compare it with equals.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
