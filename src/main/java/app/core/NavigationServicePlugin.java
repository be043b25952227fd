/*
 * Bridge handler that answers the "pageOnStart" key with the current navigation page's route name,
 * route parameters and unique id. It falls back to the root page when there is no current page.
 * The callback is called exactly once per request, even if the lookup throws. register adds a new
 * instance to the shared bridge registry. It also keeps whatever payload it is given and returns
 * it as its result.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationServicePlugin implements RequestHandler<Map> {
    /**
     * Set by setPayload and returned unchanged by getResult; the handling path never reads it.
     */
    private Object data = null;

    private boolean replyWithPageInfo(Callback2<Map> callback2, Map map) {

        Map<String, Object> params = new HashMap<>();
        try {
            PageInfo pageInfo = NavigationManager.getInstance().getCurrentPage();
            if (pageInfo == null)
                pageInfo = NavigationManager.getInstance().getRootPage();
            params.put("name", pageInfo.getRoute().getName());
            params.put("params", pageInfo.getRoute().getParams());
            params.put("uniqueId", pageInfo.getUniqueId());

            // If any lookup above throws, the catch still calls the callback, passing whichever
            // entries were added before the failure, possibly none.
            callback2.call(params);
        } catch (Throwable ex) {
            callback2.call(params);
        }
        // Always reports the request as handled.
        return true;
    }

    @Override
    public boolean handle(String key, Map o, Callback2<Map> callback) {
        Map params = (Map) o.get("params");
        return replyWithPageInfo(callback, params);
    }

    @Override
    public List<String> getKeys() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("pageOnStart");
        return keys;

    }

    @Override
    public Object getResult() {
        return data;
    }

    @Override
    public void setPayload(Object payload) {
        data = payload;
    }

    @Override
    public String getName() {
        return "NavigationService";
    }

    public static void register() {
        BridgeRegistry.getInstance().register(new NavigationServicePlugin());
    }
}
