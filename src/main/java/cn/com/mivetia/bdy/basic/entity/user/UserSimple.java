/*
 * Holds a user's id, nickname and head picture as three strings, fewer fields than the signed-in
 * User record carries, and stores each value as given.
 */
package cn.com.mivetia.bdy.basic.entity.user;

/**
 * A user as the follow lists show it.
 */
public class UserSimple {
    private String id;
    private String nickname;
    private String headpic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }
}
