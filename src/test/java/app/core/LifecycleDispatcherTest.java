package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page container takes each lifecycle step only from the states that allow it; destroying always happens. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleDispatcherTest {

    static final class Page implements LifecycleItem {
        final int state;
        final StringBuilder steps = new StringBuilder();

        Page(int state) {
            this.state = state;
        }

        @Override public int getState() { return state; }
        @Override public void onCreate() { steps.append("create "); }
        @Override public void onAppear() { steps.append("appear "); }
        @Override public void onDisappear() { steps.append("disappear "); }
        @Override public void onDestroy() { steps.append("destroy "); }
    }

    private static String run(int state) {
        LifecycleDispatcher dispatcher = new LifecycleDispatcher(null);
        Page page = new Page(state);
        dispatcher.performCreate(page);
        dispatcher.performAppear(page);
        dispatcher.performDisappear(page);
        dispatcher.performDestroy(page);
        return page.steps.toString().trim();
    }

    @Test
    public void eachStateAllowsItsSteps() {
        assertEquals("create destroy", run(0));
        assertEquals("appear destroy", run(1));
        assertEquals("disappear destroy", run(2));
        assertEquals("appear destroy", run(3));
    }
}
