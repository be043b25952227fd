/*
 * Sends an HTTP request through BaseRequest (constructed with the code 316) and turns the JSON
 * reply into a list of ComicPage2 objects, which it hands back through deliver with what set to 0.
 */
package app.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.LinkedList;
import java.util.List;

public class EntryListMessage extends BaseRequest {

    public EntryListMessage() {
        super(316);
    }

    @Override
    protected void handlePayload(int what, @NonNull Object payload) {
        // A payload that isn't JSON, an array that can't be parsed, and an empty array all deliver
        // null under what 0, so callers must treat null as "no entries".
        if (payload != null && payload instanceof JsonElement) {
            JsonElement msg = (JsonElement) payload;
            JsonArray dataArray = parseArray(msg, StringDecoder.decode(new byte[]{}));
            if (dataArray != null && dataArray.size() != 0) {
                // Each array element is mapped by gson in array order, and the order is kept in
                // the list.
                List<ComicPage2> list = new LinkedList<ComicPage2>();
                for (JsonElement obj : dataArray) {
                    list.add(gson.fromJson(obj, ComicPage2.class));
                }
                deliver(0, list);
            } else {
                deliver(0, null);
            }
        } else {
            deliver(0, null);
        }
    }

    @Override
    public void sendRequest() {
        // Builds the request object and passes it to the base class's sendRequest overload, which
        // performs the call.
        HttpRequest2 httpRequest = new HttpRequest2(StringDecoder.decode(new byte[]{}));
        sendRequest(httpRequest);
    }
}
