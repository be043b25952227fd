package app.core;

/** A plain request without arguments. Its address is a hidden string. */
public class SimpleRequest extends BaseRequest {

    public SimpleRequest() {
        super(353);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
