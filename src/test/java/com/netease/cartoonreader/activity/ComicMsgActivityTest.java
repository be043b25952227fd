/*
 * Runs the message list screen against LocalComicServer, a local HTTP server that answers every
 * request with one fixed JSON body, and polls with LocalComicServer.await until the list adapter
 * shows what the server sent. A server is started before and closed after each test. Tests that
 * need another reply close it and start their own, either another LocalComicServer or a raw
 * HttpServer whose handler changes its answer after the first request. Covered cases are opening
 * topic replies, ending paging on an empty last page, a long press on the next-page row, and a
 * confirmed delete.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;


/** The message screen lists the loopback server's (comic.api) conversations; a topic reply opens its replies. */
@RunWith(RobolectricTestRunner.class)
public class ComicMsgActivityTest {

    private LocalComicServer server;

    @Before
    public void startServer() throws Exception {
        // The default reply is a single page with an empty next cursor and two messages: a type 0
        // one and a type 2 one carrying a reply count of 2.
        server = new LocalComicServer("{\"code\":0,\"data\":{\"next\":\"\",\"msgs\":["
                + "{\"type\":0,\"nickname\":\"news\",\"content\":\"welcome\"},"
                + "{\"type\":2,\"nickname\":\"31\",\"content\":\"nice topic\",\"count\":2}]}}");
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void listsConversationsAndOpensTopicReplies() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Goes through the screen's own start helper, so the activity is built from the same
        // intent a caller would send.
        ComicMsgActivity.start(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        ComicMsgActivity screen = Robolectric.buildActivity(ComicMsgActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.message_title),
                ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());

        ListView list = screen.findViewById(R.id.listview);
        // Loading is asynchronous, so the test waits for both rows before asserting the exact
        // count.
        LocalComicServer.await(() -> list.getAdapter().getCount() >= 2);
        assertEquals(2, list.getAdapter().getCount());
        // Measuring and laying out in a 480 by 2000 box creates the row views, so getChildAt(1)
        // returns a view.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("nice topic", ((TextView) list.getChildAt(1).findViewById(R.id.content)).getText().toString());

        // Clicking row 1, the type 2 message, starts MsgTopicReplyActivity.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(MsgTopicReplyActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Serves a first page with one message and a next cursor, then answers status and text. */
    private HttpServer firstPageThen(AtomicInteger asked, int status, String text) throws Exception {
        // Closes the shared server before starting the paged one in its place.
        server.close();
        return LocalComicServer.serve(exchange -> {
            // getAndIncrement gives each call its own number, so only the very first request sees
            // 0.
            boolean first = asked.getAndIncrement() == 0;
            // The first call always gets 200 and a page whose next cursor is "2"; each later call
            // gets the status and text passed in.
            LocalComicServer.answer(exchange, first ? 200 : status, first
                    ? "{\"code\":0,\"data\":{\"next\":\"2\",\"msgs\":[{\"type\":0,\"nickname\":\"news\"}]}}" : text);
        });
    }

    @Test
    public void lastPageWithoutMessagesEndsTheList() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // The second page answers code 0 with an empty next cursor and no msgs array at all.
        HttpServer paged = firstPageThen(asked, 200, "{\"code\":0,\"data\":{\"next\":\"\"}}");
        try {
            ComicMsgActivity screen = Robolectric.buildActivity(ComicMsgActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.listview);
            // The first page's message shows with the row that asks for the next page, which has none.
            LocalComicServer.await(() -> asked.get() >= 2 && list.getAdapter().getCount() == 1);
        } finally {
            // stop(0) shuts the server down at once, without waiting for open exchanges.
            paged.stop(0);
        }
    }

    @Test
    public void longPressOnTheNextPageRowDoesNothing() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // A 500 with an empty body for the second page leaves the next-page row in place, so the
        // list settles at two rows.
        HttpServer paged = firstPageThen(asked, 500, "");
        try {
            ComicMsgActivity screen = Robolectric.buildActivity(ComicMsgActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.listview);
            LocalComicServer.await(() -> asked.get() >= 2 && list.getAdapter().getCount() == 2);
            // Row 1 is that next-page row; the listener returns true, consuming the long press,
            // and nothing else is expected.
            assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
        } finally {
            paged.stop(0);
        }
    }

    @Test
    public void aConfirmedDeleteTakesTheConversationOffTheList() throws Exception {
        server.close();
        // The second message is deletable (delEnable 1) and carries peerUid 7.
        server = new LocalComicServer("{\"code\":0,\"data\":{\"next\":\"\",\"msgs\":["
                + "{\"type\":0,\"nickname\":\"news\"},{\"type\":2,\"peerUid\":7,\"delEnable\":1}]}}");
        ComicMsgActivity screen = Robolectric.buildActivity(ComicMsgActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        LocalComicServer.await(() -> list.getAdapter().getCount() == 2);
        // A long press on row 1 brings up the confirm dialog used next.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // server.asked records each request, so two entries are the list load plus the delete
        // call, after which only one row remains.
        LocalComicServer.await(() -> server.asked.size() == 2 && list.getAdapter().getCount() == 1);
    }
}
