package app.core;

/** The feedback conversation's new messages. Its address is a hidden string. */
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
