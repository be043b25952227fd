/*
 * Shows a paged list of book items under an optional header (cover image and expandable
 * description), with a footer grid of extra books, and lets the user share the list. onCreate
 * reads the intent extras and builds the views, then asks the list to start refreshing; loadData
 * (run from the listener's onReload) and onLoadMore store the id returned by ScoreManager in
 * requestId. Replies come back through EventBus as success or error events on the main thread.
 * Only events of type 461 whose requestId matches the latest request are handled, and the
 * refreshing/loadingMore flags decide whether a reply replaces the list or is appended to it. The
 * cursor from each reply feeds the next load-more request, and the share menu opened from the top
 * bar is created on first use.
 */
package com.netease.cartoonreader.activity;

import app.core.Analytics;
import app.core.BaseActivity2;
import app.core.BookDetail;
import app.core.ItemListAdapter;
import app.core.CacheFiles;
import app.core.ColumnGridLayout;
import app.core.DownloadItem;
import app.core.EventBus;
import app.core.ImageLoader;
import app.core.LoadMoreListView2;
import app.core.NonNull;
import app.core.Nullable;
import app.core.QqShareUtil;
import app.core.ScoreManager;
import app.core.ShareCallback;
import app.core.ShareException;
import app.core.ShareMenu;
import app.core.SocialPlatforms;
import app.core.StringDecoder;
import app.core.ToastUtil;
import app.core.WeChatShareUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.thirdaccount.WBShareActivity;
import com.netease.cartoonreader.view.BookListFooterFillLayout;
import com.netease.cartoonreader.view.CoverImageView;
import com.netease.cartoonreader.view.ExpandableTextView2;
import com.netease.cartoonreader.widget.ComicPullListView;

import java.util.List;

public class BookListActivity extends BaseActivity2 {

    /**
     * Read on every matching success reply to decide whether the share button stays hidden; the
     * button starts out hidden in initViews.
     */
    private boolean hideFunctionButton;

    /**
     * '#'-separated keys taken from the intent, handled once in onResume and then set to null so
     * later resumes skip them.
     */
    @Nullable
    private String pendingArgs;

    private String title;
    private String bookId;
    private String categoryId;

    /**
     * Id of the latest request sent, -1 before any. Replies carrying any other id are dropped, so
     * a late reply to an older request cannot overwrite newer state.
     */
    private int requestId = -1;

    private ImageView backButton;
    private ImageView functionButton;
    private TextView titleView;
    private ComicPullListView pullListView;

    /**
     * The loading listener sets these two together so that exactly one is true after a reload or a
     * load-more; together they choose how a success or empty reply is applied.
     */
    private boolean refreshing;
    private boolean loadingMore;

    private RelativeLayout rootLayout;
    private LinearLayout headerView;
    private CoverImageView coverImageView;
    private ExpandableTextView2 descriptionView;
    private LinearLayout footerView;
    private TextView footerTitleView;
    private BookListFooterFillLayout footerFillLayout;
    private ItemListAdapter adapter;

    /**
     * Paging token from the last success reply, sent by onLoadMore. An empty cursor is also the
     * condition for showing the footer list.
     */
    private String cursor;
    /**
     * Holds the items the adapter shows: it is replaced on refresh and extended on load-more, and
     * the click and error handlers read its size.
     */
    private BookDetail bookList;
    /**
     * Set by showBookHeader and reused as the image for every share action.
     */
    private String coverUrl;

    @Nullable
    private ShareMenu shareDialog;

    @NonNull
    private LoadMoreListView2.OnLoadingListener loadingListener = new LoadMoreListView2.OnLoadingListener() {
        @Override
        public void onRefresh() {          }

        @Override
        public void onReload() {
            // Marks the next reply as a refresh, so it replaces the list and may rebuild the
            // header.
            refreshing = true;
            loadingMore = false;
            loadData();
        }

        @Override
        public void onLoadMore() {
            refreshing = false;
            loadingMore = true;
            // Load-more sends the last reply's cursor instead of a category or book id, with the
            // same true flag that loadData uses for categories.
            requestId = ScoreManager.getInstance().sendBooleanString(true, cursor);
        }
    };

