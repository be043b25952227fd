package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which chapters the reader opens at once and which it asks to be bought first. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPurchaseTest {
    private static DownloadRecord chapter(String json) {
        return new DownloadRecord("book", json, 0);
    }

    @Test
    public void freeAndOfflineChaptersAreReadyPricedAndVipOnesAreCharged() {
        DownloadItem book = new DownloadItem("book");
        ComicInfo2 monthly = new ComicInfo2();
        monthly.id = "book";
        monthly.baoyue = 1;
        DownloadItem monthlyBook = new DownloadItem(monthly, (String) null);

        assertTrue(CacheFiles.isReady(book, chapter("{\"id\":\"1\",\"price\":0}")));
        DownloadRecord priced = chapter("{\"id\":\"2\",\"price\":30}");
        assertTrue(CacheFiles.isChargeable(book, priced));
        priced.setOfflineFlag(1);
        assertTrue(CacheFiles.isReady(book, priced));
        // the VIP service stands in unpaid: a VIP chapter of a monthly book still has to be bought
        DownloadRecord vip = chapter("{\"id\":\"3\",\"price\":0,\"vip\":1}");
        assertTrue(CacheFiles.isChargeable(monthlyBook, vip));
        assertFalse(CacheFiles.isReady(book, vip));
    }
}
