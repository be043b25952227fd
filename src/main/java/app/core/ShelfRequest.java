package app.core;

/** The user's themes. Its address and argument names are hidden strings. */
public class ShelfRequest extends BaseRequest {

    public static ShelfRequest create() {
        ShelfRequest request = new ShelfRequest(402);
        return request;
    }

    protected ShelfRequest(int type) {
        super(type);
    }

    @Override
    public void execute() {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}));
        send(request);
    }
}
