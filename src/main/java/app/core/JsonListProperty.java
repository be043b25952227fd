package app.core;

/** The feedback conversation's new messages. Its address is a hidden string. */
public class JsonListProperty extends BaseRequest.QueryRequest {

    public JsonListProperty() {
        super(416);
    }
}
