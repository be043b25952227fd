package app.core;

/** The feedback conversation's new messages. Its address and argument names are hidden strings. */
public class JsonListProperty extends BaseRequest {

    public JsonListProperty() {
        super(416);
    }

    @Override
    public void execute() {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}));
        send(request);
    }
}
