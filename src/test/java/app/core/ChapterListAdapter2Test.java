/*
 * Checks the order in which ChapterListAdapter2 lists a book's records. Records with an upper-case
 * id get download state 0 and the rest get 1. Each display list is compared as its concatenated
 * chapter ids.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChapterListAdapter2Test {

    /**
     * Concatenates getChapterId of each record, so a whole order fits in one short string.
     */
    private static String ids(List<DownloadRecord> records) {
        StringBuilder ids = new StringBuilder();
        for (DownloadRecord record : records) {
            ids.append(record.getChapterId());
        }
        return ids.toString();
    }

    @Test
    public void theReadersCatalogueTurnsEachVolumeAroundAndKeepsItsTitleFirst() {
        List<DownloadRecord> source = new ArrayList<>();
        for (String id : new String[]{"V", "a", "b", "W", "c"}) {
            // The JSON carries only the id, which getChapterId reads back.
            DownloadRecord record = new DownloadRecord("book", "{\"id\":\"" + id + "\"}", 0);
            record.setDownloadState(Character.isUpperCase(id.charAt(0)) ? 0 : 1);
            source.add(record);
        }
        ChapterListAdapter2 adapter = new ChapterListAdapter2(source, new DownloadItem("book"), "a", null);
        // V a b W c comes out as W c V b a: the volumes run last first, each volume's chapters are
        // reversed, and each title stays ahead of its chapters.
        assertEquals("WcVba", ids(adapter.getDisplayList()));
        // Index 2 of WcVba is V, a title record.
        assertEquals(true, adapter.isTitleAt(2));
        adapter.toggleOrder();
        // Toggling once gives back the source order V a b W c.
        assertEquals("VabWc", ids(adapter.getDisplayList()));
    }
}
