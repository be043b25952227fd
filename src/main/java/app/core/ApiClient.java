package app.core;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class ApiClient {
    private ApiService apiService;
    private ApiService imageApiService;

    @NonNull
    public static ApiClient getInstance() {
        return ApiClient.Holder.INSTANCE;
    }

    @NonNull
    public ApiService getApiService() {
        if (apiService == null) {
            apiService = EventNotifier.getRetrofit().create(ApiService.class);
        }
        return apiService;
    }

    @NonNull
    public ApiService getApiServiceWithHeaders() {
        OkHttpClient.Builder builder = EventNotifier.getConfig().newBuilder();
        builder.addInterceptor(createCacheInterceptor());
        return EventNotifier.getRetrofit().newBuilder().client(builder.build()).build().create(ApiService.class);
    }

    public ApiService getImageApiService() {
        if (imageApiService == null) {
            OkHttpClient.Builder builder = EventNotifier.getConfig().newBuilder();
            builder.addInterceptor(createOfflineInterceptor());
            builder.addNetworkInterceptor(createHeaderInterceptor());
            imageApiService = EventNotifier.getRetrofit().newBuilder().client(builder.build()).build().create(ApiService.class);
        }
        return imageApiService;
    }

    private Interceptor createHeaderInterceptor() {
        return chain -> interceptHeaders(chain);
    }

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
}
