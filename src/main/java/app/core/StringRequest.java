/*
 * Static factories build comic-keyed query requests, each with its own type number passed up to
 * the base request and its arguments given to withArgs as key and value pairs. Whichever factory
 * made the request, onResult hands the data on through deliverAs as a list of ComicPage2.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** A comic's details, pages and saved state, by comic id. Its address and argument names are hidden strings. */
public class StringRequest extends BaseRequest.QueryRequest {

    public static StringRequest of(String comicId) {
        return withArgs(new StringRequest(362), "comicId", comicId);
    }

    /**
     * Shares type 361 with the page overload; the two differ only in their second key, extra or
     * page.
     */
    public static StringRequest of(String comicId, String extra) {
        return withArgs(new StringRequest(361), "comicId", comicId, "extra", extra);
    }

    public static StringRequest parse(String comicId) {
        return withArgs(new StringRequest(295), "comicId", comicId);
    }

    public static StringRequest fetch(String comicId) {
        return withArgs(new StringRequest(296), "comicId", comicId);
    }

    public static StringRequest load(String comicId) {
        return withArgs(new StringRequest(297), "comicId", comicId);
    }

    public static StringRequest of(String comicId, int page) {
        return withArgs(new StringRequest(361), "comicId", comicId, "page", page);
    }

    public static StringRequest save(String comicId) {
        return withArgs(new StringRequest(363), "comicId", comicId);
    }

    protected StringRequest(int type) {
        super(type);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        deliverAs(data, new TypeToken<List<ComicPage2>>(){}.getType());
    }
}
