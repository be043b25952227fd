package app.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/** A home section's full list as the "more" screen shows it: its title and subtitle, cover and comics. */
public class RecPageData extends HeaderInfo {
    public String cover;
    public List<DownloadItem> items = new ArrayList<>();

    public void setItems(JsonArray array) {
        items.clear();
        for (JsonElement book : array) {
            items.add(new DownloadItem(JsonUtil.fromJson(book, ComicInfo2.class), book));
        }
    }
}
