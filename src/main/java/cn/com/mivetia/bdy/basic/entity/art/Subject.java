package cn.com.mivetia.bdy.basic.entity.art;

/**
 * A subject (专题) page: intro text, top picture and the tab config (JSON array text).
 */
public class Subject {
    private String intro;
    private String pic;
    /**
     * Kept as raw text; nothing here parses or checks it.
     */
    private String config;

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
