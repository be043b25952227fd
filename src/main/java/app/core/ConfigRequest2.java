package app.core;

/** A setting of the user sent to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class ConfigRequest2 extends BaseRequest.JsonPostRequest {

    public static ConfigRequest2 of(String key, String value, String extra, int kind) {
        return withArgs(new ConfigRequest2(383), "key", key, "value", value, "extra", extra, "kind", kind);
    }

    public static ConfigRequest2 of(String key, int kind) {
        return withArgs(new ConfigRequest2(383), "key", key, "kind", kind);
    }

    protected ConfigRequest2(int type) {
        super(type);
    }
}
