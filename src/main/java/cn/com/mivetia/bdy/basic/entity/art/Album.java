/*
 * Serializable data holder for a named list of articles, which can be put in a Bundle or Intent
 * along with its Article entries.
 */
package cn.com.mivetia.bdy.basic.entity.art;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of articles.
 */
public class Album implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private List<Article> arts;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Article> getArts() {
        return arts;
    }

    public void setArts(List<Article> arts) {
        this.arts = arts;
    }
}
