/*
 * Wraps a request to a fixed URL: start sends it, and onResult takes one member from a JSON
 * result, converts it with Gson into UserHomeResponse.TopicsPage and passes it to deliverResult
 * with code 0.
 */
package app.core;

import com.google.gson.JsonElement;

public class JsonRequest extends BaseRequest {
    private String url;

    public static JsonRequest create(String url){ return new JsonRequest(324, url); }

    private JsonRequest(int flags, String url){ super(flags); this.url = url; }

    @Override
    protected void onResult(int statusCode, @Nullable2 Object result) {
        // Null or non-JSON results are ignored, so nothing is delivered.
        if(result != null && result instanceof JsonElement){
            JsonElement jsonElement = getMember((JsonElement) result, ByteStringDecoder.decode(new byte[]{}));
            UserHomeResponse.TopicsPage topicList = (UserHomeResponse.TopicsPage) gson.fromJson(jsonElement, UserHomeResponse.TopicsPage.class);
            deliverResult(0, topicList);
        }
    }

    @Override
    public void start() {
        HttpRequest2 request = new HttpRequest2(this.url);
        send(request);
    }
}
