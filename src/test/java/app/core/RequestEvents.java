package app.core;

import com.netease.cartoonreader.activity.LocalComicServer;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

import java.util.ArrayList;
import java.util.List;

/** A screen on the event bus that hears the requests' results and errors, in the order they come. */
public class RequestEvents {
    final List<Object> heard = new ArrayList<>();

    public void onEventMainThread(SuccessMessageEvent event) {
        heard.add(event);
    }

    public void onEventMainThread(ErrorMessageEvent event) {
        heard.add(event);
    }

    /** Runs the request and the main looper until something is heard, for at most five seconds: what came first. */
    @SuppressWarnings("unchecked")
    <T> T send(BaseRequest request) throws InterruptedException {
        heard.clear();
        request.run();
        LocalComicServer.await(() -> !heard.isEmpty());
        return (T) heard.get(0);
    }
}
