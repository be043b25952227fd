package app.core;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The comics bought with auto-pay, and one comic's auto-pay turned off. Its address and argument names are hidden strings. */
public class ActionRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public static ActionRequest create() {
        ActionRequest request = new ActionRequest(327);
        return request;
    }

    public static ActionRequest of(String comicId) {
        ActionRequest request = new ActionRequest(406);
        request.args.put("comicId", comicId);
        return request;
    }

    protected ActionRequest(int type) {
        super(type);
    }

    @Override
    public void execute() {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}), HttpMethod.POST);
        try {
            request.setBody(new JsonBody(gson.toJson(args)));
        } catch (UnsupportedEncodingException e) {
            fail();
            return;
        }
        send(request);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        if (!(data instanceof JsonElement)) {
            deliver(0, null);
            return;
        }
        List<Object> list = gson.fromJson((JsonElement) data, new TypeToken<List<Object>>(){}.getType());
        deliver(0, list);
    }
}
