/*
 * Request that sends a string payload as one parameter of an HttpRequest2 and forwards any result
 * to dispatch.
 */
package app.core;

public class ReportRequest  extends BaseRequest {
    private static final String TYPE = ByteStringDecoder.decode(new byte[]{});
    private String payload;

    public static ReportRequest create(String str) {
        return new ReportRequest(325, str);
    }

    private ReportRequest(int response, String str) {
        super(response);
        payload = str;

    }

    @Override
    protected void deliver(int code, Object data) {
        // The incoming code is ignored, and code 0 is always dispatched.
        dispatch(0, data);
    }

    @Override
    public void send() {
        HttpRequest2 request = new HttpRequest2(ByteStringDecoder.decode(new byte[]{}));
        request.addParam("", payload);
        execute(request);
    }
}
