/*
 * Contract for a named handler that lists the request keys it accepts, handles a request with a
 * callback, and exposes a result and a payload.
 */
package app.core;

import java.util.List;
import java.util.Map;

public interface RequestHandler<T> {

    String getName();

    List<String> getKeys();

    boolean handle(String requestKey, Map parameters, Callback2<T> callback);

    Object getResult();

    void setPayload(Object data);
}
