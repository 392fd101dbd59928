/*
 * Carries the fields of one comment-list request. id is a Long object, so an unset id stays null
 * rather than 0, while pageNum and pageSize default to 0 and divcol is kept as given.
 */
package cn.com.mivetia.bdy.basic.entity.param;

/**
 * Body of an article's comment-list request.
 */
public class CommListParam {
    private Long id;
    private String divcol;
    private int pageNum;
    private int pageSize;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDivcol() {
        return divcol;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
