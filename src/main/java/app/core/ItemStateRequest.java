package app.core;

/** The state of an item of a comic sent to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class ItemStateRequest extends BaseRequest.JsonPostRequest {

    public ItemStateRequest(String comicId, String itemId, ItemState state) {
        super(374);
        args.put("comicId", comicId);
        args.put("itemId", itemId);
        args.put("state", state);
    }
}
