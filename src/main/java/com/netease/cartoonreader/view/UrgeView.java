/*
 * Builds the end-of-chapter page of the reader: an urge button with a ranked fan list and a
 * flying-ball animation, a recommendation slot (ad, video or cover), related and subscribed works,
 * gift, share and subscribe buttons, and a comment section with replies, drafts and an image
 * attachment. Network calls go through DownloadStats, which returns request ids that are kept in
 * int fields where -1 means nothing is pending. Results arrive later as SuccessMessageEvent or
 * ErrorMessageEvent in the onEventMainThread handlers, which match them by event type and request
 * id and reset the id to -1. The host context is cast to ComicReadActivity and Activity, so this
 * view must live inside that activity. Subclasses supply the orientation, a global layout listener
 * and hooks for data changes and slot clicks.
 */
package com.netease.cartoonreader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valtazo.util.CheckScoreEvent;
import com.valtazo.util.ComicReadEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.EventBusHelper;
import com.valtazo.util.FansRankEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.ad.document.AdItem;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.AuthorWorksListActivity;
import com.netease.cartoonreader.activity.ComicCommentsActivity;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.activity.ComicLoginActivity;
import com.netease.cartoonreader.activity.ComicReadActivity;
import com.netease.cartoonreader.activity.ComicWapActivity;
import com.netease.cartoonreader.activity.FullScreenVideoPlayActivity;
import com.netease.cartoonreader.activity.RePickPicActivity;
import com.netease.cartoonreader.cropimage.CropImageHelper;
import com.netease.cartoonreader.manager.AdHelper;
import com.netease.cartoonreader.manager.SubscribeManager;
import com.netease.cartoonreader.net.DownloadStats;
import com.netease.cartoonreader.net.LoginParams;
import com.netease.cartoonreader.prefs.AppSettings;
import com.netease.cartoonreader.store.SessionHolder;
import com.netease.cartoonreader.store.SubscribeStore;
import com.netease.cartoonreader.thirdaccount.ThirdAccountManager;
import com.netease.cartoonreader.transaction.data.CommentInfo;
import com.netease.cartoonreader.transaction.data.CommentsData;
import com.netease.cartoonreader.transaction.data.MySubRecInfo;
import com.netease.cartoonreader.transaction.data.PostImageInfo;
import com.netease.cartoonreader.transaction.data.RelateInfo;
import com.netease.cartoonreader.transaction.data.RewardGiftResult;
import com.netease.cartoonreader.transaction.data.TargetComment;
import com.netease.cartoonreader.transaction.data.UrgeData;
import com.netease.cartoonreader.transaction.data.VideoInfo;
import com.netease.cartoonreader.transaction.local.SendInfo;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.utils.DialogHelper;
import com.netease.cartoonreader.utils.StatHelper;
import com.netease.cartoonreader.util.ToastUtil;
import com.netease.cartoonreader.utils.UrlRouter;
import com.netease.cartoonreader.view.viewholder.CommentActionListener;
import com.netease.cartoonreader.view.viewholder.ItemViewDetailAd;
import com.netease.cartoonreader.view.viewholder.ItemViewUrgeComment;
import com.netease.cartoonreader.widget.CircularButton;
import com.netease.image.loader.ImageCallback;
import com.netease.image.loader.ImageLoadController;
import com.netease.log.LogUtil;
import com.netease.service.ComicCommentService;
import com.netease.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 催更单页视图
 */

