package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** A comic's details, pages and saved state, by comic id. Its address and argument names are hidden strings. */
public class StringRequest extends BaseRequest {

    public static StringRequest of(String comicId) {
        StringRequest request = new StringRequest(362);
        request.args.put("comicId", comicId);
        return request;
    }

    public static StringRequest of(String comicId, String extra) {
        StringRequest request = new StringRequest(361);
        request.args.put("comicId", comicId);
        request.args.put("extra", extra);
        return request;
    }

    public static StringRequest parse(String comicId) {
        StringRequest request = new StringRequest(295);
        request.args.put("comicId", comicId);
        return request;
    }

    public static StringRequest fetch(String comicId) {
        StringRequest request = new StringRequest(296);
        request.args.put("comicId", comicId);
        return request;
    }

    public static StringRequest load(String comicId) {
        StringRequest request = new StringRequest(297);
        request.args.put("comicId", comicId);
        return request;
    }

    public static StringRequest of(String comicId, int page) {
        StringRequest request = new StringRequest(361);
        request.args.put("comicId", comicId);
        request.args.put("page", page);
        return request;
    }

    public static StringRequest save(String comicId) {
        StringRequest request = new StringRequest(363);
        request.args.put("comicId", comicId);
        return request;
    }

    protected StringRequest(int type) {
        super(type);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        deliverAs(data, new TypeToken<List<ComicPage2>>(){}.getType());
    }
}
