package app.core;

import java.io.UnsupportedEncodingException;

/** Signs in for the day. Its address is a hidden string. */
public class SignInRequest extends BaseRequest {

    public static SignInRequest create() {
        return new SignInRequest(360);
    }

    protected SignInRequest(int type) {
        super(type);
    }

    @Override
    public void execute() {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}), HttpMethod.POST);
        send(request);
    }
}
