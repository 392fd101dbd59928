package cn.com.mivetia.bdy.basic.entity.live;

import java.util.List;

/**
 * A group of live domains shown as one tag; hasProgram tells whether its domains have a programme.
 */
public class LiveGroup {
    private String id;
    private String name;
    /**
     * A plain boolean, so an answer without the flag reads as false.
     */
    private boolean hasProgram;
    /**
     * May be null when not set; nothing here turns it into an empty list.
     */
    private List<Domain> domains;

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

    public boolean isHasProgram() {
        return hasProgram;
    }

    public void setHasProgram(boolean hasProgram) {
        this.hasProgram = hasProgram;
    }

    public List<Domain> getDomains() {
        return domains;
    }

    public void setDomains(List<Domain> domains) {
        this.domains = domains;
    }
}
