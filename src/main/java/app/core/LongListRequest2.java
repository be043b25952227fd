package app.core;

import java.util.List;

/** A request by a list of ids. Its address is a hidden string; its arguments go as a JSON body. */
public class LongListRequest2 extends BaseRequest.JsonPostRequest {

    public LongListRequest2(List<Long> ids) {
        super(380);
        args.put("ids", ids);
    }
}
