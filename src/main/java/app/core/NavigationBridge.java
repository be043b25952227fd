/*
 * Registers, under the name NavigationService, a request handler that reads newName and oldName
 * from the request map and asks the NavigationManager singleton to rename oldName to newName.
 * handle returns true once rename returns. getKeys advertises the single key
 * onShownContainerChanged. setPayload and getResult store and return one object on the instance.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NavigationBridge implements RequestHandler<Boolean> {

    private Object target = null;

    private boolean handleRename(Callback2<Boolean> callback2, String newName, String oldName, Map map) {
        NavigationManager.getInstance().rename(oldName, newName);
        return true;
    }

    @Override
    public boolean handle(String str, Map map, final Callback2<Boolean> callback2) {
        // A missing key yields null, which is passed on to rename as is; a value that is not a
        // String throws ClassCastException.
        String newName = (String) map.get("newName");
        return this.handleRename(callback2, newName, (String) map.get("oldName"), (Map) map.get("params"));
    }

    @Override
    public List<String> getKeys() {
        List<String> keys = new ArrayList<>();
        keys.add("onShownContainerChanged");
        return keys;
    }

    @Override
    public Object getResult() {
        return this.target;
    }

    @Override
    public void setPayload(Object payload) {
        this.target = payload;
    }

    public static void register() {
        BridgeRegistry.getInstance().register(new NavigationBridge());
    }

    @Override
    public String getName() {
        return "NavigationService";
    }

}
