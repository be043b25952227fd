package app.core;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The shelf's comics on the server: add, remove, update and read the favourites and the read history. Its address is a hidden string; its arguments go as a JSON body. */
public class BookListRequest extends BaseRequest {

    public static BookListRequest of(String comicId) {
        BookListRequest request = new BookListRequest(264);
        request.args.put("comicId", comicId);
        return request;
    }

    public static BookListRequest of(List<String> comicIds) {
        BookListRequest request = new BookListRequest(264);
        request.args.put("comicIds", comicIds);
        return request;
    }

    public static BookListRequest remove(String comicId) {
        BookListRequest request = new BookListRequest(265);
        request.args.put("comicId", comicId);
        return request;
    }

    public static BookListRequest remove(List<String> comicIds) {
        BookListRequest request = new BookListRequest(265);
        request.args.put("comicIds", comicIds);
        return request;
    }

    public static BookListRequest update(List<DownloadItem> items) {
        BookListRequest request = new BookListRequest(267);
        request.args.put("items", items);
        return request;
    }

    public static BookListRequest clear() {
        BookListRequest request = new BookListRequest(266);
        return request;
    }

    public static BookListRequest update(String comicId) {
        BookListRequest request = new BookListRequest(267);
        request.args.put("comicId", comicId);
        return request;
    }

    public static BookListRequest load(List<String> comicIds) {
        BookListRequest request = new BookListRequest(268);
        request.args.put("comicIds", comicIds);
        return request;
    }

    public static BookListRequest fetch(String comicId) {
        BookListRequest request = new BookListRequest(269);
        request.args.put("comicId", comicId);
        return request;
    }

    public static BookListRequest sync(List<String> comicIds) {
        BookListRequest request = new BookListRequest(346);
        request.args.put("comicIds", comicIds);
        return request;
    }

    public static BookListRequest refresh() {
        BookListRequest request = new BookListRequest(270);
        return request;
    }

    public static BookListRequest fetch() {
        BookListRequest request = new BookListRequest(271);
        return request;
    }

    protected BookListRequest(int type) {
        super(type);
    }

    @Override
    public void execute() {
        sendJson(args);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        if (getType() == 266 || getType() == 271) {
            deliverAs(data, new TypeToken<List<DownloadItem>>(){}.getType());
        } else {
            deliver(0, data instanceof JsonElement ? data : null);
        }
    }
}
