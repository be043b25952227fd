package app.core;

/** A search by keyword and kind. Its address and argument names are hidden strings. */
public class SearchRequest extends BaseRequest.QueryRequest {

    public static SearchRequest of(String keyword, String kind) {
        return withArgs(new SearchRequest(358), "keyword", keyword, "kind", kind);
    }

    protected SearchRequest(int type) {
        super(type);
    }
}
