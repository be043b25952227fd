/*
 * Shows the user's notification list, fetched in one request through
 * ScoreManager.requestNotifications with no paging. A pull-refresh or a reload both issue the
 * request and store its id. Only a result with code 389 and a matching id is handled. A successful
 * result stamps the current time in CacheStore and replaces the list with at most 20 items.
 * Tapping an item either opens its action URL or routes by its action type, then logs the tap for
 * some action types. Pending message ids from the intent are reported once, on the first resume.
 */
package com.netease.cartoonreader.activity;

import app.core.Analytics;
import app.core.BaseActivity2;
import app.core.CacheFiles;
import app.core.CacheStore;
import app.core.ComicNavigator;
import app.core.EventBus;
import app.core.LinkRouter;
import app.core.LoadMoreListView2;
import app.core.MaybeNull;
import app.core.NeverNull;
import app.core.NotificationAdapter;
import app.core.PopupInfo;
import app.core.ScoreManager;
import app.core.StringDecoder;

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
import java.util.List;

public class MsgNotificationActivity extends BaseActivity2 {

    /**
     * Id of the last notification request, or -1 before any. Events carrying a different id are
     * ignored.
     */
    private int requestId = -1;

    private ImageView titleLeftImage;
    private TextView titleView;

    private String title;
    /**
     * Message ids joined with '#', taken from the intent; reported once in onResume and then set
     * to null.
     */
    @MaybeNull
    private String pendingIds;

    private ComicPullListView listView;
    private NotificationAdapter adapter;
    /**
     * This is the adapter's backing list: it is cleared and refilled in place, then the adapter is
     * notified.
     */
    private List<PopupInfo> notifications;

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

        @Override
        public void onRefresh() {
            // Refresh and reload issue the same request; both replace the whole list.
            requestId = ScoreManager.getInstance().requestNotifications();
        }

        // Left empty because notifications arrive in a single batch with no cursor.
        @Override
        public void onLoadMore() {
        }

        @Override
        public void onReload() {
            requestId = ScoreManager.getInstance().requestNotifications();
        }
    };

    @NeverNull
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            // Positions include the list's header rows
            pos -= ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
            if (pos >= 0 && pos < notifications.size()) {
                PopupInfo popupInfo = notifications.get(pos);
                // A non-empty actionUrl is sent to ComicNavigator. Otherwise LinkRouter routes by
                // p_action using the item's tid, title and url.
                if (TextUtils.isEmpty(popupInfo.actionUrl)) {
                    LinkRouter.navigate(MsgNotificationActivity.this, popupInfo.p_action, popupInfo.tid, popupInfo.title, popupInfo.url);
                } else {
                    ComicNavigator.dispatch(MsgNotificationActivity.this, popupInfo.actionUrl);
                }
                // Only action types 1, 2, 3, 4, 5, 9 and 16 are logged; any other type opens its
                // target without a log call.
                switch (popupInfo.p_action) {
                    case 1:
                    case 2:
                    case 3:
                    case 9:
                    case 16:
                    case 5:
                    case 4:
                        String actionName = StringDecoder.decode(new byte[]{});
                        switch (popupInfo.p_action) {
                            case 9:
                                // Types 9 and 3 log the tid, types 1, 2, 4 and 16 log the url, and
                                // type 5 logs only the title. For example, a type 4 item logs
                                // null, its url and its title.
                                Analytics.resetAll(actionName,popupInfo.tid,null,popupInfo.title);
                                break;
                            case 4:
                            case 2:
                            case 1:
                            case 16:
                                Analytics.resetAll(actionName,null,popupInfo.url,popupInfo.title);
                                break;
                            case 5:
                                Analytics.resetAll(actionName,null,null,popupInfo.title);
                                break;
                            case 3:
                                Analytics.resetAll(actionName,popupInfo.tid,null,popupInfo.title);
                                break;
                        }
                        break;
                }
            }
        }
    };

    /**
     * Only the ids extra is set; the title extra is left out.
     */
    public static void start(@NeverNull Context context, String ids) {
        Intent intent = new Intent(context, MsgNotificationActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), ids);
        context.startActivity(intent);
    }

    @NeverNull
    public static Intent createIntent(Context context, String ids, String title) {
        Intent intent = new Intent(context, MsgNotificationActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), ids);
        intent.putExtra(StringDecoder.decode(new byte[]{}), title);
        return intent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isEmpty covers both null and "", so a launch without ids reports nothing.
        if (!TextUtils.isEmpty(pendingIds)) {
            // The ids are joined with '#'
            String[] ids = pendingIds.split("#");
            Analytics.resetAll("", ids);
            AppUtils.reportMessageOpened(ids, pendingIds);
            // Set to null so the ids are reported only on the first resume.
            pendingIds = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheFiles.init(this);
        // Registered before initViews starts the first load, so the response has a handler.
        EventBus.register(this);

        title = readExtra(StringDecoder.decode(new byte[]{}));
        pendingIds = readExtra(StringDecoder.decode(new byte[]{}));
        setContentView(R.layout.as);
        initViews();
    }

    private void initViews() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left);
        titleView = (TextView) findViewById(R.id.title_middle);
        titleLeftImage.setOnClickListener(backClickListener);
        titleView.setText(title);

        listView = (ComicPullListView) findViewById(R.id.listview);
        ((ListView) listView.getRefreshableView()).setSelector(new BitmapDrawable(getResources()));
        listView.disableModeSwitch();
        notifications = new ArrayList<PopupInfo>();
        adapter = new NotificationAdapter(this, notifications);
        listView.setAdapter(adapter);
        listView.setOnLoadingListener(loadingListener);
        listView.setOnItemClickListener(itemClickListener);

        // Starts the first load as soon as the view is built.
        listView.startRefresh();
    }

    public void onEventMainThread(@NeverNull SuccessMessageEvent event) {
        if (event.what == 389 && requestId == event.requestId) {
            // The time is stamped for any response to the current request, including one with a
            // null payload.
            CacheStore.stampCurrentTime();
            // Cleared before the null check, so a null payload also empties the list before the
            // no-message error is shown.
            notifications.clear();
            List<PopupInfo> decodeNotifications = (List<PopupInfo>) event.payload;
            if (decodeNotifications != null) {
                // At most the first 20 are kept: a payload of 25 items adds indexes 0 through 19
                // and drops the last 5.
                if (decodeNotifications.size() > 20) {
                    notifications.addAll(decodeNotifications.subList(0, 20));
                } else {
                    notifications.addAll(decodeNotifications);
                }
                // finishLoad is given false here, since there is no further page to load.
                listView.finishLoad(false);
                adapter.notifyDataSetChanged();
            } else {
                listView.showError(R.string.message_tip_no_message);
            }
        }
    }

    public void onEventMainThread(@NeverNull ErrorMessageEvent event) {
        if (event.what == 389 && requestId == event.requestId) {
            switch (event.errorCode) {
                // Only "no network" shows the empty view; every other error code shows the generic
                // tip.
                case -61408: // no network
                    listView.showEmpty();
                    break;
                default:
                    listView.showTip();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so this activity receives no events once it is
        // destroyed.
        EventBus.unregister(this);
    }

}
