/*
 * Shows the posts for one topic tag, with a banner header, a fading title bar and pull-to-refresh
 * and load-more. onCreate normalises the tag and builds the views, then requestTopics asks
 * ScoreManager for the first page. The answer comes back through
 * onEventMainThread(SuccessMessageEvent), matched by requestId, and goes to bindTagData or
 * appendTopics depending on isLoadingMore. topicList is one shared list read by the adapter,
 * TopicLoader and the divider decoration, so changing it changes all three. The activity is
 * registered with ObjectRegistry in onCreate and unregistered in onDestroy, and its other
 * onEventMainThread methods handle praise taps, detail edits, tag clicks and network changes.
 */
package com.netease.cartoonreader.activity;

import app.core.ByteStringDecoder;
import app.core.ScoreManager;
import app.core.CommonUtils;
import app.core.FadeOutAnimation;
import app.core.ImageLoader2;
import app.core.ImpressionTracker;
import app.core.ImpressionTrackerImpl;
import app.core.Marker3;
import app.core.Nullable;
import app.core.Nullable2;
import app.core.ObjectRegistry;
import app.core.PageCondition;
import app.core.PostDetail;
import app.core.ScaleHideAnimation;
import app.core.ScriptRunner;
import app.core.ServerResponse;
import app.core.SettingsStore;
import app.core.Analytics;
import app.core.TopicAdapter;
import app.core.TopicItemInfo;
import app.core.TopicLoadPolicy;
import app.core.TopicLoader;
import app.core.AnimatorBuilder;
import app.core.BaseActivity2;
import app.core.DialogFactory;
import app.core.NetworkUtils2;
import app.core.ToastUtils;
import app.core.VideoPlayerListener;
import app.core.VideoPlayerListenerImpl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.NetworkChangeEvent;
import com.valtazo.util.RichTextClickEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.TopicDetailOperation;
import com.valtazo.util.TopicHomeOperation;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.OverScrollRecyclerView;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 话题标签列表
 */
public class TagTopicListActivity extends BaseActivity2 {

    /**
     * Id of the newest list request; success and error events with a different id are ignored, so
     * each new request makes earlier responses stale. It is -1 until the first request.
     */
    private int requestId = -1;
    private FrameLayout rootLayout;
    private RelativeLayout topTitleLayout;
    private LinearLayout joinLayout;
    private ImageView headerImage;

    private ImageView titleBack;
    private TextView titleLeftText;
    private LinearLayout titleBackView;
    private LoadingStateContainer loadingContainer;
    private OverScrollRecyclerView recyclerView;
    private PullLinearLayoutManager layoutManager;

    private TopicAdapter topicAdapter;
    private List<TopicItemInfo> topicList;

    /**
     * Tag without the surrounding '#', used as the request parameter.
     */
    private String tagName;
    /**
     * Tag in display form, always wrapped in '#' after onCreate; it is passed to the publish page
     * and compared with clicked tags.
     */
    private String topicTag;
    /**
     * Paging cursor from the last response; requestMoreTopics sends it and setLoadResult receives
     * it after each load.
     */
    private String nextCursor;

    /**
     * Chooses whether the next successful response appends (true) or replaces the list (false);
     * only onLoadMore sets it to true.
     */
    private boolean isLoadingMore;

    /**
     * Unscaled header height, the base that onScale enlarges while over-scrolling.
     */
    private int headerHeight;
    private int screenWidth;
    private int bannerResId;
    /**
     * Height of the ew dimension as a percentage of a 16:9 image height, handed to the loader
     * through displayPolicy.
     */
    private int imageRatioPercent;

    /**
     * 遍历话题列表所需对象
     */
    private TopicLoader topicLoader;
    /**
     * Built over the same RecyclerView and layout manager and passed to every topicLoader.load
     * call.
     */
    private ImpressionTracker impressionTracker;
    /**
     * Null until the first bindTagData, which builds a new instance on every bind.
     */
    @Nullable2
    private PageCondition displayPolicy;

    /**
     * Listener attached to every converted item; onRelease is called from cancelRequests and from
     * the second dialog button.
     */
    private final VideoPlayerListener<Marker3> requestQueue = new VideoPlayerListenerImpl();

