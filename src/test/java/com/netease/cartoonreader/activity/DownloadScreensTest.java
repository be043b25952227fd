/*
 * Drives three download screens through Robolectric: the chapter task list opened for one book,
 * the local-books list, and the Wi-Fi transfer page that an empty list opens by itself during
 * setup. The local-books tests feed the list through the app's EventBus singleton. They post
 * upload, delete and local-read events while a transfer is still outstanding, then deliver that
 * transfer's result, so each assert depends on which events came before the result. Where work
 * finishes off the main thread, a test polls: each round advances the main looper by 10 ms and
 * sleeps 10 ms of real time, for up to 300 rounds, and then asserts.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import app.core.AppPermissions;
import app.core.DownloadItem;
import app.core.EventBus;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.valtazo.util.FileDelEvent;
import com.valtazo.util.FileLocalProgressEvent;
import com.valtazo.util.FileUploadEndEvent;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

/** The download screens: a book's chapter downloads, the local books and the Wi-Fi transfer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

    @Test
    public void theTaskListOpensForABookUnderItsTitleAndShowsTheErrorWhenItsCatalogFails() throws Exception {
        // A plain host activity is needed because start takes an Activity; the intent it launches
        // is read from the host's shadow rather than run.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadItem book = new DownloadItem("b1");
        book.setTitle("Tide");
        DownloadTaskListActivity.start(host, book);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        // Building the screen from the captured intent checks that start put the book where the
        // screen reads it, since the title shown must be the one set on the item.
        DownloadTaskListActivity screen = Robolectric.buildActivity(DownloadTaskListActivity.class, intent).setup().get();
        assertEquals("Tide", ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
        LoadingStateContainer loading = screen.findViewById(R.id.loading_state_container);
        // Right after setup the loading container is still visible, so the catalog request has not
        // been answered synchronously.
        assertEquals(View.VISIBLE, loading.getVisibility());
        // No comic server answers on this machine: the catalog request fails and the screen says so.
        for (int i = 0; i < 300 && loading.getCurrentView() != loading.getLoadErrorLayout(); i++) {
            // Advancing the looper clock runs callbacks posted back to the main thread, while the
            // real sleep gives the request's own thread time; 300 rounds cap the wait at roughly
            // three seconds of sleeping.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Asserted again after the loop so that a timeout fails here rather than passing
        // unnoticed.
        assertEquals(loading.getLoadErrorLayout(), loading.getCurrentView());
    }

    @Test
    public void noLocalBooksShowsTheEmptyTipAndOpensTheWifiTransfer() throws Exception {
        ComicNativeBooksActivity screen = Robolectric.buildActivity(ComicNativeBooksActivity.class).setup().get();
        assertEquals(screen.getString(R.string.native_book_empty_tip),
                ((TextView) screen.findViewById(R.id.pulllist_error_text)).getText().toString());
        // With no books the list screen starts the transfer page during its own setup, so the next
        // started activity is already there.
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(WifiTransferActivity.class.getName(), next.getComponent().getClassName());

        // The Wi-Fi info is set before either transfer screen is built; the SSID "home" is what
        // the granted case later expects on screen.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(wifi).setSSID("home");
        Shadows.shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        Shadows.shadowOf(screen.getSystemService(WifiManager.class)).setConnectionInfo(wifi);

        // Refused: the first commit's onDenied does nothing, the screen keeps its state and opens no settings.
        WifiTransferActivity refused = Robolectric.buildActivity(WifiTransferActivity.class, next).setup().get();
        assertEquals(screen.getString(R.string.wifi_transfer_title),
                ((TextView) refused.findViewById(R.id.title_middle)).getText().toString());
        // The permission result arrives with no data and without the storage permission granted on
        // the application, and the screen must stay on its disabled layout.
        Shadows.shadowOf(refused).receiveResult(storageRequest(refused), Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, refused.findViewById(R.id.server_disable_layout).getVisibility());
        assertEquals(View.GONE, refused.findViewById(R.id.server_able_layout).getVisibility());
        // storageRequest already took the permission request, so any further started activity
        // would mean the refusal opened something.
        assertNull(Shadows.shadowOf(refused).getNextStartedActivity());

        // Granted: startServer serves the books on this machine's Wi-Fi address.
        ActivityController<WifiTransferActivity> granted = Robolectric.buildActivity(WifiTransferActivity.class, next).setup();
        Intent request = storageRequest(granted.get());
        // Granting comes after the request is captured but before its result is delivered, so the
        // screen finds the permission held when it handles the result.
        Shadows.shadowOf(screen.getApplication()).grantPermissions(AppPermissions.STORAGE);
        Shadows.shadowOf(granted.get()).receiveResult(request, Activity.RESULT_OK, null);
        View able = granted.get().findViewById(R.id.server_able_layout);
        // The server starts asynchronously, so the test polls until the able layout shows.
        for (int i = 0; i < 300 && able.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, able.getVisibility());
        // The SSID comes from the shadow Wi-Fi info set above.
        assertEquals("home", ((TextView) granted.get().findViewById(R.id.wifi_ssid)).getText().toString());
        // Destroying runs the granted screen's teardown after its server has started.
        granted.destroy();
    }

    /** Opens the local books (no book yet), sends tide.zip over the Wi-Fi transfer and comes back. */
    private static ComicNativeBooksActivity screenWithASentBook() throws Exception {
        ComicNativeBooksActivity screen = Robolectric.buildActivity(ComicNativeBooksActivity.class).setup().get();
        // The transfer intent is kept so that its result can be delivered later, marking the
        // return from the transfer page.
        Intent transfer = Shadows.shadowOf(screen).getNextStartedActivity();
        File file = new File(screen.getFilesDir(), "tide.zip");
        // A three-byte file is written so the book exists on disk; its length matches the event's
        // size of 3.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        FileUploadEndEvent sent = new FileUploadEndEvent();
        sent.filePath = file.getPath();
        sent.url = "/tide.zip";
        sent.message = "Tide";
        sent.size = 3;
        // Posted while the transfer is still outstanding, before its result is delivered.
        EventBus.getInstance().post(sent);
        Shadows.shadowOf(screen).receiveResult(transfer, Activity.RESULT_OK, null);
        return screen;
    }

    @Test
    public void aBookSentOverWifiCanBeDeleted() throws Exception {
        ComicNativeBooksActivity screen = screenWithASentBook();
        View edit = screen.findViewById(R.id.title_right);
        // A visible edit button shows that the sent book was listed.
        assertEquals(View.VISIBLE, edit.getVisibility());

        edit.performClick();
        screen.findViewById(R.id.select_all_box).performClick();
        screen.findViewById(R.id.delete_size).performClick();
        // The confirm button belongs to the dialog that the delete press opens, so it is reached
        // through the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The book has no cover; once it is deleted the list is empty and the edit button goes.
        for (int i = 0; i < 300 && edit.getVisibility() != View.GONE; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(View.GONE, edit.getVisibility());
    }

    @Test
    public void aBookDeletedOnTheWifiPageLeavesTheList() throws Exception {
        ComicNativeBooksActivity screen = screenWithASentBook();
        // Pressing transfer starts the Wi-Fi page again, giving a fresh intent whose result ends
        // this round.
        screen.findViewById(R.id.transfer_bn).performClick();
        Intent transfer = Shadows.shadowOf(screen).getNextStartedActivity();
        // The delete names the same path the helper wrote and falls between the transfer starting
        // and its result.
        EventBus.getInstance().post(new FileDelEvent(new File(screen.getFilesDir(), "tide.zip").getPath()));
        Shadows.shadowOf(screen).receiveResult(transfer, Activity.RESULT_OK, null);
        // Checked without polling, so the book must be gone by the time the result is delivered.
        assertEquals(View.GONE, screen.findViewById(R.id.title_right).getVisibility());
    }

    @Test
    public void aBookSentAndDeletedInOneTransferIsNotListed() throws Exception {
        ComicNativeBooksActivity screen = Robolectric.buildActivity(ComicNativeBooksActivity.class).setup().get();
        Intent transfer = Shadows.shadowOf(screen).getNextStartedActivity();
        FileUploadEndEvent sent = new FileUploadEndEvent();
        // Here no file is written and the event has no message.
        sent.filePath = new File(screen.getFilesDir(), "tide.zip").getPath();
        sent.url = "/tide.zip";
        sent.size = 3;
        EventBus.getInstance().post(sent);
        // Both events carry the same path and reach the bus before the transfer's result, so
        // together they must leave nothing to edit.
        EventBus.getInstance().post(new FileDelEvent(sent.filePath));
        Shadows.shadowOf(screen).receiveResult(transfer, Activity.RESULT_OK, null);
        assertEquals(View.GONE, screen.findViewById(R.id.title_right).getVisibility());
    }

    @Test
    public void selectAllCountsABookReadFromOutsideTheDownloadFolder() throws Exception {
        ComicNativeBooksActivity screen = Robolectric.buildActivity(ComicNativeBooksActivity.class).setup().get();
        File file = new File(screen.getFilesDir(), "reef.zip");
        // The file sits in the app's files folder and reaches the list as a local read progress
        // event, not as an upload.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        FileLocalProgressEvent read = new FileLocalProgressEvent();
        read.path = file.getPath();
        read.name = "Reef";
        EventBus.getInstance().post(read);
        screen.findViewById(R.id.title_right).performClick();
        screen.findViewById(R.id.select_all_box).performClick();
        // An enabled delete button is taken as the sign that select all counted the read book.
        assertTrue(screen.findViewById(R.id.delete_size).isEnabled());
    }

    private static Intent storageRequest(Activity transfer) {
        // Takes the next started activity, which must be the system permission request for exactly
        // the storage permissions.
        Intent request = Shadows.shadowOf(transfer).getNextStartedActivity();
        assertArrayEquals(AppPermissions.STORAGE,
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        return request;
    }
}
