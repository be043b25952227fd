package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.cartoonreader.transaction.data.TopicDetail;

import java.util.HashMap;

/**
 * A topic's detail page: the page template the topic is shown in, the topic with its first page
 * of replies, the nonce and the script handler the page is given, and the vote flag, handed on as
 * one map.
 */
public class TopicDetailRequest extends RequestBuilder3<HashMap<String, Object>> {

    private static final Gson gson = new Gson();

    /** The signed-in user's token, the topic, the replies' order and the page. */
    public TopicDetailRequest withArgs(String token, String topicId, String sort, String page) {
        withDefaults().setId(topicId).withParams(token, sort, page);
        withConverter(new ResponseConverter() {
            @Override
            public Object convert(Object response) {
                JsonElement data = ((ApiResponse3<JsonElement>) response).data;
                HashMap<String, Object> result = new HashMap<>();
                if (data != null && data.isJsonObject()) {
                    JsonObject json = data.getAsJsonObject();
                    result.put("template", json.has("template") ? json.get("template").getAsString() : "");
                    result.put("detail", gson.fromJson(json.get("detail"), TopicDetail.class));
                    result.put("nonce", json.has("nonce") ? json.get("nonce").getAsString() : "");
                    result.put("handler", json.has("handler") ? json.get("handler").getAsString() : null);
                    result.put("flag", json.has("flag") ? json.get("flag").getAsInt() : 0);
                }
                return result;
            }
        });
        return this;
    }
}
