/*
 * Opens the topic screen three ways: for topic 12 as a guest, with an empty intent, and three
 * times in a row with the same intent to see what the comment box keeps between runs. The first
 * test checks that the loading container shows its error layout and that back finishes the screen.
 * The second checks that create alone finishes a screen given no topic. The third checks that a
 * comment cleared before destroy is not restored.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.TopicDRInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** A topic opened without a signed-in account shows the load error instead of asking the server. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    @Test
    public void guestSeesTheLoadErrorAndBackCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TopicDetailActivity.start(host, "12");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        TopicDetailActivity screen = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        LoadingStateContainer state = screen.findViewById(R.id.loading_state_container);
        // The error layout must be the current view right after setup, with no server answer
        // involved.
        assertEquals(state.getLoadErrorLayout(), state.getCurrentView());

        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void openedWithoutATopicClosesAndIsDestroyed() {
        // Only create runs, so finishing must be decided there; destroy then runs on a screen that
        // is already finishing.
        ActivityController<TopicDetailActivity> controller = Robolectric.buildActivity(TopicDetailActivity.class, new Intent()).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void aCommentEmptiedBeforeLeavingIsNotBroughtBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TopicDetailActivity.start(host, "12");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        ActivityController<TopicDetailActivity> first = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup();
        ((TopicDRInputLayout) first.get().findViewById(R.id.input_layout)).getInputEdit().setText("hello");
        first.destroy();
        ActivityController<TopicDetailActivity> second = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup();
        ((TopicDRInputLayout) second.get().findViewById(R.id.input_layout)).getInputEdit().setText("");
        second.destroy();
        // The same intent opens the third screen; the comment view, where a kept draft would show,
        // must be empty.
        TopicDetailActivity third = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        assertEquals("", ((TextView) third.findViewById(R.id.comment)).getText().toString());
    }
}
