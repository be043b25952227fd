package app.core;

/** A plain request without arguments. Its address is a hidden string. */
public class EmptyRequest extends BaseRequest.QueryRequest {

    public EmptyRequest() {
        super(378);
    }
}
