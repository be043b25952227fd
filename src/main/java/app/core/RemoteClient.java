package app.core;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/** Fetches files by their full address, whole or from a byte on (a Range header), as they stream in. */
public final class RemoteClient {

    public interface Service {
        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String url);

        @Streaming
        @GET
        Observable<ResponseBody> download(@Header("Range") String range, @Url String url);
    }

    private static final RemoteClient INSTANCE = new RemoteClient();
    private Service service;

    private RemoteClient() {
    }

    public static RemoteClient getInstance() {
        return INSTANCE;
    }

    public synchronized Service getService() {
        if (service == null) {
            service = EventNotifier.getRetrofit().create(Service.class);
        }
        return service;
    }
}
