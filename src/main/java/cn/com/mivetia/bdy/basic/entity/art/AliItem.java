package cn.com.mivetia.bdy.basic.entity.art;

/**
 * One entry of the recommendation feed, wrapping the recommended article.
 */
public class AliItem {
    /**
     * Null until set; a feed entry holds nothing besides this article.
     */
    private Article article;

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }
}
