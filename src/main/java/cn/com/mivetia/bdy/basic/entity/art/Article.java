/*
 * Plain data holder for an article or video entry, with getters and setters that do no checks. It
 * is Serializable, so it can be put in a Bundle or Intent. Wrapper fields (Long, Integer) are null
 * when an answer leaves them out, so code that unboxes id, readedNum, style, type, urlType,
 * timeLong or the picture sizes must check for null first. The three long counters and the two
 * flags default to 0 and false instead.
 */
package cn.com.mivetia.bdy.basic.entity.art;

import java.io.Serializable;
import java.util.Date;

/**
 * An article or video as the portal lists it. Counters may be absent for plain lists; the video
 * lists read them as numbers. type 2 or 9 marks a video; style picks the list layout (0 none,
 * 1 small, 2 long, 3 three pictures, 4 video).
 */
public class Article implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String divcol; // sent back with the id on detail and counter calls
    private String title;
    private String source;
    private String author;
    /**
     * Each comma-separated part is one picture url, so "a.jpg,b.jpg,c.jpg" holds three pictures,
     * as the three-picture layout needs.
     */
    private String covers; // comma-separated picture urls
    private Date pubtime;
    private Long ordertime; // paging cursor
    /**
     * Unlike the other counters, readedNum is a Long, so a missing read count stays null rather
     * than becoming 0.
     */
    private Long readedNum;
    /**
     * The primitive counters and flags below default to 0 or false when an answer omits them.
     */
    private long approveNum;
    private long commentNum;
    private long collectNum;
    /**
     * style and type are Integers. Compare them with equals, or unbox after a null check, because
     * == on boxed values above 127 compares references.
     */
    private Integer style;
    private Integer type;
    private String url;
    private Integer urlType; // 1 = Ali player source
    private Long timeLong; // video length in ms
    private boolean approved;
    private boolean collected;
    /**
     * Picture width and height may be null, so an aspect ratio computed from them needs null and
     * zero checks.
     */
    private Integer picWidth;
    private Integer picHeight;
    private String content; // html body, detail only

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDivcol() {
        return divcol;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCovers() {
        return covers;
    }

    public void setCovers(String covers) {
        this.covers = covers;
    }

    public Date getPubtime() {
        return pubtime;
    }

    public void setPubtime(Date pubtime) {
        this.pubtime = pubtime;
    }

    public Long getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(Long ordertime) {
        this.ordertime = ordertime;
    }

    public Long getReadedNum() {
        return readedNum;
    }

    public void setReadedNum(Long readedNum) {
        this.readedNum = readedNum;
    }

    public long getApproveNum() {
        return approveNum;
    }

    public void setApproveNum(long approveNum) {
        this.approveNum = approveNum;
    }

    public long getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(long commentNum) {
        this.commentNum = commentNum;
    }

    public long getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(long collectNum) {
        this.collectNum = collectNum;
    }

    public Integer getStyle() {
        return style;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getUrlType() {
        return urlType;
    }

    public void setUrlType(Integer urlType) {
        this.urlType = urlType;
    }

    public Long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(Long timeLong) {
        this.timeLong = timeLong;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public Integer getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(Integer picWidth) {
        this.picWidth = picWidth;
    }

    public Integer getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(Integer picHeight) {
        this.picHeight = picHeight;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