public abstract class UrgeView extends FrameLayout implements View.OnClickListener,
        CommentActionListener {
    /**
     * Recommendation slot image. Its holder_tag tag holds either an AdItem or a MySubRecInfo, set
     * in setRecInfo, and handleItemClick chooses its behaviour from that tag's type.
     */
    protected ImageView urgeImage;
    private View deerImage;
    private View urgeLayout;
    private CircularButton urgeButton;
    private View ball;
    private ComicUrgeListView urgeList;
    private ViewGroup container;
    private TextView integrityTip;
    protected View urgeContainer;
    private View recLayout;
    private ImageView adTag;
    private View videoTag;
    private TextView shareTip;
    /**
     * Request ids returned by DownloadStats. -1 means no request is pending. Each id is compared
     * with event.requestId in the event handlers, so responses to requests from other views are
     * ignored.
     */
    private int loadBooksRequest = -1;
    private int changeBookRequest = -1;
    private int urgeRequest = -1;
    private int recRequest = -1;
    /**
     * Pixel sizes read from dimension resources in loadDimens. positionBall, startUrgeAnimation,
     * flyBallToList and showUpdateView build all their geometry from them.
     */
    private float listWidth;
    private float iconWidth;
    private float ballWidth;
    /**
     * Urge total from the type 298 response. A click on the urge button shows urgeCount + 1 before
     * the server answers.
     */
    private int urgeCount;
    private View giftLayout;
    private TextView giftCount;
    private TextView subscribeButton;
    /**
     * Current chapter info, set through setBook. loadRelates sends no requests while it is null,
     * and several click and event paths read it.
     */
    private SendInfo book;
    protected Subscribe subscribe;
    /**
     * Context passed to the constructor. It is later cast to Activity and to ComicReadActivity, so
     * it must be that activity.
     */
    protected Context context;

    // 输入内容为空且没有图片时禁用发送按钮
    @NonNull
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Send stays enabled when an image is attached even if the text is empty. Example:
            // text "" with a commentImg set gives enabled; text "" and no target or no image gives
            // disabled.
            if (TextUtils.isEmpty(editable.toString())
                    && (targetComment == null || targetComment.getCommentImg() == null)) {
                sendButton.setEnabled(false);
            } else {
                sendButton.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }
    };

    /**
     * Each constructor records once whether the device is in portrait. That flag later decides
     * whether a recommendation is requested, whether rec_layout is hidden, and whether a video
     * autoplays.
     */
    public UrgeView(@NonNull Context context) {
        super(context);
        this.context = context;
        portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public UrgeView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public UrgeView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 获取方向
     */
    public abstract Orientation getOrientation();

    /**
     * 取消事件注册
     */
    public void unregisterEventBus() {
        // Public so the host can release the subscription early. onDetachedFromWindow unregisters
        // as well.
        EventBusHelper.unregister(this);
    }

    /**
     * 评论数据发生改变，如添加评论
     */
    public abstract void onDataChanged();

    /**
     * Selecting a comment needs no action in this view.
     */
    @Override
    public void onCommentSelected(CommentInfo slot) {
    }

    public abstract void onSlotClick(View v);


    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * TypeEvaluator that moves a point along a quadratic Bézier curve from the start value to the
     * end value, bending toward the fixed control point. ValueAnimator.ofObject uses it to fly the
     * ball.
     */
    private class PointEvaluator implements TypeEvaluator {
        PointF control;

        @Override
        @NonNull
        public Object evaluate(float fraction, @NonNull Object startValue, @NonNull Object endValue) {
            // The animator's start and end values must be PointF, or these casts fail.
            PointF p0 = (PointF) startValue;
            PointF p4 = (PointF) endValue;
            return evaluateBezier(fraction, p0, p4);
        }

        private PointEvaluator(PointF control) {
            this.control = control;
        }

        @NonNull
        public PointF evaluateBezier(float t, @NonNull PointF p0, @NonNull PointF p4) {
            // Quadratic Bézier: B(t) = (1-t)²·P0 + 2(1-t)t·C + t²·P1. Example: at t = 0.5 the
            // weights are 0.25, 0.5 and 0.25, so with P0 x = 0, C x = 100 and P1 x = 200 the
            // point's x is 0 + 50 + 50 = 100.
            float _t = 1 - t;
            // A new PointF is returned for each frame, so the update listeners never share one
            // mutable value.
            PointF p = new PointF();
            p.x = p0.x * (_t * _t) + control.x * (2 * _t * t) + p4.x * (t * t);
            p.y = p0.y * (_t * _t) + control.y * (2 * _t * t) + p4.y * (t * t);
            return p;
        }
    }

    /**
     * 设置当前书籍信息
     *
     * @param sendInfo
     */
    public void setBook(SendInfo sendInfo) {
        // Must be called before loadRelates if the urge, recommendation and comment requests are
        // to be sent.
        this.book = sendInfo;
    }

    // 视频广告Url
    private String videoUrl;
    protected UrgeVideoItem videoItem;
    /**
     * Lazily inflated once and then set to null. Layouts without the stub already contain the
     * video view, which onFinishInflate looks up directly.
     */
    private ViewStub videoStub;

    /**
     * 填充推荐位
     *
     * @param recInfo
     */
    private void setRecInfo(@NonNull MySubRecInfo recInfo) {
        // 设置urgeImage
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.56f);
        int height = (int) (width * 0.571f); // 保持图片比例
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) urgeImage.getLayoutParams();
        params.width = width;
        params.height = height;
        urgeImage.setOnClickListener(this);

        // 优先展示推广广告
        final AdItem recAd = AdHelper.getAdItem(21);
        if (recAd != null) {
            urgeImage.setTag(R.id.holder_tag, recAd);

            adTag.setVisibility(VISIBLE);
            HashMap<String, String> adParams = AdHelper.getAdParams(recAd);
            String imgUrl = adParams.get("imgUrl");
            // Stored in a field because handleItemClick reads it later, when the ad is tapped.
            videoUrl = adParams.get("video_url");
            if (!TextUtils.isEmpty(videoUrl)) {
                videoTag.setVisibility(VISIBLE);
            } else {
                videoTag.setVisibility(GONE);
            }
            final ImageView imageView = urgeImage;
            // The placeholder deerImage is hidden only when the bitmap arrives, so it stays
            // visible while the image loads.
            ImageLoadController.loadBitmap(context, imgUrl, width, height, new ImageCallback() {
                @Override
                public void onUiGetImage(final Bitmap bitmap) {
                    imageView.setVisibility(VISIBLE);
                    imageView.setImageBitmap(bitmap);
                    deerImage.setVisibility(GONE);
                }
            });
        } else if (recInfo.video != null && !TextUtils.isEmpty(recInfo.video.url)) {
            VideoInfo videoInfo = recInfo.video;
            // The video carries the book id, so the video item gets it with its data.
            videoInfo.subscribeId = subscribe.getId();
            deerImage.setVisibility(View.GONE);
            urgeImage.setVisibility(View.GONE);
            adTag.setVisibility(View.GONE);

            // The stub can be inflated only once, so it is cleared after inflation and videoItem
            // is reused afterwards.
            if (videoItem == null && videoStub != null) {
                videoItem = (UrgeVideoItem) videoStub.inflate();
                videoStub = null;
            }
            if (videoItem != null) {
                videoItem.setOnClickListener(this);
                videoItem.setData(videoInfo);

                // Autoplays only when the device is in portrait and the subclass reports a
                // horizontal page. The 500 ms delay is posted on a Handler made here, on the main
                // thread that runs the event callback.
                if (portrait && getOrientation() == Orientation.HORIZONTAL) {
                    // 延迟自动播放视频
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StatHelper.onEvent("e4-26", subscribe.getId());
                            videoItem.startPlay();
                        }
                    }, 500);
                }
            }

        } else {
            // Fallback: the recInfo itself becomes the tag, so a tap follows its actionUrl or
            // action.
            String cover = recInfo.cover;
            adTag.setVisibility(GONE);
            urgeImage.setTag(R.id.holder_tag, recInfo);
            final ImageView imageView = urgeImage;
            ImageLoadController.loadBitmap(context, cover, width, height, new ImageCallback() {
                @Override
                public void onUiGetImage(final Bitmap bitmap) {
                    imageView.setVisibility(VISIBLE);
                    imageView.setImageBitmap(bitmap);
                    deerImage.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * 显示推荐
     *
     * @param relates 关联书籍
     */
    public void showRelates(List<RelateInfo> relates, boolean noFloor) {
        // The urge area is replaced by the integrity tip, and the rest goes through loadRelates.
        urgeLayout.setVisibility(GONE);
        integrityTip.setVisibility(VISIBLE);
        loadRelates(relates);
    }

    /**
     * 请求催更、推荐和评论数据，并填充关联作品
     */
    public void loadRelates(List<RelateInfo> relates) {
        // Runs only when neither the urge request nor the recommendation request is pending. This
        // stops repeated calls from sending duplicate requests. In landscape recRequest stays -1
        // because no recommendation is requested.
        if (recRequest == -1 && loadBooksRequest == -1) {
            if (book != null) {
                loadBooksRequest = DownloadStats.getInstance().requestUrgeInfo(book.getComicId(),
                        book.getSectionId());
                if (portrait) {
                    recRequest = DownloadStats.getInstance().requestSubRecommend(book.getComicId());
                }
                LogUtil.debug("UrgeView", "loadBooks:comicid=" + book.getComicId() + ", " + System.currentTimeMillis());

                // The comment list request id is kept so that only the matching type 365 event
                // calls showComments.
                mCommentsRequest = DownloadStats.getInstance().requestComments(book.getComicId(), null);
            }
            // Subscribed works go in before filling, so they take the first item slots.
            addSubscribedRelates(relates);
            fillRelates(relates);
        }
    }

    /**
     * 填充RelateInfo
     *
     * @param relates 关联书籍
     */
    private void fillRelates(@Nullable List<RelateInfo> relates) {
        // A null list changes nothing. An empty list also leaves the views untouched, because of
        // the size check below.
        if (relates == null) {
            return;
        }
        int size = relates.size();
        // Child 0 of this layout is the author entry, and children 1 onward are item slots, hence
        // the i + 1 below.
        LinearLayout related = (LinearLayout) container.findViewById(R.id.related);
        if (size > 0) {
            // 显示查看作者全部作品的入口
            RelateInfo info = relates.get(0);
            // The author entry is shown only when the first relate has an authorUrl. The click
            // opens the current book's author works from subscribe, not from the relate.
            if (!TextUtils.isEmpty(info.authorUrl)) {
                View authorView = related.getChildAt(0);
                authorView.setVisibility(VISIBLE);
                authorView.findViewById(R.id.author_albumn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatHelper.onEvent("e4-17", subscribe.getId());
                        AuthorWorksListActivity.start(context, subscribe.getAuthor(), subscribe.getAuthorUrl());
                    }
                });
            }
            // Caps the items at the number of slots. Example: 5 children give 4 slots, so a list
            // of 6 relates fills only 4.
            int childCount = related.getChildCount() - 1; // 去掉作者开始的部分
            if (size > childCount) {
                size = childCount;
            }
            for (int i = 0; i < size; i++) {
                RelateInfo relateInfo = relates.get(i);
                View itemView = related.getChildAt(i + 1);
                ImageView cover = (ImageView) itemView.findViewById(R.id.cover);
                TextView title = (TextView) itemView.findViewById(R.id.title);
                View newFlag = itemView.findViewById(R.id.has_update);
                // isnew 0 hides the badge. Entries added by addSubscribedRelates have isnew 1, so
                // they show the badge and open through startWithSubscribe when clicked.
                if (relateInfo.isnew == 0) {
                    newFlag.setVisibility(INVISIBLE);
                } else {
                    newFlag.setVisibility(VISIBLE);
                }
                title.setText(relateInfo.title);
                itemView.setVisibility(View.VISIBLE);
                String coverUrl = relateInfo.cover;
                if (!TextUtils.isEmpty(coverUrl)) {
                    ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
                    final ImageView imageView = cover;
                    ImageLoadController.loadBitmap(cover.getContext(), coverUrl, layoutParams.width, layoutParams.height, new ImageCallback() {
                        @Override
                        public void onUiGetImage(Bitmap bitmap) {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }

                // Every filled item gets position 0. onClick sends this value in its stat events.
                relateInfo.indexPos = 0;
                // The plain tag, not holder_tag, is what onClick's default branch reads to find
                // the RelateInfo.
                itemView.setTag(relateInfo);
                itemView.setOnClickListener(this);
            }
            if (container.getVisibility() != VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 将用户订阅的连载作品放入关联列表
     *
     * @param relates 关联书籍
     */
    private void addSubscribedRelates(@Nullable List<RelateInfo> relates) {
        if (relates == null) {
            return;
        }
        int size = relates.size();
        // Skips insertion when the first entry already has isnew 1, the marker this method gives
        // its own entries. The list must be mutable because items are added to it.
        if (size == 0 || relates.get(0).isnew != 1) {
            int index = 0;

            // Copies the store's values so the filtering loop works on its own list.
            List<Subscribe> allSubList = new ArrayList<>(SubscribeStore.getSubscribeMap().values());
            List<Subscribe> subList = new ArrayList<>();     //用户订阅的连载作品
            for (Subscribe sub : allSubList) {
                if (sub.isSerial()) {
                    AppUtils.addSubscribe(subList, sub);
                }
            }
            for (Subscribe sub : subList) {
                RelateInfo info = new RelateInfo();
                info.id = sub.getId();
                info.title = sub.getTitle();
                info.cover = sub.getCover();
                info.isnew = 1;
                info.obj = sub;
                // 放入两本作品
                relates.add(index, info);
                // Post-increment limits this to two insertions at the front. The first entry goes
                // in at 0, then 0 >= 1 is false. The second goes in at 1, then 1 >= 1 breaks.
                if (index++ >= 1) {
                    break;
                }
            }
        }
    }

    private Subscribe getSubscribe() {
        // Throws ClassCastException if the view is not hosted by ComicReadActivity.
        Subscribe subscribe = ((ComicReadActivity) getContext()).getSubscribe();
        return subscribe;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so events reach only a view that is
        // on screen.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBusHelper.unregister(this);
        // Removes the listener added in onFinishInflate. The method was renamed at API 16, and any
        // exception during removal is ignored.
        if (layoutListener != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                }
            } catch (Exception e) {
            }
        }
        // Stops playback so a detached page does not keep playing video.
        if (videoItem != null) {
            videoItem.stopPlay();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Wires every child view. subscribe must be fetched before updateSubscribeButton and the
        // click handlers use it, and replyMap and pendingReplies must exist before any comment or
        // reply event arrives.
        EventBusHelper.register(this);
        loadDimens();
        subscribe = getSubscribe();
        urgeContainer = findViewById(R.id.urge_container);
        shareTip = (TextView) findViewById(R.id.icon_share_tip);
        // The tip appears only while share rewards are enabled and the tip has never been
        // dismissed. The share click sets that flag.
        if (AppUtils.isShareRewardEnabled() && !AppSettings.isShareTipShown()) {
            shareTip.setVisibility(VISIBLE);
            shareTip.setText(String.format(context.getResources().getString(R.string.urge_share_coin_count), getShareCoinNum()));
        } else {
            shareTip.setVisibility(GONE);
        }
        View share = findViewById(R.id.share_btn);
        share.setOnClickListener(this);
        integrityTip = (TextView) findViewById(R.id.integrity_tip);
        urgeLayout = findViewById(R.id.urge_layout);
        urgeButton = (CircularButton) findViewById(R.id.urge_btn);
        urgeList = (ComicUrgeListView) findViewById(R.id.urge_list);
        container = (ViewGroup) findViewById(R.id.container);
        recLayout = findViewById(R.id.rec_layout);
        urgeImage = (ImageView) findViewById(R.id.urge_image);
        adTag = (ImageView) findViewById(R.id.adtag);
        videoTag = findViewById(R.id.video_tag);
        deerImage = findViewById(R.id.deerimg);

        // Two layout variants exist. One has a ViewStub for the video and the other has the video
        // view inline.
        videoStub = (ViewStub) findViewById(R.id.video_root_viewstub);
        if (videoStub == null) {
            videoItem = (UrgeVideoItem) findViewById(R.id.video_root_view);
        }

        // Landscape hides the recommendation area, which matches loadRelates not requesting it
        // when portrait is false.
        if (!portrait) {
            recLayout.setVisibility(GONE);
        }
        ball = findViewById(R.id.ball);
        giftLayout = findViewById(R.id.gift_layout);
        giftCount = (TextView) findViewById(R.id.gift_count);
        giftLayout.setOnClickListener(this);
        giftTotal = ((ComicReadActivity) getContext()).getGiftTotal();
        // A total of 0 leaves the layout's default text in place.
        if (giftTotal != 0) {
            giftCount.setText(AppUtils.formatCount(giftTotal));
        }
        subscribeButton = (TextView) findViewById(R.id.subscribe);
        subscribeButton.setOnClickListener(this);
        updateSubscribeButton(subscribe.isSubscribed());
        View changeButton = findViewById(R.id.to_change_book);
        // Some layouts have no change-book button, so it is optional.
        if (changeButton != null) {
            changeButton.setOnClickListener(this);
        }
        urgeButton.setOnClickListener(this);

        floatCommentType = (TextView) findViewById(R.id.float_comment_type);
        commentNumView = (TextView) findViewById(R.id.comment_num);
        commentType = (TextView) findViewById(R.id.comment_type);
        commentContainerLayout = (View) findViewById(R.id.comment_container_layout);
        commentContainer = (LinearLayout) findViewById(R.id.comment_container);
        noCommentLayout = findViewById(R.id.no_comment_layout);
        moreComment = findViewById(R.id.more_comment);
        moreComment.setOnClickListener(this);

        replyMap = new HashMap<>();
        pendingReplies = new SparseArray<>();
        replyText = context.getResources().getString(R.string.reply);
        commentHint = context.getResources().getString(R.string.comment_hint_comment);

        imageSize = AppUtils.dp2px(context, 24.0F);
        // The subclass may return null, in which case no listener is added or removed.
        layoutListener = getOnGlobalLayoutListener();
        if (layoutListener != null) {
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private int getShareCoinNum() {
        // The reward depends on the level grade of the logged-in user: 8→100, 7 or 6→90, 5 or
        // 4→80, 3 or 2→70, 1→60, and anything else→50. With no login params it stays 50.
        int nCoinNum = 50;
        // 分享奖励根据当前登录用户的等级
        LoginParams loginParams = SessionHolder.getLoginParams();
        if (loginParams != null) {
            switch (AppUtils.getLevelGrade(loginParams.getLevel())) {
                case 8:
                    nCoinNum = 100;
                    break;
                case 7:
                case 6:
                    nCoinNum = 90;
                    break;
                case 5:
                case 4:
                    nCoinNum = 80;
                    break;
                case 3:
                case 2:
                    nCoinNum = 70;
                    break;
                case 1:
                    nCoinNum = 60;
                    break;
                case 0:
                default:
                    nCoinNum = 50;
                    break;
            }
        }
        return nCoinNum;
    }

    /**
     * Global layout listener from the subclass. It is added in onFinishInflate and removed in
     * onDetachedFromWindow.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * 返回全局布局监听器
     */
    public abstract ViewTreeObserver.OnGlobalLayoutListener getOnGlobalLayoutListener();

    /**
     * Starts from the activity's value and grows by fansValue on each gift result event.
     */
    private long giftTotal; // 本书礼物数值

    private void handleItemClick(View view) {
        // The holder_tag tag set in setRecInfo decides the action. A view without this tag does
        // nothing.
        Object tag = view.getTag(R.id.holder_tag);
        if (tag != null) {
            if (tag instanceof MySubRecInfo) {
                MySubRecInfo subRecInfo = (MySubRecInfo) view.getTag(R.id.holder_tag);
                if (subRecInfo != null) {
                    // An actionUrl takes precedence over action and is routed directly. The stat
                    // event marks this path with "m".
                    if (!TextUtils.isEmpty(subRecInfo.actionUrl)) {
                        UrlRouter.route(getContext(), subRecInfo.actionUrl);
                        StatHelper.onEvent("e4-14",
                                book.getComicId(), subRecInfo.actionUrl, subRecInfo.id, "m");
                        return;
                    }
                    // When action equals 8, appUrl opens in the app named by pkgName if it is
                    // installed, and url opens in the web activity if not. Other actions go to the
                    // shared handleAction.
                    if (subRecInfo.action == 8) {
                        if (ThirdAccountManager.isAppInstalled(subRecInfo.pkgName)) {
                            Uri uri = Uri.parse(subRecInfo.appUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        } else {
                            ComicWapActivity.start(getContext(), subRecInfo.url);
                        }
                    } else {
                        AppUtils.handleAction(getContext(), subRecInfo.id, subRecInfo.action, 0, subRecInfo.title,
                                subRecInfo.url, "", null, null);
                    }

                }
            } else if (tag instanceof AdItem) {
                AdItem adItem = (AdItem) tag;
                // An ad with a video URL plays the video instead of the normal ad click. Either
                // way the click is reported with the ad's link_url, or "" if there is none, marked
                // "y".
                if (!TextUtils.isEmpty(videoUrl)) {
                    playVideo();
                } else {
                    AdHelper.onAdClick((Activity) context, adItem);
                }

                // 上报广告的 link_url
                String linkUrl = "";
                Hashtable<String, Object> actionParams = adItem.getActionParams();
                if (actionParams != null) {
                    Object tmpLinkUrl = actionParams.get("link_url");
                    if (tmpLinkUrl != null) {
                        linkUrl = tmpLinkUrl.toString();
                    }
                }
                StatHelper.onEvent("e4-14", book.getComicId(),
                        linkUrl, "", "y");
            }
        }
    }

    private void playVideo() {
        // No active network shows a toast and stops. Otherwise the video starts directly, or after
        // a confirm dialog when the connection is not Wi-Fi, mobile play is not yet allowed and
        // the tip setting is on.
        NetworkInfo netWorkInfo = NetworkUtils.getActiveNetworkInfo(context);
        if (netWorkInfo == null) {
            ToastUtil.show(context, R.string.topic_play_media_no_network);
            return;
        }
        // Example: on Wi-Fi the first test fails and playback starts at once. On mobile data,
        // confirming the dialog also allows later mobile playback.
        if (netWorkInfo.getType() != ConnectivityManager.TYPE_WIFI && !AppUtils.isMobilePlayAllowed() && AppSettings.isMobileNetworkTipEnabled()) {
            DialogHelper.createDialog(context, context.getResources().getString(R.string.topic_play_media_network_tip_title),
                    context.getResources().getString(R.string.topic_play_media_network_tip_content),
                    context.getResources().getString(R.string.topic_play_media_network_tip_cancel_str),
                    context.getResources().getString(R.string.topic_play_media_network_tip_confirm_str), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.setMobilePlayAllowed(true);
                            FullScreenVideoPlayActivity.start(getContext(), videoUrl, 0);
                        }
                    }, null).show();
        } else {
            FullScreenVideoPlayActivity.start(getContext(), videoUrl, 0);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.urge_image:
                handleItemClick(v);
                break;
            // Asks for other related comics. The type 296 success event refills the item slots,
            // and the error event shows a toast.
            case R.id.to_change_book:
                final String comicId = book.getComicId();
                changeBookRequest = DownloadStats.getInstance().requestRelateComics(comicId);
                StatHelper.onEvent("e4-7", book.getComicId());
                break;
            // Optimistic update: the button is disabled and shows the count plus one before the
            // server replies. Example: urgeCount 41 shows the formatted 42. The disabled state
            // also makes a later type 298 response skip overwriting this text.
            case R.id.urge_btn:
                if (book != null) {
                    urgeRequest = DownloadStats.getInstance().requestUrge(book.getComicId(), book.getSectionId());
                    urgeButton.setEnabled(false);
                    String updateText = AppUtils.formatCount(urgeCount + 1);
                    urgeButton.setText(getResources().getString(R.string.urge_update_done, updateText));
                    if (urgeImage != null) {
                        urgeImage.setSelected(true);
                    }
                    // The user is added to the list, and the ball animation runs, only if the list
                    // accepts this fans rank and has not yet shown the user.
                    if (urgeList.canShowSelf(book.getFansRank()) && !urgeList.isSelfShown()) {
                        urgeList.setVisibility(View.VISIBLE);
                        urgeList.addSelf(book.getFansRank());
                        startUrgeAnimation();
                    }
                    StatHelper.onEvent("e4-1", book.getComicId());

                }
                break;
            case R.id.share_btn:
                // Sharing is handled by whoever receives ComicReadEvent(0). The first share also
                // dismisses the reward tip for good.
                EventBusHelper.getInstance().post(new ComicReadEvent(0));
                if (!AppSettings.isShareTipShown()) {
                    AppSettings.setShareTipShown();
                    shareTip.setVisibility(GONE);
                }
                break;
            case R.id.gift_layout:
                if (book != null) {
                    EventBusHelper.getInstance().post(new ComicReadEvent(3));
                    StatHelper.onEvent("e4-8", book.getComicId());
                }
                break;
            case R.id.subscribe:
                // Toggles the subscription from the current state and records which way in the
                // stat event.
                if (!subscribe.isSubscribed()) {
                    StatHelper.onEvent("e4-16", subscribe.getId(), "on");
                    subscribeBook();
                } else {
                    StatHelper.onEvent("e4-16", subscribe.getId(), "off");
                    unsubscribeBook();
                }
                break;
            case R.id.more_comment:
                StatHelper.onEvent("e4-21", subscribe.getId());
                // commentLimit, computed in showComments, tells the comment page how many comments
                // to load.
                ComicCommentsActivity.start((Activity) context, subscribe, commentLimit);
                break;
            case R.id.comment_send:
                // Whitespace-only text counts as empty. With no image attached, a toast is shown
                // instead of sending.
                final String comment = commentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(comment) && targetComment.getCommentImg() == null) {
                    ToastUtil.show(context, R.string.comment_tip_content_null);
                } else {
                    StatHelper.onEvent("e4-27", subscribe.getId());
                    inputView.hideKeyboard();
                    sendComment(comment);
                }
                break;
            case R.id.input_add_button:
                onAddImageClick();
                break;
            default:
                // Related item slots carry a RelateInfo as their plain tag. Clicks on other views
                // land here and do nothing.
                Object holderTag = v.getTag();
                if (holderTag != null && holderTag instanceof RelateInfo) {
                    RelateInfo relateInfo = (RelateInfo) holderTag;
                    // Server relates open the detail page by id, and subscribed entries open it
                    // with their Subscribe object. Both finish the reading activity.
                    if (relateInfo.isnew == 0) {
                        ComicDetailActivity.start(getContext(), relateInfo.id, "detail");
                        ((Activity) getContext()).finish();
                        StatHelper.onEvent("e4-2", book.getComicId(),
                                String.valueOf(relateInfo.indexPos), relateInfo.id);
                    } else {
                        ComicDetailActivity.startWithSubscribe(getContext(), (Subscribe) relateInfo.obj,
                                "detail", true);
                        ((Activity) getContext()).finish();
                        StatHelper.onEvent("e4-13", book.getComicId(),
                                String.valueOf(relateInfo.indexPos), relateInfo.id);
                    }
                }
                break;
        }
    }

    /**
     * 加载尺寸
     */
    private void loadDimens() {
        listWidth = getResources().getDimension(R.dimen.comic_urge_list_width);
        iconWidth = getResources().getDimension(R.dimen.comic_urge_icon_width);
        ballWidth = getResources().getDimension(R.dimen.comic_urge_ball_width);
    }

    /**
     * 排列ball的初始位置
     */
    private void positionBall() {
        // The ball starts just right of the list: dataLeft + listWidth + iconWidth, at the urge
        // button's top. Example: dataLeft 100, listWidth 40 and iconWidth 30 give x = 170. If the
        // button's right edge is 160, x becomes 160 − ballWidth.
        float ballX = urgeList.getDataLeft() + listWidth + iconWidth;
        float ballY = urgeButton.getTop();
        if (ballX > urgeButton.getRight()) {
            ballX = urgeButton.getRight() - ballWidth;
        }
        ball.setX(ballX);
        ball.setY(ballY);
        ball.setVisibility(VISIBLE);
    }

    /**
     * An 800 ms accelerating curve and a scale from 0.6 to 1 run together. When the curve ends,
     * the ball flies into the list and the list is told it arrived.
     */
    private void startUrgeAnimation() {
        positionBall();
        float ballX = ball.getX();
        float ballY = ball.getY();
        PointF start = new PointF(ballX, ballY);
        float listCenterX = urgeList.getDataLeft() + listWidth / 2;
        float listCenterY = urgeList.getTop() + urgeList.getHeight() / 2;
        float iconRadius = iconWidth / 2;
        float ballRadius = ballWidth / 2;
        // Offsets along a 45° diagonal by √2/2 times the sum of the radii, so the ball ends
        // touching the icon at its upper left. Example: iconWidth 30 and ballWidth 10 give df ≈
        // 14.14. The ball's centre is then 14.14 px left of and above the icon's centre, which is
        // 20 px away, the sum of the radii.
        float df = (float) (Math.sqrt(2) / 2) * (iconRadius + ballRadius);//斜边
        // ballRadius is subtracted again because setX and setY place the ball's top-left corner,
        // not its centre.
        float endX = listCenterX - df - ballRadius;
        float endY = listCenterY - df - ballRadius;
        PointF end = new PointF(endX, endY);
        // The control point lies half a list width right of the end and at 30% of the start
        // height, so the path arcs upward.
        PointF control = new PointF(listWidth / 2 * 1F + endX, ballY * .3F);
        ValueAnimator va = ValueAnimator.ofObject(new PointEvaluator(control), start, end);
        va.setDuration(800);
        TimeInterpolator ti = new AccelerateInterpolator();
        va.setInterpolator(ti);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                ball.setX(point.x);
                ball.setY(point.y);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flyBallToList();
                urgeList.onBallArrived();
            }
        });

        ValueAnimator scaleAnim = ValueAnimator.ofFloat(.6f, 1f).setDuration(800);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                ball.setScaleX(scale);
                ball.setScaleY(scale);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(va, scaleAnim);
        set.start();
    }

    /**
     * 球飞入催更列表
     */
    private void flyBallToList() {
        // A short 300 ms arc bends toward a control point half a list width left of the ball and
        // 100 px above it. The ball ends centred on a point half a list width left of the list's
        // data.
        float offset = listWidth / 2;
        float ballX = ball.getX();
        float ballY = ball.getY();
        PointF start = new PointF(ballX, ballY);
        PointF control = new PointF(ballX - offset, ballY - 100);
        float endX = urgeList.getDataLeft() - listWidth / 2 - ballWidth / 2;
        // Half the ball width is subtracted on each axis so that the ball's centre, not its
        // corner, lands on the target.
        float endY = urgeList.getTop() + urgeList.getHeight() / 2 - ballWidth / 2;
        PointF end = new PointF(endX, endY);
        ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(control), start, end).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                ball.setX(pointF.x);
                ball.setY(pointF.y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showUpdateView();
            }
        });
        animator.start();
    }

    /**
     * The ball is hidden and the update view slides right from one list width before dataLeft. The
     * fewer icons the list has, the farther and longer it slides.
     */
    private void showUpdateView() {
        ball.setVisibility(INVISIBLE);
        float beginX = urgeList.getDataLeft() - listWidth;
        View updateView = urgeList.getUpdateView();
        updateView.setVisibility(View.VISIBLE);
        updateView.setX(beginX);

        float distance = listWidth;
        int listIconCount = urgeList.getDataCount();
        long duration;
        // Example: with 2 icons it moves 2.0 × listWidth in 360 ms. With 4 or more it keeps the
        // default distance of one listWidth in 240 ms.
        switch (listIconCount) {
            case 0:
                distance = 3 * listWidth;
                duration = 480;
                break;
            case 1:
                distance = 2.5f * listWidth;
                duration = 420;
                break;
            case 2:
                distance = 2.0f * listWidth;
                duration = 360;
                break;
            case 3:
                distance = 1.5f * listWidth;
                duration = 300;
                break;
            default:
                duration = 240;
                break;
        }
        ObjectAnimator.ofFloat(updateView, "x", new float[]{beginX, beginX + distance}).setDuration(duration).start();
    }

    // 评论部分
    protected View commentContainerLayout;
    protected TextView floatCommentType;
    private TextView commentNumView;
    protected TextView commentType;
    protected Button sendButton;
    private LinearLayout commentContainer;
    private View noCommentLayout;
    protected View adView;
    private View moreComment;
    protected ComicInputView inputView;
    protected EditText commentEdit;
    protected ImageView addImageButton;
    /**
     * Comments shown in commentContainer, in the same order as its children. Ad and new comments
     * are inserted at the same index in both, and createCommentView(index) and refreshComment
     * depend on that match.
     */
    private List<CommentInfo> comments;
    private String replyText;
    private String commentHint;
    /**
     * 回复的评论的RID对应的回复列表
     */
    private Map<String, List<CommentInfo>> replyMap;
    private int imageSize;
    protected int maxCount;
    protected int minCount;

    protected boolean portrait;
    /**
     * Maps a pending reply request id to the cid it loads for. The type 367 handler reads it, and
     * onReplyLoad uses it to avoid duplicate loads.
     */
    private SparseArray<String> pendingReplies;
    /**
     * Id of a post without an image. Posts with an image are tracked by commentTime instead.
     */
    private int commentRequest = -1;
    private int mCommentsRequest = -1;
    /**
     * Hot comments plus 12, or 11 without hot comments. Computed in showComments.
     */
    private int commentLimit;   // 进入评论页时传入的数量

    @NonNull
    private Gson gson = new Gson();

    /**
     * 调起选取图片
     */
    private void pickImage() {
        Intent pickImageIntent = CropImageHelper.getPickImageIntent();
        ((ComicReadActivity) context).startActivityForResult(pickImageIntent, 3);
        pickingImage = true;
        StatHelper.onEvent("d1-39", subscribe.getId());
    }

    private void resetImageIcon() {
        addImageButton.setImageResource(R.drawable.topic_pick_selector);
    }

    private boolean pickingImage;
    @Nullable
    private TargetComment targetComment;
    /**
     * Time stamp of a pending post with an image, 0 when none is pending. It is also the time
     * given to the local placeholder comment, which lets replaceComment find it.
     */
    private long commentTime = 0;

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // A touch down outside the input while the keyboard or panel is open closes and clears the
        // input, then consumes the touch so no child acts on it. Other touches pass through
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (inputView != null && !AppUtils.isTouchInView(ev, inputView)) {
                if (inputView.isKeyboardShown() || inputView.isPanelShown()) {
                    hideInput();
                    resetInput();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        switch (event.type) {
            // Type 258 always refreshes the urge list, with no request id check.
            case 258:
                urgeList.refresh();
                break;

            case 283:
                // Urge result for this view's own request. The id is reset so a repeated event is
                // ignored.
                if (event.data != null && urgeRequest == event.requestId) {
                    urgeRequest = -1;
                    UrgeData data = (UrgeData) event.data;
                    if (data.coinCount > 0) {
                        // Coins spent are posted as a negative score change.
                        EventBusHelper.getInstance().post(new CheckScoreEvent(-data.coinCount));
                    }
                    if (data.fansRank > 0) {
                        // The rank is updated and broadcast only when it differs from the book's
                        // current rank, so an unchanged rank sends no event.
                        if (book != null && book.getFansRank() != data.fansRank) {
                            book.setFansRank(data.fansRank);
                            urgeList.updateSelfRank(data.fansRank);
                            EventBusHelper.getInstance().post(new FansRankEvent(
                                    book.getComicId(), data.fansRank, data.fansValue, data.pendant));
                        }
                    }

                    // userType picks one of three families of toast strings. When fansValue > 0
                    // the string is formatted with it, and any other userType shows no toast.
                    switch (data.userType) {
                        case 0:
                            if (data.fansValue > 0) {
                                String fansToast = getResources().getString(R.string.toast_urge_done_normal, data.fansValue);
                                ToastUtil.showLongText(getContext(), fansToast);
                            } else {
                                ToastUtil.showLong(getContext(), R.string.toast_urge_normal);
                            }
                            break;
                        case 2:
                            if (data.fansValue > 0) {
                                String fansToast = getResources().getString(R.string.toast_urge_done_fans, data.fansValue);
                                ToastUtil.showLongText(getContext(), fansToast);
                            } else {
                                ToastUtil.showLong(getContext(), R.string.toast_urge_fans);
                            }
                            break;
                        case 1:
                            if (data.fansValue > 0) {
                                String fansToast = getResources().getString(R.string.toast_urge_done_vip, data.fansValue);
                                ToastUtil.showLongText(getContext(), fansToast);
                            } else {
                                ToastUtil.showLong(getContext(), R.string.toast_urge_vip);
                            }
                            break;
                    }
                }
                break;

            case 298:
                if (loadBooksRequest == event.requestId) {
                    loadBooksRequest = -1;
                    // A disabled button means the user already urged here. The optimistic count
                    // then stays and this urge info is dropped.
                    if (!urgeButton.isEnabled()) {
                        return;
                    }
                    // The payload is an Object[] with the urge count at index 0 and the list items
                    // at index 1.
                    Object[] urgeResult = (Object[]) event.data;
                    urgeCount = (int) urgeResult[0];
                    List items = (List) urgeResult[1];
                    if (items.size() > 0) {
                        urgeList.setVisibility(View.VISIBLE);
                        urgeList.setData(items, book.getFansRank());
                    } else {
                        urgeList.setVisibility(GONE);
                    }
                    // A count of 0 keeps the button's default text.
                    if (urgeCount > 0) {
                        String updateText = AppUtils.formatCount(urgeCount);
                        urgeButton.setText(getResources().getString(R.string.urge_update_now, updateText));
                    }
                }
                break;

            case 309:
                // Only this view's recommendation request fills the slot, and null data leaves the
                // slot as it is.
                if (event.requestId == recRequest) {
                    if (event.data != null) {
                        setRecInfo((MySubRecInfo) event.data);
                    }
                }
                break;
            case 296:
                if (changeBookRequest == event.requestId) {
                    // Null data returns without resetting the id, so a later matching event is
                    // still accepted.
                    if (event.data == null) {
                        return;
                    }
                    changeBookRequest = -1;
                    List<RelateInfo> relateInfos = (List<RelateInfo>) event.data;
                    fillRelates(relateInfos);
                }
                break;
            case 488:
                if (event.data != null) {
                    RewardGiftResult result = (RewardGiftResult) event.data;
                    int fansRank = result.fansRank;
                    String comicId = result.comicId;
                    // The fans rank is updated only for a gift on this book whose rank changed.
                    // giftTotal below still adds fansValue for every gift result with data.
                    if (comicId.equals(book.getComicId()) && book.getFansRank() != fansRank) {
                        book.setFansRank(fansRank);
                        EventBusHelper.getInstance().post(new FansRankEvent(book.getComicId(), fansRank));
                        if (fansRank > 0 && fansRank <= 3) {
                            // 只更新前3位粉丝的榜单
                            urgeList.updateSelfRank(fansRank);
                        }
                    }
                    giftTotal += result.fansValue;

                    if (giftCount != null) {
                        giftCount.setText(AppUtils.formatCount(giftTotal));
                    }
                }
                break;
            case 367:
                // Only replies this view requested are merged. The pending entry is removed
                // afterwards so the same cid can be loaded again.
                String pendingRid = pendingReplies.get(event.requestId);
                if (!TextUtils.isEmpty(pendingRid)) {
                    addReplies((CommentsData) event.data, pendingRid);
                    pendingReplies.remove(event.requestId);
                }
                break;
            case 368:
                if (event.data instanceof CommentInfo) {
                    CommentInfo slot = (CommentInfo) event.data;
                    // Posts for other books are ignored. For this book's own plain post the input
                    // is reset and a toast shown.
                    if (!TextUtils.equals(subscribe.getId(), slot.bookId)) {
                        break;
                    }
                    if (commentRequest == event.requestId) {
                        commentRequest = -1;
                        ToastUtil.show(context, R.string.comment_toast_sucess);
                        resetInput();
                    }
                    // A pending post with an image replaces its local placeholder, matched by
                    // time. Otherwise the comment is added as new.
                    if (commentTime > 0) {
                        replaceComment(slot, commentTime);
                    } else {
                        addComment(slot);
                    }
                    hideInput();
                } else if (event.data instanceof Long) {
                    long time = (Long) event.data;
                    if (commentTime == time) {
                        ToastUtil.show(context, R.string.comment_toast_sucess);
                        commentTime = 0;
                        resetInput();
                        hideInput();
                    }
                }
                break;
            case 365:
                final int rid = event.requestId;
                // Only the response to loadRelates' comment request is shown. The id is reset so a
                // repeated event is ignored.
                if (rid == mCommentsRequest) {
                    LogUtil.debug("UrgeView", "comment back:" + String.valueOf(System.currentTimeMillis()));
                    CommentsData serializable = (CommentsData) event.data;
                    mCommentsRequest = -1;
                    showComments(serializable);
                }
                break;
        }
    }

    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        switch (event.type) {
            case 296:
                // Other views' failures are ignored. One specific error code selects the
                // no-network toast, and any other code selects the no-content toast.
                if (changeBookRequest != event.requestId) {
                    return;
                }
                changeBookRequest = -1;
                if (event.errorCode == -61408) {
                    ToastUtil.show(getContext(), R.string.common_no_network);
                } else {
                    ToastUtil.show(getContext(), R.string.common_no_content);
                }
                break;
            case 368:
                boolean ownRequest = false;
                // A failure belongs to this view when it matches the plain post's id, or when a
                // Long payload equals the pending commentTime.
                if (commentRequest == event.requestId) {
                    ownRequest = true;
                } else if (event.data instanceof Long) {
                    long time = (Long) event.data;
                    if (commentTime == time) {
                        ownRequest = true;
                    }
                }
                if (ownRequest) {
                    commentRequest = -1;
                    ToastUtil.show(context, R.string.comment_toast_fail);
                    sendButton.setEnabled(true);
                    commentTime = 0;
                    // When the payload is the JSON post params, the comment is rebuilt locally and
                    // still shown. getString stops at the first missing key and leaves the later
                    // fields as "". Example: a top-level post has no "rid", so rid stays "" and
                    // addComment puts it first.
                    if (event.data instanceof String) {
                        String param = (String) event.data;
                        String content = "";
                        String rid = "";
                        String toNickname = "";
                        try {
                            JSONObject root = new JSONObject(param);
                            content = root.getString("comment");
                            rid = root.getString("rid");
                            toNickname = root.getString("toNickname");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        CommentInfo slot = new CommentInfo(content, subscribe.getId());
                        slot.time = System.currentTimeMillis();
                        LoginParams loginParams = SessionHolder.getLoginParams();
                        if (loginParams != null) {
                            slot.avatar = loginParams.getAvatar();
                            slot.authorType = loginParams.isAuthor() ? 1 : 0;
                            slot.nickname = loginParams.getNickname();
                            slot.level = loginParams.getLevel();
                            slot.yearVip = loginParams.getYearVip();
                            slot.userId = (int) loginParams.getUserId();
                        } else {
                            // A fixed placeholder nickname is used when nobody is logged in.
                            slot.nickname = "未知生物";
                        }
                        slot.rid = rid;
                        slot.toNickname = toNickname;
                        addComment(slot);
                        hideInput();
                    }
                }
                break;
            case 365:
                int requestId = event.requestId;
                int commentsRequest = mCommentsRequest;
                break;

        }
    }

    // 评论总数
    private int commentTotal;

    private void setCommentNum(int size) {
        commentNumView.setVisibility(VISIBLE);
        commentType.setVisibility(VISIBLE);
        commentNumView.setText("（" + AppUtils.formatCount(size) + "）");
    }

    /**
     * 加载并显示漫画评论
     *
     * @param serializable 评论数据
     */
    private void showComments(@Nullable CommentsData serializable) {
        LogUtil.debug("UrgeView", "onCommentLoaded:" + String.valueOf(System.currentTimeMillis()));
        AdItem itemViewAdItem = AdHelper.getAdItem(20);
        // With no comments and no ad in slot 20, only the empty layout is shown.
        if ((serializable == null || serializable.list == null
                || serializable.list.size() == 0) && itemViewAdItem == null) {
            moreComment.setVisibility(GONE);
            commentContainer.setVisibility(GONE);
            commentNumView.setVisibility(GONE);
            commentType.setVisibility(GONE);
            noCommentLayout.setVisibility(VISIBLE);
            return;
        }
        // The views and the list are cleared together so their indexes stay matched.
        commentContainer.removeAllViews();
        if (comments == null) {
            comments = new ArrayList<>();
        } else {
            comments.clear();
        }
        // The total comes from the subscribe record, not from the size of this response.
        commentTotal = subscribe.getCommentCount();
        setCommentNum(commentTotal);
        if (serializable != null && serializable.hotList != null) {
            // Example: 3 hot comments give 15.
            commentLimit = serializable.hotList.size() + 12;
        } else {
            commentLimit = 11;
        }
        LinkedList<CommentInfo> list = serializable != null && serializable.list != null
                ? serializable.list : new LinkedList<CommentInfo>();
        if (list.size() > 10) {
            moreComment.setVisibility(View.VISIBLE);
        } else {
            moreComment.setVisibility(View.GONE);
        }
        int i = 0, size = list.size();
        // At most ten comments are shown. The more link above appears only when the response has
        // more than ten.
        while (i < size && i != 10) {
            CommentInfo slot = list.get(i);
            comments.add(slot);
            View itemView = createCommentView(-1, slot);
            if (itemView != null) {
                commentContainer.addView(itemView);
            }
            i++;
        }

        // At most one ad is inserted, at index 2, or at the end when fewer than 3 comments came
        // back. Example: 1 comment puts it at 1 and 7 comments put it at 2. List and views get the
        // same index.
        if (itemViewAdItem != null && !hasAdComment()) {
            CommentInfo ad = new CommentInfo("ad");
            ad.adItem = itemViewAdItem;
            int adPosition = size >= 3 ? 2 : size;
            comments.add(adPosition, ad);

            adView = createCommentView(-1, ad);
            adView.setTag(R.id.holder_tag, itemViewAdItem);

            if (adView != null) {
                commentContainer.addView(adView, adPosition);
                LogUtil.debug("UrgeView", "insert ad at index:" + adPosition);
            }
        }
    }

    /**
     * Looks for an entry whose commentType is "ad", so showComments adds no second ad.
     */
    private boolean hasAdComment() {
        if (comments != null && comments.size() > 0) {
            for (CommentInfo slot : comments) {
                if (TextUtils.equals("ad", slot.commentType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An index of 0 or more rebinds the existing child in place, and that child must be an
     * ItemViewUrgeComment. A negative index inflates a new view: the ad layout when the slot has
     * an adItem, returned without binding, and the comment layout otherwise.
     */
    private View createCommentView(int index, @NonNull CommentInfo slot) {
        ItemViewUrgeComment itemView = null;
        if (index >= 0) {
            itemView = (ItemViewUrgeComment) commentContainer.getChildAt(index);
        } else {
            if (slot.adItem != null) {
                ItemViewDetailAd adItemView = (ItemViewDetailAd) View.inflate(context, R.layout.item_view_urge_ad_layout, null);
                adItemView.initAd();
                return adItemView;
            }
            itemView = (ItemViewUrgeComment) View.inflate(context, R.layout.item_view_urge_comment_layout, null);
        }
        // Loaded replies from replyMap are passed along by cid, so a rebind keeps them.
        itemView.bind(this, subscribe, slot, replyMap.get(slot.cid));
        return itemView;
    }

    /**
     * 请求加载评论的更多回复
     *
     * @param slot 主评论
     */
    @Override
    public void onReplyLoad(@Nullable CommentInfo slot) {
        if (slot == null) {
            return;
        }
        String reUrl = slot.reUrl;
        if (!TextUtils.isEmpty(reUrl)) {
            String rid = slot.cid;
            // A load already pending for this cid is not sent again. A comment with no reUrl has
            // nothing more to load.
            if (pendingReplies.indexOfValue(rid) > -1) {
                return;
            }
            int requestId = DownloadStats.getInstance().requestMoreReplies(reUrl);
            pendingReplies.put(requestId, rid);
        }
    }


    @Override
    public void onReplyClick(@NonNull CommentInfo comment, String cid, View v) {
        targetComment.setTargetRid(cid);
        targetComment.setTargetToNickname(comment.nickname);
        targetComment.setTargetToCid(comment.cid);
        targetComment.setTargetUserId(comment.userId);
        targetComment.setTargetAuthorType(comment.authorType);
        targetComment.setTargetLevel(comment.level);
        targetComment.setTargetYearVip(comment.yearVip);
        updateReplyHint();
        showReplyInput();
        onSlotClick(v);
        StatHelper.onEvent("e4-18", subscribe.getId());
    }

    /**
     * 更新回复hint显示
     */
    private void updateReplyHint() {
        // No reply target gives the default hint and shows the image button. A reply target gives
        // the nickname hint and hides the image button, which matches sendComment allowing images
        // only on top-level posts. The hint is reset only when it differs.
        final CharSequence hint = commentEdit.getHint();
        if (TextUtils.isEmpty(targetComment.getTargetRid())) {
            if (hint == null || !hint.toString().equals(commentHint)) {
                commentEdit.setHint(commentHint);
                addImageButton.setVisibility(View.VISIBLE);
            }
        } else {
            String holder = context.getResources().getString(R.string.comment_hint_reply, targetComment.getTargetToNickname());
            if (hint == null || !hint.toString().equals(holder)) {
                commentEdit.setHint(holder);
                addImageButton.setVisibility(View.GONE);
            }
        }
    }

    private void showReplyInput() {
        inputView.setToReply(true);
        inputView.show(true);
    }

    /**
     * 添加回复
     *
     * @param serializable CommentData
     * @param rid          被回复的主评论的rid
     */
    private void addReplies(@Nullable CommentsData serializable, String rid) {
        // Nothing is merged for an empty page or an empty rid.
        if (serializable == null || !AppUtils.isNotEmpty(serializable.list) || TextUtils.isEmpty(rid)) {
            return;
        }
        List<CommentInfo> replies = replyMap.get(rid);
        if (replies == null) {
            replies = new ArrayList<>();
            replyMap.put(rid, replies);
        }

        // Starts past the end, so when no comment has this cid refreshComment finds no child and
        // does nothing.
        int index = comments.size();
        for (int i = 0, size = comments.size(); i < size; i++) {
            CommentInfo slot = comments.get(i);
            if (!TextUtils.equals(slot.cid, rid)) {
                continue;
            }
            slot.reCount = serializable.total; // 更新reCount
            slot.reUrl = serializable.next; // 更新NextUrl
            // Entries past the first two already inline in the comment are removed from the
            // fetched page, so they are not shown twice. Example: an inline list of 5 drops those
            // 3 from the page.
            if (AppUtils.isNotEmpty(slot.list) && slot.list.size() > 2) {
                serializable.list.removeAll(slot.list.subList(2, slot.list.size()));
            }
            replies.addAll(serializable.list);
            index = i;
            break;
        }
        refreshComment(index);
    }

    /**
     * 刷新指定位置的评论
     */
    private void refreshComment(int index) {
        // Only comment views are rebound. The ad view, or a missing child, is skipped.
        View itemView = commentContainer.getChildAt(index);
        if (itemView != null && itemView instanceof ItemViewUrgeComment) {
            CommentInfo slot = comments.get(index);
            ((ItemViewUrgeComment) itemView).bind(this, getSubscribe(), slot, replyMap.get(slot.cid));
        }
    }

    // 恢复暂存的评论
    protected void restoreDraft() {
        // A draft that cannot be parsed is deleted. A draft for another book is ignored. In both
        // cases a new TargetComment for this book is made only when none exists.
        String commentJson = AppSettings.getCommentDraft();
        TargetComment method = null;
        if (!TextUtils.isEmpty(commentJson)) {
            try {
                method = gson.fromJson(commentJson, TargetComment.class);
            } catch (JsonSyntaxException e) {
                AppSettings.clearCommentDraft();
            }
        }
        String currentBookId = "";
        if (subscribe == null) {
            currentBookId = "";
        } else {
            currentBookId = subscribe.getId();
        }
        if (method != null && TextUtils.equals(method.getBookId(), currentBookId)) {
            targetComment = method;
            commentEdit.setText(method.getComment());
            sendButton.setEnabled(true);
            // The cursor goes to the end of the restored text.
            commentEdit.setSelection(method.getComment().length());
            if (!TextUtils.isEmpty(method.getTargetRid())) {
                updateReplyHint();
            }
            if (method.getCommentImg() != null) {
                String url = method.getCommentImg().url;
                loadCommentImage(url, imageSize, imageSize);
            }
        } else if (targetComment == null) {
            targetComment = new TargetComment(currentBookId);
        }
    }

    private void loadCommentImage(@Nullable String imagePath, int width, int height) {
        // Decodes twice: first bounds only, then with a sample size equal to the smaller of the
        // rounded-up ratios. Example: a 1200×900 image for a 72 px box gives min(13, 17) = 13. The
        // result is then scaled to exactly width by height.
        if (imagePath != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, opts);
            int pWidth = opts.outWidth;
            int pHeight = opts.outHeight;
            opts.inJustDecodeBounds = false;
            int ratio = (int) Math.min(Math.ceil(opts.outHeight * 1.0f / height),
                    Math.ceil(opts.outWidth * 1.0f / width));
            opts.inSampleSize = ratio;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
            if (bitmap != null) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                addImageButton.setImageBitmap(bitmap);
                // The original pixel size and the file path are stored with the draft for the
                // upload. An image that fails to decode leaves the draft unchanged.
                PostImageInfo pim = new PostImageInfo(pWidth, pHeight, imagePath);
                targetComment.setCommentImg(pim);
                sendButton.setEnabled(true);
            }
        }
    }

    private void hideInput() {
        inputView.hideKeyboard();
        inputView.collapse();
    }

    private void sendComment(@NonNull String comment) {
        StatHelper.onEvent("d1-44", this.subscribe.getId());
        // When login is required for comments and the user is anonymous, the login screen opens
        // and nothing is sent.
        if (AppSettings.isCommentLoginRequired() && SessionHolder.isAnonymous()) {
            ComicLoginActivity.start(context);
            return;
        }
        if (comment.length() > MAX_COMMENT_LENGTH) {
            ToastUtil.show(context, R.string.comment_tip_content_over_max);
            return;
        }
        // Send stays disabled until a success, failure or reset enables it again.
        sendButton.setEnabled(false);
        targetComment.setComment(comment);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("comment", comment);
        // Only set fields go into the JSON. A top-level post without an image sends just
        // "comment", and a reply also sends its target.
        if (targetComment.getTargetRid() != null) {
            map.put("rid", targetComment.getTargetRid());
        }
        if (targetComment.getTargetToNickname() != null) {
            map.put("toNickname", targetComment.getTargetToNickname());
        }
        if (targetComment.getTargetToCid() != null) {
            map.put("toCid", targetComment.getTargetToCid());
        }
        if (targetComment.getTargetUserId() > 0) {
            map.put("toUserId", targetComment.getTargetUserId());
        }

        String postParam = gson.toJson(map);

        // An image is uploaded only on a top-level post. The service is tagged with commentTime so
        // the result events can be matched to it.
        if (targetComment.getTargetRid() == null && targetComment.getCommentImg() != null) {
            commentTime = System.currentTimeMillis();
            PostImageInfo pim = targetComment.getCommentImg();
            ComicCommentService.postCommentWithImage(context, this.subscribe.getId(), postParam, pim.url, commentTime);
            // 本地先插入评论
            addComment(buildComment(targetComment));
        } else {
            commentRequest = DownloadStats.getInstance().postComment(this.subscribe.getId(), postParam);
        }
    }

    /**
     * 用本地缓存的comment构建一个CommentInfo
     */
    @NonNull
    private CommentInfo buildComment(TargetComment target) {
        // Empty cid marks this as a local comment that has not been confirmed.
        CommentInfo slot = new CommentInfo(target.getComment(), target.getBookId());
        slot.cid = "";
        slot.rid = target.getTargetRid();
        slot.toNickname = target.getTargetToNickname();
        slot.toAuthorType = target.getTargetAuthorType();
        slot.toYearVip = target.getTargetYearVip();
        slot.toLevel = target.getTargetLevel();
        slot.img = target.getCommentImg();
        LoginParams param = SessionHolder.getLoginParams();
        if (param != null) {
            slot.nickname = param.getNickname();
            slot.userType = param.getUserType();
            slot.authorType = param.isAuthor() ? 1 : 0;
            slot.yearVip = param.getYearVip();
            slot.level = param.getLevel();
            slot.avatar = param.getAvatar();
            slot.userId = (int) param.getUserId();
        } else {
            // The same placeholder nickname as the failure path is used when nobody is logged in.
            slot.nickname = "未知生物";
        }
        slot.time = commentTime;
        slot.fansRank = subscribe.getFansRank();
        return slot;
    }

    private void addComment(@Nullable CommentInfo slot) {
        if (slot == null) {
            return;
        }
        // The total rises even for a reply whose parent is not on screen.
        commentTotal += 1;
        setCommentNum(commentTotal);
        if (comments == null) {
            comments = new ArrayList<>();
        }
        // An empty rid means a top-level comment, which goes at index 0 of both the list and the
        // container. Otherwise it is a reply to the comment whose cid equals rid.
        if (TextUtils.isEmpty(slot.rid)) {
            // 添加在第一个
            noCommentLayout.setVisibility(GONE);
            commentContainer.setVisibility(VISIBLE);
            comments.add(0, slot);
            View itemView = createCommentView(-1, slot);
            commentContainer.addView(itemView, 0); // 添加在第一位置
        } else {
            // 找到对应rid的父级评论
            int parentIndex = findParentIndex(slot);
            if (parentIndex >= 0) {
                boolean hasSame = false;
                CommentInfo parent = comments.get(parentIndex);
                if (parent.list == null) {
                    parent.list = new ArrayList<>();
                }
                if (parent.list.size() > 0) {
                    for (CommentInfo info : parent.list) {
                        // A reply whose cid is already in the parent's list is not added again,
                        // and reCount is not raised. The parent is still rebound.
                        if (TextUtils.equals(info.cid, slot.cid)) {
                            hasSame = true;
                            break;
                        }
                    }
                }
                if (!hasSame) {
                    parent.list.add(slot);
                    parent.reCount++;
                }
                createCommentView(parentIndex, parent);
            }
        }
        // The subclass is told after each change, including a reply whose parent was not found.
        onDataChanged();
    }

    private int findParentIndex(@NonNull CommentInfo slot) {
        // Returns the first comment whose cid equals the slot's rid, or -1.
        for (int i = 0; i < comments.size(); i++) {
            CommentInfo info = comments.get(i);
            if (TextUtils.equals(slot.rid, info.cid)) {
                return i;
            }
        }
        return -1;
    }

    private void replaceComment(@NonNull CommentInfo data, long time) {
        for (int i = 0; i < comments.size(); i++) {
            CommentInfo comment = comments.get(i);
            // Only a local placeholder matches: empty cid and the same time. The first match is
            // replaced in the list and rebound in place.
            if (TextUtils.isEmpty(comment.cid) && comment.time == time) {
                comments.set(i, data);
                createCommentView(i, data);
                break;
            }
        }
    }

    protected void resetInput() {
        // Clears the icon, text, image and the stored draft, and resets the hint. Send is left
        // enabled here.
        resetImageIcon();
        sendButton.setEnabled(true);
        targetComment.cleanCacheText();
        targetComment.cleanImg();
        commentEdit.setText(null);
        AppSettings.clearCommentDraft();
        updateReplyHint();
    }

    private void onAddImageClick() {
        LoginParams loginParams = SessionHolder.getLoginParams();
        // Unverified users get a toast instead of the picker.
        if (loginParams != null && !loginParams.isVerified()) {
            ToastUtil.showNotVerified(context);
            sendButton.setEnabled(true);
        } else {
            // With no image attached the picker opens. With one attached, the re-pick screen opens
            // with request code 11 and the current path.
            if (targetComment.getCommentImg() == null) {
                // 添加图片
                pickImage();
            } else {
                // 重选
                Intent rePickIntent = new Intent(context, RePickPicActivity.class);
                rePickIntent.putExtra("extra_topic_reply_img_path", targetComment.getCommentImg().url);
                ((ComicReadActivity) context).startActivityForResult(rePickIntent, 11);
                pickingImage = true;
            }
        }
    }

    public void onEventMainThread(@Nullable ComicReadEvent event) {
        if (event == null) {
            return;
        }
        switch (event.action) {
            // Action 5 delivers a picked image path to attach. Action 6 removes the image and
            // disables send if no text remains. Actions 7 and 8 stop the video.
            case 5:
                String imagePath = event.path;
                loadCommentImage(imagePath, imageSize, imageSize);
                break;

            case 7:
                if (videoItem != null) {
                    videoItem.stopPlay();
                }
                break;

            case 6:
                targetComment.cleanImg();
                resetImageIcon();
                if (commentEdit.getText().length() == 0) {
                    sendButton.setEnabled(false);
                }
                break;
            case 8:
                if (videoItem != null) {
                    videoItem.stopPlay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Longer trimmed text is rejected in sendComment with a toast.
     */
    private static final int MAX_COMMENT_LENGTH = 500;

    /**
     * 订阅书籍
     */
    public void subscribeBook() {
        // Subscribing is refused once the store holds 300 books. The button changes before the
        // manager call, so it reflects the new state at once.
        int count = SubscribeStore.getSubscribeMap().size();
        if (count < 300) {
            ToastUtil.show(context, R.string.detail_tip_subscribe);
            updateSubscribeButton(true);
            SubscribeManager.getInstance().subscribe(context, this.subscribe);
        } else {
            ToastUtil.show(context, R.string.detail_tip_subscribe_limited);
        }
    }

    /**
     * 删除订阅
     */
    public void unsubscribeBook() {
        // The button changes before the manager call, as in subscribeBook.
        ToastUtil.show(context, R.string.detail_tip_unsubscribe);
        updateSubscribeButton(false);
        SubscribeManager.getInstance().unsubscribe(context, this.subscribe);

    }

    /**
     * 更新订阅按钮
     */
    public void updateSubscribeButton(boolean isSub) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.text_ic40_collectioned);
        String title = context.getResources().getString(R.string.detail_subscribed);
        if (!isSub) {
            drawable = context.getResources().getDrawable(R.drawable.text_ic40_collection);
            title = context.getResources().getString(R.string.detail_subscribe);
        }
        // Bounds must be set because setCompoundDrawables draws with the drawable's own bounds,
        // unlike the intrinsic-bounds variant.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        subscribeButton.setCompoundDrawables(drawable, null, null, null);
        subscribeButton.setText(title);
    }

    @Override
    public ViewGroup getRootGroup() {
        return this;
    }

}
