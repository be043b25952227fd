/*
 * Drives the feedback screen in Robolectric with its upload service really bound, then checks the
 * title, the single welcome item in the chat adapter, and how the send button treats
 * whitespace-only text. The service is built and registered before the activity so that the
 * activity's bindService call during setup reaches that instance's binder and connects.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.FeedbackAdapter;

import com.netease.cartoonreader.R;
import com.netease.service.FeedbackUploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A new feedback chat opens with the welcome text; send waits for text, and blank text is refused. */
@RunWith(RobolectricTestRunner.class)
public class ComicFeedbackActivityTest {

    @Test
    public void aNewChatShowsTheWelcomeAndRefusesBlankText() {
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, FeedbackUploadService.class);
        // create() runs the service's onCreate, so the onBind call below returns the binder of a
        // started service.
        FeedbackUploadService upload = Robolectric.buildService(FeedbackUploadService.class, service).create().get();
        // Robolectric answers bindService for this exact intent with the given component and
        // binder; without it the binding would never connect.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(app, FeedbackUploadService.class), upload.onBind(service));
        ActivityController<ComicFeedbackActivity> controller = Robolectric.buildActivity(ComicFeedbackActivity.class,
                new Intent(app, ComicFeedbackActivity.class)).setup();
        ComicFeedbackActivity screen = controller.get();

        assertEquals(screen.getString(R.string.feedback_title),
                ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
        FeedbackAdapter chat = (FeedbackAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter();
        // Before anything is sent, the adapter holds only the welcome item.
        assertEquals(1, chat.getCount());
        assertEquals(screen.getString(R.string.feedback_default), chat.getItem(0).getText());

        TextView send = screen.findViewById(R.id.comment_send);
        // With the edit box empty, the button starts disabled.
        assertFalse(send.isEnabled());
        ((EditText) screen.findViewById(R.id.comment_edit)).setText("  ");
        // Two spaces are enough to enable the button, so enabling follows any non-empty text and
        // the blank check happens only on click.
        assertTrue(send.isEnabled());
        send.performClick();
        assertEquals(screen.getString(R.string.feedback_tip_no_content), ShadowToast.getTextOfLatestToast());
        // The refused text adds nothing to the chat, so the count stays at the one welcome item.
        assertEquals(1, chat.getCount());
        controller.destroy(); // it asks the server again on other screens' events while it lives
    }
}
