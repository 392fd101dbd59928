/*
 * Holds one media account and is Serializable, so it can be passed whole, for example as an Intent
 * or Bundle extra. The fixed serialVersionUID keeps earlier serialized forms readable as long as
 * the fields stay compatible.
 */
package cn.com.mivetia.bdy.basic.entity.media;

import java.io.Serializable;

/**
 * A media account; subscribe is 1 when the user follows it.
 */
public class Media implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String logo;
    private String describes;
    /**
     * Integer rather than int, so an unknown follow state stays null; compare it with 1 using
     * equals rather than ==.
     */
    private Integer subscribe;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public Integer getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Integer subscribe) {
        this.subscribe = subscribe;
    }
}
