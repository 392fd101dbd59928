/*
 * Carries the request fields for an element's articles. orderType and source are plain ints that
 * the class does not restrict to the listed values, and needpic defaults to false.
 */
package cn.com.mivetia.bdy.basic.entity.param;

/**
 * Body of an element's article request. orderType: 1 newest, 2 random; source: the element style.
 */
public class ElemArtParam {
    private int channelId;
    /**
     * size is 0 until setSize is called, so a caller that skips setSize leaves it at 0.
     */
    private int size;
    private boolean needpic;
    private int orderType;
    private int source;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isNeedpic() {
        return needpic;
    }

    public void setNeedpic(boolean needpic) {
        this.needpic = needpic;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
