package app.core;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;

/** An HTTP call as an observable: the answer reaches the observer and completes; a failed call errors. */
public class CallObservableTest {

    interface Api {
        @GET("ping")
        Call<String> ping();
    }

    private static Api api(boolean fail) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            if (fail) {
                throw new IOException("offline");
            }
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK")
                    .body(ResponseBody.create("pong", MediaType.get("text/plain"))).build();
        }).build();
        return new Retrofit.Builder().baseUrl("http://localhost/").client(client)
                .addConverterFactory(ScalarsConverterFactory.create()).build().create(Api.class);
    }

    @Test
    public void deliversTheResponseThenCompletes() throws Exception {
        new CallObservable<>(api(false).ping()).test().awaitDone(5, TimeUnit.SECONDS)
                .assertValue(r -> r.isSuccessful() && "pong".equals(r.body())).assertComplete();
    }

    @Test
    public void failedCallGoesToOnError() {
        new CallObservable<>(api(true).ping()).test().awaitDone(5, TimeUnit.SECONDS)
                .assertNoValues().assertError(IOException.class);
    }
}
