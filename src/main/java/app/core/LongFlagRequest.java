package app.core;

/** A chapter's read progress sent to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class LongFlagRequest extends BaseRequest.JsonPostRequest {

    public static LongFlagRequest of(String chapterId, long progress, boolean finished) {
        return withArgs(new LongFlagRequest(384), "chapterId", chapterId, "progress", progress, "finished", finished);
    }

    protected LongFlagRequest(int type) {
        super(type);
    }
}
