package app.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Builds one call to the comic server, converts its answer with a ResponseConverter and hands
 * the result to a ResponseSubscriber (a ResultCallback2) on the main thread. The call is sent through BaseRequest;
 * the converter gets the answer as an ApiResult (an ApiResponse3) whose data is the answer's JSON. subscribe()
 * returns this builder, which calls the delivery off.
 */
public class RequestBuilder3<T> implements Cancellable {

    private static final Gson gson = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpRequest2 request = new HttpRequest2(ByteStringDecoder.decode(new byte[]{}));
    private ResponseConverter converter;
    private volatile boolean cancelled;

    /** The request with the headers every call carries. */
    public RequestBuilder3<T> withDefaults() {
        request.prepareHeaders();
        return this;
    }

    /** The splash screen's data, read as a VideoItem. */
    public RequestBuilder3<T> withSplashInfo() {
        withDefaults();
        return withConverter(new TypeConverter(VideoItem.class));
    }

    /** The signed-in session's data. */
    public RequestBuilder3<T> withSession() {
        return withDefaults();
    }

    /** A new call to the comic server. */
    public RequestBuilder3<T> newRequest() {
        return withDefaults();
    }

    public RequestBuilder3<T> create() {
        return withDefaults();
    }

    public RequestBuilder3<T> build() {
        return withDefaults();
    }

    /** A call whose answer is JSON. */
    public RequestBuilder3<T> json() {
        return withDefaults();
    }

    /** The call at the given path or address. */
    public RequestBuilder3<T> setPath(String path) {
        request = new HttpRequest2(path);
        return withDefaults();
    }

    public RequestBuilder3<T> setUrl(String url) {
        return setPath(url);
    }

    public RequestBuilder3<T> setQuery(String query) {
        request.addParam(ByteStringDecoder.decode(new byte[]{}), query);
        return this;
    }

    public RequestBuilder3<T> setComicId(String comicId) {
        return setId(comicId);
    }

    public RequestBuilder3<T> url(String comicId) {
        return setId(comicId);
    }

    /** The fans ranked for a target, read as a FanList. */
    public RequestBuilder3<T> setTarget(String targetId) {
        setId(targetId);
        return withConverter(new TypeConverter(FanList.class));
    }

    public RequestBuilder3<T> firstPage() {
        return nextPage("");
    }

    /** The page of a list that follows the given cursor. */
    public RequestBuilder3<T> nextPage(String cursor) {
        request.addParam(ByteStringDecoder.decode(new byte[]{}), cursor);
        return this;
    }

    public RequestBuilder3<T> setId(Object id) {
        request.addParam(ByteStringDecoder.decode(new byte[]{}), String.valueOf(id));
        return this;
    }

    /** A page of a list: its cursor, its order and its kind. */
    public RequestBuilder3<T> withParams(String cursor, String sort, String kind) {
        request.addParam(ByteStringDecoder.decode(new byte[]{}), cursor);
        request.addParam(ByteStringDecoder.decode(new byte[]{}), sort);
        request.addParam(ByteStringDecoder.decode(new byte[]{}), kind);
        return this;
    }

    public RequestBuilder3<T> withParams(String cursor, int sort, String kind) {
        return withParams(cursor, String.valueOf(sort), kind);
    }

    public RequestBuilder3<T> setConverter(ResponseConverter converter) {
        return withConverter(converter);
    }

    public RequestBuilder3<T> converter(ResponseConverter converter) {
        return withConverter(converter);
    }

    public RequestBuilder3<T> withRequest(ResponseConverter converter) {
        return withConverter(converter);
    }

    public RequestBuilder3<T> setRequest(ResponseConverter converter) {
        return withConverter(converter);
    }

    public RequestBuilder3<T> convertWith(ResponseConverter converter) {
        return withConverter(converter);
    }

    public RequestBuilder3<T> map(ResponseConverter converter) {
        return withConverter(converter);
    }

    public RequestBuilder3<T> withConverter(ResponseConverter converter) {
        this.converter = converter;
        return this;
    }

    /** Sends the call; the converted answer or the error reaches the subscriber on the main thread. */
    public <R> Cancellable subscribe(final ResultCallback2<R, RequestError> subscriber) {
        request.finish();
        new BaseRequest() {
            @Override
            protected void onResult(int code, Object data) {
                ApiResult response = new ApiResult();
                response.code = code;
                response.data = (JsonElement) data;
                final Object result;
                try {
                    result = converter != null ? converter.convert(response) : response;
                } catch (RuntimeException e) {
                    onFailure(ERROR_NETWORK, e.getMessage());
                    return;
                }
                MAIN.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (!cancelled) {
                            subscriber.onSuccess((R) result);
                        }
                    }
                });
            }

            @Override
            protected void onFailure(final int code, final Object data) {
                finish();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            RequestError error = new RequestError(code, data == null ? null : String.valueOf(data));
                            if (data instanceof Throwable) {
                                error.cause = (Throwable) data;
                            }
                            subscriber.onFailure(error);
                        }
                    }
                });
            }
        }.send(request);
        return this;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    /** Reads the answer's data as the given class. */
    private static class TypeConverter implements ResponseConverter {
        private final Class<?> type;

        TypeConverter(Class<?> type) {
            this.type = type;
        }

        @Override
        public Object convert(Object response) {
            return gson.fromJson(((ApiResponse3<JsonElement>) response).data, type);
        }
    }

    /** The account's VIP period. */
    public RequestBuilder3<T> vipInfo() {
        return withDefaults();
    }

    /** A post of the value as the call's JSON body. */
    public RequestBuilder3<T> body(Object body) {
        request = new HttpRequest2(ByteStringDecoder.decode(new byte[]{}), HttpMethod.POST);
        request.setBody(new JsonBody(gson.toJson(body).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        return withDefaults();
    }

    /** The live quiz's room as the player finds it: its status, stream and players online. */
    public RequestBuilder3<T> checkStatus() {
        return withDefaults();
    }

    /** The live quiz's players who passed and their reward. */
    public RequestBuilder3<T> getPassReward() {
        return withDefaults();
    }
}
