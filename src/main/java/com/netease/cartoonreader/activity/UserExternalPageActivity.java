/*
 * Shows another user's profile page. onCreate reads a user id from the intent, asks ScoreManager
 * for the profile, and stores the returned requestId so that only the matching SuccessMessageEvent
 * or ErrorMessageEvent is handled. Event code 401 carries the full profile to bindData, which
 * builds a three-column grid with a UserProfileAdapter; codes 406 and 324 carry more productions
 * and a further topics page, which are appended to that adapter. requestId also serves as a busy
 * flag: it becomes -1 when a matching event arrives, and both paging callbacks start a request
 * only when it is -1. Scroll callbacks fade the title bar in as the header leaves and scale the
 * background image while the PullHoverScrollView is pulled.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity2;
import app.core.CacheFiles;
import app.core.EventBus;
import app.core.ImageLoader;
import app.core.NonNull;
import app.core.NotNull;
import app.core.ScoreManager;
import app.core.ScrollListener;
import app.core.StringDecoder;
import app.core.UserHomeResponse;
import app.core.UserInfo2;
import app.core.UserProfileAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.PullHoverScrollView;

/**
 * 他人主页
 */
public class UserExternalPageActivity extends BaseActivity2 implements ScrollListener, View.OnClickListener, PullHoverScrollView.ScrollHandler {

