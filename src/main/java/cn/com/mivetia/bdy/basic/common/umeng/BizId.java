package cn.com.mivetia.bdy.basic.common.umeng;

/**
 * Where a recommendation event happened; value is the name sent with the event.
 */
public enum BizId {
    /**
     * The value string is what gets sent, so renaming the constant alone does not change the
     * event.
     */
    DETAIL("detail");

    private final String value;

    BizId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
