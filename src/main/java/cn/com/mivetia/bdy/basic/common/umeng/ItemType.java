package cn.com.mivetia.bdy.basic.common.umeng;

/**
 * Kind of item a recommendation event is about; value is the name sent with the event.
 */
public enum ItemType {
    /**
     * The value string is what gets sent, so renaming the constant alone does not change the
     * event.
     */
    ARTICLE("article");

    private final String value;

    ItemType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
