/*
 * RequestHandler that handles nothing: handle always returns false, and whatever payload is set is
 * returned as the result.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 根节点本身不做任何处理
 */
public class RootNode implements RequestHandler {

    private Object value;

    @Override
    public Object getResult() {
        return value;
    }

    @Override
    public void setPayload(Object result) {
        value = result;
    }

    @Override
    public List<String> getKeys() {
        // A new list is built on every call, so a caller may change it without affecting later
        // calls.
        List<String> keys = new ArrayList<>();
        keys.add("");
        return keys;
    }

    @Override
    public String getName() {
        return "root";
    }

    @Override
    public boolean handle(String key, Map data, Callback2 continuation) {
        return false;
    }
}
