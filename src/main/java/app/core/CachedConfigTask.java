package app.core;

/** The app's configuration, read for this device. Its address and argument names are hidden strings. */
public class CachedConfigTask extends BaseRequest.QueryRequest {

    public static CachedConfigTask create(android.content.Context context) {
        return withArgs(new CachedConfigTask(391), "context", context);
    }

    protected CachedConfigTask(int type) {
        super(type);
    }
}
