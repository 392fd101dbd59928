/*
 * Plain mutable holder of read and video-read settings. Every field has a getter and a setter with
 * no checks or other logic.
 */
package cn.com.mivetia.bdy.basic.entity.item;

public class ReadSettingItem {
    private String regionId;
    /**
     * The Integer fields start at 0, so their getters return 0 rather than null unless a setter is
     * called with null.
     */
    private  Integer myreads=0;                      //阅读指标
    /**
     * Stored as a comma-separated string; nothing here splits or validates it, so readers must
     * parse it themselves.
     */
    private  String readNumStr="2000,3000";
    private  Integer readNum=0;                      //阅读
    private  Integer videoRead=0;
    private  Integer videoTime=0;                      //视频阅读间隔

    /**
     * Starts with the same default as readNumStr; the two differ only if a setter changes one of
     * them.
     */
    private String videoReadNumStr="2000,3000";
    private  Integer videoReadNum=0;                      //视频阅读

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public Integer getMyreads() {
        return myreads;
    }

    public void setMyreads(Integer myreads) {
        this.myreads = myreads;
    }

    public String getReadNumStr() {
        return readNumStr;
    }

    public void setReadNumStr(String readNumStr) {
        this.readNumStr = readNumStr;
    }

    public Integer getReadNum() {
        return readNum;
    }

    public void setReadNum(Integer readNum) {
        this.readNum = readNum;
    }
    public Integer getVideoRead() {
        return videoRead;
    }

    public void setVideoRead(Integer videoRead) {
        this.videoRead = videoRead;
    }

    public Integer getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(Integer videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoReadNumStr() {
        return videoReadNumStr;
    }

    public void setVideoReadNumStr(String videoReadNumStr) {
        this.videoReadNumStr = videoReadNumStr;
    }

    public Integer getVideoReadNum() {
        return videoReadNum;
    }

    public void setVideoReadNum(Integer videoReadNum) {
        this.videoReadNum = videoReadNum;
    }
}
