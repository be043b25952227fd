package app.core;

/** The feedback conversation's new messages. Its address is a hidden string. */
public class JsonListProperty extends BaseRequest {

    public JsonListProperty() {
        super(416);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
