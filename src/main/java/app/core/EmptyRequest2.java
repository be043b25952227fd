package app.core;

/** A plain request without arguments. Its address is a hidden string. */
public class EmptyRequest2 extends BaseRequest.QueryRequest {

    public EmptyRequest2() {
        super(395);
    }
}