    @NonNull
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // List positions count header rows, so the header count is subtracted to get an item
            // index. For example, with the header added, position 1 becomes item 0. Taps on the
            // header or the footer fall outside 0..size-1 and are ignored.
            position -= ((ListView) pullListView.getRefreshableView()).getHeaderViewsCount();
            if (position >= 0 && position < bookList.getItems().size()) {
                ComicDetailActivity.start(BookListActivity.this, (DownloadItem)bookList.getItems().get(position));
            }
        }
    };

    /**
     * The NEW_TASK flag lets this intent be started from a non-activity context. The bookId extra
     * is later read in onCreate and used by loadData when no category id is present.
     */
    @NonNull
    public static Intent createIntent(Context context,
                                      String pendingArgs, String title, String bookId) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(StringDecoder.decode(new byte[]{}), pendingArgs);
        intent.putExtra(StringDecoder.decode(new byte[]{}), title);
        intent.putExtra(StringDecoder.decode(new byte[]{}), bookId);

        return intent;
    }

    /**
     * Unlike createIntent, this adds no NEW_TASK flag and no bookId, and it starts the activity
     * straight from the given context.
     */
    public static void start(@NonNull Context context,
                             String pendingArgs, String title) {
        Intent intent = new Intent(context, BookListActivity.class);

        intent.putExtra(StringDecoder.decode(new byte[]{}), pendingArgs);
        intent.putExtra(StringDecoder.decode(new byte[]{}), title);

        context.startActivity(intent);
    }

    @NonNull
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.top_bar_back:
                    finish();
                    break;

                case R.id.top_bar_function:
                    showShareDialog();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(pendingArgs)) {
            // Example: "a#b" splits into ["a","b"]. Both the keys and the whole string are passed
            // on.
            String[] keys = pendingArgs.split("#");
            Analytics.resetAll("", keys);
            CacheFiles.handleParts(keys, pendingArgs);
            pendingArgs = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration is needed for the onEventMainThread handlers below to receive replies; it
        // is undone in onDestroy.
        EventBus.register(this);

        AppUtils.setStatusBarColor(this, android.R.color.transparent);
        setContentView(R.layout.a7);
        pendingArgs = getStringExtra(StringDecoder.decode(new byte[]{}));
        // title must be read before initViews, which puts it in the top bar. bookId and categoryId
        // are read after initViews but before initHeaderAndFooter starts the refresh that can lead
        // to loadData.
        title = getStringExtra(StringDecoder.decode(new byte[]{}));
        initViews();
        bookId = getStringExtra(StringDecoder.decode(new byte[]{}));
        categoryId = getStringExtra(StringDecoder.decode(new byte[]{}));
        initHeaderAndFooter();
    }

    private void initViews() {
        rootLayout = (RelativeLayout)findViewById(R.id.root);

        backButton = (ImageView)findViewById(R.id.top_bar_back);
        titleView = (TextView)findViewById(R.id.top_bar_title);
        functionButton = (ImageView)findViewById(R.id.top_bar_function);
        functionButton.setImageResource(R.drawable.a3z);
        // The button stays hidden until the first matching success reply decides its visibility.
        functionButton.setVisibility(View.GONE);

        backButton.setOnClickListener(clickListener);
        titleView.setText(title);
        functionButton.setOnClickListener(clickListener);

        pullListView = (ComicPullListView)findViewById(R.id.listview);
        pullListView.hideLoadingFooter();
    }

    private void initHeaderAndFooter() {
        headerView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.l2, null);
        coverImageView = (CoverImageView)headerView.findViewById(R.id.cover);
        descriptionView = (ExpandableTextView2) headerView.findViewById(R.id.expand_text_view);

        footerView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.l1, null);
        footerTitleView = (TextView)footerView.findViewById(R.id.title);
        footerFillLayout = (BookListFooterFillLayout)footerView.findViewById(R.id.footer_fill_layout);

        pullListView.disableModeSwitch();
        // An empty BitmapDrawable as the selector means pressed rows show no highlight.
        Drawable drawable = new BitmapDrawable(getResources());
        ((ListView)pullListView.getRefreshableView()).setSelector(drawable);
        pullListView.setOnLoadingListener(loadingListener);
        ((ListView)pullListView.getRefreshableView()).addFooterView(footerView);
        // Starts with an empty BookDetail so bookList and its items are non-null before any reply
        // arrives.
        bookList = new BookDetail();
        adapter = new ItemListAdapter(this, bookList.getItems());
        pullListView.setAdapter(adapter);
        pullListView.setOnItemClickListener(itemClickListener);
        pullListView.startRefresh();
    }

    private void loadData() {
        // A category id takes priority over a book id. When both are empty, no request is sent and
        // requestId keeps its previous value.
        if (!TextUtils.isEmpty(categoryId)) {
            requestId = ScoreManager.getInstance().sendBooleanString(true, categoryId);
        } else if (!TextUtils.isEmpty(bookId)) {
            requestId = ScoreManager.getInstance().sendBooleanString(false, bookId);
        }
    }

    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        if (event.type == 461) {
            if (requestId == event.requestId) {
                // The share button's visibility is decided on every matching reply, empty or not.
                if (hideFunctionButton) {
                    functionButton.setVisibility(View.GONE);
                } else {
                    functionButton.setVisibility(View.VISIBLE);
                }

                BookDetail tmpBookDetail = (BookDetail)event.data;
                // The cursor is updated even when the reply has no items.
                cursor = tmpBookDetail.getCursor();
                showBookHeader(tmpBookDetail);

                // An empty reply on refresh shows a no-content state; on load-more it only ends
                // the loading state with the reply's cursor.
                if (tmpBookDetail.getItems().size() == 0) {
                    if (refreshing) {
                        pullListView.showError(R.string.home_category_detail_no_content);
                    } else if (loadingMore) {
                        pullListView.finishLoad(tmpBookDetail.getCursor());
                    }
                } else {
                    if (refreshing) {
                        pullListView.finishLoadAndUpdate(cursor);
                        // A refresh swaps in the new BookDetail and builds a new adapter, because
                        // the old adapter still holds the previous item list.
                        bookList = tmpBookDetail;
                        adapter = new ItemListAdapter(this, bookList.getItems());
                        pullListView.setAdapter(adapter);
                    } else if (loadingMore) {
                        pullListView.finishLoad(cursor);
                        // Load-more appends to the same list object the current adapter holds, so
                        // notifying that adapter is enough.
                        bookList.getItems().addAll(tmpBookDetail.getItems());
                        adapter.notifyDataSetChanged();
                    }

                    // The footer is only considered for non-empty replies; see showFooterList for
                    // when it appears.
                    showFooterList(cursor, tmpBookDetail.getFooterBooks());
                }
            }
        }
    }

    private void showBookHeader(BookDetail tmpBookDetail) {
        // The header is only filled on a refresh whose reply has a description. Removing it before
        // adding it keeps repeated refreshes from adding a second copy.
        if (!TextUtils.isEmpty(tmpBookDetail.getDescription()) && refreshing) {
            ((ListView)pullListView.getRefreshableView()).removeHeaderView(headerView);
            ((ListView)pullListView.getRefreshableView()).addHeaderView(headerView);
            descriptionView.setText(tmpBookDetail.getDescription());
            coverUrl = tmpBookDetail.getCoverUrl();
            ImageLoader.loadImage(coverImageView, coverUrl, R.drawable.xu);
        }
    }

    private void showFooterList(String cursor, @Nullable final List<DownloadItem> books) {
        // The footer appears only on the last page (empty cursor) and when there are extra books.
        // For example, cursor "" with 3 books shows the grid; a non-empty cursor or an empty list
        // leaves the footer as it was.
        if (TextUtils.isEmpty(cursor) && (books != null && books.size() > 0)) {
            footerTitleView.setVisibility(View.VISIBLE);
            footerFillLayout.setVisibility(View.VISIBLE);
            footerFillLayout.setItems(books);
            footerFillLayout.setOnItemClickListener(new ColumnGridLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // books is captured as final, so clicks index into the list from the reply
                    // that built the grid; null entries do nothing.
                    DownloadItem item = books.get(position);
                    if (null != item) {
                        ComicDetailActivity.start(BookListActivity.this, item);
                    }
                }
            });
        }
    }

    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        if (event.type == 461) {
            if (requestId != event.requestId) {
                return;
            }
            // With no items yet, the whole list area shows a state: code -61408 shows the empty
            // view, and every other code shows the tip view.
            if (bookList.getItems().size() == 0) {
                ((ListView)pullListView.getRefreshableView()).removeHeaderView(descriptionView);
                switch (event.errorCode) {
                    case -61410:
                        pullListView.showTip();
                        break;

                    case -61408:
                        pullListView.showEmpty();
                        break;

                    default:
                        pullListView.showTip();
                        break;
                }
            } else {
                // With items already shown, they are kept, loading ends, and a toast is chosen by
                // error code: each of the two codes has its own message, and any other code gets
                // the generic load-error message.
                pullListView.finishLoad(true);
                switch (event.errorCode) {
                    case -61410:
                        ToastUtil.showResourceToast(this, R.string.common_error_network);
                        break;

                    case -61408:
                        ToastUtil.showResourceToast(this, R.string.common_error_no_network);
                        break;

                    default:
                        ToastUtil.showResourceToast(this, R.string.common_error_load_error);
                        break;
                }
            }
        }
    }

    private void showShareDialog() {
        // The menu is built once and reused on later taps.
        if (null == shareDialog) shareDialog = new ShareMenu(this, shareListener);

        shareDialog.onContentClick(rootLayout);

        shareDialog.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

    }

    @Nullable
    ShareMenu.ShareMenuListener shareListener = new ShareMenu.ShareMenuListener() {
        @Override
        public void onShare(int action) {
            // The menu is dismissed before any action runs. Actions 2 and 3 take the same app path
            // and differ in the final flag, with 3 passing no description. Actions 4 and 5 take
            // another path and also differ only in the final flag. Action 6 uses the third path,
            // and any other action only closes the menu. Each path first checks that the target
            // app is installed and shows a toast if it is not.
            shareDialog.dismiss();
            switch (action) {
                case 2:
                    if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                        String desc = BookListActivity.this.descriptionView.getText().toString();
                        WeChatShareUtil.shareArticleTitled(titleView, bookId, title, desc, coverUrl, false);
                    } else {
                        ToastUtil.showResourceToast(BookListActivity.this, R.string.share_tip_not_install);
                    }
                    break;

                case 3:
                    if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                        WeChatShareUtil.shareArticleTitled(titleView, bookId, title, null, coverUrl, true);
                    } else {
                        ToastUtil.showResourceToast(BookListActivity.this, R.string.share_tip_not_install);
                    }
                    break;

                case 6:
                    if (SocialPlatforms.isWeiboInstalled()) {
                        String desc = BookListActivity.this.descriptionView.getText().toString();
                        WBShareActivity.shareVideo(BookListActivity.this, bookId, title, desc, coverUrl);
                    } else {
                        ToastUtil.showResourceToast(BookListActivity.this, R.string.share_tip_not_install);
                    }
                    break;
                case 4:
                    if (SocialPlatforms.isQqInstalled()) {
                        String desc = BookListActivity.this.descriptionView.getText().toString();
                        QqShareUtil.shareSubject(BookListActivity.this, shareCallback, bookId, title, desc, coverUrl, false);
                    } else {
                        ToastUtil.showResourceToast(BookListActivity.this, R.string.share_tip_not_install);
                    }
                    break;
                case 5:
                    if (SocialPlatforms.isQqInstalled()) {
                        String desc = BookListActivity.this.descriptionView.getText().toString();
                        QqShareUtil.shareSubject(BookListActivity.this, shareCallback, bookId, title, desc, coverUrl, true);
                    } else {
                        ToastUtil.showResourceToast(BookListActivity.this, R.string.share_tip_not_install);
                    }
                    break;
            }
        }
    };

    @NonNull
    ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onComplete(Object response) {
            ToastUtil.showResourceToast(BookListActivity.this, R.string.share_tip_ok);
        }

        @Override
        public void onError(ShareException e) {
            ToastUtil.showResourceToast(BookListActivity.this, R.string.share_tip_fail);
        }

        @Override
        public void onCancel() {
            ToastUtil.showResourceToast(BookListActivity.this, R.string.share_tip_cancel);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the register call in onCreate so the destroyed activity stops receiving events.
        EventBus.unregister(this);
    }
}
