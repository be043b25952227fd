package app.core;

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
        HttpClient.Builder builder = EventNotifier.getConfig().newBuilder();
        builder.addInterceptor(createCacheInterceptor());
        return EventNotifier.getRetrofit().newBuilder().client(builder.build()).build().create(ApiService.class);
    }

    public ApiService getImageApiService() {
        if (imageApiService == null) {
            HttpClient.Builder builder = EventNotifier.getConfig().newBuilder();
            builder.addInterceptor(createOfflineInterceptor());
            builder.addNetworkInterceptor(createHeaderInterceptor());
            imageApiService = EventNotifier.getRetrofit().newBuilder().client(builder.build()).build().create(ApiService.class);
        }
        return imageApiService;
    }

    private HttpInterceptor createHeaderInterceptor() {
        return chain -> interceptHeaders(chain);
    }

    private static ConnectionConfig interceptHeaders(HttpChain chain) throws IOException {
        HttpRequest request = chain.request();

        String headerValue = request.header(StringDecoder.decode(new byte[]{}));
        if (headerValue == null) {
            return chain.proceed(request);
        }

        HttpRequest r = request.newBuilder().removeHeader(StringDecoder.decode(new byte[]{})).build();
        ConnectionConfig response = chain.proceed(r);

        return response.newBuilder()
                .removeHeader(StringDecoder.decode(new byte[]{}))
                .header(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + headerValue)
                .build();
    }

    private HttpInterceptor createCacheInterceptor() {
        return new HttpInterceptor() {
            @Override
            public ConnectionConfig intercept(HttpChain chain) throws IOException {
                HttpRequest request = chain.request();
                HttpRequest cacheRequest = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                return chain.proceed(cacheRequest);
            }
        };
    }

    /**
     * 在无网络的情况下，使用缓存策略
     */
    private HttpInterceptor createOfflineInterceptor() {
        return new HttpInterceptor() {
            @Override
            public ConnectionConfig intercept(HttpChain chain) throws IOException {
                HttpRequest request = chain.request();
                if (!DeviceInfo3.isNetworkAvailable(ActivityTracker.getCurrentContext())) {
                    HttpRequest cacheRequest = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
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
