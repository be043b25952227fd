/*
 * Builds, sends and parses two kinds of request that differ by type code, 283 and 298, and the
 * factory methods pick the code. execute() chooses the HTTP request for that code, adds comicId
 * and the second string as parameters, and sends it. onResult() later parses the payload for the
 * same code and hands the result on through deliver(). Type 283 yields a ComicInfo, and type 298
 * yields an int plus a list of FanUser.
 */
package app.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ComicRequest extends BaseRequest {

    public static ComicRequest createInfoRequest(String comicId, String extra) {
        return new ComicRequest(283, comicId, extra);
    }

    public static ComicRequest createListRequest(String comicId, String offset) {
        // The offset goes into the same field as extra, so both request types send their second
        // value under the same parameter.
        return new ComicRequest(298, comicId, offset);
    }

    private static final String INFO_TEXT = StringDecoder.decode(new byte[] {});
    private static final String LIST_TEXT = StringDecoder.decode(new byte[] {});

    private String comicId;
    private String extra;

    /**
     * The constructor is protected, so outside callers get instances only through the two factory
     * methods.
     */
    protected ComicRequest(int requestType, String comicId, String extra) {
        super(requestType);
        this.comicId = comicId;
        this.extra = extra;
    }

    @Override
    protected void onResult(int result, @Nullable Object dataObj) {
        switch (getRequestType()) {
            case 283: {
                if (dataObj != null && dataObj instanceof JsonElement) {
                    JsonElement dataJson = (JsonElement) dataObj;
                    ComicInfo comicInfo = gson.fromJson(dataJson, ComicInfo.class);
                    // The request's own comicId is set on the parsed object, replacing anything
                    // the JSON held in that field.
                    comicInfo.comicId = comicId;
                    deliver(0, comicInfo);
                }
                // A null or non-JSON payload delivers nothing for this type.
                break;
            }
            case 298: {
                if (dataObj != null && dataObj instanceof JsonElement) {
                    JsonElement dataJson = (JsonElement) dataObj;
                    int next = getInt(dataJson, StringDecoder.decode(new byte[] {}));
                    verifyField(dataJson, "next");
                    JsonArray listJson = getArray(dataJson, "list");
                    // The anonymous TypeToken subclass keeps the generic type List<FanUser> at
                    // runtime, so Gson can build typed elements.
                    List<FanUser> list = gson.fromJson(listJson, new TypeToken<List<FanUser>>(){}.getType());
                    // The list result is delivered with two values, the int read above and the
                    // parsed list.
                    deliver(0, next, list);
                }
                break;
            }
        }
    }

    @Override
    public void execute() {
        HttpRequest2 request = null;
        switch (getRequestType()) {
            case 283: {
                request = new HttpRequest2(StringDecoder.decode(new byte[] {}));
                break;
            }
            case 298: {
                request = new HttpRequest2(StringDecoder.decode(new byte[] {}));
                // Only type 298 switches to GET; type 283 keeps HttpRequest2's default method.
                request.useGet();
                break;
            }
        }
        // Any other type code leaves request null and ends in fail() without sending anything.
        if (request == null) {
            fail();
            return;
        }

        // Both parameters are added whatever the type, so execute() needs getRequestType() to be
        // 283 or 298 to reach this point.
        request.addParam(StringDecoder.decode(new byte[] {}), comicId);
        request.addParam(StringDecoder.decode(new byte[] {}), extra);
        send(request);
    }
}
