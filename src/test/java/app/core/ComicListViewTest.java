package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.Gson;
import com.netease.cartoonreader.transaction.data.PicCatalogInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The online reader's scrolling list lays out a chapter's answered images, a cut image piece by piece, and opens at the saved page. */
@RunWith(RobolectricTestRunner.class)
public class ComicListViewTest {
    @Test
    public void listsEveryPieceAndOpensAtTheSavedPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadRecord chapter = new DownloadRecord("book", "{\"id\":\"c1\",\"title\":\"One\"}", 0);
        PicCatalogInfo answer = new Gson().fromJson("{\"spine\":{\"item\":[{\"id\":\"p1\",\"url\":\"http://127.0.0.1/1\",\"w\":100,\"h\":100},"
                + "{\"id\":\"p2\",\"url\":\"http://127.0.0.1/2\",\"w\":100,\"h\":200,\"split\":[{\"id\":\"s1\",\"w\":100,\"h\":100},{\"id\":\"s2\",\"w\":100,\"h\":100}]},"
                + "{\"id\":\"p3\",\"url\":\"http://127.0.0.1/3\",\"w\":100,\"h\":100}]}}", PicCatalogInfo.class);
        ComicListView reader = new ComicListView(activity, new ChapterPageList(chapter, answer).getPages(), 1, false, new PageListener(), false);
        activity.setContentView(reader.getView());
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) reader.getListContainer();
        // the whole first image, the cut second one's two pieces, the third image; a head and a foot
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(1, reader.getCurrentIndex());
        assertEquals(1, reader.getCurrentChapter().getIndex());
        reader.selectByIndex(0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, reader.getCurrentIndex());
    }
}