    /**
     * Three fallback banners; initHeader picks one at random for use when the server sends no
     * banner.
     */
    private static final int bannerResIds[] = new int[]{
            R.drawable.a4s, R.drawable.a4u, R.drawable.a4w
    };

    /**
     * Puts the tag under the same decoded extra key that onCreate reads back; context is used
     * directly, so it must not be null.
     */
    public static void start(@Nullable Context context, String topicTag) {
        Intent intent = new Intent(context, TagTopicListActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), topicTag);
        context.startActivity(intent);
    }

    /**
     * Same intent as start builds, returned instead of launched.
     */
    @Nullable
    public static Intent createIntent(Context context, String topicTag) {
        Intent intent = new Intent(context, TagTopicListActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), topicTag);
        return intent;
    }

    /**
     * The tag is checked before any view is built, so a missing tag closes the screen without a
     * request. Example: "abc" becomes "#abc#" and tagName "abc"; "#abc" does not end with '#', so
     * it becomes "##abc#" and tagName "#abc".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration makes the onEventMainThread methods below receive events; onDestroy removes
        // it.
        ObjectRegistry.register(this);
        CommonUtils.init(this);

        setContentView(R.layout.b5);

        topicTag = getStringArg(ByteStringDecoder.decode(new byte[]{}));
        // A null or empty tag ends the activity at once.
        if (TextUtils.isEmpty(topicTag)) {
            finish();
            return;
        }
        // 展示 #话题#，不携带#，没有#时做容错
        if (!topicTag.startsWith("#") || !topicTag.endsWith("#")) {
            topicTag = "#" + topicTag + "#";
        }
        //请求的时候去掉#
        tagName = topicTag.substring(1, topicTag.length() - 1);

        //初始化布局和加载数据
        initViews();
        // Runs only after initViews, because the response handlers use the adapter, list and
        // loading container.
        requestTopics();
    }

    /**
     * The header is sized before the list is set up; the loading container gets its retry listener
     * here.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.root);
        topTitleLayout = findViewById(R.id.top_title);

        titleBack = findViewById(R.id.title_back);
        titleBack.setOnClickListener(clickListener);
        titleLeftText = findViewById(R.id.title_left);
        titleBackView = findViewById(R.id.title_back_view);
        headerImage = findViewById(R.id.top_header_image);
        initHeader();

        joinLayout = findViewById(R.id.join_layout);
        joinLayout.setOnClickListener(clickListener);

        topicList = new ArrayList<TopicItemInfo>();

        loadingContainer = findViewById(R.id.loading_state_layout);
        loadingContainer.setDefaultListener(loadingStateListener);

        recyclerView = findViewById(R.id.recyclerView);
        // Example: with a 1080px screen and 32dp = 96px, the image width is 984 and its 16:9
        // height is 553; an ew dimension of 200px gives 200 * 100 / 553 = 36 percent.
        int extPadding = CommonUtils.dipToPx(this, 32);
        int imageWidth = getResources().getDisplayMetrics().widthPixels - extPadding;
        int imageHeight = imageWidth * 9 / 16;
        imageRatioPercent = (int)(getResources().getDimensionPixelSize(R.dimen.
                ew) * 1.f * 100 / imageHeight);

        initRecyclerView();
    }

    /**
     * The header height is 0.563 of the screen width, about 16:9; for example, 1080px gives 608.
     * nextInt(3) picks index 0 to 2 of bannerResIds.
     */
    private void initHeader() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams headerLayoutParams = (FrameLayout.LayoutParams)headerImage
                .
                        getLayoutParams();
        headerHeight = (int)(screenWidth * 0.563f);
        headerLayoutParams.height = headerHeight;

        Random random = new Random();
        bannerResId = bannerResIds[random.nextInt(3)];
    }

    /**
     * The adapter and TopicLoader are given the topicList instance assigned at the start of this
     * method, so later clear and addAll calls are seen by both without re-binding.
     */
    private void initRecyclerView() {
        topicList = new ArrayList<TopicItemInfo>();
        recyclerView.setHasFixedSize(true);
        layoutManager = new PullLinearLayoutManager(this, recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The decoration reads topicList.size() on each layout and draw pass.
        recyclerView.addItemDecoration(new TopicDividerDecoration());
        // 监听列表的滚动，加载图片
        recyclerView.addOnScrollListener(scrollLoadListener);
        // 监听列表的滚动，标题栏渐变出现
        recyclerView.addOnScrollListener(titleFadeScrollListener);
        // 顶部弹性返回
        recyclerView.setOnScaleListener(overScrollListener);
        //刷新和加载更多
        recyclerView.setOnLoadingListener(loadMoreListener);

        topicAdapter = new TopicAdapter(this, topicList, 5);
        recyclerView.setAdapter(topicAdapter);

        topicLoader = new TopicLoader(new TopicLoadPolicy(), topicList);
        // Tracks which rows the layout manager shows, for the loader to decide what to load.
        impressionTracker = new ImpressionTrackerImpl(recyclerView, layoutManager);
    }


    /**
     * Returns the random fallback banner, or -1 once a server banner has been loaded in
     * bindTagData.
     */
    public int getBannerResId() {
        return bannerResId;
    }

    /**
     * Request code 28 is the one used when the join button starts login; a successful login opens
     * the publish page with the tag already filled in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从登录页面返回到发帖页面
        if (resultCode == RESULT_OK && requestCode == 28) {
            TopicPublishActivity.startWithText(this, topicTag);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fades in the title background as the header row scrolls away. Nothing changes unless the
     * first child is adapter position 0, so once the header is off screen the alpha stays at its
     * last value. Example: with a 100px title, a bottom edge at 200 or more gives alpha 0, at 100
     * or less gives 1, and at 150 gives 1 - 50/100 = 0.5.
     */
    @Nullable
    private RecyclerView.OnScrollListener titleFadeScrollListener = new RecyclerView
            .OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (topicAdapter == null || recyclerView.getChildCount() <= 0) {
                return;
            }

            View topView = recyclerView.getChildAt(0);
            if (topView == null || recyclerView.getChildAdapterPosition(topView) != 0) {
                return;
            }
            int topTitleHeight = topTitleLayout.getHeight();
            int bottom = topView.getBottom();
            if (bottom >= topTitleHeight * 2) {
                titleBackView.setAlpha(0.f);
            } else if (bottom <= topTitleHeight) {
                titleBackView.setAlpha(1.f);
            } else {
                float alpha = Math.abs(bottom - topTitleHeight) * 1.f / topTitleHeight;
                titleBackView.setAlpha(1.f - alpha);
            }
        }
    };

    /**
     * 顶部回弹动画
     */
    @Nullable
    private OverScrollRecyclerView.OnScaleListener overScrollListener = new OverScrollRecyclerView.OnScaleListener() {

        @Override
        public void onScale(float scale) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)headerImage
                    .getLayoutParams();
            params.width = (int)(screenWidth * (1f + scale));
            params.height = (int)(headerHeight * (1f + scale));
            params.leftMargin = (int)(-screenWidth * scale * 0.5f);
            headerImage.setLayoutParams(params);
        }
    };

    /**
     * 请求话题列表数据
     */
    private void requestTopics() {
        isLoadingMore = false;
        requestId = ScoreManager.getInstance().getTagTopicList(tagName, null);
    }

    /**
     * Sends only the cursor; onLoadMore sets isLoadingMore first, so the reply is appended.
     */
    private void requestMoreTopics() {
        requestId = ScoreManager.getInstance().getTagTopicList(null, nextCursor);
    }

    /**
     * Code 320 carries a tag list page and is handled only for the current requestId; a null
     * payload is dropped. Code 297 reloads the first page once the adapter exists.
     */
    public void onEventMainThread(@Nullable SuccessMessageEvent event) {
        if (event.code == 320) {
            if (requestId == event.requestId) {
                ServerResponse entity = (ServerResponse)event.data;
                if (entity == null) {
                    return;
                }
                if (isLoadingMore) {
                    appendTopics(entity);
                } else {
                    bindTagData(entity);
                }
            }
        } else if (event.code == 297) {
            if (topicAdapter != null) {
                requestTopics();
            }
        }
    }

    /**
     * Replaces the whole list. Requests are cancelled and the loader stopped before the list is
     * cleared, posts are converted, and the tag header entry is put at position 0 ahead of them.
     * Then the adapter refreshes, the cursor is stored, the join button is shown and image
     * preloading is scheduled.
     */
    private void bindTagData(ServerResponse entity) {
        cancelRequests();
        topicList.clear();

        if (entity.topics != null && entity.topics.size() > 0) {
            List<TopicItemInfo> list = convertTopics(entity.topics);
            topicList.addAll(list);
        }

        //返回标签信息时，列表带头部
        if (entity.tagInfo != null) {
            // Without a server banner, the random local banner becomes the header background;
            // otherwise the remote image is loaded and bannerResId is set to -1.
            if (TextUtils.isEmpty(entity.tagInfo.banner)) {
                ScriptRunner.setViewBackground(headerImage, getResources().getDrawable(bannerResId));
            } else {
                ImageLoader2.loadImage(headerImage, entity.tagInfo.banner, -1);
                bannerResId = -1;
            }

            TopicItemInfo info = new TopicItemInfo();
            info.setTagInfo(entity.tagInfo);
            topicList.add(0, info);
        }

        // Rows whose adapter view type is 10 count as full span and all others as normal; isWifi
        // reads the active network each time it is called.
        displayPolicy = new PageCondition() {
            @Nullable
            @Override
            public Kind getKind(int position) {
                if (topicAdapter != null) {
                    int viewType = topicAdapter.getViewType(position);
                    if (viewType == 10) {
                        return Kind.FULL_SPAN;
                    }
                }
                return Kind.NORMAL;
            }

            @Override
            public boolean isWifi() {
                NetworkInfo info = NetworkUtils2.getActiveNetworkInfo
                        (TagTopicListActivity.this);
                return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
            }

            @Override
            public int getImageRatioPercent() {
                return imageRatioPercent;
            }
        };

        // Refreshes only after the header entry has been inserted, so position 0 is the tag header
        // whenever tagInfo was present.
        topicAdapter.refresh();
        nextCursor = entity.next;
        recyclerView.setLoadResult(nextCursor);

        joinLayout.setVisibility(View.VISIBLE);
        loadingContainer.hide();

        // 预加载图片
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                topicLoader.load(impressionTracker, displayPolicy);
            }
        }, 1000);
    }

    /**
     * Adds the converted posts at the end; a null topic list adds nothing, but the adapter and
     * cursor are still updated. isLoadingMore is left true, so later pages keep appending until
     * requestTopics clears it.
     */
    private void appendTopics(ServerResponse entity) {
        if (entity.topics != null) {
            List<TopicItemInfo> list = convertTopics(entity.topics);
            int position = topicList.size();
            topicList.addAll(list);
        }
        topicAdapter.refresh();

        nextCursor = entity.next;
        recyclerView.setLoadResult(nextCursor);
    }

    @Nullable
    private List<TopicItemInfo> convertTopics(List<PostDetail> list) {
        Iterator<PostDetail> iterator = list.iterator();
        List<TopicItemInfo> infoList = new ArrayList<TopicItemInfo>();
        while (iterator.hasNext()) {
            PostDetail topic = iterator.next();
            TopicItemInfo item = new TopicItemInfo();
            item.setPost(topic);
            item.setListener(requestQueue);
            infoList.add(item);
        }
        return infoList;
    }

    /**
     * Both retry paths reload the first page and show the loading view; a click on the empty state
     * does nothing.
     */
    @Nullable
    private LoadingStateContainer.StateListener loadingStateListener = new LoadingStateContainer
            .StateListener() {
        @Override
        public void onLoadErrorRetry() {
            isLoadingMore = false;
            requestTopics();
            loadingContainer.showLoading();
        }

        @Override
        public void onNoNetworkRetry() {
            isLoadingMore = false;
            requestTopics();
            loadingContainer.showLoading();
        }

        @Override
        public void onNoContentClick() {
        }
    };


    /**
     * Only code 320 for the current request is handled. With an empty list the full-screen state
     * is shown: -61408 shows no network, 404 shows no content, and any other code shows load
     * error. With content already shown, the rows are kept, the footer is reset with the current
     * cursor, and a toast reports the error.
     */
    public void onEventMainThread(@Nullable ErrorMessageEvent event) {
        if (event.code == 320) {
            if (requestId == event.requestId) {
                if (topicList == null || topicList.size() == 0) {
                    switch (event.errorCode) {
                        case -61408:
                            loadingContainer.showNoNetwork();
                            break;
                        case 404:
                            loadingContainer.showNoContentText(R.string.home_list_no_content);
                            break;
                        case -61410:
                        default:
                            loadingContainer.showLoadError();
                            break;
                    }
                } else {
                    recyclerView.setLoadResult(nextCursor);
                    switch (event.errorCode) {
                        case -61408:
                            ToastUtils.showResourceToast(this, R.string.common_error_no_network);
                            break;
                        case -61410:
                        default:
                            ToastUtils.showResourceToast(this, R.string.common_error_load_error);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 刷新和加载更多的监听类
     */
    @Nullable
    private OverScrollRecyclerView.OnLoadingListener loadMoreListener = new OverScrollRecyclerView.OnLoadingListener() {
        @Override
        public void onRefresh() {
            isLoadingMore = false;
            requestTopics();
        }

        @Override
        public void onLoadMore() {
            isLoadingMore = true;
            requestMoreTopics();
        }
    };

    @Nullable
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    finish();
                    break;
                case R.id.join_layout: {
                    //点击发帖的统计
                    Analytics.logEvent(ByteStringDecoder.decode(new byte[]{}), topicTag);
                    // 用户未登录时，跳转到登录页，登录成功后再跳转到发帖页面并预填话题标签
                    if (!CommonUtils.isLoggedIn()) {
                        NewComicLoginActivity.startLoginForResult28(TagTopicListActivity.this);
                    } else {
                        TopicPublishActivity.startWithText(TagTopicListActivity.this, topicTag);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * recyclerview 滚动时加载图片
     */
    @Nullable2
    private RecyclerView.OnScrollListener scrollLoadListener = new RecyclerView
            .OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (topicAdapter == null || topicList.isEmpty()) {
                return;
            }
            topicLoader.reset();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                topicLoader.load(impressionTracker, displayPolicy);
            }
        }
    };

    /**
     * Type 5 sends a praise request for the topic, then puts a 12dp icon and a "+1" label at the
     * tap offsets on rootLayout; each is removed when its own animation ends. Before Lollipop the
     * top offset is reduced by the top of the visible display frame, e.g. offsetY 500 with a frame
     * top of 60 gives a margin of 440.
     */
    public void onEventMainThread(@Nullable TopicHomeOperation event) {
        if (event.type == 5) {
            long modelId = event.topicId;
            ScoreManager.getInstance().praiseTopic(String.valueOf(modelId));
            int offsetX = event.offsetX;
            int offsetY = event.offsetY;

            final ImageView view = new ImageView(this);
            int dimension = CommonUtils.dipToPx(this, 12);
            view.setImageDrawable(getResources().getDrawable(R.drawable.w_));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dimension, dimension);
            params.leftMargin = offsetX;

            TextView textView = new TextView(this);
            textView.setText("+1");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTextColor(getResources().getColor(R.color.txtcolor7));
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = offsetX;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                params.topMargin = offsetY;
                textParams.topMargin = offsetY;
            } else {
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                params.topMargin = offsetY - frame.top;
                textParams.topMargin = offsetY - frame.top;
            }

            // The text is added first, so the icon added next is drawn above it.
            rootLayout.addView(textView, textParams);
            rootLayout.addView(view, params);

            new AnimatorBuilder(new ScaleHideAnimation()).addListener(new AnimatorListenerAdapter
                    () {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rootLayout.removeView(view);
                }
            }).animate(view);
            // The label fades over 300 ms; the icon uses AnimatorBuilder's own duration.
            new AnimatorBuilder(new FadeOutAnimation()).addListener(new AnimatorListenerAdapter
                    () {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rootLayout.removeView(textView);
                }
            }).setDuration(300).animate(textView);
        }
    }

    /**
     * Releases the item listener and stops the loader; called before each full bind and from
     * onStop.
     */
    private void cancelRequests() {
        requestQueue.onRelease();
        topicLoader.stop();
    }

    /**
     * Action 1 updates the topic, 2 updates its reply and 3 removes it from the adapter; other
     * actions are ignored, and so is any event that comes before the adapter exists.
     */
    public void onEventMainThread(@Nullable TopicDetailOperation event) {
        int operateType = event.action;
        long topicId = event.topicId;
        if (topicAdapter != null) {
            switch (operateType) {
                case 1:
                    topicAdapter.updateTopic(topicId);
                    break;
                case 2:
                    topicAdapter.updateReply(topicId);
                    break;
                case 3:
                    topicAdapter.removeTopic(topicId);
                    break;
                default:
            }
        }
    }

    /**
     * A tag click (type 1, subtype 5) on this screen's own tag scrolls to the top and reloads
     * after 200 ms; any other tag opens a new instance of this screen.
     */
    public void onEventMainThread(@Nullable RichTextClickEvent event) {
        if (event.type == 1 && event.subType == 5) {
            final String tagTopic = event.text;
            if (TextUtils.equals(tagTopic, topicTag)) {
                recyclerView.scrollToPosition(0);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestTopics();
                    }
                }, 200);

                return;
            }

            start(this, tagTopic);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObjectRegistry.unregister(this);
    }

    /**
     * Stops item playback and loading whenever the screen leaves the foreground.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelRequests();
    }

    /**
     * Acts only while the loader is active. State 1 shows the mobile data prompt if mobile data is
     * not yet allowed and the tip setting is on; state 0 shows a no-network toast; other states
     * are ignored.
     */
    public void onEventMainThread(@Nullable NetworkChangeEvent event) {
        if (requestQueue == null || !topicLoader.isActive()) {
            return;
        }
        switch (event.state) {
            case 1:
                if (!CommonUtils.isMobileDataAllowed() && SettingsStore.isMobileDataTipEnabled()) {
                    showMobileDataDialog();
                }
                break;
            case 0:
                ToastUtils.showResourceToast(this, R.string.topic_play_media_no_network);
                break;
        }
    }

    /**
     * The first listener saves mobile data as allowed, and the second releases requestQueue.
     */
    private void showMobileDataDialog() {
        String title = getResources().getString(R.string.topic_play_media_network_tip_title);
        String message = getResources().getString(R.string.topic_play_media_network_tip_content);
        String negative = getResources().getString(
                R.string.topic_play_media_network_tip_cancel_str);
        String positive = getResources().getString(
                R.string.topic_play_media_network_tip_confirm_str);

        DialogFactory.showTwoButtonContentDialog(this, title, message, negative,
                positive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtils.setMobileDataAllowed(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestQueue.onRelease();

                    }
                }).show();
    }

    /**
     * 分割线
     */
    class TopicDividerDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;
        private int dividerHeight;

        public TopicDividerDecoration() {
            // Reads the activity's resources, which is why the decoration is an inner class of the
            // activity.
            divider = new ColorDrawable(getResources().getColor(R.color.bg_color_e9e9e9));
            dividerHeight = getResources().getDimensionPixelSize(R.dimen.mn);
        }

        @Override
        public void getItemOffsets(@Nullable Rect outRect, View view, @Nullable RecyclerView
                parent,
                                   RecyclerView.State state) {
            // 最后两个位置不留分割线
            int pos = parent.getChildAdapterPosition(view);

            if ((pos == topicList.size() || pos == topicList.size() - 1)) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, dividerHeight);
            }
        }

        /**
         * Paints each divider into the gap that getItemOffsets reserved, across the padded width,
         * starting at the child's bottom plus its bottom margin, and skips the same two positions.
         */
        @Override
        public void onDraw(@Nullable Canvas canvas, @Nullable RecyclerView parent, RecyclerView
                .State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                int position = parent.getChildAdapterPosition(child);
                if (position == topicList.size() || position == topicList.size() - 1) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child
                        .getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerHeight;

                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }
}
