/*
 * Builds request 318 against either a caller-supplied URL or an endpoint chosen by mode, and turns
 * the reply into a ServerResponse. The ofPrimary and ofSecondary factories pick the mode. execute
 * then builds an HttpRequest2 and submits it. BaseRequest later calls onResult, which parses JSON
 * results and delivers them.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.JsonElement;

import app.core.ucaaa;

public class ApiRequest2 extends BaseRequest {

    private static final int MODE_PRIMARY = 0;
    private static final int MODE_SECONDARY = 1;

    private static final String LABEL_FIRST = StringDecoder.decode(new byte[] {});
    private static final String LABEL_SECOND = StringDecoder.decode(new byte[] {});

    @Preserved
    private final String endpoint;
    private final String url;

    public static ApiRequest2 ofPrimary(String url) {
        return new ApiRequest2(MODE_PRIMARY, url);
    }

    public static ApiRequest2 ofSecondary(String url) {
        return new ApiRequest2(MODE_SECONDARY, url);
    }

    private ApiRequest2(int mode, String url) {
        super(318);
        // The mode-chosen endpoint is used only when url is null or empty; see execute.
        if (mode == MODE_PRIMARY) {
            this.endpoint = StringDecoder.decode(new byte[] {});
        } else {
            this.endpoint = StringDecoder.decode(new byte[] {});
        }

        this.url = url;
    }

    @Override
    protected void onResult(int what, @ucaaa Object data) {
        // Null and non-JSON results are dropped without any delivery. A parsed response is always
        // delivered with code MODE_PRIMARY (0), whatever the value of what.
        if (data != null && data instanceof JsonElement) {
            JsonElement element = (JsonElement) data;
            ServerResponse response = (ServerResponse) gson.fromJson(element, ServerResponse.class);
            deliver(MODE_PRIMARY, response);
        }

    }

    @Override
    public void execute() {
        HttpRequest2 httpRequest;

        // Without a caller URL, the endpoint is requested and prepareHeaders is called on it
        // first. A caller URL is requested without that call.
        if (TextUtils.isEmpty(url)) {
            httpRequest = new HttpRequest2(endpoint);
            httpRequest.prepareHeaders();
        } else {
            httpRequest = new HttpRequest2(url);
        }

        submit(httpRequest);
    }
}
