/*
 * Shows a recommendation list for one category path: a header image under a title bar that fades
 * in as the list scrolls, and the items shown through ChapterListAdapter. onCreate finishes when
 * the path is empty; otherwise it prefixes the path with a slash, registers for events and sends
 * the request through ScoreManager, keeping the id in requestId. A matching success event with
 * code 506 sizes the header from the screen width, loads the cover and sets the adapter. A
 * matching error shows a full-page state while the list is empty and a toast once items are shown.
 * Scroll callbacks drive the title bar alpha and back icon, and over-scroll callbacks enlarge the
 * header image.
 */
package com.netease.cartoonreader.activity;

import app.core.Analytics;
import app.core.BaseActivity2;
import app.core.DownloadItem;
import app.core.ByteStringDecoder;
import app.core.ChapterListAdapter;
import app.core.CommonUtils;
import app.core.CompatStubs;
import app.core.FansRewardListener;
import app.core.ImageLoader2;
import app.core.NonNull;
import app.core.ObjectRegistry;
import app.core.RecPageData;
import app.core.ScoreManager;
import app.core.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.OverScrollRecyclerView;
import com.netease.cartoonreader.view.RecBlockRecyclerView;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表的显示页面
 */
public class RecMoreListActivity extends BaseActivity2 implements FansRewardListener {

    /**
     * Header height as a fraction of screen width: a 1080 px wide screen gives (int)(1080 × 0.373)
     * = 402 px.
     */
    private static final float HEADER_RATIO = 0.373f;

    private String categoryPath;

    private PullLinearLayoutManager layoutManager;
    private ChapterListAdapter listAdapter;
    // 头部
    private View titleBar;
    private ImageView leftButton; // 左按钮
    private TextView titleText;
    private View topTitleBack;
    /**
     * screenWidth and headerHeight stay 0 until updateHeaderImage runs on the first reply, and
     * onScale scales from whatever they hold.
     */
    private int screenWidth;
    private int headerHeight;

    private ImageView headerImage; // 顶部图片
    private View headerShadow;

    // 规则的列表
    private RecBlockRecyclerView recyclerView;

    private LoadingStateContainer loadingContainer;// 加载状态容器

    /**
     * Both retries resend the request for the same categoryPath and overwrite requestId, so only
     * the newest reply is handled.
     */
    @NonNull
    private LoadingStateContainer.StateListener loadingListener = new LoadingStateContainer.StateListener() {
        @Override
        public void onLoadErrorRetry() {
            requestId = ScoreManager.getInstance().sendStringJ(categoryPath);
            loadingContainer.showLoading();
        }

        @Override
        public void onNoNetworkRetry() {
            requestId = ScoreManager.getInstance().sendStringJ(categoryPath);
            loadingContainer.showLoading();
        }

        @Override
        public void onNoContentClick() {

        }
    };

