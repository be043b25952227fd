/*
 * Creates one image file in each of three download folders, then runs DownloadDbHelper's two
 * cleanup paths: moveMappedFiles with a map from book to chapters, and moveCachedFiles with a list
 * of book ids. It checks that only the named chapter folder and book folder disappear and that
 * nothing named .deleting is left in b1's book folder.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloadFilesCleanupTest {

    @Test
    public void deletedChaptersAndBooksLeaveNoFilesAndSpareTheOthers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File gone = new File(DownloadPaths.getChapterDir(context, "b1", "c1"), "1.jpg");
        File kept = new File(DownloadPaths.getChapterDir(context, "b1", "c2"), "1.jpg");
        // Book b2's file is placed by hand under download/b2 in the external files dir, not
        // through DownloadPaths, and moveCachedFiles must still remove that folder.
        File old = new File(new File(new File(context.getExternalFilesDir(null), "download"), "b2"), "1.jpg");
        for (File f : new File[]{gone, kept, old}) {
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        // Only chapter c1 of book b1 is named, so chapter c2 of the same book must survive.
        Map<String, List<String>> chapters = Collections.singletonMap("b1", Collections.singletonList("c1"));

        DownloadDbHelper.moveMappedFiles(context, chapters);
        DownloadDbHelper.moveCachedFiles(context, Collections.singletonList("b2"));

        assertFalse(gone.getParentFile().exists());
        assertTrue(kept.exists());
        assertFalse(old.getParentFile().exists());
        // No .deleting entry may remain in b1's book folder once both cleanup calls have returned.
        assertFalse(new File(DownloadPaths.getBookDir(context, "b1"), ".deleting").exists());
    }
}
