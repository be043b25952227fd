package app.core;

/** A plain request without arguments. Its address is a hidden string. */
public class SimpleRequest extends BaseRequest {

    public SimpleRequest() {
        super(353);
    }

    @Override
    public void execute() {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}));
        send(request);
    }
}
