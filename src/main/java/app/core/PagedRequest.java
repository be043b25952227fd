package app.core;

/** A category's comics, one page at a time, sorted and filtered. Its address and argument names are hidden strings. */
public class PagedRequest extends BaseRequest.QueryRequest {

    public PagedRequest(String categoryId, int page, int sort, int filter, boolean refresh) {
        super(459);
        args.put("categoryId", categoryId);
        args.put("page", page);
        args.put("sort", sort);
        args.put("filter", filter);
        args.put("refresh", refresh);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        deliverPage(data);
    }
}
