/*
 * Checks how AppSchemeLauncher treats links: a scheme it knows is claimed, and opened in a new
 * task when an installed app handles it; web links, a further scheme and null are left unclaimed;
 * and createViewIntent sets a package only when given one.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppSchemeLauncherTest {

    /**
     * Registers, in Robolectric's package manager, an activity with a VIEW filter in the default
     * category for the scheme, so that an intent for it resolves.
     */
    private static void installViewer(Application app, String scheme) {
        ComponentName viewer = new ComponentName("com.example.shop", "com.example.shop.Open");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void knownAppLinkOpensTheAppThatHandlesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installViewer(app, "taobao");

        assertTrue(AppSchemeLauncher.handleUrl(app, "taobao://item.taobao.com/item.htm?id=7"));

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("taobao://item.taobao.com/item.htm?id=7"), started.getData());
        // assertEquals on the whole flags value means NEW_TASK is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void knownAppLinkWithoutTheAppIsTakenButOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // No app handles this scheme here, yet the link still counts as handled and no activity is
        // started.
        assertTrue(AppSchemeLauncher.handleUrl(app, "alipays://platformapi/startapp"));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void webAndEmptyLinksAreLeftToTheWebView() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(AppSchemeLauncher.handleUrl(app, "https://example.com/"));
        // A custom scheme alone is not enough: this one is still handed back to the caller with
        // false.
        assertFalse(AppSchemeLauncher.handleUrl(app, "weixin://dl/business"));
        assertFalse(AppSchemeLauncher.handleUrl(app, null));
    }

    @Test
    public void explicitPackageIsKeptOnTheIntent() {
        // The one-argument form leaves the package unset, so the system may pick any handler.
        assertEquals("com.example.shop", AppSchemeLauncher.createViewIntent("kaola://x", "com.example.shop").getPackage());
        assertNull(AppSchemeLauncher.createViewIntent("kaola://x").getPackage());
    }
}
