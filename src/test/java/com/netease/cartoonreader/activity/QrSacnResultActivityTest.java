/*
 * Runs the scan result screen against a LocalComicServer built with a fixed answer, once with code
 * 500 and once with 403, and checks the message each leaves in the loading text. The scan helper
 * waits until the retry button shows and copies the requests the server saw. The server is closed
 * before the helper returns.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scanned login code is sent to the comic server; an expired code is told apart from other failures. */
@RunWith(RobolectricTestRunner.class)
public class QrSacnResultActivityTest {

    private static QrSacnResultActivity scan(String answer, List<String> asked) throws Exception {
        try (LocalComicServer server = new LocalComicServer(answer)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrSacnResultActivity.class).putExtra("", "code1");
            QrSacnResultActivity screen = Robolectric.buildActivity(QrSacnResultActivity.class, intent).setup().get();
            assertEquals(screen.getString(R.string.scan_res_title),
                    ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
            View retry = screen.findViewById(R.id.scan_button);
            // A visible retry button is taken as the sign that the answer was handled; the
            // server's request list is copied inside the try, so it is read before close.
            LocalComicServer.await(() -> retry.getVisibility() == View.VISIBLE);
            asked.addAll(server.asked);
            return screen;
        }
    }

    @Test
    public void anExpiredCodeAndOtherFailuresShowTheirOwnText() throws Exception {
        List<String> asked = new java.util.ArrayList<>();
        QrSacnResultActivity expired = scan("{\"code\":500}", asked);
        assertEquals(expired.getString(R.string.scan_result_failed_by_qrcode_expries),
                ((TextView) expired.findViewById(R.id.scan_loading_tv)).getText().toString());
        QrSacnResultActivity failed = scan("{\"code\":403}", asked);
        assertEquals(failed.getString(R.string.scan_result_failed),
                ((TextView) failed.findViewById(R.id.scan_loading_tv)).getText().toString());
        // The two scans together sent two requests to their servers.
        assertEquals(2, asked.size());
    }
}
