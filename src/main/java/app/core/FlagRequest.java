package app.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/** A book list and its comics, a page at a time: whether to page on, and the list's id or the cursor. Its address and argument names are hidden strings. */
public class FlagRequest extends BaseRequest.QueryRequest {

    public FlagRequest(boolean flag, String id) {
        super(461);
        args.put("flag", flag);
        args.put("id", id);
    }

    /** The answer as the book list screen reads it: a BookDetail. */
    @Override
    protected void onResult(int code, Object data) {
        if (!(data instanceof JsonElement)) {
            super.onResult(code, data);
            return;
        }
        JsonElement json = (JsonElement) data;
        deliver(code, new BookDetail(getString(json, "next"), getString(json, "description"), getString(json, "cover"),
                books(getJsonArray(json, "list")), books(getJsonArray(json, "footer"))));
    }

    private static List<DownloadItem> books(JsonArray array) {
        List<DownloadItem> books = new ArrayList<>();
        if (array != null) {
            for (JsonElement book : array) {
                books.add(new DownloadItem(JsonUtil.fromJson(book, ComicInfo2.class), book));
            }
        }
        return books;
    }
}
