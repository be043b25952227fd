package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import app.core.Comment;
import app.core.DownloadItem;
import app.core.EventBusHelper;
import app.core.ScoreManager;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.sun.net.httpserver.HttpServer;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The detail screen opened by a comic's id asks for the book and its comments, and says why when the server refuses the book, not when another screen's request fails. */
@RunWith(RobolectricTestRunner.class)
public class ComicDetailActivityTest {
    @Test
    public void asksForTheBookAndShowsWhyItIsRefused() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // The handler counts each request and answers 500 with no body, since a length of -1 means
        // no response body, so the screen's own requests fail without data.
        HttpServer server = LocalComicServer.serve(exchange -> {
            asked.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        // the hidden extra names are all "": the source type SOURCE_ID (0) is the one extra read
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicDetailActivity.class).putExtra("", ComicDetailActivity.SOURCE_ID);
        ActivityController<ComicDetailActivity> screen = Robolectric.buildActivity(ComicDetailActivity.class, intent).setup();
        try {
            ComicDetailActivity activity = screen.get();
            assertFalse(activity.isFinishing());
            // Requests reach the server asynchronously, so the test polls for up to five seconds
            // and stops as soon as two have arrived.
            long deadline = System.currentTimeMillis() + 5000;
            while (asked.get() < 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
            }
            // Two requests are expected, for the book and its comments; a timeout leaves fewer and
            // fails here.
            assertEquals(2, asked.get());
            EventBusHelper.getInstance().post(new ErrorMessageEvent(403, -1, 362, null));
            LoadingStateContainer states = activity.findViewById(R.id.loading_state_layout);
            assertEquals(View.VISIBLE, states.getVisibility());
            assertEquals(activity.getString(R.string.detail_no_copyright), states.getNoContentTitle().getText().toString());
        } finally {
            // The screen is torn down and the server stopped in finally, so neither outlives a
            // failed assertion; stop(0) stops without waiting.
            screen.pause().stop().destroy();
            server.stop(0);
        }
    }

    @Test
    public void anotherScreensFailedCatalogueLeavesTheScreenLoading() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicDetailActivity.class).putExtra("", ComicDetailActivity.SOURCE_ID);
        ActivityController<ComicDetailActivity> screen = Robolectric.buildActivity(ComicDetailActivity.class, intent).setup();
        // the download page asks for a comic's catalogue on its own and fails
        int other = ScoreManager.getInstance().sendItem(new DownloadItem("c2"));
        // The id comes from a request made outside the screen, so this failure belongs to another
        // owner.
        EventBusHelper.getInstance().post(new ErrorMessageEvent(-61408, other, 272, null));
        // Child 0 stands for the loading view, and the foreign failure must not move the container
        // off it.
        assertEquals(0, ((LoadingStateContainer) screen.get().findViewById(R.id.loading_state_layout)).getDisplayedChild());
        screen.pause().stop().destroy();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReplyAnsweredWhileAnImageCommentIsPendingPassesTheAdEntry() throws ReflectiveOperationException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicDetailActivity.class).putExtra("", ComicDetailActivity.SOURCE_ID);
        ActivityController<ComicDetailActivity> screen = Robolectric.buildActivity(ComicDetailActivity.class, intent).setup();
        ComicDetailActivity activity = screen.get();
        // the comment list holds the ad entry (no id), an image comment waits for its upload and the reply bar is open
        Field comments = ComicDetailActivity.class.getDeclaredField("comments");
        // The private list is written directly, so the entry is already in the screen's own list
        // when the reply arrives.
        comments.setAccessible(true);
        ((List<Comment>) comments.get(activity)).add(new Comment(""));
        Field pending = ComicDetailActivity.class.getDeclaredField("pendingCommentTime");
        pending.setAccessible(true);
        // Setting pendingCommentTime to 5 puts the screen in the waiting-for-upload state for this
        // reply.
        pending.setLong(activity, 5L);
        activity.findViewById(R.id.comment_bar).setVisibility(View.VISIBLE);
        Comment reply = new Comment("hi", null);
        reply.rid = "c1";
        // The reply, with rid c1, goes straight to the handler on the test thread with request id
        // 9 and type 368.
        activity.onEventMainThread(new SuccessMessageEvent(0, 9, 368, reply));
        // The reply must close the reply bar even though the list starts with the entry that has
        // no id and an upload is pending.
        assertEquals(View.GONE, activity.findViewById(R.id.comment_bar).getVisibility());
        screen.pause().stop().destroy();
    }
}
