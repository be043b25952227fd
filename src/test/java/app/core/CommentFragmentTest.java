/*
 * Opens CommentFragment in a bare FragmentActivity and feeds it from a loopback HttpServer built
 * by LocalComicServer. Every request gets one JSON page with a total of 12, one hot comment and
 * one newest comment, sent under the status held in the status field. The first test expects two
 * list rows and a comment count of 12 on the comic. The second serves status 500 and expects the
 * loading container to switch to its error layout.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.activity.LocalComicServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A comic's comments (the comments screen's page) open on the first page a loopback comic server
 * (the comic.api setting) gives; the comic's comment count follows the server's total.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {

    static {
        // Runs once when the class loads, before any server is started or any fragment is made.
        LocalComicServer.pickPort();
    }

    private HttpServer server;
    /**
     * The handler reads this on every request, so a test must change it before it opens the
     * fragment; each new test instance starts at 200.
     */
    private int status = 200;

    @Before
    public void startServer() throws Exception {
        server = LocalComicServer.serve(exchange -> {
            LocalComicServer.answer(exchange, status, ("{\"code\":0,\"data\":{\"total\":12,\"next\":\"\","
                    + "\"hotList\":[{\"nickname\":\"ann\",\"comment\":\"great\",\"praiseCount\":5}],"
                    + "\"list\":[{\"nickname\":\"bob\",\"comment\":\"more please\"}]}}"));
        });
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private FragmentActivity open(DownloadItem comic) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's views can be found when open
        // returns.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CommentFragment.newInstance(false, comic)).commitNow();
        return host;
    }

    @Test
    public void commentsShowTheHotAndNewestOnesAndTheServersCount() throws Exception {
        DownloadItem comic = new DownloadItem("1001");
        RecyclerView list = open(comic).findViewById(R.id.comment_list);
        // Waits until the adapter has rows, since the page arrives from the server on its own
        // time.
        LocalComicServer.await(() -> list.getAdapter().getItemCount() > 0);
        // The answer holds one hot and one newest comment, and two rows are expected.
        assertEquals(2, list.getAdapter().getItemCount());
        // The server's total of 12 must end up on the same DownloadItem that was passed to the
        // fragment.
        assertEquals(12, comic.getCommentCount());
    }

    @Test
    public void aFailedFirstPageShowsTheErrorState() throws Exception {
        // Set before the fragment opens, so its first request is already answered with 500.
        status = 500;
        LoadingStateContainer state = open(new DownloadItem("1002")).findViewById(R.id.loading_state);
        // Waits until the container's current view is its error layout.
        LocalComicServer.await(() -> state.getCurrentView() == state.getLoadErrorLayout());
        assertEquals(state.getLoadErrorLayout(), state.getCurrentView());
    }
}
