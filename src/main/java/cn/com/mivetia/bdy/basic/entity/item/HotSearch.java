/*
 * Wraps a single search word in the name field, which is null until set.
 */
package cn.com.mivetia.bdy.basic.entity.item;

/**
 * A hot search word.
 */
public class HotSearch {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
