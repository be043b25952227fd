/*
 * Checks ImageLoader2.loadImage against an address where nothing listens. A view in a live
 * activity gets the placeholder drawable straight away. A view of a finished activity gets no
 * drawable, and a null view must not make the call throw.
 */
package app.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoader2Test {

    @Test
    public void aLiveViewShowsThePlaceholderWhileTheImageLoads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);

        // Port 1 on localhost makes the real load fail, so the drawable seen right after the call
        // is the placeholder.
        ImageLoader2.loadImage(view, "http://localhost:1/cover.png", android.R.drawable.ic_menu_gallery);

        assertNotNull(view.getDrawable());
    }

    @Test
    public void aViewOfAFinishedScreenIsLeftAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // The activity is finished before loadImage is called, and the view must then be left
        // without a drawable.
        activity.finish();

        ImageLoader2.loadImage(view, "http://localhost:1/cover.png", android.R.drawable.ic_menu_gallery);
        // A null view is passed as well, and the call must not throw.
        ImageLoader2.loadImage(null, "http://localhost:1/cover.png", android.R.drawable.ic_menu_gallery);

        assertNull(view.getDrawable());
    }
}
