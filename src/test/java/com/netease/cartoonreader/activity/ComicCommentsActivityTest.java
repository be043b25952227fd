/*
 * Starts the comments screen with a comic id through startWithId and checks that a CommentFragment
 * fills the comment container. An intent without a comic id must make the screen finish during
 * create.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.core.CommentFragment;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A comic's comments open in their fragment; with no comic named the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class ComicCommentsActivityTest {

    @Test
    public void showsTheCommentsOfTheNamedComicAndClosesWithoutOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComicCommentsActivity.startWithId(host, "m1");
        // startWithId launches the screen for a result, so the intent is read from the for-result
        // record instead of getNextStartedActivity.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        ComicCommentsActivity screen = Robolectric.buildActivity(ComicCommentsActivity.class, intent).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.comment_container) instanceof CommentFragment);
        assertNotNull(screen.findViewById(R.id.comment_container));

        Intent empty = new Intent(host, ComicCommentsActivity.class);
        // Only create() runs, because the screen is expected to finish before start and resume
        // would matter.
        assertTrue(Robolectric.buildActivity(ComicCommentsActivity.class, empty).create().get().isFinishing());
    }
}
