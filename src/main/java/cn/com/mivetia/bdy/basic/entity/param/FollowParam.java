/*
 * Wraps the single userId of a follow request, stored as text and null until set.
 */
package cn.com.mivetia.bdy.basic.entity.param;

/**
 * Body of a follow request.
 */
public class FollowParam {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
