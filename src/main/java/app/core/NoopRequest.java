package app.core;

/** A plain request without arguments. Its address is a hidden string. */
public class NoopRequest extends BaseRequest {

    public NoopRequest() {
        super(381);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
