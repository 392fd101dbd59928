/*
 * Carries the fields of one article-list request for a channel. Values are stored as given, so
 * pageNum and pageSize are not checked for zero or negative values.
 */
package cn.com.mivetia.bdy.basic.entity.param;

/**
 * Body of a channel article-list request.
 */
public class ArtListParam {
    private int channelid;
    /**
     * ordertime is a long while the other fields are int, so it can hold values beyond the int
     * range.
     */
    private long ordertime;
    private int pageNum;
    private int pageSize;

    public int getChannelid() {
        return channelid;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public long getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(long ordertime) {
        this.ordertime = ordertime;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
