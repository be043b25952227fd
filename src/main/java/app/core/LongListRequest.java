package app.core;

import java.util.List;

/** Deletes the user's topics, by their ids. Its address is a hidden string; its arguments go as a JSON body. */
public class LongListRequest extends BaseRequest.JsonPostRequest {

    public LongListRequest(List<Long> ids) {
        super(479);
        args.put("ids", ids);
    }
}
