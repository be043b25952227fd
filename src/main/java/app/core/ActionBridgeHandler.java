/*
 * Handles a bridge request by turning a route's data map into statistics reports. handle reads a
 * nested map and two strings from routeData under decoded keys and passes them to dispatch.
 * dispatch flattens the map into alternating key and value strings and picks a ClickStats call by
 * comparing its page argument with "SHOW" and with decoded constants. The callback receives true
 * after reporting, or a fail status when the type is empty. register adds a new instance to the
 * BridgeRegistry singleton, and getResult returns whatever setPayload last stored.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActionBridgeHandler implements RequestHandler<Boolean> {
    private Object payload = null;
    private boolean dispatch(Callback2<Boolean> resultCallback, Map routeData, String pageId, String type)
    {
        // An empty or null type stops here before any report; the callback gets the fail status
        // and dispatch returns false.
        if (TextUtils.isEmpty(type)){
            resultCallback.onResult(StringDecoder.decode(new byte[]{}), "fail", StringDecoder.decode(new byte[]{}));
            return false;
        }

        List<String> arrayParams = new ArrayList<>();

        Set<Object> keys = routeData.keySet();
        Iterator iterator = keys.iterator();
        // Flattens entries as key, value, key, value in the map's iteration order, so {a=1, b=2}
        // becomes [a, 1, b, 2]; String.valueOf turns a null key or value into the text null.
        while (iterator.hasNext()) {
            Object temp = iterator.next();
            String key = String.valueOf(temp);
            String value = String.valueOf(routeData.get(temp));
            arrayParams.add(key);
            arrayParams.add(value);
        }

        if (TextUtils.equals(pageId, "SHOW")) {
            if (arrayParams.isEmpty())
                ClickStats.reportShow2(type);
            else
                ClickStats.reportShow(type, arrayParams.toArray(new String[arrayParams.size()]));
        }
        else if (TextUtils.equals(pageId, StringDecoder.decode(new byte[]{}))){
            if (arrayParams.isEmpty()) {
                ClickStats.reportShow(type);
            }
            else{
                ClickStats.reportClick(type, arrayParams.toArray(new String[arrayParams.size()]));
            }
        }
        else if (TextUtils.equals(pageId, StringDecoder.decode(new byte[]{}))){
            if (arrayParams.isEmpty()) {
                ClickStats.reportPageView(type, StringDecoder.decode(new byte[]{}));
            }
            else{
                ClickStats.reportPageView(type, StringDecoder.decode(new byte[]{}), arrayParams.toArray(new String[arrayParams.size()]));
            }
        }
        // A page value that matches no branch still reaches here, so the callback gets true even
        // though nothing was reported.
        resultCallback.onResult(true);
        return true;
    }

    @Override
    public boolean handle(String path, Map routeData, Callback2<Boolean> resultCallback) {
        Map dataMap = (Map) routeData.get(StringDecoder.decode(new byte[]{}));
        String type = (String) routeData.get(StringDecoder.decode(new byte[]{}));
        String pageId = (String) routeData.get(StringDecoder.decode(new byte[]{}));
        dispatch(resultCallback, dataMap, type, pageId);
        return true;
    }

    @Override
    public List<String> getKeys() {
        List<String> keys = new ArrayList<>();
        keys.add(StringDecoder.decode(new byte[]{}));
        return keys;
    }

    @Override
    public Object getResult() {
        return payload;
    }

    @Override
    public void setPayload(Object bundle) {
        this.payload = bundle;
    }

    @Override
    public String getName()
    {
        return StringDecoder.decode(new byte[]{});
    }

    public static void register()
    {
        ActionBridgeHandler handler = new ActionBridgeHandler();
        BridgeRegistry.getInstance().register(handler);

    }

}
