package app.core;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Tells the account table's observers that the signed-in account changed, and holds the app's
 * shared HTTP client, Gson and the Retrofit that builds ApiService against the comic server.
 */
public final class EventNotifier {
    private static final Gson GSON = new Gson();
    private static OkHttpClient client;
    private static Retrofit retrofit;

    private static final EventNotifier INSTANCE = new EventNotifier();

    private EventNotifier() {
    }

    public static EventNotifier getInstance() {
        return INSTANCE;
    }

    /** The file a download from url is kept in while it arrives, so that a broken one goes on where it stopped. */
    public File resolveFile(String url) {
        File dir = new File(AppContext.getContext().getCacheDir(), "downloads");
        dir.mkdirs();
        return new File(dir, Sha1Utils.sha1(url));
    }

    public static void notifyChanged() {
        Context context = AppContext.getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(DbContract.Codes.CONTENT_URI, null);
        }
    }

    public static Gson getGson() {
        return GSON;
    }

    public static synchronized OkHttpClient getConfig() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** Plain text answers come as strings, the others through Gson, each call as an Observable. */
    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConfig.BASE_URL)
                    .client(getConfig())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(GSON))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
