/*
 * Sends a request to the given URL carrying a stamp time parameter. When the reply is a JSON
 * element, it is converted to ResponseData and delivered with code 0.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.JsonElement;

public class UrlJsonRequest extends BaseRequest {
    private String url = ByteStringDecoder.decode(new byte[]{});

    public UrlJsonRequest(String url) {
        super(482);
        // A null or empty argument leaves the default url in place.
        if(!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }

    @Override
    protected void handleResponse(int resultCode, @Nullable2 Object data) {
        // Any other reply, including null, delivers nothing.
        if(data != null && data instanceof JsonElement){
            deliverResult(0, gson.fromJson((JsonElement)data, ResponseData.class));
        }
    }

    @Override
    public void buildRequest() {
        HttpRequest2 request = new HttpRequest2(url);
        request.addParam("", "" + CacheStore.getStampTime());
        send(request);
    }
}
