/*
 * Call loadPage before subscribe, since fetch reads the url it sets. The fetch runs on ThreadPool,
 * and both outcomes are posted to the main looper through deliver. Cancelling drops a result not
 * yet delivered but does not stop the connection.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads a web page's HTML off the main thread and hands it, under "html", to the subscriber on the main
 * thread; subscribe() returns this loader, which calls the delivery off.
 */
public class HtmlPageLoader implements Cancellable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;
    /**
     * The flag is volatile so a cancel from any thread is seen by the check in deliver.
     */
    private volatile boolean cancelled;

    public HtmlPageLoader loadPage(String url) {
        this.url = url;
        return this;
    }

    public Cancellable subscribe(final ResultCallback2<HashMap<String, String>, RequestError> subscriber) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only IOException is caught, and a non-2xx status arrives here as one. It
                    // reaches onFailure as BaseRequest.ERROR_NETWORK.
                    final HashMap<String, String> page = fetch();
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            subscriber.onSuccess(page);
                        }
                    });
                } catch (final IOException e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            subscriber.onFailure(new RequestError(BaseRequest.ERROR_NETWORK, e.getMessage()));
                        }
                    });
                }
            }
        });
        return this;
    }

    private HashMap<String, String> fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            // Any status outside 200 to 299, such as 304 or 404, takes the failure path.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            HashMap<String, String> page = new HashMap<>();
            // The body is decoded as UTF-8 whatever charset the server declares.
            page.put("html", bytes.toString("UTF-8"));
            return page;
        } finally {
            // The disconnect runs on success and on failure alike.
            connection.disconnect();
        }
    }

    private void deliver(final Runnable delivery) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the post runs. A cancel made after the fetch but before
                // delivery still suppresses the callback.
                if (!cancelled) {
                    delivery.run();
                }
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
