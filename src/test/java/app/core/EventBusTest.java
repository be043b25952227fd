package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.valtazo.util.SuccessMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one event bus: a screen registered through ObjectRegistry hears, on the main thread,
 * what is posted through EventBus, with the request id, code and data its handlers read.
 */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    public static class Screen {
        final List<SuccessMessageEvent> heard = new ArrayList<>();

        public void onEventMainThread(SuccessMessageEvent event) {
            heard.add(event);
        }
    }

    @Test
    public void postsReachRegisteredScreensUntilTheyUnregister() {
        Screen screen = new Screen();
        ObjectRegistry.register(screen);
        Object data = new Object();
        EventBus.getInstance().post(new SuccessMessageEvent(0, 5, 391, data));
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.heard.size());
        SuccessMessageEvent event = screen.heard.get(0);
        assertEquals(5, event.requestId);
        assertEquals(391, event.code);
        assertSame(data, event.data);

        EventBus.unregister(screen);
        EventBus.getDefault().post(new SuccessMessageEvent(0, 6, 391, data));
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.heard.size());
    }
}