    /**
     * A zero id is treated as no user, and nothing is started.
     */
    public static void start(@NotNull Context context, long userId) {
        if (userId == 0L) return;
        Intent intent = new Intent(context, UserExternalPageActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), userId);
        context.startActivity(intent);
    }

    @NotNull
    public static Intent createIntent(Context context, long userId) {
        // For a zero id an empty Intent with no component or extras is returned, so callers still
        // get a non-null object.
        if (userId == 0L) return new Intent();
        Intent intent = new Intent(context, UserExternalPageActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), userId);
        return intent;
    }

    private View titleBar;
    private TextView titleText;
    private ImageView backButton;
    private View topCoverView;
    private PullHoverScrollView scrollView;
    private ImageView authorBgImage;
    private RecyclerView favRecyclerView;
    private UserProfileAdapter adapter;
    private LoadingStateContainer loadingState;

    private long userId;
    /**
     * Id of the one ScoreManager request whose events are accepted; -1 once a result or error for
     * it has arrived.
     */
    private int requestId;
    private int tenDpInPx;
    /**
     * Maximum head travel reported by the scroll view, used as the divisor that turns a scroll
     * value into an image scale.
     */
    private int headMaxMove;
    /**
     * Last alpha applied to the title bar, from 0 (transparent) to 1 (opaque), kept so unchanged
     * values are not redrawn.
     */
    private float titleAlpha;
    /**
     * Only the RGB part; updateTitleAlpha ORs an alpha byte into the top 8 bits.
     */
    private int titleBgColor;//背景颜色
    private int titleBarHeight;//标题栏高度
    private int titleBarMaxHeight;
    /**
     * A header bottom exactly at this value gives alpha 1, and one alphaRange (100 px) below it
     * gives alpha 0.
     */
    private int alphaThreshold;//渐变阀值
    /**
     * Source id for paging further productions; when it is null or empty, onLoadMore hides the
     * footer instead of loading.
     */
    private String userIdString;
    private String[] topicTabs;

    /**
     * Grid column count; it is also the count of full-width span returned by the span lookup.
     */
    private static final int SPAN_COUNT = 3;
    /**
     * Scale gained for a scroll value equal to headMaxMove; the image scale is kept between 1 and
     * maxScale.
     */
    private final float scaleFactor = 0.2f;
    private final float maxScale = 1.3f;
    private final float alphaRange = 100.0f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.register(this);
        AppUtils.initActivity(this);
        // Read with the same decoded key that start and createIntent write; a missing extra gives
        // 0.
        userId = getLongExtra(StringDecoder.decode(new byte[]{}), 0L);
        // The returned id is what the event handlers later compare against.
        requestId = ScoreManager.getInstance().sendLong(userId);
        setContentView(R.layout.ko);
        tenDpInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        initViews();
    }

    private void initViews() {
        View titleContentView = findViewById(R.id.title_content_layout);
        // On Lollipop and later, a dimension found by name becomes the title content's top margin;
        // getIdentifier returns 0 when the name is not found, and the margin is then left as it
        // is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int resId = getResources().getIdentifier(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            if (resId > 0) {
                int topMargin = getResources().getDimensionPixelSize(resId);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleContentView.getLayoutParams();
                layoutParams.topMargin = topMargin;
            }
        }
        titleText = (TextView) findViewById(R.id.title_middle);
        titleBar = findViewById(R.id.title_bar);
        // White with a zero alpha byte, i.e. fully transparent.
        titleBgColor = 0x00FFFFFF;
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.es);
        alphaThreshold = titleBarHeight + getResources().getDimensionPixelSize(R.dimen.n9);
        titleBarMaxHeight = titleBarHeight + getResources().getDimensionPixelSize(R.dimen.n_);

        backButton = (ImageView) findViewById(R.id.title_left);
        backButton.setImageResource(R.drawable.f2);
        backButton.setOnClickListener(this);
        topCoverView = findViewById(R.id.top_cover_view);
        scrollView = (PullHoverScrollView) findViewById(R.id.comic_external_info_layout);
        scrollView.setOnScrollListener(this);
        scrollView.setHandler(this);
        headMaxMove = scrollView.getHeadMaxMove();
        authorBgImage = (ImageView) findViewById(R.id.author_bg_img);

        // The background image gets full screen width and a 9:16 portrait box, e.g. 1080 px wide
        // gives 16*1080/9 = 1920 px tall; multiplying first avoids losing precision in the integer
        // division.
        int width = getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) authorBgImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = 16 * width / 9;
        authorBgImage.setLayoutParams(layoutParams);

        loadingState = (LoadingStateContainer) findViewById(R.id.loading_state);
        // Both retry paths send the profile request again and replace requestId, so events for any
        // earlier id are then ignored; a click in the no-content state does nothing.
        loadingState.setDefaultListener(new LoadingStateContainer.StateListener() {
            @Override
            public void onNoContentClick() {
            }

            @Override
            public void onLoadErrorRetry() {
                requestId = ScoreManager.getInstance().sendLong(userId);
                loadingState.showLoading();
            }

            @Override
            public void onNoNetworkRetry() {
                requestId = ScoreManager.getInstance().sendLong(userId);
                loadingState.showLoading();
            }
        });

        favRecyclerView = (RecyclerView) findViewById(R.id.user_fav_rv);
        // If either view is absent, findViewById returns null and the exception from setVisibility
        // is swallowed, so later views in the block stay as they are.
        try {
            View widget = findViewById(R.id.common_title_statusbar);
            widget.setVisibility(View.GONE);
            widget = findViewById(R.id.common_title_divider);
            widget.setVisibility(View.GONE);
        } catch (Exception e) {
            //ignored
        }
    }

    @Override
    public void onClick(@NotNull View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    private void bindData(UserHomeResponse userExternalInfo) {
        UserInfo2 userInfo = userExternalInfo.getUserInfo();
        // The title bar starts fully transparent and the title hidden; the first scroll update
        // that changes the alpha makes them visible.
        titleBar.setBackgroundColor(0x00FFFFFF);
        titleText.setVisibility(View.GONE);
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.nickname)) {
                TextView middleTextView = (TextView) findViewById(R.id.title_middle);
                middleTextView.setText(userInfo.nickname);
            }
            if (!TextUtils.isEmpty(userInfo.bg)) {
                topCoverView.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleImage(authorBgImage, userInfo.bg, R.drawable.sb);
            } else {
                topCoverView.setVisibility(View.GONE);
                authorBgImage.setImageResource(R.drawable.sb);
            }
        }
        // The male tab labels are used only when gender equals 1; any other value, or a missing
        // userInfo, selects the female labels.
        topicTabs = new String[]{
                getString(userInfo != null && userInfo.gender == 1 ? R.string.user_external_topics_male : R.string.user_external_topics_female),
                getString(userInfo != null && userInfo.gender == 1 ? R.string.user_external_productions_male : R.string.user_external_productions_female),
                getString(userInfo != null && userInfo.gender == 1 ? R.string.user_external_fav_books_male : R.string.user_external_fav_books_female)
        };
        // Without picks data, userIdString keeps its previous value.
        if (userExternalInfo.getPicksData() != null) {
            userIdString = userExternalInfo.getPicksData().getUserId();
        }
        adapter = new UserProfileAdapter(userExternalInfo);
        int spacing = getResources().getDimensionPixelSize(R.dimen.n4);
        int leftPadding = getResources().getDimensionPixelSize(R.dimen.n5);
        // Cell width example: a 1080 px screen with spacing 10 and padding 20 gives 1080 - 10*2 -
        // 20*2 = 1020, so each of the three cells is 340 px.
        int width = getResources().getDisplayMetrics().widthPixels - spacing * (SPAN_COUNT - 1) - leftPadding * 2;
        int itemWidth = width / 3;
        adapter.setItemWidth(itemWidth);
        int topicCount = 0;
        if (userExternalInfo.getTopicsPage() != null && userExternalInfo.getTopicsPage().topics != null) {
            topicCount = userExternalInfo.getTopicsPage().topics.size();
        }
        int productionCount = 0;
        if (userExternalInfo.getPicks() != null) {
            productionCount = userExternalInfo.getPicks().size();
        }
        // Example: 4 topics and 5 productions give topicsTabStart 6 and topicsTabEnd 12; with no
        // productions both are 6. The span lookup and the item decoration both use these values.
        int topicsTabStart = topicCount + 2;
        final int topicsTabEnd = productionCount == 0 ? topicsTabStart : topicCount + productionCount + 3;
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                // Position 0, the last item and view types 3, 5 and 6 take all three columns.
                if (position == 0
                        || position == adapter.getItemCount() - 1
                        || viewType == 3
                        || viewType == 6
                        || viewType == 5) {
                    return SPAN_COUNT;
                } else if (adapter.isLastPick(position)) {
                    // The last pick takes the rest of its row: with topicsTabStart 6 and position
                    // 10, (10 - 6) % 3 = 1 gives span 2, and mod 0 gives the full width of 3.
                    int mod = (position - topicsTabStart) % SPAN_COUNT;
                    return SPAN_COUNT - mod;
                } else if (adapter.isLastProduction(position)) {
                    // Same rule for the last production, counted from topicsTabEnd.
                    int mod = (position - topicsTabEnd) % SPAN_COUNT;
                    return SPAN_COUNT - mod;
                } else {
                    return 1;
                }
            }
        });
        favRecyclerView.addItemDecoration(new UserProfileAdapter.GridSpacingItemDecoration(spacing,
                leftPadding, getResources().getDisplayMetrics().widthPixels, topicsTabStart, topicsTabEnd));
        favRecyclerView.invalidateItemDecorations();
        favRecyclerView.setLayoutManager(layoutManager);
        // With no item animator, appended topics and productions appear without change animations.
        favRecyclerView.setItemAnimator(null);
        favRecyclerView.setAdapter(adapter);
        adapter.setListener(new UserProfileAdapter.ProfileActionListener() {
            @Override
            public void onPickClick(int type, int id, String title, String pc, View view) {
            }

            @Override
            public void onLoadMore() {
                // Productions are paged only when there is an id to page from; the footer shows
                // loading even if a request is already running, and no second request is sent.
                if (!TextUtils.isEmpty(userIdString)) {
                    if (requestId == -1) {
                        requestId = ScoreManager.getInstance().sendString(userIdString);
                    }
                    adapter.setFooterLoading();
                } else {
                    adapter.hideFooter();
                }
            }

            @Override
            public void onTopicsNext(final String lastItem) {
                if (requestId == -1) {
                    // lastItem goes to requestTopicsPage; a call while another request is running
                    // is dropped, not queued.
                    requestId = ScoreManager.getInstance().requestTopicsPage(lastItem);
                }
            }
        });
        favRecyclerView.addOnScrollListener(scrollListener);
    }

    @NonNull
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
            // Nothing happens before bindData creates the adapter, or while the adapter reports no
            // content at all.
            if (adapter == null || adapter.isAllEmpty()) return;
            boolean hasTopic = adapter.hasTopics();
            boolean hasPick = adapter.hasPicks();
            boolean hasProduction = adapter.hasProductions();
            View head = recyclerView.getChildAt(0);
            // The cast holds because GridLayoutManager extends LinearLayoutManager.
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int curPosition = llm.getPosition(head);
            float alpha = 1f;
            // Alpha is computed only while position 0 is the first visible child; after it scrolls
            // off, the title stays at alpha 1.
            if (curPosition == 0) {
                int scale;
                // With topics, the header's bottom drives the fade; otherwise the bottom of
                // position 1 does, and if that view is not laid out, scale 0 gives alpha 1.
                if (hasTopic) {
                    scale = head.getBottom() - alphaThreshold;
                } else {
                    View topicTab = llm.findViewByPosition(1);
                    if (topicTab != null) {
                        scale = topicTab.getBottom() - alphaThreshold;
                    } else {
                        scale = 0;
                    }
                }
                // Example: a bottom 40 px past alphaThreshold gives (100 - 40) / 100 = 0.6; 250 px
                // past gives -1.5, clamped to 0; a bottom above the threshold gives more than 1,
                // clamped to 1.
                alpha = (alphaRange - scale) / alphaRange;
                if (alpha > 1) {
                    alpha = 1.0f;
                } else if (alpha < 0) {
                    alpha = 0f;
                }
            }
            // The bar is redrawn only when alpha changes by more than float rounding.
            if (Math.abs(alpha - titleAlpha) > 1e-7f) {
                updateTitleAlpha(alpha);
            }
        }
    };

    private void updateFavorites(UserHomeResponse curUserInfo) {
        // Without picks data, neither the paging id nor the list changes.
        if (curUserInfo.getPicksData() != null) {
            userIdString = curUserInfo.getPicksData().getUserId();
            adapter.appendProductions(curUserInfo.getPicksData().getProductions());
        }
    }

    public void onEventMainThread(@NotNull final SuccessMessageEvent event) {
        // Events for any other id are ignored, such as those of a request replaced by a retry.
        if (event.requestId == requestId) {
            // Cleared before dispatch so paging callbacks can start new requests even if the data
            // turns out to be of an unexpected type.
            requestId = -1;
            // Code 401 is the full profile, 406 more productions and 324 a topics page; each
            // payload is type-checked before the cast, and a mismatch is dropped.
            if (401 == event.code) {
                loadingState.hide();
                if (event.data instanceof UserHomeResponse) {
                    bindData((UserHomeResponse) event.data);
                }
            } else if (406 == event.code) {
                if (event.data instanceof UserHomeResponse) {
                    updateFavorites((UserHomeResponse) event.data);
                }
            } else if (324 == event.code) {
                if (event.data instanceof UserHomeResponse.TopicsPage) {
                    UserHomeResponse.TopicsPage page = (UserHomeResponse.TopicsPage) event.data;
                    adapter.appendTopics(page);
                }
            }
        }
    }

    public void onEventMainThread(@NotNull ErrorMessageEvent event) {
        if (event.requestId == requestId) {
            requestId = -1;
            if (401 == event.code) {
                // For the profile request, these three error codes show the no-network state, 203
                // shows the not-found text, and any other code shows the generic load error.
                if (-61408 == event.errorCode ||
                        -61409 == event.errorCode ||
                        -61410 == event.errorCode) {
                    loadingState.showNoNetwork();
                } else if (203 == event.errorCode) {
                    loadingState.showNoContentText(R.string.detail_comic_no_exist);
                } else {
                    loadingState.showLoadError();
                }
            } else if (406 == event.code) {
                // Paging failures only change the adapter's footer or topic row; the loading state
                // is left as it is.
                adapter.showFooterLoadFailed();
            } else if (324 == event.code) {
                adapter.showTopicLoadFailed();
            }
        }
    }

    @Override
    public void onScrollChanged(View who, int l, int t, int oldl) {
        // The scale accumulates across calls: with headMaxMove 500 and l 100, each call adds 0.2 *
        // 100 / 500 = 0.04, a negative l shrinks it, and the result is clamped to 1 through 1.3.
        float currentScale = authorBgImage.getScaleX();
        // A zero headMaxMove skips scaling instead of dividing by zero.
        if (headMaxMove > 0) {
            currentScale += scaleFactor * l / headMaxMove;
            if (currentScale < 1f) {
                currentScale = 1f;
            } else if (currentScale > maxScale) {
                currentScale = maxScale;
            }
            authorBgImage.setScaleX(currentScale);
            authorBgImage.setScaleY(currentScale);
        }
    }

    // 修改标题栏透明度
    private void updateTitleAlpha(float alpha) {
        // Alpha 0.5 gives (int) 127.5 = 127, so 0x7F000000; ORed with 0x00FFFFFF that is
        // 0x7FFFFFFF. For alpha 1, 255 << 24 is negative as an int but is still the ARGB value
        // 0xFF000000.
        int alphaRGB = (int) (255 * alpha) << 24;
        int newColor = alphaRGB | titleBgColor;
        titleBar.setBackgroundColor(newColor);
        titleText.setVisibility(View.VISIBLE);
        // The text uses the alpha byte alone, i.e. black at the same transparency as the bar.
        titleText.setTextColor(alphaRGB);
        titleAlpha = alpha;
    }

    @Override
    public boolean onInterceptTouch(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean canScrollUp(PullHoverScrollView parent, View head, View nContent) {
        if (favRecyclerView == null) return false;
        View curView = favRecyclerView.getChildAt(0);
        // Returns true only while the list's first child is the header view and sits exactly at
        // the top.
        return curView != null && curView.getId() == R.id.user_exteranl_head && curView.getTop() == 0;
    }

    @Override
    public boolean canScrollDown(PullHoverScrollView parent, View nContent) {
        return false;
    }

    @Override
    public void onOverScrolled(View head, int yDiff, int yMax) {
    }

    @Override
    public void onScrollEnd() {
    }

    private void onUserNameSet(final String name) {
    }
}
