/*
 * Checks ComicPagerView over a temporary folder of three PNGs written in the order b, c, a. Opened
 * at saved page 1, the forward reader counts three pages, shows b.png, and after reset reports
 * index 2, which a second reset leaves unchanged. The reversed reader must also open on b.png at
 * index 1.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The local reader's pager shows a folder of pictures by name, opens at the saved page and turns on. */
@RunWith(RobolectricTestRunner.class)
public class ComicPagerViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opensAtTheSavedPageAndTurnsToTheNext() throws Exception {
        writePictures();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the folder at saved page 1 with the reversed flag off.
        ComicPagerView reader = new ComicPagerView(activity, tmp.getRoot().getPath(), 1, false);
        assertEquals(3, reader.getPageCount());
        // Sorted by name the pages run a, b, c, so page 1 is b.png.
        assertEquals("b.png", reader.getPageInfo().name);
        reader.reset();
        assertEquals(2, reader.getPageInfo().index);
        reader.reset();
        // Index 2 is the last of the three pages, and a second reset leaves the reader there.
        assertEquals(2, reader.getPageInfo().index);
    }

    @Test
    public void reversedReaderOpensAtTheSavedPage() throws Exception {
        writePictures();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComicPagerView reader = new ComicPagerView(activity, tmp.getRoot().getPath(), 1, true);
        // With three pages the middle one is b.png whichever way they run, so index 1 shows the
        // saved page in both directions.
        assertEquals(1, reader.getPageInfo().index);
        assertEquals("b.png", reader.getPageInfo().name);
    }

    private void writePictures() throws Exception {
        // The files are written out of name order so that only sorting can put a.png first.
        for (String name : new String[]{"b.png", "c.png", "a.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), name))) {
                // The pictures' size and pixels do not matter here; each just has to decode as a
                // picture.
                Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
