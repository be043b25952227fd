/*
 * Provides one shared ApiClient that builds Retrofit ApiService objects from EventNotifier's
 * Retrofit and OkHttp config, changing only the interceptors. It also posts JSON or form bodies
 * and parses the answer with Gson. The plain and image services are created on first use and kept
 * in fields, while the variant with the cache interceptor is rebuilt on each call. Posts use the
 * client set through init and fall back to EventNotifier's config when none is set. Successes and
 * caught failures both reach the ResponseCallback through a main-thread Handler.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class ApiClient {
    private ApiService apiService;
    private ApiService imageApiService;

    @NonNull
    public static ApiClient getInstance() {
        // Holder is initialized by the JVM only when this line first runs, so the instance is
        // created lazily without explicit locking.
        return ApiClient.Holder.INSTANCE;
    }

    @NonNull
    public ApiService getApiService() {
        if (apiService == null) {
            // Created once, then returned by every later call.
            apiService = EventNotifier.getRetrofit().create(ApiService.class);
        }
        return apiService;
    }

    @NonNull
    public ApiService getApiServiceWithHeaders() {
        // Each call builds a new OkHttpClient and Retrofit from the shared config, so the returned
        // service is never cached here.
        OkHttpClient.Builder builder = EventNotifier.getConfig().newBuilder();
        // Every request through this service is forced to cache-only; OkHttp answers 504 when
        // nothing is cached.
        builder.addInterceptor(createCacheInterceptor());
        return EventNotifier.getRetrofit().newBuilder().client(builder.build()).build().create(ApiService.class);
    }

    public ApiService getImageApiService() {
        if (imageApiService == null) {
            OkHttpClient.Builder builder = EventNotifier.getConfig().newBuilder();
            // Added as an application interceptor, so it runs before OkHttp's cache layer and can
            // change the request's cache control.
            builder.addInterceptor(createOfflineInterceptor());
            // Added as a network interceptor, so it runs only for requests that reach the network,
            // after the cache layer.
            builder.addNetworkInterceptor(createHeaderInterceptor());
            imageApiService = EventNotifier.getRetrofit().newBuilder().client(builder.build()).build().create(ApiService.class);
        }
        return imageApiService;
    }

    private Interceptor createHeaderInterceptor() {
        return chain -> interceptHeaders(chain);
    }

    /**
     * If the request carries the header named by StringDecoder, it is removed before sending. The
     * response then gets one header replaced by a decoded prefix joined to the captured value.
     * Requests without that header pass through unchanged.
     */
    private static Response interceptHeaders(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String headerValue = request.header(StringDecoder.decode(new byte[]{}));
        if (headerValue == null) {
            return chain.proceed(request);
        }

        Request r = request.newBuilder().removeHeader(StringDecoder.decode(new byte[]{})).build();
        Response response = chain.proceed(r);

        return response.newBuilder()
                .removeHeader(StringDecoder.decode(new byte[]{}))
                .header(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + headerValue)
                .build();
    }

    private Interceptor createCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Request cacheRequest = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                return chain.proceed(cacheRequest);
            }
        };
    }

    /**
     * 在无网络的情况下，使用缓存策略
     */
    private Interceptor createOfflineInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // Connectivity is checked against the current context at request time, so each
                // request decides on its own.
                if (!DeviceInfo3.isNetworkAvailable(ActivityTracker.getCurrentContext())) {
                    Request cacheRequest = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                    return chain.proceed(cacheRequest);
                } else {
                    return chain.proceed(request);
                }
            }
        };
    }

    static class Holder {
        public static final ApiClient INSTANCE = new ApiClient();

        private Holder() {
        }
    }

    /** The client the game SDK's posts go through; the app hands it in at the SDK's start. */
    private static OkHttpClient gameClient;
    /**
     * Handler on the main looper; every ResponseCallback call below goes through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(OkHttpClient client) {
        gameClient = client;
    }

    public OkHttpClient getClient() {
        // Uses EventNotifier's config until init supplies a client.
        return gameClient != null ? gameClient : EventNotifier.getConfig();
    }

    /** Posts a JSON body to the game server. */
    public <T> void post(String url, String json, ResponseCallback<T> callback) {
        // The string is sent as a UTF-8 JSON body.
        post(url, RequestBody.create(json, MediaType.parse("application/json; charset=utf-8")), callback);
    }

    /** Posts a form to the game server. */
    public <T> void post(String url, Map<String, String> params, ResponseCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        // Each map entry becomes one form field; an empty map posts an empty form.
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        post(url, form.build(), callback);
    }

    /** The answer, read as the callback's type, or the failure goes to the callback on the main thread. */
    private <T> void post(String url, RequestBody body, final ResponseCallback<T> callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            deliverFailure(callback, e.getMessage());
            return;
        }
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the early
                // return.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // Non-2xx answers fail with the status code and message, e.g. "404 Not
                        // Found".
                        deliverFailure(callback, r.code() + " " + r.message());
                        return;
                    }
                    // The body is read fully and parsed into the callback's declared type; read or
                    // parse errors fall to the catch below.
                    final T bean = EventNotifier.getGson().fromJson(r.body().string(), callback.getResponseType());
                    MAIN.post(() -> callback.onSuccess(bean));
                } catch (IOException | RuntimeException e) {
                    deliverFailure(callback, e.getMessage());
                }
            }
        });
    }

    private static void deliverFailure(final ResponseCallback<?> callback, final String message) {
        // Failures also arrive on the main thread, matching onSuccess.
        MAIN.post(() -> callback.onFailure(message));
    }
}
