/*
 * Checks how ComicNavigator turns necomics links into screens. dispatch starts an activity from a
 * plain Robolectric activity, read back through its shadow, while buildIntent only returns the
 * Intent. Actions 9, 10 and 20 open nothing while logged out. Links of another scheme or with no
 * action are ignored.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.activity.ComicMsgActivity;
import com.netease.cartoonreader.activity.ComicWapActivity;
import com.netease.cartoonreader.activity.QrcodeActivity;
import com.netease.cartoonreader.activity.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In-app links: the action of a link picks the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class ComicNavigatorTest {

    /**
     * Every link starts from this scheme and host with the query left open, so each test appends
     * its own parameters.
     */
    private static final String LINK = "necomics://comics.example/v1?";

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity screen = Robolectric.buildActivity(Activity.class).create().get();

    /**
     * Takes the next activity started from screen, or null if none was started. Each call consumes
     * one entry, so every dispatch in the first test is followed by exactly one read.
     */
    private String started() {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void dispatchOpensTheScreenOfTheAction() {
        ComicNavigator.dispatch(screen, LINK + "action=4&id=12");
        assertEquals(ComicDetailActivity.class.getName(), started());
        ComicNavigator.dispatch(screen, LINK + "action=7&id=5");
        assertEquals(TopicDetailActivity.class.getName(), started());
        ComicNavigator.dispatch(screen, LINK + "action=13");
        assertEquals(ComicMsgActivity.class.getName(), started());
        ComicNavigator.dispatch(screen, LINK + "action=21");
        assertEquals(QrcodeActivity.class.getName(), started());
    }

    @Test
    public void buildIntentNamesTheScreenOfTheAction() {
        // The url parameter is percent-encoded so that its own slashes and colon stay inside the
        // one query value.
        assertEquals(ComicWapActivity.class.getName(), ComicNavigator.buildIntent(app,
                LINK + "action=1&url=http%3A%2F%2Flocalhost%2Fa").getComponent().getClassName());
        assertEquals(ComicDetailActivity.class.getName(), ComicNavigator.buildIntent(app,
                LINK + "action=5&id=3&sectionId=9&page=2").getComponent().getClassName());
    }

    @Test
    public void accountLinksOpenNothingWhenLoggedOut() {
        // Both links are dispatched before a single check, so the null afterwards shows that
        // neither one started anything.
        ComicNavigator.dispatch(screen, LINK + "action=9");
        ComicNavigator.dispatch(screen, LINK + "action=10");
        assertNull(started());
        // For action 20 buildIntent still returns an Intent, but one that names no component.
        assertNull(ComicNavigator.buildIntent(app, LINK + "action=20").getComponent());
    }

    @Test
    public void otherLinksAndLinksWithoutActionAreIgnored() {
        ComicNavigator.dispatch(screen, "http://localhost/a?action=4&id=12");
        ComicNavigator.dispatch(screen, LINK + "id=12");
        assertNull(started());
        // A link of another scheme makes buildIntent return null outright.
        assertNull(ComicNavigator.buildIntent(app, "http://localhost/a?action=4&id=12"));
        // A necomics link without an action gives an Intent with no component instead of null.
        assertNull(ComicNavigator.buildIntent(app, LINK + "id=12").getComponent());
    }
}
