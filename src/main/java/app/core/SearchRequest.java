package app.core;

/** A search by keyword and kind. Its address and argument names are hidden strings. */
public class SearchRequest extends BaseRequest {

    public static SearchRequest of(String keyword, String kind) {
        SearchRequest request = new SearchRequest(358);
        request.args.put("keyword", keyword);
        request.args.put("kind", kind);
        return request;
    }

    protected SearchRequest(int type) {
        super(type);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
