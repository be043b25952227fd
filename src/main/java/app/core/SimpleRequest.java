package app.core;

/** A plain request without arguments. Its address is a hidden string. */
public class SimpleRequest extends BaseRequest.QueryRequest {

    public SimpleRequest() {
        super(353);
    }
}
