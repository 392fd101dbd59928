package cn.com.mivetia.bdy.basic.entity.user;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The signed-in user, kept in the local USER table (greenDAO, see UserDao) and parsed with fastjson
 * from the login answer. id is the server's user id. accessToken comes RSA-encoded; refreshToken
 * is JSON text whose "value" holds the RSA-encoded refresh token.
 */
@Entity
public class User {
    /**
     * Keyed by the server's id, not an autoincrement number, so the id must be set before the row
     * is stored.
     */
    @Id
    private String id;
    /**
     * Kept as received, still RSA-encoded; nothing in this class decodes it.
     */
    private String accessToken;
    /**
     * Not the token itself but JSON text; its "value" field holds the token.
     */
    private String refreshToken;
    private String phone;
    private String nickname;
    private String headpic;

    public User(String id, String accessToken, String refreshToken, String phone, String nickname,
            String headpic) {
        this.id = id;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.phone = phone;
        this.nickname = nickname;
        this.headpic = headpic;
    }

    /**
     * greenDAO and fastjson create instances with this constructor and then set the fields.
     */
    public User() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
