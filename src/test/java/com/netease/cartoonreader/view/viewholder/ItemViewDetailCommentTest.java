/*
 * Exercises one row of a comic's comment list, inflated into a plain activity and bound through a
 * stub PageHost that records praise and reply-load requests. A row written by someone else hides
 * delete and the praise count, passes praise to the host once, and opens the writer's page from
 * the avatar. The current user's own row shows delete, and confirming it sends a request to a
 * local HTTP server and ends in an event keyed by the comment id. A reply layout shows a load-more
 * area that asks the host for more.
 */
package com.netease.cartoonreader.view.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.Comment;
import app.core.DownloadItem;
import app.core.ObjectRegistry;
import app.core.PageHost;
import app.core.UserManager;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.UserExternalPageActivity;
import com.netease.cartoonreader.framework.BaseEvent;
import com.netease.cartoonreader.activity.LocalComicServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A comic's comment row: who wrote it, praise once, open the writer's page, delete one's own through the server, load more replies. */
@RunWith(RobolectricTestRunner.class)
public class ItemViewDetailCommentTest {

    static {
        // Runs once when the class loads, before any test starts the local server.
        LocalComicServer.pickPort();
    }

    /**
     * Collects the key of each BaseEvent it receives through ObjectRegistry; the delete test polls
     * this list until a key arrives.
     */
    public static class Deleted {
        final List<String> keys = new ArrayList<>();

        public void onEventMainThread(BaseEvent event) {
            keys.add(event.key);
        }
    }

    /**
     * Static so the anonymous host built in the static row helper can reach them; each test clears
     * the list it checks before tapping.
     */
    private static final List<Comment> praised = new ArrayList<>();
    private static final List<Comment> expanded = new ArrayList<>();

    /**
     * Default row: the gw layout with a comment on item "42".
     */
    private static ItemViewDetailComment row(Activity activity, int userId) {
        return row(activity, userId, R.layout.gw, new Comment("", "42"));
    }

    /**
     * Puts the row in a fresh content container and gives the comment id c9, the given writer id
     * and the nickname ann before binding. The level subclass takes a longer bind with a position
     * and a reply list, so the type is checked first.
     */
    private static ItemViewDetailComment row(Activity activity, int userId, int layout, Comment comment) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ItemViewDetailComment row = (ItemViewDetailComment) activity.getLayoutInflater().inflate(layout, container, false);
        container.addView(row);
        comment.cid = "c9";
        comment.userId = userId;
        comment.nickname = "ann";
        PageHost host = new PageHost() {
            public ViewGroup getContainer() { return container; }
            public void onPraise(Comment c) { praised.add(c); }
            public void loadReplies(Comment c) { expanded.add(c); }
            public void onCommentMenu(Comment c, String id, View anchor) { }
        };
        if (row instanceof ItemViewDetailCommentLevel) {
            ((ItemViewDetailCommentLevel) row).bind(host, 0, new DownloadItem("42"), comment, new ArrayList<>());
        } else {
            row.bind(host, new DownloadItem("42"), comment);
        }
        return row;
    }

    @Test
    public void othersCommentIsPraisedOnceAndOpensItsWriter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Adding 7 to the logged-in user's row id makes the writer someone else, which the row
        // shows by hiding delete.
        ItemViewDetailComment row = row(activity, (int) UserManager.getRowId() + 7);
        assertEquals("ann", ((TextView) row.findViewById(R.id.nickname)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ll_comment_delete).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.praise_num_tv).getVisibility());

        praised.clear();
        // Two taps but only one host call is expected.
        row.findViewById(R.id.praise_click_range).performClick();
        row.findViewById(R.id.praise_click_range).performClick();
        assertEquals(1, praised.size());

        row.findViewById(R.id.avatar).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(UserExternalPageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void ownCommentIsDeletedThroughTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The writer id equals the logged-in user's row id, so the row counts as the user's own
        // and delete is visible.
        ItemViewDetailComment row = row(activity, (int) UserManager.getRowId());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_comment_delete).getVisibility());

        List<String> paths = new ArrayList<>();
        // Every request path is recorded and answered with code 0 and empty data.
        HttpServer server = LocalComicServer.serve(exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            LocalComicServer.answer(exchange, 200, "{\"code\":0,\"data\":{}}");
        });
        Deleted deleted = new Deleted();
        ObjectRegistry.register(deleted);
        try {
            row.findViewById(R.id.ll_comment_delete).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.confirm).performClick();
            // Polls for up to five seconds, sleeping 10 ms and idling the main looper each round,
            // so work posted to the main thread after the server answers can deliver the event.
            long deadline = System.currentTimeMillis() + 5000;
            while (deleted.keys.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            // Done in finally so that a timeout or a failed assertion still leaves no listener or
            // server behind for later tests.
            ObjectRegistry.unregister(deleted);
            server.stop(0);
        }
        // Other tests' screens may still be alive in this JVM and ask the same local server.
        assertTrue(paths.toString(), paths.contains("/deleteComment.json"));
        // Exactly one event is expected, keyed by the c9 id that row gave the comment.
        assertEquals("[c9]", deleted.keys.toString());
    }

    @Test
    public void repliesShowAndTheRestLoadOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Comment comment = new Comment("", "42");
        comment.reUrl = "/replies";
        // Five replies are counted but only three are given, and the test expects the load-more
        // area to show for the rest.
        comment.reCount = 5;
        comment.list = new ArrayList<>();
        for (String text : new String[]{"one", "two", "three"}) {
            Comment reply = new Comment(text, "42");
            reply.nickname = "bob";
            comment.list.add(reply);
        }
        ItemViewDetailComment row = row(activity, (int) UserManager.getRowId() + 7, R.layout.gx, comment);
        assertEquals(View.VISIBLE, row.findViewById(R.id.reply_more_layout).getVisibility());
        expanded.clear();
        row.findViewById(R.id.reply_more_layout).performClick();
        assertEquals(1, expanded.size());
    }
}
