package app.core;

/** A plain request without arguments. Its address is a hidden string. */
public class NoopRequest extends BaseRequest.QueryRequest {

    public NoopRequest() {
        super(381);
    }
}
