/* Stand-in for flutter_boost's service kit (fleamarket.taobao.com.xservicekit), which cannot be had here. */
package fleamarket.taobao.com.xservicekit.service;

import java.util.Map;

/** Hears the events a Flutter page sends by name. */
public interface ServiceEventListner {
    void onEvent(String name, Map params);
}
