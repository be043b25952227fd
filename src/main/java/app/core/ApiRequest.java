/*
 * Builds and sends one of several HTTP requests chosen by an integer type code, then turns the
 * reply into a delivered result. Each static factory fixes the code, and the constructor copies
 * only the fields that code uses. execute later reads the same code through getType to pick a
 * request builder, and onResultData and notifyResult branch on it again when the reply arrives.
 * The fields are written once at construction and read on both the sending and the receiving side,
 * so a code must be handled the same way in all four switches.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.valtazo.util.CheckScoreEvent;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class ApiRequest extends BaseRequest {

    private static final String firstDecoded = ByteStringDecoder.decode(new byte[]{});
    private static final String secondDecoded = ByteStringDecoder.decode(new byte[]{});
    private static final String thirdDecoded = ByteStringDecoder.decode(new byte[]{});
    private static final String TAG = ApiRequest.class.getSimpleName();

    private String extraValue;
    private String bookId;
    private String chapterId;
    private String chapterTitle;
    private String url;
    private String filePath;
    private Map<String, Object> bodyMap;
    private String bodyText;

    public static ApiRequest ofBookChapter(String bookId, String chapterId) {
        return new ApiRequest(365, bookId, chapterId, null);
    }

    public static ApiRequest ofUrl(String url) {
        return new ApiRequest(366, url, null, null);
    }

    public static ApiRequest ofFilePath(String filepath) {
        return new ApiRequest(367, filepath, null, null);
    }

    /**
     * ofBody and ofBodyText share code 368; the constructor tells the two bodies apart only by
     * their runtime class.
     */
    public static ApiRequest ofBody(String bookId, Map<String, Object> bodyMap) {
        return new ApiRequest(368, bookId, null, bodyMap);
    }

    public static ApiRequest ofBodyText(String bookId, String bodyText) {
        return new ApiRequest(368, bookId, null, bodyText);
    }

    /**
     * The title travels through the constructor's chapterId parameter, and the 394 branch stores
     * it as chapterTitle.
     */
    public static ApiRequest ofChapter(String bookId, String chapterTitle) {
        return new ApiRequest(394, bookId, chapterTitle, null);
    }

    protected ApiRequest(int type, String value, String chapterId, Object body) {
        super(type);
        // Codes other than these five leave every field null, and execute then sends nothing.
        switch(type){
            case 365:
                this.bookId = value;
                this.chapterId = chapterId;
                break;
            case 366:
                this.url = value;
                break;
            case 367:
                this.filePath = value;
                break;
            case 368:
                this.bookId = value;
                // A null body matches neither test, so both bodyText and bodyMap stay null.
                if (body instanceof String) {
                    this.bodyText = (String) body;
                } else if (body instanceof Map) {
                    this.bodyMap = (Map<String, Object>) body;
                }
                break;
            case 394:
                this.bookId = value;
                this.chapterTitle = chapterId;
                break;
        }
    }

    @Override
    public void execute() {
        switch(getType()){
            case 365:
                requestChapter();
                break;
            case 366:
                requestUrl();
                break;
            case 367:
                requestFile();
                break;
            case 368:
                requestPost();
                break;
            case 394:
                requestChapterBody();
                break;
        }
    }

    private void requestChapterBody() {
        HttpRequest2 request = new HttpRequest2(ByteStringDecoder.decode(new byte[]{}));
        request.addParam(ByteStringDecoder.decode(new byte[]{}), bookId);
        request.addParam("", chapterTitle);
        send(request);
    }

    private void requestChapter() {
        HttpRequest2 request = new HttpRequest2(ByteStringDecoder.decode(new byte[]{}));
        request.addParam(ByteStringDecoder.decode(new byte[]{}), bookId);
        // The chapter parameter is added only when non-empty; for example, a null or "" chapterId
        // sends just the book id.
        if (chapterId != null && !chapterId.isEmpty()) {
            request.addParam("", chapterId);
        }
        send(request);
    }

    private void requestUrl() {
        // A null or empty url reports failure through fail and sends nothing.
        if (TextUtils.isEmpty(url)) {
            fail();
            return;
        }

        HttpRequest2 request = new HttpRequest2(url);
        send(request);
    }

    private void requestFile() {
        if (TextUtils.isEmpty(filePath)) {
            fail();
            return;
        }

        HttpRequest2 request = new HttpRequest2(filePath);
        send(request);
    }

    private void requestPost() {
        HttpRequest2 request = new HttpRequest2(ByteStringDecoder.decode(new byte[]{}), HttpMethod.POST);
        request.addParam(ByteStringDecoder.decode(new byte[]{}), bookId);
        // A map takes precedence and is serialized by gson; with neither map nor text set,
        // bodyString is null.
        String bodyString = bodyMap != null ? gson.toJson(bodyMap) : bodyText;
        try {
            request.setBody(new JsonBody(bodyString));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        send(request);
    }

    @Override protected void onResultData(int type, @Nullable Object data) {
        // For code 394, a missing or non-JSON reply delivers null so the caller still gets an
        // answer, while other codes return with no delivery; a JSON reply for 394 matches no case
        // in the switch below.
        if (data == null || !(data instanceof JsonElement)) {
            if (getType() == 394) {
                deliver(0, null);
            }
            return;
        }
        switch(getType()){
            case 365:
            case 366:
            case 367:
                handleJson((JsonElement) data);
                break;
            case 368:
                handleBook((JsonElement) data);
                break;
        }
    }

    private void handleJson(JsonElement data) {
        deliver(0, parseChapter(data));
    }

    private void handleBook(@NonNull JsonElement data) {
        // Only a positive coin value posts a CheckScoreEvent, and this happens before the parsed
        // object is delivered.
        int coin = getInt(data, "coin");
        if (coin > 0) {
            ObjectRegistry.getInstance().post(new CheckScoreEvent(coin));
        }
        Comment comment = gson.fromJson(data, Comment.class);
        // The book id from the request overwrites whatever gson filled in from the reply.
        comment.bookId = bookId;
        deliver(0, comment);
    }

    private CommentPage parseChapter(@Nullable JsonElement data) {
        try {
            return data == null ? null : gson.fromJson(data, CommentPage.class);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    protected void notifyResult(int type, Object data) {
        // For code 368 the original bodyText is dispatched instead of the reply data; for a
        // request built with ofBody that value is null.
        if (368 == getType()) {
            dispatch(type, bodyText);
        } else {
            dispatch(type, data);
        }
    }
}
