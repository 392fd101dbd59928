package cn.com.mivetia.bdy.basic.entity.element;

import java.util.List;

/**
 * A picture group element: the layout type ("2-1", "1-2", "2-2") and its pictures.
 */
public class PicGroup {
    private String type;
    /**
     * Nothing here checks that the number of items fits the layout type.
     */
    private List<CommonItem> items;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<CommonItem> getItems() {
        return items;
    }

    public void setItems(List<CommonItem> items) {
        this.items = items;
    }
}
