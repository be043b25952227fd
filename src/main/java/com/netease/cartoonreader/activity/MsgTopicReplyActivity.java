/*
 * Shows a paged list of topic replies, fetched through ScoreManager.requestReplies with kind 1.
 * Results come back on the main thread as EventBus events. An event is handled only when its code
 * is 475 and its id matches the last request issued. The loadingMore flag, set when a request is
 * issued, decides whether a page replaces the list or is added to the end. The cursor from each
 * page is sent with the next load-more. A tapped reply opens a topic detail screen, with the id
 * chosen by the reply's type. Pending message ids from the intent are reported once, on the first
 * resume.
 */
package com.netease.cartoonreader.activity;

import app.core.Analytics;
import app.core.BaseActivity2;
import app.core.CacheFiles;
import app.core.EventBus;
import app.core.LoadMoreListView2;
import app.core.MaybeNull;
import app.core.NeverNull;
import app.core.ReplyItem;
import app.core.ReplyPage;
import app.core.ScoreManager;
import app.core.StringDecoder;
import app.core.ToastUtil;
import app.core.ReplyAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.widget.ComicPullListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MsgTopicReplyActivity extends BaseActivity2 {

    /**
     * Id of the last reply request, or -1 before any. Results for older requests are ignored, so a
     * slow earlier response cannot overwrite newer data.
     */
    private int requestId = -1;

    private ImageView titleLeftImage;
    private TextView titleView;
    private ComicPullListView listView;
    private ReplyAdapter adapter;

    private String title;
    @MaybeNull
    private String pendingIds;

    /**
     * Taken from the next field of the last page received and sent with the following load-more
     * request.
     */
    private String nextCursor;
    private List<ReplyItem> replies;
    /**
     * Records the kind of the pending request: true adds the coming page to the list, false
     * replaces the list with it.
     */
    private boolean loadingMore;

    @NeverNull
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.title_left) {
                finish();
            }
        }
    };

    @NeverNull
    private LoadMoreListView2.OnLoadingListener loadingListener = new LoadMoreListView2.OnLoadingListener() {

        // Left empty; the first load and later loads go through onReload and onLoadMore.
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // Set before the request so that its response is added to the rows already shown.
            loadingMore = true;
            requestId = ScoreManager.getInstance().requestReplies(1, nextCursor);
        }

        @Override
        public void onReload() {
            loadingMore = false;
            // Kind 1 with a null cursor asks for the first page; loadingMore is false, so the
            // result replaces the list.
            requestId = ScoreManager.getInstance().requestReplies(1, null);
        }
    };

    @NeverNull
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            // Positions include the list's header rows
            pos -= ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
            if (pos >= 0 && pos < replies.size()) {
                ReplyItem reply = replies.get(pos);
                // Type 0 opens the topic using the reply's own jid, types 1 and 3 use the
                // replied-to toJid, and any other type does nothing. For example, a type 3 reply
                // opens its toTid with its toJid.
                switch (reply.type) {
                    case 0:
                        TopicDetailActivity.startWithExtra(MsgTopicReplyActivity.this, String.valueOf(reply.toTid), String.valueOf(reply.jid));
                        break;
                    case 1:
                    case 3:
                        TopicDetailActivity.startWithExtra(MsgTopicReplyActivity.this, String.valueOf(reply.toTid), String.valueOf(reply.toJid));
                        break;
                }
            }
        }
    };

    /**
     * Only the ids extra is set; no title is passed this way.
     */
    public static void start(@NeverNull Context context, String ids) {
        Intent intent = new Intent(context, MsgTopicReplyActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), ids);
        context.startActivity(intent);
    }

    @NeverNull
    public static Intent createIntent(Context context, String ids, String title) {
        Intent intent = new Intent(context, MsgTopicReplyActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), ids);
        intent.putExtra(StringDecoder.decode(new byte[]{}), title);
        return intent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isEmpty is true for both null and "", so nothing is reported when no ids were given.
        if (!TextUtils.isEmpty(pendingIds)) {
            // The ids are joined with '#'
            String[] ids = pendingIds.split("#");
            Analytics.resetAll("", ids);
            AppUtils.reportMessageOpened(ids, pendingIds);
            // Nulled so that later resumes do not report the same ids again.
            pendingIds = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheFiles.init(this);
        // Registered before initViews starts the first load, so the response has a handler.
        EventBus.register(this);

        // The title and ids are read before the views are built, because initViews puts the title
        // on screen.
        title = readExtra(StringDecoder.decode(new byte[]{}));
        pendingIds = readExtra(StringDecoder.decode(new byte[]{}));
        setContentView(R.layout.at);
        initViews();
    }

    private void initViews() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left);
        titleView = (TextView) findViewById(R.id.title_middle);
        titleView.setText(title);
        titleLeftImage.setOnClickListener(backClickListener);

        listView = (ComicPullListView) findViewById(R.id.listview);
        ((ListView) listView.getRefreshableView()).setSelector(new BitmapDrawable(getResources()));
        listView.disableModeSwitch();
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_e0e0e0));
        listView.setOnLoadingListener(loadingListener);
        listView.setOnItemClickListener(itemClickListener);
        // The adapter shares this list, so all changes are made in place and followed by
        // notifyDataSetChanged.
        replies = new ArrayList<ReplyItem>();
        adapter = new ReplyAdapter(this, replies);
        listView.setAdapter(adapter);

        // Begins the first load once the list, adapter and callbacks are attached.
        listView.startRefresh();
    }

    public void onEventMainThread(@NeverNull SuccessMessageEvent event) {
        // The comic reply screen uses the same code 475, so matching requestId is what ties the
        // event to this screen.
        if (event.what == 475 && requestId == event.requestId) {
            ReplyPage page = (ReplyPage) event.payload;
            if (loadingMore) {
                appendReplies(page);
            } else {
                replaceReplies(page);
            }
        }
    }

    private void replaceReplies(@MaybeNull ReplyPage page) {
        // If a first page is null or empty, the no-content error is shown, and the old rows and
        // cursor stay as they were.
        if (page == null || page.replies == null || page.replies.length == 0) {
            listView.showError(R.string.topic_manager_no_content);
            return;
        }
        nextCursor = page.next;
        listView.finishLoad(nextCursor);
        // Cleared first so that a reload replaces the rows instead of adding to them.
        replies.clear();
        replies.addAll(Arrays.asList(page.replies));
        adapter.notifyDataSetChanged();
    }

    private void appendReplies(ReplyPage page) {
        // Advances the cursor so the next load-more starts after this page, then adds the page's
        // replies at the end.
        nextCursor = page.next;
        listView.finishLoad(nextCursor);
        replies.addAll(Arrays.asList(page.replies));
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(@NeverNull ErrorMessageEvent event) {
        if (event.what == 475 && requestId == event.requestId) {
            // An empty list gets a tip or empty view in place of the list; a list with rows keeps
            // them and shows a toast.
            if (replies.size() == 0) {
                listView.finishLoad(false);
                switch (event.errorCode) {
                    // This case and the default show the same reload tip; only -61408 shows the
                    // empty view.
                    case -61410: // network error
                        listView.showTipText(R.string.common_load_fail_reload);
                        break;
                    case -61408: // no network
                        listView.showEmpty();
                        break;
                    default:
                        listView.showTipText(R.string.common_load_fail_reload);
                        break;
                }
            } else {
                listView.finishLoad(true);
                switch (event.errorCode) {
                    // Each error code maps to its own toast text, so rows already loaded remain on
                    // screen.
                    case -61410: // network error
                        ToastUtil.showResourceToast(this, R.string.common_error_network);
                        break;
                    case -61408: // no network
                        ToastUtil.showResourceToast(this, R.string.common_error_no_network);
                        break;
                    default:
                        ToastUtil.showResourceToast(this, R.string.common_error_load_error);
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching the activity after it is
        // destroyed.
        EventBus.unregister(this);
    }

}
