/*
 * Holds one live stream's id, title, cover and url as strings. id is text, not a number, and each
 * value is stored as given, so any of them may be null until set.
 */
package cn.com.mivetia.bdy.basic.entity.live;

/**
 * An activity live stream.
 */
public class HDLive {
    private String id;
    private String title;
    private String cover;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
