package app.core;

import java.io.UnsupportedEncodingException;

/** Clears the user's records on the server. Its address is a hidden string. */
public class ClearAllRequest extends BaseRequest {

    public ClearAllRequest() {
        super(370);
    }

    @Override
    public void execute() {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}), HttpMethod.POST);
        send(request);
    }
}
