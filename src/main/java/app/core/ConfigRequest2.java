package app.core;

/** A setting of the user sent to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class ConfigRequest2 extends BaseRequest {

    public static ConfigRequest2 of(String key, String value, String extra, int kind) {
        ConfigRequest2 request = new ConfigRequest2(383);
        request.args.put("key", key);
        request.args.put("value", value);
        request.args.put("extra", extra);
        request.args.put("kind", kind);
        return request;
    }

    public static ConfigRequest2 of(String key, int kind) {
        ConfigRequest2 request = new ConfigRequest2(383);
        request.args.put("key", key);
        request.args.put("kind", kind);
        return request;
    }

    protected ConfigRequest2(int type) {
        super(type);
    }

    @Override
    public void execute() {
        sendJson(args);
    }
}
