/*
 * Builds shelf requests from static factories, each fixing a request type number and, in most, one
 * named argument passed through withArgs. The type number alone later decides how the answer is
 * handed on: onResult reads the data of types 266 and 271, which only clear() and fetch() build,
 * as a list of DownloadItem, and for every other type passes the data on only when it is a
 * JsonElement.
 */
package app.core;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The shelf's comics on the server: add, remove, update and read the favourites and the read history. Its address is a hidden string; its arguments go as a JSON body. */
public class BookListRequest extends BaseRequest.JsonPostRequest {

    public static BookListRequest of(String comicId) {
        return withArgs(new BookListRequest(264), "comicId", comicId);
    }

    /**
     * Same type as the single-id form; only the argument name changes, from comicId to comicIds.
     */
    public static BookListRequest of(List<String> comicIds) {
        return withArgs(new BookListRequest(264), "comicIds", comicIds);
    }

    public static BookListRequest remove(String comicId) {
        return withArgs(new BookListRequest(265), "comicId", comicId);
    }

    public static BookListRequest remove(List<String> comicIds) {
        return withArgs(new BookListRequest(265), "comicIds", comicIds);
    }

    public static BookListRequest update(List<DownloadItem> items) {
        return withArgs(new BookListRequest(267), "items", items);
    }

    public static BookListRequest clear() {
        return new BookListRequest(266);
    }

    public static BookListRequest update(String comicId) {
        return withArgs(new BookListRequest(267), "comicId", comicId);
    }

    public static BookListRequest load(List<String> comicIds) {
        return withArgs(new BookListRequest(268), "comicIds", comicIds);
    }

    public static BookListRequest fetch(String comicId) {
        return withArgs(new BookListRequest(269), "comicId", comicId);
    }

    public static BookListRequest sync(List<String> comicIds) {
        return withArgs(new BookListRequest(346), "comicIds", comicIds);
    }

    public static BookListRequest refresh() {
        return new BookListRequest(270);
    }

    public static BookListRequest fetch() {
        return new BookListRequest(271);
    }

    protected BookListRequest(int type) {
        super(type);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        if (getType() == 266 || getType() == 271) {
            deliverAs(data, new TypeToken<List<DownloadItem>>(){}.getType());
        } else {
            // Data of any other kind, or null, goes on as null; the code is dropped and 0 is
            // passed in its place.
            deliver(0, data instanceof JsonElement ? data : null);
        }
    }
}
