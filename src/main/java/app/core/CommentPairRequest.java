package app.core;

/** A request by two ids. Its address is a hidden string; its arguments go as a JSON body. */
public class CommentPairRequest extends BaseRequest.JsonPostRequest {

    public CommentPairRequest(String first, String second) {
        super(405);
        args.put("first", first);
        args.put("second", second);
    }
}