    public static void launch(@NonNull Context context, String path) {
        Intent intent = new Intent(context, RecMoreListActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), path);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.init(this);
        categoryPath = getStringArg(ByteStringDecoder.decode(new byte[]{}));
        // An empty path finishes before registering for events or sending any request.
        if (TextUtils.isEmpty(categoryPath)) {
            finish();
            return;
        } else {
            categoryPath = "/" + categoryPath;// 变为绝对路径
        }
        ObjectRegistry.register(this);
        setContentView(R.layout.az);
        initViews();
        requestId = ScoreManager.getInstance().sendStringJ(categoryPath);
    }

    @Override
    public void onDestroy() {
        ObjectRegistry.unregister(this);
        super.onDestroy();

    }

    /**
     * Accumulates items across successful replies; its size decides whether errors show a
     * full-page state or a toast.
     */
    private List<DownloadItem> items;

    private void initViews() {
        items = new ArrayList<>();
        //////////////////////////// 头部 ////////////////////////////
        titleBar = findViewById(R.id.title_bar);
        leftButton = (ImageView) findViewById(R.id.title_left);
        titleText = (TextView) findViewById(R.id.title_middle);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompatStubs.resetAll("");
                finish();
            }
        });

        topTitleBack = findViewById(R.id.top_title_back);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止点到下一层页面
            }
        });

        //////////////////////////// 内容 ////////////////////////////

        // 头部图片
        headerImage = (ImageView) findViewById(R.id.top_header_image);
        headerShadow = findViewById(R.id.shadow);

        // 加载中等状态
        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state_layout);
        loadingContainer.setDefaultListener(loadingListener);

        // 列表
        recyclerView = (RecBlockRecyclerView) findViewById(R.id.recyclerview);
        // The pull layout manager is tied to recyclerView, whose scale callback enlarges the
        // header and whose scroll callback fades the title bar.
        layoutManager = new PullLinearLayoutManager(this, recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnScaleListener(scaleListener);
        recyclerView.addOnScrollListener(scrollListener);

    }

    private int requestId = -1;
    private RecPageData pageData;

    @NonNull
    private OverScrollRecyclerView.OnScaleListener scaleListener = new OverScrollRecyclerView.OnScaleListener() {
        @Override
        public void onScale(float scale) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)headerImage.getLayoutParams();
            params.width = (int) (screenWidth * (1 + scale));
            params.height = (int) (headerHeight * (1 + scale));
            params.leftMargin = (int) (scale * (-screenWidth) * 0.5f);
            headerImage.setLayoutParams(params);
        }
    };

    @NonNull
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateTitleAlpha();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateTitleAlpha();
            }
        }
    };


    /**
     * 更新返回条的渐变
     */
    private void updateTitleAlpha() {
        // Does nothing until the adapter exists and at least one child is laid out.
        if (recyclerView == null || listAdapter == null || recyclerView.getChildCount() <= 0)
            return;

        View topView = recyclerView.getChildAt(0);
        // If this is RecyclerView.NO_POSITION (-1), neither branch below applies and the bar keeps
        // its current state.
        int topPosition = recyclerView.getChildAdapterPosition(topView);
        if (topPosition > 0) { //下滑超过第一个条目
            topTitleBack.setAlpha(1.0f);
            titleText.setVisibility(View.VISIBLE);
            titleText.requestFocus();
            updateBackIcon(1);
            return;
        }

        // The bar fades over the range where the first item's bottom edge moves from two bar
        // heights down to one bar height from the top.
        int topHeight = topTitleBack.getHeight();
        if (topView != null && topPosition == 0) {
            int top = topView.getBottom();
            updateBackIcon(0);
            if (top >= topHeight * 2) { //判断目前top的值，如果top>=两个topHeight时titleBack为全透明展示下层
                topTitleBack.setAlpha(0);
                titleText.setVisibility(View.INVISIBLE);
            } else if (top <= topHeight) { //判断得到top的值，如果top<=一个topHeight时titleBack为不透明
                topTitleBack.setAlpha(1.0f);
                titleText.setVisibility(View.VISIBLE);
                titleText.requestFocus();
            } else {
                //计算top被遮挡的比例，并依此得到透明度的值
                float out = Math.abs(top - topHeight) * 1.0f / topHeight;
                // E.g. topHeight 100 and bottom 150 give out 0.5, so alpha is 0.5.
                topTitleBack.setAlpha(1.0f - out);
                titleText.setVisibility(View.INVISIBLE);
            }
        }


    }


    /**
     * 选择返回按钮的图标
     */
    private void updateBackIcon(int type) {
        // Type 0, used while the first item is still visible, selects the gb drawable; any other
        // value selects the skin selector drawable.
        if (type == 0) {
            leftButton.setImageResource(R.drawable.gb);
        } else {
            leftButton.setImageResource(R.drawable.skin_selector_top_back_bg);
        }
    }

    /**
     * The payload is kept in the pageData field, which showData also hands to the adapter.
     */
    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        if (event.code == 506) {
            if (requestId == event.requestId) {// 推荐列表
                pageData = (RecPageData) event.data;
                showData(pageData);
            }
        }
    }

    /**
     * Items are appended rather than replaced, and a new adapter is created each time over the
     * same items list and this.pageData.
     */
    private void showData(RecPageData pageData) {
        loadingContainer.hide();
        updateHeaderImage(pageData.cover);
        titleText.setText(pageData.title);
        if (pageData.items != null && pageData.items.size() > 0) {
            items.addAll(pageData.items);
        }
        listAdapter = new ChapterListAdapter(this, this.pageData, items);
        recyclerView.setAdapter(listAdapter);
    }

    /**
     * Sets screenWidth and headerHeight, which onScale uses later, and sizes the shadow to the
     * same box as the header image.
     */
    private void updateHeaderImage(String cover) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams)headerImage.getLayoutParams();
        headerHeight = (int) (screenWidth * HEADER_RATIO);
        headerParams.height = headerHeight;
        ImageLoader2.loadImage(headerImage, cover, -1);

        FrameLayout.LayoutParams shadowParams = (FrameLayout.LayoutParams)headerShadow.getLayoutParams();
        shadowParams.width = screenWidth;
        shadowParams.height = headerHeight;
    }

    /**
     * While nothing is listed, -61408 shows the no-network state and any other code shows the load
     * error with retry; once items exist, the list stays and the matching toast is shown instead.
     */
    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        if (event.code == 506) {
            if (requestId == event.requestId) {
                if (this.items.size() == 0) {
                    // 推荐列表
                    switch (event.errorCode) {
                        case -61410:
                            loadingContainer.showLoadError();
                            break;
                        case -61408:
                            loadingContainer.showNoNetwork();
                            break;
                        default:
                            loadingContainer.showLoadError();
                            break;
                    }
                } else {
                    switch (event.errorCode) {
                        case -61410:
                            ToastUtils.showResourceToast(this, R.string.common_error_network);
                            break;
                        case -61408:
                            ToastUtils.showResourceToast(this, R.string.common_error_no_network);
                            break;
                        default:
                            ToastUtils.showResourceToast(this, R.string.common_error_load_error);
                            break;
                    }
                }
            }
        }
    }

    @Override
    @NonNull
    public String getPageName() {
        return ByteStringDecoder.decode(new byte[]{});
    }
}
