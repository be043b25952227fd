/*
 * Checks that a presenter gets bus events and holds its screen only between attach and detach.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.netease.cartoonreader.framework.BaseEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

    public static class CountingPresenter extends BasePresenter<BaseView> {
        int events;

        @Override
        public void onEventMainThread(BaseEvent event) {
            events++;
        }
    }

    @Test
    public void hearsTheBusAndHoldsItsScreenOnlyWhileAttached() {
        CountingPresenter presenter = new CountingPresenter();
        BaseView screen = () -> { };
        presenter.attach(screen);
        // Attaching the same screen twice must still give one delivery per post, as the count of 1
        // shows.
        presenter.attach(screen);
        assertSame(screen, presenter.getView());
        EventBus.getInstance().post(new BaseEvent.Builder().build());
        assertEquals(1, presenter.events);

        // After detach a post no longer reaches the presenter and the screen reference is cleared.
        presenter.detach(screen);
        EventBus.getInstance().post(new BaseEvent.Builder().build());
        assertEquals(1, presenter.events);
        assertNull(presenter.getView());
    }
}
