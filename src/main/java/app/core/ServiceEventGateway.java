/*
 * Holds one list of Flutter event listeners per event name in a process-wide singleton. Adding and
 * removing are synchronized on that instance.
 */
package app.core;

import fleamarket.taobao.com.xservicekit.service.ServiceEventListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The listeners of the events that Flutter pages send, by event name.
 */
public final class ServiceEventGateway {

    private static final ServiceEventGateway INSTANCE = new ServiceEventGateway();

    private final Map<String, List<ServiceEventListner>> listeners = new HashMap<>();

    public static ServiceEventGateway getInstance() {
        return INSTANCE;
    }

    public synchronized void addEventListener(String name, ServiceEventListner listener) {
        List<ServiceEventListner> list = listeners.get(name);
        // The name's list is created on first use, even when the listener is null.
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(name, list);
        }
        // Null listeners and repeated adds are ignored, so each listener appears once per name.
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeEventListener(String name, ServiceEventListner listener) {
        List<ServiceEventListner> list = listeners.get(name);
        if (list != null) {
            list.remove(listener);
        }
    }
}
