package app.core;

/** The app's settings from the server. Its address is a hidden string. */
public class ConfigRequest extends BaseRequest.QueryRequest {

    public static ConfigRequest reset() {
        return new ConfigRequest(348);
    }

    protected ConfigRequest(int type) {
        super(type);
    }
}
