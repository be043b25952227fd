/*
 * Tests the author works screen. Its static start must refuse an empty author name. Given a name,
 * it must open a screen that shows the works list and the middle title but not the right title
 * view. A second test hands the screen a success event with a null payload, which must switch its
 * loading container to the no-content message.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.core.ScoreManager;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** An author's works open as a grid; without a name or an id nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class AuthorWorksListActivityTest {

    @Test
    public void opensTheWorksGridOnlyForANamedAuthor() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthorWorksListActivity.start(host, "", "a1");
        // An empty name with a valid id must start nothing, so the host records no intent.
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());

        AuthorWorksListActivity.start(host, "Mori", "a1");
        // The screen is built from the intent the host recorded, so its extras are exactly what
        // start() put there.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        AuthorWorksListActivity screen = Robolectric.buildActivity(AuthorWorksListActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title_middle).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.title_right).getVisibility());
    }

    @Test
    public void anAnswerWithNoPageShowsNoContent() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthorWorksListActivity.start(host, "Mori", "a1");
        AuthorWorksListActivity screen = Robolectric.buildActivity(AuthorWorksListActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        // The screen made its own request on creation. The test takes a fresh request's id minus
        // one as that request's id, so it relies on ids being handed out one apart with no other
        // request in between.
        int requestId = ScoreManager.getInstance().requestAuthorWorks("a1", 4) - 1;
        // The event carries the screen's request id and a null payload, which stands for an answer
        // with no page.
        screen.onEventMainThread(new SuccessMessageEvent(0, requestId, 363, null));
        assertEquals(screen.getString(R.string.home_category_detail_no_content),
                ((TextView) ((LoadingStateContainer) screen.findViewById(R.id.loading_state_layout)).getCurrentView()
                        .findViewById(R.id.pulllist_error_text)).getText().toString());
    }
}
