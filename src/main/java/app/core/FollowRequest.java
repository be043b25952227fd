package app.core;

/** The comics the user follows. Its address is a hidden string. */
public class FollowRequest extends BaseRequest.QueryRequest {

    public static FollowRequest create() {
        return new FollowRequest(369);
    }

    protected FollowRequest(int type) {
        super(type);
    }
}
