package app.core;

import com.google.gson.JsonArray;

/** A keyword search's answer as KeywordQueryTask reads it: the keyword, its label and the items found. */
public class KeywordResult {
    public String keyword;
    public String label;
    private JsonArray items;

    public void setItems(JsonArray items) {
        this.items = items;
    }

}
