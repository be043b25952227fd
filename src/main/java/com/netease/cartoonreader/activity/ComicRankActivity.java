/*
 * Shows one ranking as a list: the first three entries sit in a header podium and the rest appear
 * as RankListView rows. onCreate reads the ranking url and type from the CategoryInfo extra.
 * initViews colours the header by type, sizes the covers and sends the first request through
 * ConfigManager. Results and failures arrive as event bus events matched against requestId. The
 * first page goes through bindRankData, and later pages, triggered by a RefreshEvent, go through
 * appendRankData. The rank type decides the header colour, the statistic and icon on each podium
 * entry, and whether fan details appear.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.app.event.EventBusHelper;
import com.app.event.RefreshEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.manager.ConfigManager;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.ToastUtils;
import com.netease.cartoonreader.transaction.data.CategoryInfo;
import com.netease.cartoonreader.transaction.data.FanInfo;
import com.netease.cartoonreader.transaction.data.RankListData;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.cartoonreader.view.AvatarView;
import com.netease.cartoonreader.view.DrawLeftTextView;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.RankListView;
import com.netease.cartoonreader.view.adapter.RankListAdapter;
import com.netease.cartoonreader.widget.CircularImageView;
import app.core.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class ComicRankActivity extends BaseActivity {
    private CategoryInfo categoryInfo;
    private ImageView backButton;
    private TextView titleView;
    RelativeLayout topTitle;
    private RankListView rankListView;
    RankListAdapter rankAdapter;
    LoadingStateContainer loadingContainer;
    /**
     * Its pending messages are cleared in onDestroy.
     */
    Handler handler = new RankHandler(this);
    /**
     * Id of the latest rank request, where -1 means nothing has been sent yet. Replies carrying
     * any other id are ignored, so an older request that finishes late cannot overwrite newer
     * data.
     */
    int requestId = -1;
    View headerView;
    /** 头部背景布局 */
    View backView;
    /** 头部背景 */
    ImageView topBackground;
    /**
     * Height of the header background, read from a dimension resource in initViews.
     */
    int headerHeight;

    private LinearLayout topTwoLayout;
    private ImageView topTwoCover;
    private TextView topTwoTitle;
    private TextView topTwoAuthor;
    private DrawLeftTextView topTwoLevel;
    private LinearLayout topTwoFanLayout;
    private CircularImageView topTwoProfile;
    private TextView topTwoNickname;
    private LinearLayout topOneLayout;
    private ImageView topOneCover;
    private TextView topOneTitle;
    private TextView topOneAuthor;
    private DrawLeftTextView topOneLevel;
    private LinearLayout topOneFanLayout;
    private CircularImageView topOneProfile;
    private TextView topOneNickname;
    private LinearLayout topThreeLayout;
    private ImageView topThreeCover;
    private TextView topThreeTitle;
    private TextView topThreeAuthor;
    private DrawLeftTextView topThreeLevel;
    private LinearLayout topThreeFanLayout;
    private CircularImageView topThreeProfile;
    private TextView topThreeNickname;
    private View fanBack;

    /**
     * Url of the first page; later pages use nextPage instead.
     */
    String rankUrl;
    /**
     * Rank type from the category. Types 1, 2, 3 and 5 each get their own colour and statistic;
     * any other value falls to the default branches.
     */
    int rankType;
    /**
     * Holds only the entries after the top three, so its size is the number of list rows, not the
     * length of the ranking.
     */
    private List<Subscribe> rankItems;
    /**
     * Podium cover sizes in pixels, computed once in initHeaderViews from the screen width.
     */
    private int smallCoverWidth;
    private int smallCoverHeight;
    private int largeCoverWidth;
    private int largeCoverHeight;
    /**
     * Next-page url taken from each reply. It is passed to the adapter and used as the url of the
     * next load-more request.
     */
    private String nextPage;
    int screenWidth;
    /**
     * Decides whether a rank reply replaces the data or is appended to it; the load-more event
     * sets it.
     */
    private boolean loadingMore;

    public static void start(Context context, CategoryInfo info) {
        Intent intent = new Intent(context, ComicRankActivity.class);
        intent.putExtra("extra_category_info", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupActivity(this);
        EventBusHelper.register(this);
        categoryInfo = (CategoryInfo) getExtra("extra_category_info");
        if (categoryInfo == null || TextUtils.isEmpty(categoryInfo.url)) {
            // The event bus registration above is still undone in onDestroy, which runs after
            // finish.
            finish();
            return;
        }
        this.rankUrl = categoryInfo.url;
        this.rankType = categoryInfo.type;
        setContentView(R.layout.activity_comic_rank_layout);
        initViews();
    }

    private void initViews() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        headerHeight = getResources()
                .getDimensionPixelSize(R.dimen.home_rank_list_header_top_back_height);
        topTitle = (RelativeLayout) findViewById(R.id.top_title);
        backView = findViewById(R.id.back);
        backButton = (ImageView) findViewById(R.id.title_left);
        titleView = (TextView) findViewById(R.id.title_middle);
        backButton.setOnClickListener(backClickListener);
        // The category name is substituted into the home_str_rank format.
        titleView.setText(String.format(getString(R.string.home_str_rank), categoryInfo.text));

        topBackground = (ImageView) findViewById(R.id.top_back);
        headerView = getLayoutInflater().inflate(R.layout.view_rank_header_layout, null);
        fanBack = headerView.findViewById(R.id.fan_back);
        // case 5 comes after default in source order, but Java matches case labels by value, so
        // type 5 still reaches it. Only type 5 shows the fan background.
        switch (rankType) {
            case 1:
                topBackground.setBackgroundColor(getResources().getColor(R.color.bgcolor1));
                break;
            case 2:
                topBackground.setBackgroundColor(getResources().getColor(R.color.bg_color_60a2ef));
                break;
            case 3:
                topBackground.setBackgroundColor(getResources().getColor(R.color.bg_color_00cea7));
                break;
            default:
                break;
            case 5:
                fanBack.setVisibility(View.VISIBLE);
                topBackground.setBackgroundColor(getResources().getColor(R.color.bg_color_f2cf19));
                break;
        }

        rankListView = (RankListView) findViewById(R.id.listview);
        // A BitmapDrawable with no bitmap draws nothing, so pressed rows show no selector
        // highlight.
        rankListView.setSelector(new BitmapDrawable(getResources()));
        rankListView.setOnScrollListener(scrollListener);
        rankListView.setOnScaleListener(scaleListener);
        // The header is added before setAdapter, as ListView requires on older platform versions.
        rankListView.addHeaderView(headerView);
        initHeaderViews();
        // Starts empty. The adapter built here is kept unless the first page has more than three
        // entries.
        rankItems = new ArrayList<Subscribe>();
        rankAdapter = new RankListAdapter(this, rankItems, rankType, getCategoryName());
        rankListView.setAdapter(rankAdapter);
        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state_layout);
        loadingContainer.setDefaultListener(loadingListener);
        // Requests the first page. The reply comes back as a SuccessMessageEvent of type 458 carrying
        // this id.
        requestId = ConfigManager.getInstance().requestRankList(rankType, rankUrl, true, false);
    }

    private String getCategoryName() {
        return categoryInfo != null ? categoryInfo.text : null;
    }

    public void onEventMainThread(SuccessMessageEvent event) {
        switch (event.type) {
            case 458: // rank list request
                // Replies to superseded requests, or to requests made elsewhere, are dropped.
                if (event.requestId != requestId) {
                    return;
                }
                if (event.data != null) {
                    RankListData data = (RankListData) event.data;
                    if (loadingMore) {
                        appendRankData(data);
                    } else {
                        bindRankData(data);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void bindRankData(RankListData data) {
        // An empty first page shows the no-content message and leaves the header hidden.
        if (data == null || data.list == null || data.list.size() == 0) {
            loadingContainer.showNoContentText(R.string.home_list_no_content);
        } else {
            loadingContainer.hide();
            // backView starts fully transparent when data first appears.
            backView.setAlpha(0);
            headerView.setVisibility(View.VISIBLE);
            bindTopThree(data.list);
            nextPage = data.next;
            // the first three items are shown in the header
            if (data.list.size() > 3) {
                // Example: a first page of 10 entries puts indices 0 to 2 in the header and 7 rows
                // in rankItems. With 3 or fewer entries rankItems stays empty and only the header
                // shows.
                rankItems.addAll(data.list.subList(3, data.list.size()));
                // A fresh adapter over the same list replaces the one from initViews; the
                // setAdapter call below attaches whichever one is current.
                rankAdapter = new RankListAdapter(this, rankItems, rankType, getCategoryName());
            }
            rankAdapter.setNextPage(nextPage);
            rankListView.setAdapter(rankAdapter);
        }
    }

    private AbsListView.OnScrollListener scrollListener = new RankScrollListener(this);

    private View.OnClickListener backClickListener = new RankBackClickListener(this);

    private RankListView.ScaleListener scaleListener = new RankScaleListener(this);

    private void initHeaderViews() {
        topTwoLayout = (LinearLayout) headerView.findViewById(R.id.top_2_comic);
        topTwoCover = (ImageView) headerView.findViewById(R.id.cover_2);
        topTwoTitle = (TextView) headerView.findViewById(R.id.title_2);
        topTwoAuthor = (TextView) headerView.findViewById(R.id.author_2);
        topTwoLevel = (DrawLeftTextView) headerView.findViewById(R.id.level_2);
        topTwoFanLayout = (LinearLayout) headerView.findViewById(R.id.fan_layout_2);
        topTwoProfile = (CircularImageView) headerView.findViewById(R.id.profile_2);
        topTwoNickname = (TextView) headerView.findViewById(R.id.nickname_2);
        topOneLayout = (LinearLayout) headerView.findViewById(R.id.top_1_comic);
        topOneCover = (ImageView) headerView.findViewById(R.id.cover_1);
        topOneTitle = (TextView) headerView.findViewById(R.id.title_1);
        topOneAuthor = (TextView) headerView.findViewById(R.id.author_1);
        topOneLevel = (DrawLeftTextView) headerView.findViewById(R.id.level_1);
        topOneFanLayout = (LinearLayout) headerView.findViewById(R.id.fan_layout_1);
        topOneProfile = (CircularImageView) headerView.findViewById(R.id.profile_1);
        topOneNickname = (TextView) headerView.findViewById(R.id.nickname_1);
        topThreeLayout = (LinearLayout) headerView.findViewById(R.id.top_3_comic);
        topThreeCover = (ImageView) headerView.findViewById(R.id.cover_3);
        topThreeTitle = (TextView) headerView.findViewById(R.id.title_3);
        topThreeAuthor = (TextView) headerView.findViewById(R.id.author_3);
        topThreeLevel = (DrawLeftTextView) headerView.findViewById(R.id.level_3);
        topThreeFanLayout = (LinearLayout) headerView.findViewById(R.id.fan_layout_3);
        topThreeProfile = (CircularImageView) headerView.findViewById(R.id.profile_3);
        topThreeNickname = (TextView) headerView.findViewById(R.id.nickname_3);

        // The screen width minus 72dp is divided by 3.38 to get the small cover width. The
        // first-place cover is 1.376 times wider, and both covers are 1.4 times as tall as wide.
        // Example: at 1080px wide, with 72dp coming to 216px, the small cover is 255x357 and the
        // large one 350x490.
        smallCoverWidth = (int) ((getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(
                this, 72.0F)) / 3.38f);
        smallCoverHeight = (int) (1.4f * smallCoverWidth);
        largeCoverWidth = (int) (1.376f * smallCoverWidth);
        largeCoverHeight = (int) (1.4f * largeCoverWidth);
        // The layout params are changed in place. The header has not been laid out yet, so the new
        // sizes apply on its first layout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topTwoCover.getLayoutParams();
        params.width = smallCoverWidth;
        params.height = smallCoverHeight;
        params = (LinearLayout.LayoutParams) topTwoLayout.getLayoutParams();
        params.width = smallCoverWidth;
        params = (LinearLayout.LayoutParams) topOneCover.getLayoutParams();
        params.width = largeCoverWidth;
        params.height = largeCoverHeight;
        params = (LinearLayout.LayoutParams) topOneLayout.getLayoutParams();
        params.width = largeCoverWidth;
        params = (LinearLayout.LayoutParams) topThreeCover.getLayoutParams();
        params.width = smallCoverWidth;
        params.height = smallCoverHeight;
        params = (LinearLayout.LayoutParams) topThreeLayout.getLayoutParams();
        params.width = smallCoverWidth;
    }

    /**
     * Rank 1 gets the main icon and other ranks the secondary one. Type 1 shows getHot, type 2
     * getShits, type 5 getFansValue, and type 3 shows the coin amount with no icon. Other types
     * leave both the text and the icon unchanged.
     */
    private void bindStatText(TextView text, int rank, Subscribe item) {
        int resId = -1;
        switch (rankType) {
            case 1:
                if (rank == 1) {
                    resId = R.drawable.pub_ic32_hot_main;
                } else {
                    resId = R.drawable.pub_ic32_hot_secondary;
                }
                text.setText(AppUtils.formatCount(item.getHot()));
                break;
            case 2:
                if (rank == 1) {
                    resId = R.drawable.pub_ic32_shits_main;
                } else {
                    resId = R.drawable.pub_ic32_shits_secondary;
                }
                text.setText(AppUtils.formatCount(item.getShits()));
                break;
            case 3:
                text.setText(AppUtils.formatAmount(item.getCoin()));
                break;
            case 5:
                if (rank == 1) {
                    resId = R.drawable.pub_ic32_fansvalues_main;
                } else {
                    resId = R.drawable.pub_ic32_fansvalues_secondary;
                }
                text.setText(AppUtils.formatValue(item.getFansValue()));
                break;
            default:
                break;
        }
        // resId stays -1 for type 3 and for unknown types, so an icon is only set where a branch
        // chose one.
        if (resId != -1 && rankType != 3) {
            Drawable drawable = getResources().getDrawable(resId);
            // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            text.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Index 0 fills the first-place slot with the large cover, index 1 the second slot and index 2
     * the third. Each slot is bound only when the list is long enough, so with two entries the
     * third slot keeps its layout defaults.
     */
    private void bindTopThree(List<Subscribe> items) {
        if (items.size() > 1) {
            Subscribe item = items.get(1);
            loadCover(topTwoCover, smallCoverWidth, smallCoverHeight, item.getCover());
            topTwoTitle.setText(item.getTitle());
            topTwoAuthor.setText(item.getAuthor());
            topTwoCover.setOnClickListener(new TopTwoClickListener(this, item));
            bindStatText(topTwoLevel, 2, item);
            // Fan details appear only for type 5, and only the entry's first fan is shown. With no
            // fans the layout is made visible but its texts stay unset.
            if (rankType == 5) {
                topTwoFanLayout.setVisibility(View.VISIBLE);
                FanInfo[] fans = item.getFans();
                if (fans != null && fans.length > 0) {
                    FanInfo fan = fans[0];
                    topTwoNickname.setText(fan.nickname);
                    ImageLoader2.loadImage(topTwoProfile, fan.avatar, R.drawable.me_pic_head_none);
                }
            }
        }

        if (items.size() > 0) {
            Subscribe item = items.get(0);
            loadCover(topOneCover, largeCoverWidth, largeCoverHeight, item.getCover());
            topOneTitle.setText(item.getTitle());
            topOneAuthor.setText(item.getAuthor());
            topOneCover.setOnClickListener(new TopOneClickListener(this, item));
            bindStatText(topOneLevel, 1, item);
            if (rankType == 5) {
                topOneFanLayout.setVisibility(View.VISIBLE);
                FanInfo[] fans = item.getFans();
                if (fans != null && fans.length > 0) {
                    FanInfo fan = fans[0];
                    topOneNickname.setText(fan.nickname);
                    ImageLoader2.loadImage(topOneProfile, fan.avatar, R.drawable.me_pic_head_none);
                }
            }
        }

        if (items.size() > 2) {
            Subscribe item = items.get(2);
            loadCover(topThreeCover, smallCoverWidth, smallCoverHeight, item.getCover());
            topThreeTitle.setText(item.getTitle());
            topThreeAuthor.setText(item.getAuthor());
            topThreeCover.setOnClickListener(new TopThreeClickListener(this, item));
            bindStatText(topThreeLevel, 3, item);
            if (rankType == 5) {
                topThreeFanLayout.setVisibility(View.VISIBLE);
                FanInfo[] fans = item.getFans();
                if (fans != null && fans.length > 0) {
                    FanInfo fan = fans[0];
                    topThreeNickname.setText(fan.nickname);
                    ImageLoader2.loadImage(topThreeProfile, fan.avatar, R.drawable.me_pic_head_none);
                }
            }
        }
    }

    /**
     * Urls containing .gif go through the animated loader; others are decoded at the target size.
     * Both callbacks receive the view and size so they can place the result.
     */
    private void loadCover(ImageView cover, int width, int height, final String url) {
        if (url.contains(".gif")) {
            ImageLoader2.loadGif(this, url, new CoverGifCallback(this, cover, width,
                    height));
        } else {
            ImageLoader2.loadBitmap(this, url, width, height, new CoverLoadCallback(this, cover,
                    width, height));
        }
    }

    /**
     * The rounded rectangle serves as a mask, so only its alpha matters, not its colour. The
     * bitmap is then drawn into a layer whose paint uses SRC_IN. On restore, the bitmap is kept
     * only inside the rounded shape and the corners stay transparent. The bitmap is stretched to
     * width by height.
     */
    Bitmap createRoundedBitmap(int width, int height, Bitmap bitmap, float radius) {
        Drawable dr = new BitmapDrawable(bitmap);
        Bitmap backgroundBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backgroundBmp);
        RectF rect = new RectF(0, 0, width, height);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        dr.setBounds(0, 0, width, height);

        canvas.saveLayer(rect, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        dr.draw(canvas);
        canvas.restore();
        return backgroundBmp;
    }

    /**
     * Per-row holder for the cover and avatar views, plus that row's cover size and rank position.
     */
    static class RankItemHolder {
        public ImageView cover;
        public AvatarView profile;
        public int coverWidth;
        public int coverHeight;
        public int rank;
    }

    /**
     * Later pages have no podium, so every entry is appended as a row.
     */
    private void appendRankData(RankListData data) {
        nextPage = data.next;
        if (data.list != null) {
            rankItems.addAll(data.list);
        }
        rankAdapter.notifyDataSetChanged();
        rankAdapter.setNextPage(nextPage);
    }

    public void onEventMainThread(RefreshEvent event) {
        switch (event.type) {
            case 3: // load more
                // Marks the next reply for appending. The new requestId replaces the old one, so a
                // reply to any earlier request is dropped.
                loadingMore = true;
                requestId = ConfigManager.getInstance().requestRankList(rankType, nextPage, true, false);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ErrorMessageEvent event) {
        switch (event.type) {
            case 458: // rank list request
                if (requestId == event.requestId) {
                    handleLoadError(event);
                }
                break;
        }
    }

    /**
     * A failure with no rows on screen replaces the screen with an error state; once rows are
     * listed, a toast keeps them visible. rankItems counts only rows past the top three, so a
     * first page of three entries still takes the full-screen branch.
     */
    private void handleLoadError(ErrorMessageEvent event) {
        if (rankItems.size() == 0) {
            switch (event.errorCode) {
                case -61410: // network error
                    loadingContainer.showLoadError();
                    break;
                case -61408: // no network
                    loadingContainer.showNoNetwork();
                    break;
                default:
                    loadingContainer.showLoadError();
            }
        } else {
            switch (event.errorCode) {
                case -61410: // network error
                    ToastUtils.show(this, R.string.common_error_network);
                    break;
                case -61408: // no network
                    ToastUtils.show(this, R.string.common_error_no_network);
                    break;
                default:
                    ToastUtils.show(this, R.string.common_error_load_error);
                    break;
            }
        }
    }

    private LoadingStateContainer.OnRetryListener loadingListener = new RankLoadingListener(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Clears queued messages so none run against the destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
