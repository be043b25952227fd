/*
 * Singleton no-argument Kotlin function that builds an OkHttp client with 30-second connect, read
 * and write timeouts from HttpClientFactory's builder; MisakaReporter uses it as its lazy
 * initializer.
 */
package app.core;

import okhttp3.OkHttpClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.TimeUnit;

final class MisakaReporter$1 extends Lambda implements Function0 {
    public static final MisakaReporter$1 INSTANCE = new MisakaReporter$1();

    @Override
    public Object invoke() {
        return createClient();
    }

    public final OkHttpClient createClient() {
        return HttpClientFactory.newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    MisakaReporter$1() {
        // Passes arity 0 to Lambda.
        super(0);
    }
}
