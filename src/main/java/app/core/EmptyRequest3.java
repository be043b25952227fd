package app.core;

/** A plain request without arguments. Its address is a hidden string. */
public class EmptyRequest3 extends BaseRequest.QueryRequest {

    public EmptyRequest3() {
        super(409);
    }
}
