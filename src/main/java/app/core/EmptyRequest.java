package app.core;

/** A plain request without arguments. Its address is a hidden string. */
public class EmptyRequest extends BaseRequest {

    public EmptyRequest() {
        super(378);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
