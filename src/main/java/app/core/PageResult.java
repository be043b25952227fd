package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** A page of a comic list as the server gives it: its comics, its topics and the next page's cursor. */
public class PageResult {

    private static final Gson gson = new Gson();

    private String next;
    private List<DownloadItem> items;
    private List<SectionConfig> topics;
    private JsonArray list;
    private List<ComicItem> comicItems;

    public void setNext(String next) {
        this.next = next;
    }

    public String getNextCursor() {
        return next;
    }

    public String getCursor() {
        return next;
    }

    public void setItems(JsonArray array) {
        list = array;
        comicItems = null;
        items = gson.fromJson(array, new TypeToken<List<DownloadItem>>(){}.getType());
    }

    public void setList(JsonArray array) {
        setItems(array);
    }

    public List<DownloadItem> getItems() {
        return items;
    }

    /** The same list read as a sectioned list's rows (headers and comics); read once, on the first call. */
    public List<ComicItem> getComicItems() {
        if (comicItems == null && list != null) {
            comicItems = gson.fromJson(list, new TypeToken<List<ComicItem>>(){}.getType());
        }
        return comicItems;
    }

    public void setTags(JsonArray array) {
        topics = gson.fromJson(array, new TypeToken<List<SectionConfig>>(){}.getType());
    }

    public List<SectionConfig> getTopics() {
        return topics;
    }
}
