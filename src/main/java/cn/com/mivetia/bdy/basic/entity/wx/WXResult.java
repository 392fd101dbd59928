package cn.com.mivetia.bdy.basic.entity.wx;

/**
 * Error answer of the WeChat API.
 */
public class WXResult {
    /**
     * errmsg is the only field kept from the error answer.
     */
    private String errmsg;

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
