package app.core;

/** A search by keyword. Its address and argument names are hidden strings. */
public class SearchRequest2 extends BaseRequest.QueryRequest {

    public static SearchRequest2 of(String keyword) {
        return withArgs(new SearchRequest2(404), "keyword", keyword);
    }

    protected SearchRequest2(int type) {
        super(type);
    }
}
