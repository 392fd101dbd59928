/*
 * Pairs a domain id with its pull string; both are plain strings, stored as given and null until
 * set.
 */
package cn.com.mivetia.bdy.basic.entity.live;

/**
 * Pull configuration of a live domain.
 */
public class PullDomain {
    private String id;
    private String pull;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPull() {
        return pull;
    }

    public void setPull(String pull) {
        this.pull = pull;
    }
}
