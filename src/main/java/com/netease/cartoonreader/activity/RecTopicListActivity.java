/*
 * Shows a pull-to-refresh list of recommended topics that pages by cursor and keeps its items in
 * step with events from the event bus. A load result is accepted only when its requestId matches
 * the field. It then replaces the list, or appends to it when loadingMore is set. Other events
 * bump a topic's counters in place or play a floating "+1" praise animation over the root layout.
 * The topics list is the one given to the adapter, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.AnimatorBuilder;
import app.core.FadeOutAnimation;
import app.core.LoadMoreListView2;
import app.core.ScaleHideAnimation;

import com.app.event.EventBusHelper;
import com.app.event.PraiseEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.prefs.AppPrefs;
import com.netease.cartoonreader.transaction.data.TopicData;
import com.netease.cartoonreader.transaction.data.TopicInfo;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.StatisticsUtils;
import com.netease.cartoonreader.util.ToastUtils;
import com.netease.cartoonreader.view.adapter.TopicListAdapter;
import com.netease.cartoonreader.widget.ComicPullListView;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.TopicDetailOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class RecTopicListActivity extends BaseActivity {

    RelativeLayout rootLayout;
    private ImageView titleLeft;
    private TextView titleText;
    ComicPullListView listView;
    private TopicListAdapter adapter;
    List<TopicInfo> topics;

    /**
     * Package-private, like nextCursor and loadingMore. Nothing in this class assigns it past its
     * -1 start, so success and error events are dropped until the id of the running request is
     * stored here.
     */
    int requestId = -1;
    String nextCursor;
    /**
     * Decides whether a page that arrives is appended or replaces the list; it is read here but
     * never written in this class.
     */
    boolean loadingMore;

    public static void start(Context context) {
        Intent intent = new Intent(context, RecTopicListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the list starts loading, so result events for the first request can
        // reach the handlers below; onDestroy unregisters.
        EventBusHelper.register(this);
        AppUtils.setStatusBarColor(this, android.R.color.transparent);
        setContentView(R.layout.activity_rec_topic_list_layout);
        initViews();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleLeft.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(R.string.topic_recommend_list_title);
        listView = (ComicPullListView) findViewById(R.id.listview);
        ((ListView) listView.getRefreshableView()).setSelector(new BitmapDrawable(getResources()));
        listView.reset();
        topics = new ArrayList<>();
        // The adapter is built over the same topics list that the handlers later clear and refill,
        // so notifyDataSetChanged is enough to redraw without a new adapter.
        adapter = new TopicListAdapter(this, topics);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnLoadingListener(loadingListener);
        // Runs last, so the adapter and loading listener are already attached when the first load
        // begins.
        listView.startRefresh();
    }

    public void onEventMainThread(SuccessMessageEvent event) {
        switch (event.type) {
            case 468:
                // Results from any other request are skipped: with requestId 7, an event carrying
                // id 6 changes nothing.
                if (requestId == event.requestId) {
                    TopicData data = (TopicData) event.data;
                    if (loadingMore) {
                        appendTopics(data);
                    } else {
                        showTopics(data);
                    }
                }
                break;
        }
    }

    private void showTopics(TopicData topicData) {
        // An empty or missing page shows the no-content tip and leaves nextCursor and the current
        // topics as they were.
        if (topicData == null || topicData.topics == null || topicData.topics.length == 0) {
            listView.showTipText(R.string.topic_detail_no_content_tip);
        } else {
            nextCursor = topicData.next;
            // The list gets the next cursor before the old topics are swapped out for the new
            // page.
            listView.finishLoad(nextCursor);
            topics.clear();
            topics.addAll(Arrays.asList(topicData.topics));
            adapter.notifyDataSetChanged();
        }
    }

    private void appendTopics(TopicData topicData) {
        // A null page or a null topics array appends nothing; a null page leaves no cursor.
        nextCursor = topicData == null ? null : topicData.next;
        listView.finishLoad(nextCursor);
        if (topicData != null && topicData.topics != null) {
            topics.addAll(Arrays.asList(topicData.topics));
        }
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(ErrorMessageEvent event) {
        if (event.type == 468) {
            if (requestId != event.requestId) {
                return;
            }
            // With topics already on screen, a failure only shows a toast and keeps the list;
            // -61410 and the default case show the same message.
            if (topics.size() != 0) {
                switch (event.errorCode) {
                    case -61410:
                        ToastUtils.showToast(this, R.string.common_error_load_error);
                        break;
                    case -61408:
                        ToastUtils.showToast(this, R.string.common_error_no_network);
                        break;
                    default:
                        ToastUtils.showToast(this, R.string.common_error_load_error);
                        break;
                }
            } else {
                // With nothing shown yet, the list's error view takes its place; only -61408
                // passes the error code on to showError.
                switch (event.errorCode) {
                    case -61410:
                        listView.showError();
                        break;
                    case -61408:
                        listView.showError(event.errorCode);
                        break;
                    default:
                        listView.showError();
                        break;
                }
            }
        }
    }

    public void onEventMainThread(TopicDetailOperation event) {
        int actionType = event.action;
        long topicId = event.topicId;
        // One iterator is made up front and given to whichever helper runs; any action other than
        // 1 or 2 leaves it unused and skips the redraw.
        Iterator<TopicInfo> iterable = topics.iterator();
        switch (actionType) {
            case 1:
                markRecommended(iterable, topicId);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                incrementTcCount(iterable, topicId);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public void onEventMainThread(PraiseEvent event) {
        // Only praise events of type 2 are handled: the topic id is saved as praised, then a 12dp
        // icon and a "+1" label are placed near the event's x,y inside rootLayout.
        if (event.type == 2) {
            long topicId = event.topicId;
            AppPrefs.markTopicPraised(String.valueOf(topicId));
            int x = event.x;
            int y = event.y;
            final ImageView iconView = new ImageView(this);
            int iconSize = AppUtils.dpToPx(this, 12.0F);
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.pub_ic32_praise_p));
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
            // Offsets from x: at density 2, if dpToPx gives 12 for 6dp and 14 for 7dp, then x =
            // 100 puts the icon at left margin 112 and the label at 114.
            params.leftMargin = x + AppUtils.dpToPx(this, 6.0F);
            final TextView textView = new TextView(this);
            textView.setText("+1");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTextColor(getResources().getColor(R.color.txtcolor7));
            final RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = x + AppUtils.dpToPx(this, 7.0F);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                params.topMargin = y;
                textParams.topMargin = y;
            } else {
                // Before Lollipop the touch position includes the status bar, so subtract the visible frame's top
                Rect frame = new Rect();
                Window window = getWindow();
                View decorView = window.getDecorView();
                decorView.getWindowVisibleDisplayFrame(frame);

                // For example, y = 300 with frame.top = 50 puts both views at top margin 250.
                params.topMargin = y - frame.top;
                textParams.topMargin = y - frame.top;
            }
            // The label is added first, so where the two overlap the icon is drawn above it.
            rootLayout.addView(textView, textParams);
            rootLayout.addView(iconView, params);

            // The icon runs its scale-hide at the builder's default length while the label fades
            // over 300 ms; each end listener gets this activity and the view it animated.
            new AnimatorBuilder(new ScaleHideAnimation())
                    .addListener(new ScaleAnimationEndListener(this, iconView))
                    .start(iconView);
            new AnimatorBuilder(new FadeOutAnimation())
                    .addListener(new FadeAnimationEndListener(this, textView))
                    .setDuration(300L)
                    .start(textView);
        }
    }

    /**
     * Adds one to trCount and sets recommended to 1 on the first topic whose tid matches, then
     * stops. An id not in the list changes nothing, and each action-1 event adds one again.
     */
    private void markRecommended(Iterator<TopicInfo> iterator, long topicId) {
        while (iterator.hasNext()) {
            TopicInfo info = iterator.next();
            if (info.tid == topicId) {
                info.trCount++;
                info.recommended = 1;
                break;
            }
        }
    }

    /**
     * Same first-match search as markRecommended, but only tcCount goes up by one.
     */
    private void incrementTcCount(Iterator<TopicInfo> iterator, long topicId) {
        while (iterator.hasNext()) {
            TopicInfo info = iterator.next();
            if (info.tid == topicId) {
                info.tcCount++;
                break;
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new RecTopicItemClickListener(this);

    private LoadMoreListView2.OnLoadingListener loadingListener = new RecTopicLoadingListener(this);

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Recorded only for the system back key; the title-bar back button calls finish() directly
        // and records nothing.
        StatisticsUtils.recordEvent("g1-8");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends event delivery to this activity once it is destroyed.
        EventBusHelper.unregister(this);
    }
}
