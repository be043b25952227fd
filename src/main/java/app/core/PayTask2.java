package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * A call to the comic server that carries one value, such as a setting's new state or, as JSON, an
 * order of the game SDK to be paid with the user's coins; it is sent and answered as a
 * {@link RequestBuilder3}'s. Given ids, it deletes those comments of the user's own instead. The
 * converter reads the answer for the subscriber, which hears it, or the error, on the main thread.
 */
public class PayTask2<T> extends RequestBuilder3<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private List<String> ids;
    private ResponseConverter converter;

    public RequestBuilder3<T> setParam(Object param) {
        boolean plain = param instanceof String || param instanceof Boolean || param instanceof Number;
        return setId(plain ? param : ResponseConverter.gson.toJson(param));
    }

    public RequestBuilder3<T> addParam(String value) {
        return setParam(value);
    }

    public PayTask2<T> setIds(List<String> ids) {
        this.ids = ids;
        return this;
    }

    @Override
    public RequestBuilder3<T> withConverter(ResponseConverter converter) {
        this.converter = converter;
        return super.withConverter(converter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <R> Cancellable subscribe(final ResultCallback2<R, RequestError> subscriber) {
        if (ids == null) {
            return super.subscribe(subscriber);
        }
        String body = ResponseConverter.gson.toJson(Collections.singletonMap("cids", ids));
        ApiClient.getInstance().getApiService().deleteComment(body).subscribe(
                response -> MAIN.post(() -> subscriber.onSuccess((R) (converter != null ? converter.convert(response) : response))),
                error -> MAIN.post(() -> subscriber.onFailure(RequestError.of(error))));
        return this;
    }
}
