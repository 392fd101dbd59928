package cn.com.mivetia.bdy.basic.entity.art;

import java.util.List;

/**
 * One day of a live domain's programme: start times and names, index for index.
 */
public class Program {
    /**
     * The sizes of the two lists are not checked to match, so indexing one list by the other's
     * size can go out of range.
     */
    private List<String> time; // HH:mm
    private List<String> name;

    public List<String> getTime() {
        return time;
    }

    public void setTime(List<String> time) {
        this.time = time;
    }

    public List<String> getName() {
        return name;
    }

    public void setName(List<String> name) {
        this.name = name;
    }
}
