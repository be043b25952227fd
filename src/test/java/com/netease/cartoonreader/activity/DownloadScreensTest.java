package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.core.DownloadItem;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The download screens: a book's chapter downloads, the local books and the Wi-Fi transfer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

    @Test
    public void theTaskListOpensForABookUnderItsTitleAndShowsTheErrorWhenItsCatalogFails() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadItem book = new DownloadItem("b1");
        book.setTitle("Tide");
        DownloadTaskListActivity.start(host, book);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        DownloadTaskListActivity screen = Robolectric.buildActivity(DownloadTaskListActivity.class, intent).setup().get();
        assertEquals("Tide", ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
        LoadingStateContainer loading = screen.findViewById(R.id.loading_state_container);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // No comic server answers on this machine: the catalog request fails and the screen says so.
        for (int i = 0; i < 300 && loading.getCurrentView() != loading.getLoadErrorLayout(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(loading.getLoadErrorLayout(), loading.getCurrentView());
    }

    @Test
    public void noLocalBooksShowsTheEmptyTipAndOpensTheWifiTransfer() {
        ComicNativeBooksActivity screen = Robolectric.buildActivity(ComicNativeBooksActivity.class).setup().get();
        assertEquals(screen.getString(R.string.native_book_empty_tip),
                ((TextView) screen.findViewById(R.id.pulllist_error_text)).getText().toString());
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(WifiTransferActivity.class.getName(), next.getComponent().getClassName());

        // Asked for before its super.onCreate, the storage permission must be granted already (see report).
        Shadows.shadowOf(screen.getApplication()).grantPermissions(app.core.AppPermissions.STORAGE);
        WifiTransferActivity transfer = Robolectric.buildActivity(WifiTransferActivity.class, next).setup().get();
        assertEquals(screen.getString(R.string.wifi_transfer_title),
                ((TextView) transfer.findViewById(R.id.title_middle)).getText().toString());
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.server_disable_layout).getVisibility());
    }
}
