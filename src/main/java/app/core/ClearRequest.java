package app.core;

/** The gifts a reader can give. Its address and argument names are hidden strings. */
public class ClearRequest extends BaseRequest {

    public ClearRequest() {
        super(487);
    }

    @Override
    public void execute() {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}));
        send(request);
    }
}
