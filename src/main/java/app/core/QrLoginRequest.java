package app.core;

/**
 * A scanned login code: asked what it is for (410), and confirmed with this account (411). The address
 * and argument names are hidden strings.
 */
public class QrLoginRequest extends BaseRequest {

    private final String code;
    private final String action;

    public QrLoginRequest(int type, String code, String action) {
        super(type);
        this.code = code;
        this.action = action;
    }

    @Override
    public void execute() {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}), HttpMethod.POST);
        request.addParam(StringDecoder.decode(new byte[]{}), code);
        if (action != null) {
            request.addParam(StringDecoder.decode(new byte[]{}), action);
        }
        send(request);
    }
}
