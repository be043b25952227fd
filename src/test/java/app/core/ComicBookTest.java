/*
 * Checks ComicBook.open on a zip archive and on inputs that are not archives. The zip built on
 * disk holds two PNG pages and a text entry, and the book must list only the two pictures, with
 * a.png first. CacheFiles.saveCover then writes that first page as a cover, and the cover's width
 * is read back without decoding its pixels.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComicBookTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void coverIsTheFirstPictureByNameScaledDown() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Both picture entries share this one 800 by 400 PNG.
        Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File zip = tmp.newFile("book.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entries are written as b, notes, a, so a.png coming first shows the pages are
            // sorted by name, not taken in archive order.
            for (String name : new String[]{"b.png", "notes.txt", "a.png"}) {
                out.putNextEntry(new ZipEntry(name));
                // The text entry gets a single byte, not image data.
                out.write(name.endsWith(".png") ? png.toByteArray() : new byte[]{1});
            }
        }
        ComicBook book = ComicBook.open(zip.getPath());
        assertEquals(2, book.getPages().size());
        ComicPage first = book.getPages().get(0);
        assertEquals("a.png", first.name);
        String cover = new File(tmp.getRoot(), "covers/a.jpg").getPath();
        assertTrue(CacheFiles.saveCover(cover, book.getPagePath(first)));
        book.close();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cover, options);
        // The cover is scaled from 800 to 200 pixels wide, a quarter of the page's width.
        assertEquals(200, options.outWidth);
    }

    @Test
    public void aFileThatIsNoArchiveOpensNoBook() throws Exception {
        File text = tmp.newFile("book.txt");
        assertNull(ComicBook.open(text.getPath()));
        // An empty folder also opens no book.
        assertNull(ComicBook.open(tmp.newFolder("empty").getPath()));
    }
}
