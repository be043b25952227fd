package app.core;

/** The app's configuration, read for this device. Its address and argument names are hidden strings. */
public class CachedConfigTask extends BaseRequest {

    public static CachedConfigTask create(android.content.Context context) {
        CachedConfigTask request = new CachedConfigTask(391);
        request.args.put("context", context);
        return request;
    }

    protected CachedConfigTask(int type) {
        super(type);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
