package cn.com.mivetia.bdy.basic.entity;

/**
 * Body of an HTTP error answer; only its message is read.
 */
public class ErrResult {
    /**
     * Null when the error body carries no message.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
