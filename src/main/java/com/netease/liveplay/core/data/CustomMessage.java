package com.netease.liveplay.core.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A message of the live quiz's chat room, read from its extension. type: 1 the show starts, 2 the
 * number online (onlineCount), 3 a question, 4 its result, 5 the player passed, 6 the show is over,
 * 7 the stream moved (url). A question or result shows when the stream reaches its time.
 */
public class CustomMessage {
    private static final Gson GSON = new Gson();

    public int type;
    public int videoType;
    public int answerType;
    public int onlineCount;
    public String url;
    public long time;
    public QuestionInfo question;

    /** The fields under their own names, the question as an object. */
    public CustomMessage(Map<String, Object> extension) {
        JsonObject json = GSON.toJsonTree(extension).getAsJsonObject();
        type = json.has("type") ? json.get("type").getAsInt() : 0;
        videoType = json.has("videoType") ? json.get("videoType").getAsInt() : 0;
        answerType = json.has("answerType") ? json.get("answerType").getAsInt() : 0;
        onlineCount = json.has("onlineCount") ? json.get("onlineCount").getAsInt() : 0;
        url = json.has("url") ? json.get("url").getAsString() : null;
        time = json.has("time") ? json.get("time").getAsLong() : 0;
        JsonElement q = json.get("question");
        question = q != null && q.isJsonObject() ? GSON.fromJson(q, QuestionInfo.class) : null;
    }
}
