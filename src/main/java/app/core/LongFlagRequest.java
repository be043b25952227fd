package app.core;

/** A chapter's read progress sent to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class LongFlagRequest extends BaseRequest {

    public static LongFlagRequest of(String chapterId, long progress, boolean finished) {
        LongFlagRequest request = new LongFlagRequest(384);
        request.args.put("chapterId", chapterId);
        request.args.put("progress", progress);
        request.args.put("finished", finished);
        return request;
    }

    protected LongFlagRequest(int type) {
        super(type);
    }

    @Override
    public void execute() {
        sendJson(args);
    }
}
