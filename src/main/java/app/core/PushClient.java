package app.core;

import android.content.Context;

/**
 * 将事件请求转交给当前 context 的 EventManager。
 */
public class PushClient implements ResponseHandler
{
    private Context context;

    /**
     * Instantiates a new Push client.
     *
     * @param context the context
     */
    public PushClient(Context context)
    {
        this.context = context;
    }

    @Override
    public String getKey()
    {
        // The key is looked up for the stored context on every call.
        return AppInfoProvider.get(context).getAppKey();
    }

    @Override
    public void handle(EventRequest request, EventChannel channel, EventCallback callback)
    {
        // The EventManager is resolved from the stored context per request, not cached.
        EventManager.get(context).handle(request, channel, callback);
    }
}
