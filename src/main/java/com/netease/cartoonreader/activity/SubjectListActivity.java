/*
 * Lists a category's subject subscriptions, loaded page by page into a pull-to-refresh list from
 * the category url with "?ctype=2" appended. Success events of type 459 with a matching requestId
 * replace the list or, when loadingMore is set, append to it; replacing also builds a new adapter.
 * The latest page received is kept in subscribePage. Error events use it to choose between a full
 * error view and a toast.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.core.EventBusHelper;
import app.core.LoadMoreListView2;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.transaction.data.CategoryInfo;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.cartoonreader.transaction.local.SubscribePage;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.ToastUtils;
import com.netease.cartoonreader.view.adapter.SubscribeListAdapter;
import com.netease.cartoonreader.widget.ComicPullListView;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

import java.util.ArrayList;
import java.util.List;

public class SubjectListActivity extends BaseActivity {

    private final static String ctypeSuffix = "?ctype=2";
    private ImageView titleLeft;
    private TextView titleText;
    ComicPullListView listView;
    private SubscribeListAdapter adapter;
    List<Subscribe> subscribes;
    /**
     * Neither requestId nor loadingMore is assigned in this class, and requestId starts at 0; a
     * result counts only once the id of its request is stored here.
     */
    int requestId;
    boolean loadingMore;
    /**
     * Overwritten by every matching success event, even with null, so after a null page the next
     * error shows the full error view.
     */
    SubscribePage subscribePage;
    private CategoryInfo categoryInfo;
    String categoryUrl;

    public static void start(Context context, CategoryInfo categoryInfo) {
        Intent intent = new Intent(context, SubjectListActivity.class);
        intent.putExtra("extra_category_info", categoryInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initStatusBar(this);
        EventBusHelper.register(this);
        categoryInfo = (CategoryInfo) getExtra("extra_category_info");
        // A url U becomes U + "?ctype=2" and is kept in the package-private categoryUrl.
        categoryUrl = categoryInfo.url + ctypeSuffix;
        setContentView(R.layout.activity_subject_list_layout);
        initViews();
    }

    private void initViews() {
        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleText = (TextView) findViewById(R.id.title_middle);
        titleLeft.setOnClickListener(clickListener);
        titleText.setText(R.string.home_subject);
        listView = (ComicPullListView) findViewById(R.id.listview);
        listView.reset();
        ((ListView) listView.getRefreshableView()).setSelector(new BitmapDrawable(getResources()));
        AppUtils.setListPadding(this, (ListView) listView.getRefreshableView(), 8.0F, R.color.bg_color_f0f4f6);
        listView.setOnLoadingListener(loadingListener);
        listView.setOnItemClickListener(itemClickListener);
        subscribes = new ArrayList<Subscribe>();
        adapter = new SubscribeListAdapter(SubjectListActivity.this, subscribes);
        listView.setAdapter(adapter);
        listView.startRefresh();
    }

    private AdapterView.OnItemClickListener itemClickListener = new SubjectItemClickListener(this);

    private LoadMoreListView2.OnLoadingListener loadingListener = new SubjectLoadingListener(this);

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

    public void onEventMainThread(SuccessMessageEvent event) {
        switch (event.type) {
            case 459:
                if (requestId == event.requestId) {
                    subscribePage = (SubscribePage) event.data;
                    if (loadingMore) {
                        appendSubscribes(subscribePage);
                    } else {
                        showSubscribes(subscribePage);
                    }
                }
                break;
        }

    }

    private void showSubscribes(SubscribePage subscribePage) {
        if (subscribePage == null || subscribePage.getSubscribes() == null || subscribePage.getSubscribes().size() == 0) {
            // An empty first page ends loading with false and shows the no-content tip, leaving
            // any earlier subscribes in place.
            listView.finishLoad(false);
            listView.showTipText(R.string.home_subject_no_content);
        } else {
            subscribes.clear();
            subscribes.addAll(subscribePage.getSubscribes());
            // Unlike the append path, each first page gets a new adapter set on the list; then
            // finishLoad receives the next cursor.
            adapter = new SubscribeListAdapter(SubjectListActivity.this, subscribes);
            listView.setAdapter(adapter);
            listView.finishLoad(subscribePage.getNextCursor());
        }
    }

    private void appendSubscribes(SubscribePage subscribePage) {
        // A null page ends loading with false and changes nothing. A page whose list is null still
        // refreshes the adapter and hands over its cursor.
        if (subscribePage == null) {
            listView.finishLoad(false);
            return;
        }
        if (subscribePage.getSubscribes() != null) {
            subscribes.addAll(subscribePage.getSubscribes());
        }
        listView.refreshAdapter();
        listView.finishLoad(subscribePage.getNextCursor());
    }

    public void onEventMainThread(ErrorMessageEvent event) {
        switch (event.type) {
            case 459:
                if (requestId == event.requestId) {
                    // With no page held, the list's error view is shown instead of a toast; only
                    // -61408 passes the error code on to showError.
                    if (subscribePage == null) {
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
                    } else {
                        // With a page held, loading ends at that page's cursor and the list stays
                        // as it is; the toast text depends on the error code.
                        listView.finishLoad(subscribePage.getNextCursor());
                        switch (event.errorCode) {
                            case -61410:
                                ToastUtils.showToast(SubjectListActivity.this, R.string.common_error_network);
                                break;
                            case -61408:
                                ToastUtils.showToast(SubjectListActivity.this, R.string.common_error_no_network);
                                break;
                            default:
                                ToastUtils.showToast(SubjectListActivity.this, R.string.common_error_load_error);
                                break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this activity after
        // destroy.
        EventBusHelper.unregister(this);
    }
}
