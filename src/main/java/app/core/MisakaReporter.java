/*
 * Singleton that posts an APM event, encoded as protobuf bytes, to a fixed URL and reports whether
 * the reply was 2xx; the lazy delegate builds the HTTP client once, on first use.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.reflect.KProperty;

final class MisakaReporter {
    private static final long DEFAULT_TIMEOUT = 30;
    private static final String MISAKA_APM_POST_URL = StringDecoder.decode(new byte[]{});
    static final KProperty[] delegatedProperties = {};

    public static final MisakaReporter INSTANCE = new MisakaReporter();
    private static final Lazy httpclientDelegate = LazyKt.lazy((Function0) MisakaReporter$1.INSTANCE);

    private MisakaReporter() {}

    public final boolean post(@NotNull ApmEvent event) {
        Intrinsics.checkParameterIsNotNull(event, StringDecoder.decode(new byte[]{}));
        int code = doPost(ApmEventProtoKt.toProtoBuf(event));
        // A failed call yields -1, so it counts as a failure just like any non-2xx code.
        return code >= 200 && code < 300;
    }

    private final int doPost(byte[] bytes) {
        RequestBody body = RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{})), bytes);
        // FORCE_NETWORK keeps a cached reply from standing in for the post.
        Request request = new Request.Builder()
                .url(StringDecoder.decode(new byte[]{}))
                .cacheControl(CacheControl.FORCE_NETWORK)
                .post(body)
                .build();

        Response response = null;
        try {
            response = getHttpclient().newCall(request).execute();
        } catch (Exception ignored) {
        } finally {
            // The response is closed right after the call and its status code is read afterward;
            // any exception leaves response null.
            if (response != null) {
                response.close();
            }
        }
        if (response != null) {
            return response.code();
        }
        return -1;
    }

    private final OkHttpClient getHttpclient() {
        return (OkHttpClient) httpclientDelegate.getValue();
    }
}
