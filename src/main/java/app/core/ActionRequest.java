package app.core;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The comics bought with auto-pay (327, the list as read), and auto-pay turned off for one comic
 * (329, delivered as that comic's id). The address and argument names are hidden strings.
 */
public class ActionRequest extends BaseRequest {

    private final String comicId;

    public static ActionRequest create() {
        return new ActionRequest(327, null);
    }

    public static ActionRequest of(String comicId) {
        return new ActionRequest(329, comicId);
    }

    protected ActionRequest(int type, String comicId) {
        super(type);
        this.comicId = comicId;
    }

    @Override
    public void execute() {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}), comicId == null ? HttpMethod.GET : HttpMethod.POST);
        if (comicId != null) {
            request.addParam(StringDecoder.decode(new byte[]{}), comicId);
        }
        send(request);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        if (getType() == 329) {
            deliver(0, comicId);
            return;
        }
        List<Object> list = data instanceof JsonElement
                ? gson.<List<Object>>fromJson((JsonElement) data, new TypeToken<List<Object>>(){}.getType()) : null;
        deliver(0, list == null || list.isEmpty() ? null : list);
    }
}
