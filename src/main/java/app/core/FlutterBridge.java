/*
 * Defines how messages pass between native code and Flutter plugins, addressed by plugin name.
 * Results of invoke go back through the MethodChannel.Result the caller supplies. Each
 * implementation also reports an id, a name and a type.
 */
package app.core;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public interface FlutterBridge {

    @Deprecated
    void sendLegacy(Map data);

    void send(String plugin, Map data);

    void reply(Reply reply, Object data);

    void register(String plugin, EventHandler handler);

    void unregister(String plugin, EventHandler handler);

    void onResult(Object data);

    void flush();

    void clear();

    void setHandler(RequestHandler h);

    void invoke(String plugin, Object config, String method, MethodChannel.Result result);



    String getId();



    String getName();

    String getType();
}
