package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.core.DownloadItem;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The download screens: a book's chapter downloads, the local books and the Wi-Fi transfer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

    @Test
    public void theTaskListOpensForABookUnderItsTitleAndLoads() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadItem book = new DownloadItem("b1");
        book.setTitle("Tide");
        DownloadTaskListActivity.start(host, book);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        DownloadTaskListActivity screen = Robolectric.buildActivity(DownloadTaskListActivity.class, intent).setup().get();
        assertEquals("Tide", ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_state_container).getVisibility());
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
