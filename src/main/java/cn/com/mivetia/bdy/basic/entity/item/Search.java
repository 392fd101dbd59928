package cn.com.mivetia.bdy.basic.entity.item;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A word from the search history, kept in the local SEARCH table (greenDAO, see SearchDao).
 */
@Entity
public class Search {
    /**
     * With autoincrement, greenDAO assigns the key when a row is inserted with a null id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String text;

    public Search(Long id, String text) {
        this.id = id;
        this.text = text;
    }

    /**
     * greenDAO builds rows through this no-argument constructor.
     */
    public Search() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
