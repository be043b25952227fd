package app.core;

/** The user's settings. Its address is a hidden string. */
public class SettingsQuery extends BaseRequest.QueryRequest {

    public static SettingsQuery create() {
        return new SettingsQuery(385);
    }

    protected SettingsQuery(int type) {
        super(type);
    }
}
