/*
 * Starts the topic editor through startWithText and checks how it guards and sends a post. The
 * first test opens it with #funny#, sends with no body to get the content tip, then fills the body
 * and sends to a LocalComicServer answering code 0, waiting until the screen finishes with
 * RESULT_OK and the success toast. The second test opens it with ab, which send refuses with the
 * title tip, then toggles the emoji pad and follows the photo button to the picture picker.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.ComicInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The topic editor starts with the tag it is given, refuses a short title or body, switches its emoji pad and publishes to the comic server. */
@RunWith(RobolectricTestRunner.class)
public class TopicPublishActivityTest {

    /**
     * Opens the editor as a host screen would, with text as its start text.
     */
    private static TopicPublishActivity open(String text) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TopicPublishActivity.startWithText(host, text);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(TopicPublishActivity.class, intent).setup().get();
    }

    @Test
    public void publishesTitleAndBodyThenCloses() throws Exception {
        TopicPublishActivity screen = open("#funny#");
        assertEquals(screen.getString(R.string.topic_publish_title),
                ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
        EditText title = screen.findViewById(R.id.edit_title);
        // The start text goes into the title followed by a space: #funny# becomes "#funny# ".
        assertEquals("#funny# ", title.getText().toString());

        // With a title but no body, send is refused with the content tip.
        screen.findViewById(R.id.comment_send).performClick();
        assertEquals(screen.getString(R.string.toast_topic_content_tip), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edit_content)).setText("a long story");
        // The server comes up only for the second send and is closed in finally even if the wait
        // fails.
        LocalComicServer server = new LocalComicServer("{\"code\":0,\"data\":{}}");
        try {
            screen.findViewById(R.id.comment_send).performClick();
            LocalComicServer.await(screen::isFinishing);
        } finally {
            server.close();
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.toast_topic_publish_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortTitleIsRefusedEmojiPadTogglesAndPhotoOpensThePicker() {
        // ab becomes the title ab plus a space, short enough for send to answer with the title
        // tip.
        TopicPublishActivity screen = open("ab");
        screen.findViewById(R.id.comment_send).performClick();
        assertEquals(screen.getString(R.string.toast_topic_title_tip), ShadowToast.getTextOfLatestToast());

        ComicInputView input = screen.findViewById(R.id.comic_input_view);
        screen.findViewById(R.id.input_emoji_button).performClick();
        // The looper's clock moves one second ahead, so work posted with a delay up to then runs
        // before the pad is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(input.isEmojiPadShown());
        // hideEmojiPadIfShown returns true here since the pad is open.
        assertTrue(input.hideEmojiPadIfShown());

        // The photo button must start SelectLocalPicActivity.
        screen.findViewById(R.id.photo).performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectLocalPicActivity.class.getName(), next.getComponent().getClassName());
    }
}
