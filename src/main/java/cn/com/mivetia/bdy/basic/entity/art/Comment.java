/*
 * Data holder for one comment under an article: the commenter's avatar and name, the comment text
 * and its creation time.
 */
package cn.com.mivetia.bdy.basic.entity.art;

import java.util.Date;

/**
 * A comment under an article.
 */
public class Comment {
    private String headpic;
    private String uname;
    private String content;
    /**
     * createtime stays null when an answer omits it, so code that formats it must check for null
     * first.
     */
    private Date createtime;

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }
}
