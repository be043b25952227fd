package app.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

/**
 * Deletes comments of the user's own, by their ids, on the comic server. The converter reads the
 * answer for the subscriber, which hears it, or the error, on the main thread.
 */
public class PayTask2<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private List<String> ids;
    private ResponseConverter converter;

    public PayTask2<T> setIds(List<String> ids) {
        this.ids = ids;
        return this;
    }

    public PayTask2<T> setConverter(ResponseConverter converter) {
        this.converter = converter;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <R> void subscribe(final ResultCallback2<R, RequestError> subscriber) {
        String body = new Gson().toJson(Collections.singletonMap("cids", ids));
        ApiClient.getInstance().getApiService().deleteComment(body).subscribe(
                response -> MAIN.post(() -> subscriber.onSuccess((R) (converter != null ? converter.convert(response) : response))),
                error -> MAIN.post(() -> subscriber.onFailure(RequestError.of(error))));
    }
}
