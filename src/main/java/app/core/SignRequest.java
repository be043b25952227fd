package app.core;

/** The day's sign-in state. Its address is a hidden string. */
public class SignRequest extends BaseRequest.QueryRequest {

    public static SignRequest create() {
        return new SignRequest(357);
    }

    protected SignRequest(int type) {
        super(type);
    }
}
