package cn.com.mivetia.bdy.basic.entity.element;

/**
 * Settings of a content (article list/square) or horizontal-video element, taken from its config.
 * style: 1 list, 0 square; for the video element 1 means channelId is a subject id.
 */
public class ContentItem {
    /**
     * Primitive fields read 0 or false when the config omits them: style 0 means square, and title
     * and more link are hidden.
     */
    private int style;
    private int channelId;
    private boolean showTitle;
    private String title;
    private boolean randomGrab;
    private boolean showMore;
    private int count = 5; // articles to fetch when the config gives none

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isRandomGrab() {
        return randomGrab;
    }

    public void setRandomGrab(boolean randomGrab) {
        this.randomGrab = randomGrab;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public int getCount() {
        return count;
    }

    /**
     * Replaces the default of 5; a count of 0 is not turned back into 5.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
