package app.core;

/** A plain request without arguments. Its address is a hidden string. */
public class SimpleRequest2 extends BaseRequest.QueryRequest {

    public static SimpleRequest2 create() {
        return new SimpleRequest2(393);
    }

    protected SimpleRequest2(int type) {
        super(type);
    }
}
