/*
 * Serializable bean holding one list of strings, stored and returned as the same reference.
 */
package app.core;

import java.io.Serializable;
import java.util.List;

public class ItemListHolder implements Serializable {

    private List<String> items;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
