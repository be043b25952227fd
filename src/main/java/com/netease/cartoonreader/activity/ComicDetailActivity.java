/*
 * Shows one comic's detail page: a stretchable cover header, a chapter catalog in an end-side
 * drawer, and the comment feed, all driven from one activity. onCreate reads the launch extras
 * into book and the other fields, binds the views, then sends the book-info and first-comment-page
 * requests. Their results come back as event-bus events, which are matched against the stored
 * request ids. The book-info reply leads to the section request, whose reply sets
 * FLAG_DETAIL_LOADED, and the first comment page sets FLAG_COMMENTS_LOADED; setupCommentAdapter
 * builds the list only once both bits are set. The draft comment (TargetComment) is restored in
 * onStart and written to SettingsStore in onStop, and scroll listeners drive the header fade, the
 * floating section tab and the continue-reading button.
 */
package com.netease.cartoonreader.activity;

import app.core.ApiResponse3;
import app.core.AdManagerHelper;
import app.core.AnimatorBuilder;
import app.core.UserManager;
import app.core.AppConfig;
import app.core.AvgManager;
import app.core.BaseActivity2;
import com.netease.cartoonreader.transaction.data.PostImageInfo;
import com.netease.cartoonreader.transaction.data.TargetComment;
import app.core.DownloadItem;
import app.core.ByteStringDecoder;
import app.core.ChapterDao;
import app.core.ChapterNavigator;
import app.core.DownloadRecord;
import app.core.CacheFiles;
import app.core.CircleAnimation;
import app.core.ComicPendant;
import app.core.Comment;
import app.core.CommentImage;
import app.core.CommentPage;
import app.core.CommonUtils;
import app.core.ComicDetailAdapter;
import app.core.ComicDetailView;
import app.core.CompatStubs;
import app.core.DialogContentView;
import app.core.DonateManager;
import app.core.ShareException;
import app.core.EventBusHelper;
import app.core.ExposureListener;
import app.core.ExposureTrackable;
import app.core.FansRankEvent2;
import app.core.FansRewardListener;
import app.core.ImageLoader2;
import app.core.ItemAdapter;
import app.core.ItemCache;
import app.core.LeakFixer;
import app.core.Logger;
import app.core.Logger5;
import app.core.MediaPathResolver;
import app.core.NonNullValue;
import app.core.NullableValue;
import app.core.SocialPlatforms;
import app.core.PageHost;
import app.core.PostItem;
import app.core.ChapterInfos;
import app.core.RequestBuilder3;
import app.core.RequestError;
import app.core.ResponseConverter;
import app.core.ResponseSubscriber;
import app.core.ShareCallback;
import app.core.RewardRequest;
import app.core.ScriptRunner;
import app.core.SectionBuilder;
import app.core.CommentSectionHelper;
import app.core.ScoreManager;
import app.core.SettingsStore;
import com.netease.cartoonreader.view.SharePopupWindow;
import app.core.QqShareUtil;
import app.core.ShelfRepository;
import app.core.SkinManager;
import com.netease.cartoonreader.util.AppUtils;
import app.core.StickyHeaderHelper;
import com.netease.cartoonreader.view.ShareTypeListener;
import app.core.ToastUtils;
import com.netease.cartoonreader.transaction.data.TopFan;
import app.core.UserInfo;
import app.core.VipManager;
import app.core.WeChatShareUtil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.valtazo.util.BatchBuyEvent;
import com.valtazo.util.BuySuccessEvent;
import com.valtazo.util.ComicShelfEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.FansRankEvent;
import com.valtazo.util.HongBaoFreshEvent;
import com.valtazo.util.LoadMoreEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.ZipSizeEvent;
import com.netease.ad.document.AdItem;
import com.netease.avg.sdk.bean.GameBean;
import com.netease.avg.sdk.inteface.OnLoadGameListener;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseEvent;
import com.netease.cartoonreader.thirdaccount.WBShareActivity;
import com.netease.cartoonreader.view.ComicInputView;
import com.netease.cartoonreader.view.DetailRecyclerView;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.OverScrollRecyclerView;
import com.netease.cartoonreader.view.richtext.RichTextView;
import com.netease.cartoonreader.view.viewholder.ItemViewDetailAd;
import com.netease.cartoonreader.view.viewholder.ItemViewDetailComment;
import com.netease.cartoonreader.widget.CircularButton;
import com.netease.cartoonreader.widget.CircularImageView;
import com.netease.service.ComicCommentService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the host callbacks of its interfaces: onPraise, getContainer, loadReplies and
 * onCommentMenu for comment rows, getPageName and getExtraParams for page identity, and
 * onDashangSuccess for reward results. In the detail adapter, position 0 is the book header, so
 * comments index i is adapter position i + 1 throughout this class.
 */
public class ComicDetailActivity extends BaseActivity2 implements PageHost, ComicDetailView, FansRewardListener {
    public static final String TAG = ByteStringDecoder.decode(new byte[]{});
    /**
     * Bits OR'ed into stateFlags. 16, 256 and 1 share no bits, so each load stage can be set and
     * tested on its own whatever order the responses arrive in.
     */
    private static final int FLAG_DETAIL_LOADED = 16;
    private static final int FLAG_COMMENTS_LOADED = 256;
    private static final int FLAG_GAME_LOADED = 1;
    /**
     * Cover height is screen width times this ratio, for example a 1080 px wide screen gives a
     * cover (int)(1080 * 0.561) = 605 px tall.
     */
    private static final float COVER_ASPECT_RATIO = 0.561f;
    /**
     * sendComment rejects trimmed text longer than this with a toast before any request is built.
     */
    private static final int MAX_COMMENT_LENGTH = 500;
    /**
     * Values of the source-type extra read in onCreate; SOURCE_ID and SOURCE_HOME carry only a
     * comic id, SOURCE_BOOK carries a whole DownloadItem, and any other value makes onCreate
     * finish the activity.
     */
    public static final int SOURCE_ID = 0;
    public static final int SOURCE_BOOK = 1;
    public static final int SOURCE_HOME = 2;
    /**
     * Request codes for startActivityForResult; onActivityResult handles REQUEST_LOGIN_RESULT and
     * REQUEST_REWARD here, while the image picker and re-pick screen use the literal codes 3 and
     * 11.
     */
    public static final int REQUEST_REWARD = 101;
    public static final int REQUEST_DONATE_LOGIN = 102;
    public static final int REQUEST_EXTRA = 103;
    public static final int REQUEST_LOGIN_RESULT = 104;

    /**
     * Ids returned by ScoreManager for outstanding requests; -1 means none. Success and error
     * handlers compare event.requestId against these so replies to older or unrelated requests are
     * ignored.
     */
    private int bookRequestId = -1;
    private int itemRequestId = -1;
    private int chapterRequestId = -1;
    private int commentRequestId = -1;
    private int postRequestId = -1;
    /**
     * 68 dp extra allowance in the scroll listener, letting the operation bar stay visible a
     * little after the cover has scrolled under the top bar.
     */
    private int topBarOffset;
    /**
     * Holds the FLAG_* bits; both FLAG_DETAIL_LOADED and FLAG_COMMENTS_LOADED must be set before
     * the adapter is built or the game is pushed into it.
     */
    private int stateFlags;
    /**
     * Set while the read-button morph animation runs so repeated scroll callbacks don't start a
     * second one; cleared in the animator's end listener.
     */
    private boolean animating;
    /**
     * Catalog order; true means newest first. updateSubscribeFlags turns it on when a reading
     * position is known, and toggleSortOrder flips it.
     */
    private boolean sortDesc;
    /**
     * True when the first catalog record has download state 0, which this class treats as a volume
     * header; it switches the catalog to volume-aware ordering and decoration.
     */
    private boolean groupedByVolume;
    private int sourceType;
    /**
     * True between onStart and onStop; passed to updateFansRank from the fans-rank event.
     */
    private boolean started;
    /**
     * Set by the ordered BaseEvent when more than three replies are cached for pendingCid; the
     * next appendReplies clears that reply list first and resets the flag, and handleCommentPage
     * uses it to re-request those replies.
     */
    private boolean replaceReplies = false;
    /**
     * True while the image picker or re-pick screen is open, so onStop doesn't write the draft and
     * onStart doesn't overwrite the in-memory draft that the returning result is about to update.
     */
    private boolean waitingActivityResult;
    /**
     * Set on a drag start and cleared at the first downward scroll or at idle, so scrollEvents
     * counts each drag once.
     */
    private boolean userScrolling;

    /**
     * The comic shown; for id launches it starts with only the id and is filled in by
     * updateBookJson and reloadBookFromDb.
     */
    private DownloadItem book;
    private String chapterId;
    @NullableValue
    private String pendingActions;
    /**
     * Token of the next comment page; updated by each page response and sent by the load-more
     * event.
     */
    private String nextPageToken;
    private String sourceTag;
    /**
     * Comment id taken from an ordered BaseEvent, whose replies handleCommentPage reloads after
     * the comment feed is refreshed.
     */
    private String pendingCid = "";
    private String replyLabel;
    private String commentHint;
    /**
     * Optional comment target from the intent; sent with every first-page comment request and,
     * when set, makes setupCommentAdapter scroll past the header to the comments.
     */
    private String commentTarget;

    /**
     * Edge in pixels of the square image thumbnail shown on the add button, 24 dp.
     */
    private int thumbSize;
    private int screenWidth;
    /**
     * Derived in updateCover from screenWidth and COVER_ASPECT_RATIO; both stay 0 until the book
     * details arrive, so the scale and scroll math before that works on zero sizes.
     */
    private int coverHeight;
    private int sourceIndex;
    private int reserved;
    /**
     * Window y of the bottom of the tapped comment, less the top bar height, computed in
     * onCommentViewClick.
     */
    private int commentY;
    private boolean openReaderOnStart;
    /**
     * Height of the comment-count row, measured lazily the first time that view exists; null until
     * then.
     */
    private Integer commentNumHeight;
    /**
     * Time stamp of an image comment handed to ComicCommentService; it is also stored as the
     * optimistic comment's time, and a Long success or error payload equal to it belongs to this
     * post. 0 means no image post is pending.
     */
    private long pendingCommentTime = 0L;

    /**
     * Flat feed list mixing section headers (entries with commentType set), real comments and one
     * optional ad entry.
     */
    private List<Comment> comments;
    /**
     * Extra replies fetched per comment id, shared with the adapter; appendReplies fills it and
     * the BaseEvent handler clears it.
     */
    private Map<String, List<Comment>> repliesByCid;
    /**
     * Catalog records from sections.getItems(); displayChapters is the ordered copy the catalog
     * adapter actually shows.
     */
    private List<DownloadRecord> chapters;
    private List<DownloadRecord> displayChapters;
    /**
     * Maps an in-flight reply request id to the comment id it was sent for; used both to route
     * responses and to block duplicate requests for one comment.
     */
    private SparseArray<String> replyRequests;

    private GameBean game;
    /**
     * Reading record of this comic from ChapterDao, refreshed by reloadBookFromDb and
     * refreshBookState; hasSavedChapter tests it.
     */
    private DownloadItem savedBook;
    private SectionBuilder sections;

    private EditText commentEdit;
    private TextView sortText;
    private TextView stateText;
    private TextView lastPublishTime;
    private TextView titleMiddle;
    private TextView floatingTab;

    private ImageView addButton;
    private ImageView coverBackView;
    private ImageView topHeaderImage;
    private ImageView commentIcon;
    private ImageView topButton;
    private ImageView titleLeft;
    private ImageView leftIcon;
    private ImageView iconRight;
    private ImageView sortImage;

    private Button sendButton;

    private View topBack;
    private View operationBar;
    private View operationBarLayout;
    private View fansRankView;
    private View topBar;
    private View dashangButton;

    private FrameLayout contentRoot;

    private RecyclerView catalogRecycler;

    private CircularButton continueButton;

    private DetailRecyclerView detailRecycler;

    private GridLayoutManager catalogLayoutManager;

    private LinearLayoutManager detailLayoutManager;

    private ComicDetailAdapter commentAdapter;
    private ItemAdapter catalogAdapter;

    private LoadingStateContainer loadingContainer;

    private DrawerLayout drawerLayout;

    @NullableValue
    private ScheduledExecutorService fanRankScheduler = Executors.newScheduledThreadPool(1);

    @NullableValue
    private SharePopupWindow sharePopup;

    @NullableValue
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private ComicInputView commentBar;
    private RichTextView activityTip;

    @NullableValue
    private TargetComment draftComment;

    @NullableValue
    private DialogContentView donateDialog;

    @NonNullValue
    private Gson gson = new Gson();

    @NonNullValue
    private OverScrollRecyclerView.OnScaleListener scaleListener = new OverScrollRecyclerView.OnScaleListener() {
        @Override
        public void onScale(float percent) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topHeaderImage.getLayoutParams();
            params.width = (int) (screenWidth * (1 + percent));
            params.height = (int) (coverHeight * (1 + percent));
            params.leftMargin = (int) (-screenWidth * percent * 0.5f);
            topHeaderImage.setLayoutParams(params);
        }
    };

    @NonNullValue
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Nothing to do before the first comment page has filled the list and the adapter
            // exists.
            if (comments == null || comments.size() <= 0 || commentAdapter == null) {
                return;
            }

            // Adapter position 0 is the book header, so this branch handles the state while any
            // part of the header is still on screen.
            View top = detailRecycler.getChildAt(0);
            int position = detailRecycler.getChildPosition(top);
            if (position == 0) {
                int topTop = top.getTop();
                int topBarHeight = topBar.getHeight();
                // Hides the operation bar once the header top passes below the negative of (cover
                // height - top bar height + topBarOffset); for a 605 px cover, a 150 px top bar
                // and a 204 px offset the bar disappears when top < -659.
                if (topTop >= -(coverHeight - topBarHeight + topBarOffset)) {
                    operationBarLayout.setVisibility(View.VISIBLE);
                } else {
                    operationBarLayout.setVisibility(View.GONE);
                }

                if (topTop <= 0 && topTop > -(coverHeight - topBarHeight)) {
                    // Fraction of the cover range already scrolled, from 0 down to almost -1; with
                    // a 455 px range and top at -227 it is about -0.5, so the shader gets alpha
                    // 0.5 and the info layout 0.5.
                    float percent = 1.0f * topTop / (coverHeight - topBarHeight);
                    if (findViewById(R.id.shader) != null) {
                        findViewById(R.id.shader).setAlpha(Math.abs(percent));
                    }
                    if (top.findViewById(R.id.comic_info_layout) != null) {
                        findViewById(R.id.comic_info_layout).setAlpha(1 - Math.abs(percent));
                    }
                }

                // Past the point where the cover is fully under the top bar, the in-header read
                // button is morphed into a floating continue button; scrolling back restores it.
                if (topTop < topBarHeight - coverHeight) {
                    animateToReadButton(top.findViewById(R.id.read));
                } else {
                    restoreReadButton(top.findViewById(R.id.read));
                }

                // While the header bottom is still on screen the floating tab is hidden; once it
                // has scrolled off, the tab shows the first feed entry's section title.
                int bottom = top.getBottom();
                if (bottom > 0) {
                    floatingTab.setVisibility(View.GONE);
                } else {
                    if (comments.size() > 0) {
                        Comment child = comments.get(0);
                        floatingTab.setVisibility(View.VISIBLE);
                        updateFloatingTab(child.commentType);
                    }
                }

                // Measured only once: the row has a real height only after layout, and keeping the
                // value avoids searching for the view on every scroll event.
                if (commentNumHeight == null && findViewById(R.id.comment_num_layout) != null) {
                    commentNumHeight = findViewById(R.id.comment_num_layout).getHeight();
                }

                // The back-to-top button stays hidden while the header bottom is still below the
                // comment-count row; it only appears when the comment bar is not showing.
                if (commentNumHeight != null && commentNumHeight > 0 && bottom > commentNumHeight) {
                    topButton.setVisibility(View.GONE);
                } else {
                    if (commentBar != null && !commentBar.isShown()) {
                        topButton.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Header scrolled away: the tab is always shown and its label follows the first
                // child whose bottom reaches below the tab.
                if (commentBar != null && !commentBar.isShown()) {
                    topButton.setVisibility(View.VISIBLE);
                }
                operationBarLayout.setVisibility(View.GONE);
                floatingTab.setVisibility(View.VISIBLE);
                int childCount = detailRecycler.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = detailRecycler.getChildAt(i);
                    int bottom = view.getBottom();
                    if (bottom > floatingTab.getHeight()) {
                        int pos = detailRecycler.getChildPosition(view);
                        // View types 2 and 5 to 14 are handled as comment rows: the walk goes back
                        // from list index pos - 1 to the nearest section header, so the tab names
                        // the section the visible row belongs to, and any translation left by a
                        // header push is reset.
                        int type = commentAdapter.getItemViewType(pos);
                        int childIndex;
                        switch (type) {
                            case 2:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                childIndex = pos - 1;
                                while (childIndex >= 0) {
                                    Comment comment = comments.get(childIndex);
                                    if (!TextUtils.isEmpty(comment.commentType)) {
                                        updateFloatingTab(comment.commentType);
                                        floatingTab.setTranslationY(0);
                                        return;
                                    }
                                    childIndex--;
                                }
                                return;
                            // A type 1 row is handled as a section header about to replace the
                            // tab: the tab is shifted by bottom - 2 * tab height, so for a row
                            // bottom of 100 and a 40 px tab it moves to 20, and it is labelled
                            // with the section before this header.
                            case 1:
                                int translation = bottom - floatingTab.getHeight() * 2;
                                floatingTab.setTranslationY(translation);
                                childIndex = pos - 2;
                                while (childIndex >= 0) {
                                    Comment comment = comments.get(childIndex);
                                    if (!TextUtils.isEmpty(comment.commentType)) {
                                        updateFloatingTab(comment.commentType);
                                        return;
                                    }
                                    childIndex--;
                                }
                                return;
                            default:
                                return;
                        }
                    }
                }
            }
        }
    };

    @NonNullValue
    private LoadingStateContainer.StateListener loadingStateListener = new LoadingStateContainer.StateListener() {
        @Override
        public void onLoadErrorRetry() {
            requestBookInfo();
            requestComments();
            loadingContainer.showLoading();
        }

        @Override
        public void onNoNetworkRetry() {
            requestBookInfo();
            requestComments();
            loadingContainer.showLoading();
        }

        @Override
        public void onNoContentClick() {
        }
    };

    @NonNullValue
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Most branches also call CompatStubs with the book id; every branch that reads book
            // assumes it was set in onCreate.
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.set_top:
                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId());
                    detailRecycler.smoothScrollToPosition(0);
                    break;
                case R.id.icon_left:
                    if (sections != null) {
                        DownloadSelectActivity.start(ComicDetailActivity.this, book, sections.getItems());
                        CompatStubs.resetAll("", book.getId());
                    }
                    break;
                case R.id.dashang_btn:
                    onDonateClick();
                    break;
                case R.id.sort_image:
                case R.id.sort_text:
                    // The flag passed alongside the book id is read after toggleSortOrder, so it
                    // reflects the new order.
                    toggleSortOrder();
                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}),
                            book.getId(), sortDesc ? "desc" : "");
                    break;
                case R.id.fans_rank:
                    if (book != null) {
                        RewardRankActivity.start(ComicDetailActivity.this, book.getId());
                        CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId());
                    }
                    break;
                case R.id.comment:
                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId());
                    showCommentInput();
                    break;
                // Sends when there is trimmed text or an attached image. The send button is
                // disabled until a result arrives; resetCommentInput or the error handler turns it
                // back on.
                case R.id.comment_send: {
                    String text = commentEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(text) || draftComment.getCommentImg() != null) {
                        hideKeyboard();
                        sendButton.setEnabled(false);
                        sendComment(text);
                    } else {
                        ToastUtils.showResourceToast(ComicDetailActivity.this, R.string.comment_tip_content_null);
                    }
                    break;
                }
                case R.id.input_add_button:
                    onAddButtonClick();
                    break;
                case R.id.icon_right:
                    showSharePopup();
                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId());
                    break;
            }
        }
    };

    @NonNullValue
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            updateDiscountTip();
            updateTitleInfo();
            CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId());
        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };

    @NonNullValue
    TextWatcher commentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            boolean textEmpty = TextUtils.isEmpty(editable.toString());
            boolean imgAdded = draftComment != null && draftComment.getCommentImg() != null;
            if (textEmpty && !imgAdded) {
                sendButton.setEnabled(false);
            } else {
                sendButton.setEnabled(true);
            }
        }
    };

    /**
     * Index in comments where the ad entry was inserted by buildComments, or -1 for none; passed
     * to the adapter.
     */
    private int adIndex = -1;

    /**
     * Launch overloads all build an explicit intent, set the source type, attach the source tag
     * through attachSource and start the activity; the book, pending actions and open-reader flag
     * travel as extras.
     */
    public static void start(@NonNullValue Context context, DownloadItem book) {
        start(context, book, false);
    }

    public static void start(@NonNullValue Context context, DownloadItem book, String pendingActions) {
        start(context, book, pendingActions, false);
    }


    public static void start(@NonNullValue Context context, DownloadItem book, boolean openReader) {
        start(context, book, null, openReader);
    }

    public static void start(@NonNullValue Context context, DownloadItem book, String pendingActions, boolean openReader) {
        Intent intent = new Intent(context, ComicDetailActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), SOURCE_BOOK);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), book);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), openReader);
        attachSource(context, intent, pendingActions);
        context.startActivity(intent);
    }

    public static void start(@NonNullValue Context context, String comicId) {
        start(context, comicId, null);
    }

    public static void start(@NonNullValue Context context, String comicId, @NullableValue String pendingActions) {
        Intent intent = new Intent(context, ComicDetailActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), SOURCE_ID);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), comicId);
        attachSource(context, intent, pendingActions);
        context.startActivity(intent);
    }

    public static void startById(@NonNullValue Context context, String comicId, String chapterId) {
        start(context, comicId, chapterId, 0);
    }

    /**
     * With an empty chapter id a true boolean extra is written instead of the chapter id and
     * index, so only one of the two routes is set for the new activity.
     */
    public static void start(@NonNullValue Context context, String comicId, String chapterId, int index) {
        Intent intent = new Intent(context, ComicDetailActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), SOURCE_ID);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), comicId);
        if (TextUtils.isEmpty(chapterId)) {
            intent.putExtra(ByteStringDecoder.decode(new byte[]{}), true);
        } else {
            intent.putExtra(ByteStringDecoder.decode(new byte[]{}), chapterId);
            intent.putExtra(ByteStringDecoder.decode(new byte[]{}), index);
        }
        attachSource(context, intent, "");
        context.startActivity(intent);
    }

    public static void startWithExtra(@NonNullValue Context context, String comicId, String extra) {
        Intent intent = new Intent(context, ComicDetailActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), SOURCE_ID);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), comicId);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), extra);
        attachSource(context, intent, "");
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as the chapter-id start overload without starting it, adding the
     * extra string only when it is non-empty, so the caller decides how to launch.
     */
    @NonNullValue
    public static Intent createIntent(Context context, String comicId, String chapterId, int index, String extra) {
        Intent intent = new Intent(context, ComicDetailActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), SOURCE_ID);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), comicId);
        if (TextUtils.isEmpty(chapterId)) {
            intent.putExtra(ByteStringDecoder.decode(new byte[]{}), true);
        } else {
            intent.putExtra(ByteStringDecoder.decode(new byte[]{}), chapterId);
            intent.putExtra(ByteStringDecoder.decode(new byte[]{}), index);
        }
        if (!TextUtils.isEmpty(extra)) {
            intent.putExtra(ByteStringDecoder.decode(new byte[]{}), extra);
        }
        attachSource(context, intent, "");
        return intent;
    }

    @NonNullValue
    public static Intent createIntent(Context context, String comicId) {
        return createIntent(context, comicId, null);
    }

    @NonNullValue
    public static Intent createIntent(Context context, String comicId, String extra) {
        Intent intent = new Intent(context, ComicDetailActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), SOURCE_ID);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), comicId);
        if (!TextUtils.isEmpty(extra)) {
            intent.putExtra(ByteStringDecoder.decode(new byte[]{}), extra);
        }
        attachSource(context, intent, "");
        return intent;
    }

    @Override
    public void onCreate(@NullableValue Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setTranslucent(this);
        if (savedInstanceState == null) {
            AppConfig.getInstance().reset();
        }

        // The source type decides how the book is rebuilt; -1 (missing) or any unknown value
        // finishes the activity and returns before any view or request setup.
        sourceType = getIntExtraCompat(ByteStringDecoder.decode(new byte[]{}), -1);
        switch (sourceType) {
            case SOURCE_ID:
            case SOURCE_HOME:
                // Id launches construct a DownloadItem holding only the id; everything else
                // arrives with the book-info response.
                book = new DownloadItem(getStringExtraCompat(ByteStringDecoder.decode(new byte[]{})));
                commentTarget = getStringExtraCompat(ByteStringDecoder.decode(new byte[]{}));
                break;
            case SOURCE_BOOK:
                book = (DownloadItem) getIntentExtra(ByteStringDecoder.decode(new byte[]{}));
                break;
            default:
                finish();
                return;
        }

        pendingActions = getStringExtraCompat(ByteStringDecoder.decode(new byte[]{}));
        sourceTag = getStringExtraCompat(ByteStringDecoder.decode(new byte[]{}));
        openReaderOnStart = getBooleanExtraCompat(ByteStringDecoder.decode(new byte[]{}), false);
        chapterId = getStringExtraCompat(ByteStringDecoder.decode(new byte[]{}));
        sourceIndex = getIntExtraCompat(ByteStringDecoder.decode(new byte[]{}), 0);

        // Registration happens before the requests go out, so their result events can't arrive
        // unhandled.
        EventBusHelper.register(this);

        setContentView(R.layout.a_);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppUtils.setup(this);
        }

        // Views and collections must exist before the requests, because their handlers write into
        // comments and the views without null checks.
        initViews();

        requestBookInfo();
        requestComments();

        setupExposure();
    }

    /**
     * Only a recycler that implements ExposureTrackable gets exposure tracking. Position 0 is
     * reported with the game id only after both load bits are set and a game exists; a comment row
     * at position 2 is reported when a hot or recent section exists.
     */
    private void setupExposure() {
        if (detailRecycler instanceof ExposureTrackable) {
            ExposureTrackable trackable = (ExposureTrackable) detailRecycler;
            trackable.setExposureDetector(new StickyHeaderHelper());
            trackable.setExposureListener(new ExposureListener() {
                @Override
                public void onExposure(View view, int pos) {
                    if (view instanceof ItemViewDetailAd) {
                        CompatStubs.track(ByteStringDecoder.decode(new byte[]{}));
                    } else {
                        if (pos == 0) {
                            boolean bitDetailLoaded = (stateFlags & FLAG_DETAIL_LOADED) == FLAG_DETAIL_LOADED;
                            boolean bitCommentLoaded = (stateFlags & FLAG_COMMENTS_LOADED) == FLAG_COMMENTS_LOADED;
                            boolean detailReady = bitDetailLoaded && bitCommentLoaded;

                            if (detailReady && game != null) {
                                CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), String.valueOf(game.getId()));
                            }
                        } else if (view instanceof ItemViewDetailComment) {
                            int hotIndex = findHotCommentIndex();
                            int recentIndex = findRecentCommentIndex();
                            if (hotIndex != -1) {
                                if (pos == 2) {
                                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId());
                                }
                            } else if (hotIndex == -1 && recentIndex != -1 && pos == 2) {
                                CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Takes the first game found for the comic title and sets FLAG_GAME_LOADED. If the adapter
     * already exists it is updated through runOnUiThread, because the listener thread is not
     * controlled here; otherwise setupCommentAdapter picks the game up from the flag later.
     */
    private void loadGameInfo() {
        AvgManager.loadGame(book.getTitle(), new OnLoadGameListener() {
            @Override
            public void onResponse(@NullableValue List<GameBean> gameBeans) {
                if (gameBeans != null && gameBeans.size() > 0) {
                    Logger.log(ByteStringDecoder.decode(new byte[]{}) + gameBeans.size());
                    Logger5.log(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}) + gameBeans.size());
                    game = gameBeans.get(0);
                    stateFlags |= FLAG_GAME_LOADED;
                    if ((stateFlags & FLAG_DETAIL_LOADED) == FLAG_DETAIL_LOADED
                            && (stateFlags & FLAG_COMMENTS_LOADED) == FLAG_COMMENTS_LOADED && commentAdapter != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commentAdapter.setGame(game);
                                commentAdapter.notifyItemChanged(0);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A stored draft is reused only when its book id matches this comic. A snapshot that fails to
     * parse is removed from SettingsStore, and with no usable draft a fresh TargetComment bound to
     * this book is created unless one already exists in memory.
     */
    private void restoreDraft() {
        String snapshot = SettingsStore.getString09();
        TargetComment saved = null;
        if (!TextUtils.isEmpty(snapshot)) {
            try {
                saved = gson.fromJson(snapshot, TargetComment.class);
            } catch (JsonSyntaxException e) {
                SettingsStore.remove05();
            }
        }
        String bookId = book != null ? book.getId() : "";
        if (saved != null && TextUtils.equals(saved.getBookId(), bookId)) {
            draftComment = saved;
            commentEdit.setText(saved.getComment());
            sendButton.setEnabled(true);
            commentEdit.setSelection(saved.getComment().length());
            if (!TextUtils.isEmpty(saved.getTargetRid())) {
                updateCommentHint();
            }
            if (saved.getCommentImg() != null) {
                // The draft's image is decoded again from its stored path so the thumbnail shows
                // on the add button.
                loadCoverBitmap(saved.getCommentImg().url, thumbSize, thumbSize);
            }
        } else if (draftComment == null) {
            draftComment = new TargetComment(bookId);
        }
    }

    /**
     * Decodes in two passes: the first reads only the bounds, the second uses inSampleSize =
     * min(ceil(h / maxH), ceil(w / maxW)). A 4000x3000 image with a 72 px thumb gives min(42, 56)
     * = 42; the result is then scaled to exactly maxW by maxH. The draft records the original size
     * and path, and nothing changes if decoding fails.
     */
    private void loadCoverBitmap(@NullableValue String path, int maxW, int maxH) {
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int actualWidth = options.outWidth;
            int actualHeight = options.outHeight;
            options.inJustDecodeBounds = false;
            options.inSampleSize = (int) Math.min(Math.ceil(options.outHeight * 1.0f / maxH), Math.ceil(options.outWidth * 1.0f / maxW));
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, maxW, maxH, true);
                addButton.setImageBitmap(thumbnail);
                PostImageInfo commentImg = new PostImageInfo(actualWidth, actualHeight, path);
                draftComment.setCommentImg(commentImg);
                sendButton.setEnabled(true);
            }
        }
    }

    /**
     * Creates the shared lists and maps, binds every view and listener, and configures both
     * recyclers; no data is loaded here.
     */
    private void initViews() {
        topBarOffset = CommonUtils.dpToPx(this, 68.0f);
        chapters = new ArrayList<>();
        displayChapters = new ArrayList<>();
        comments = new ArrayList<>();
        repliesByCid = new HashMap<>();
        replyRequests = new SparseArray<>();

        replyLabel = getString(R.string.reply);
        commentHint = getString(R.string.comment_hint_comment);

        thumbSize = CommonUtils.dpToPx(this, 24.0f);
        coverBackView = (ImageView) findViewById(R.id.top_header_image_back);
        topHeaderImage = (ImageView) findViewById(R.id.top_header_image);
        topBar = findViewById(R.id.top_bar);
        topBack = findViewById(R.id.top_back);
        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleMiddle = (TextView) findViewById(R.id.title_middle);
        leftIcon = (ImageView) findViewById(R.id.icon_left);
        iconRight = (ImageView) findViewById(R.id.icon_right);

        titleLeft.setOnClickListener(clickListener);
        leftIcon.setOnClickListener(clickListener);
        iconRight.setOnClickListener(clickListener);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(drawerListener);

        findViewById(R.id.catalog_layout).setOnClickListener(clickListener);

        stateText = (TextView) findViewById(R.id.state);
        lastPublishTime = (TextView) findViewById(R.id.last_publish_time);
        activityTip = (RichTextView) findViewById(R.id.activity_tip);
        sortImage = (ImageView) findViewById(R.id.sort_image);
        sortText = (TextView) findViewById(R.id.sort_text);
        sortImage.setOnClickListener(clickListener);
        sortText.setOnClickListener(clickListener);

        catalogRecycler = (RecyclerView) findViewById(R.id.catalog_recyclerview);
        catalogLayoutManager = new GridLayoutManager(this, 3);
        // Records with download state 1 take one of three spans, so chapters sit three to a row,
        // while any other record, such as a volume header, takes the full row.
        catalogLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                DownloadRecord record = displayChapters.get(position);
                if (record.getDownloadState() == 1) {
                    return 1;
                }

                return 3;
            }
        });
        catalogRecycler.setLayoutManager(catalogLayoutManager);
        CatalogItemDecoration decoration = new CatalogItemDecoration(this);
        catalogRecycler.addItemDecoration(decoration);

        floatingTab = (TextView) findViewById(R.id.comment_float_tab);
        topButton = (ImageView) findViewById(R.id.set_top);
        commentIcon = (ImageView) findViewById(R.id.comment);
        topButton.setOnClickListener(clickListener);
        commentIcon.setOnClickListener(clickListener);

        commentBar = (ComicInputView) findViewById(R.id.comment_bar);
        commentEdit = commentBar.getInputText();
        commentEdit.addTextChangedListener(commentWatcher);
        sendButton = commentBar.getSendButton();
        sendButton.setEnabled(false);
        addButton = commentBar.getAddButton();
        addButton.setVisibility(View.VISIBLE);

        sendButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        commentBar.setOnClickListener(clickListener);

        commentBar.setEmojiSwitchVisible(View.VISIBLE);
        commentBar.setOnEmojiPadSwitchListener(new ComicInputView.EmojiPadSwitchListener() {
            @Override
            public void onEmojiPadShown() {
                CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId());
            }

            @Override
            public void onEmojiPadHidden() {
            }
        });

        operationBarLayout = findViewById(R.id.operation_bar_layout);
        operationBar = findViewById(R.id.operation_bar);
        fansRankView = findViewById(R.id.fans_rank);
        operationBar.setOnClickListener(clickListener);
        fansRankView.setOnClickListener(clickListener);

        dashangButton = findViewById(R.id.dashang_btn);
        dashangButton.setOnClickListener(clickListener);

        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state_layout);
        loadingContainer.setDefaultListener(loadingStateListener);

        contentRoot = (FrameLayout) findViewById(R.id.content_root);

        detailRecycler = (DetailRecyclerView) findViewById(R.id.recyclerview);
        detailLayoutManager = new LinearLayoutManager(this);
        detailRecycler.setLayoutManager(detailLayoutManager);
        // Fixed size and no item animator keep the frequent notifyItemChanged(0) header refreshes
        // from relayouting or animating the whole list.
        detailRecycler.setHasFixedSize(true);
        detailRecycler.setOnScaleListener(scaleListener);
        detailRecycler.addOnScrollListener(scrollListener);
        detailRecycler.addOnScrollListener(commentScrollListener);
        detailRecycler.addOnScrollListener(imageScrollListener);
        detailRecycler.setItemAnimator(null);
    }

    /**
     * Restores the draft on each start except when returning from the image picker, where the
     * in-memory draft must survive for onActivityResult.
     */
    @Override
    public void onStart() {
        super.onStart();
        started = true;
        if (waitingActivityResult) {
            waitingActivityResult = false;
        } else {
            restoreDraft();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (detailRecycler != null) detailRecycler.checkExposure();

        // Pending actions are applied once and cleared, so later resumes don't repeat them.
        if (!TextUtils.isEmpty(pendingActions)) {
            String[] actions = pendingActions.split("#");
            CompatStubs.resetAll("", actions);
            CacheFiles.handleParts(actions, pendingActions);
            pendingActions = null;
        }
        trackPageView();
    }

    private void trackPageView() {
        CompatStubs.track(ByteStringDecoder.decode(new byte[]{}));
    }

    private void trackVipState() {
        if (book != null) {
            if (book.hasVip()) {
                if (book.isBaoyue()) {
                    CompatStubs.track(ByteStringDecoder.decode(new byte[]{}));
                } else {
                    CompatStubs.track(ByteStringDecoder.decode(new byte[]{}));
                }
            } else {
                CompatStubs.track(ByteStringDecoder.decode(new byte[]{}));
            }
        }
    }

    /**
     * Flushes the count of downward drags since the last pause together with the book id, then
     * resets it.
     */
    @Override
    public void onPause() {
        if (scrollEvents > 0) {
            CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId(), String.valueOf(scrollEvents));
            scrollEvents = 0;
        }
        super.onPause();

        ShelfRepository.getInstance().syncPending();
    }

    /**
     * A SOURCE_HOME launch opens ComicHomeActivity before finishing so there is a home screen to
     * return to.
     */
    @Override
    public void finish() {
        if (sourceType == SOURCE_HOME) {
            ComicHomeActivity.start((Context) this);
        }

        if (book != null) {
            CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId());
        }
        super.finish();
    }

    /**
     * Each request method stores the returned id in the field that the event handlers compare
     * against.
     */
    private void requestBookInfo() {
        bookRequestId = ScoreManager.getInstance().sendStringPairB(book.getId(), sourceTag);
    }

    private void requestItemInfo() {
        itemRequestId = ScoreManager.getInstance().sendItem(book);
    }

    private void requestComments() {
        commentRequestId = ScoreManager.getInstance().sendStringPairC(book.getId(), commentTarget);
    }

    /**
     * Returns -1 when no request is needed: the comic has no pay-update time, or the locally
     * stored read time already equals it. Otherwise it asks for chapter state since that time and
     * returns the request id, and onBookLoaded then waits for the matching event before building
     * the adapter.
     */
    private int checkReadProgress() {
        int chapterReq = -1;
        long payUpdate = this.book.getPayUpdate();
        if (payUpdate != 0) {
            long progress = ChapterInfos.getReadTime(this, this.book.getId());
            if (progress != payUpdate) {
                chapterReq = ScoreManager.getInstance().sendStringLongBool(this.book.getId(), progress, true);
            }
        }
        return chapterReq;
    }

    /**
     * Writes the value onto the book and, as a status, onto every leaf record of the sections.
     */
    private void updateHongbao(int hongBaoStatus) {
        DownloadItem self = book;
        if (self != null) {
            self.setHongbao(hongBaoStatus);
        }

        SectionBuilder builder = sections;
        if (builder != null) {
            for (DownloadRecord record : builder.getLeafItems()) {
                record.setStatus(hongBaoStatus);
            }
        }
    }

    /**
     * A successful batch buy for this comic updates the status value and re-requests chapter state
     * since the pay-update time.
     */
    public void onEventMainThread(@NullableValue BatchBuyEvent event) {
        if (event == null) {
            return;
        }

        if (event.code == 0) {
            if (TextUtils.equals(event.comicId, book.getId())) {
                updateHongbao(event.count);
                ScoreManager.getInstance().sendStringLongBool(book.getId(), book.getPayUpdate(), true);
            }
        }
    }

    public void onEventMainThread(@NonNullValue HongBaoFreshEvent event) {
        if (TextUtils.equals(event.hongBaoId, book.getId())) {
            updateHongbao(event.curBanlance);
        }
    }

    public void onEventMainThread(BuySuccessEvent event) {
        if (commentAdapter != null) {
            commentAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Undoes animateToReadButton: the in-header button shows again and the floating copy is
     * hidden, not removed.
     */
    private void restoreReadButton(@NullableValue View view) {
        if (view == null) {
            return;
        }

        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
            if (continueButton != null && continueButton.getVisibility() == View.VISIBLE) {
                continueButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overlays a CircularButton at the in-header read button's window location and animates it to
     * 75 x 28 dp over 200 ms. Its layout box is 1.5714285 times the target, so 225 px becomes 353
     * px on a 3x screen. Below Lollipop the visible-frame top is subtracted from the y position.
     * The click listener is attached only when the animation ends.
     */
    private void animateToReadButton(@NullableValue View view) {
        if (view == null) {
            return;
        }

        if (animating) {
            return;
        }

        if (view.getVisibility() == View.INVISIBLE) {
            return;
        }

        animating = true;
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        int width = view.getWidth();
        int height = view.getHeight();

        continueButton = new CircularButton(this);
        continueButton.setTextColor(SkinManager.getInstance(this).getColor(R.color.skin_btntxtcolor1));
        ScriptRunner.setViewBackground(continueButton, SkinManager.getInstance(this).getDrawable(R.drawable.skin_btn1));
        continueButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        continueButton.setSingleLine();
        continueButton.setEllipsize(TextUtils.TruncateAt.END);
        continueButton.setGravity(Gravity.CENTER);
        continueButton.setText(((TextView) view).getText().toString());
        continueButton.setVisibility(View.VISIBLE);
        int targetWidth = CommonUtils.dpToPx(this, 75.0f);
        int targetHeight = CommonUtils.dpToPx(this, 28.0f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) (targetWidth * 1.5714285f),
                (int) (targetHeight * 1.5714285f));
        int topOffset;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            topOffset = location[1] - rect.top;
        } else {
            topOffset = location[1];
        }
        lp.leftMargin = location[0];
        lp.topMargin = topOffset;

        getContentRoot().addView(continueButton, lp);
        view.setVisibility(View.INVISIBLE);
        CircleAnimation animation = new CircleAnimation(this, location[0], topOffset, width, height, targetWidth, targetHeight);
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId());
                        ChapterNavigator.openChapter(ComicDetailActivity.this, book, sections);
                    }
                });
            }
        };
        new AnimatorBuilder(animation)
                .addListener(listener)
                .setDuration(200L)
                .animate(continueButton);
    }

    /**
     * Updates the floating button to the continue-reading label when a reading position exists,
     * from the book itself if shelved, otherwise from the saved record.
     */
    private void refreshContinueText() {
        if (continueButton != null) {
            if (book.isInShelf()) {
                if (!TextUtils.isEmpty(book.getSecId())) {
                    continueButton.setText(getResources().getString(R.string.detail_continue_read, AppUtils.formatSectionTitle(book.getProgressLabel())));
                }
            } else {
                if (hasSavedChapter()) {
                    continueButton.setText(getResources().getString(R.string.detail_continue_read, AppUtils.formatSectionTitle(book.getProgressLabel())));
                }
            }
        }
    }

    /**
     * Dispatches request successes by event code; replies are applied only when their request id
     * or comic id matches this page.
     */
    public void onEventMainThread(@NonNullValue SuccessMessageEvent event) {
        switch (event.code) {
            // Book-info reply: merges the JSON, starts the game lookup, reloads the reading
            // position from local storage and requests the section list. The AppConfig flag is
            // false when a reading position exists and true otherwise.
            case 362:
                if (event.requestId == bookRequestId) {
                    updateBookJson((String) event.payload);
                    loadGameInfo();
                    reloadBookFromDb();
                    requestItemInfo();

                    if (!TextUtils.isEmpty(book.getSecId())) {
                        AppConfig.getInstance().setFlag(false);
                    } else {
                        AppConfig.getInstance().setFlag(true);
                    }

                    trackVipState();
                }
                break;
            // Chapter-state reply: a null payload marks the ids stored by CommentSectionHelper, an
            // Integer 1 marks every chapter, and a list marks the listed ids. The adapter is built
            // only when this is the reply onBookLoaded was waiting for.
            case 294: {
                if (event.payload == null) {
                    markChaptersDownloaded(false, CommentSectionHelper.loadCommentSections(this, book.getId()));
                } else if (event.payload instanceof Integer) {
                    if ((Integer) event.payload == 1) {
                        markChaptersDownloaded(true, null);
                    }
                } else {
                    markChaptersDownloaded(false, (List<String>) event.payload);
                }

                if (chapterRequestId == event.requestId) {
                    setupCommentAdapter();
                }
                break;
            }
            // Section list reply: stores the sections and completes book loading, which sets
            // FLAG_DETAIL_LOADED.
            case 272:
                if (event.requestId == itemRequestId) {
                    sections = (SectionBuilder) event.payload;
                    onBookLoaded();
                }
                break;
            // Reward or purchase result for this comic: sets auto-purchase from the flag, updates
            // the status value and marks the bought chapter.
            case 301: {
                if (event.payload == null) {
                    return;
                }

                RewardRequest bundle = (RewardRequest) event.payload;
                if (!TextUtils.equals(bundle.comicId, book.getId())) {
                    return;
                }

                if (bundle.auto != 0) {
                    book.setAutoPurchase(1);
                } else {
                    book.setAutoPurchase(0);
                }

                updateHongbao(bundle.hongbao);

                String chapterId = bundle.sectionId;
                List<String> ids = new ArrayList<>();
                ids.add(chapterId);
                markChaptersDownloaded(false, ids);

                break;
            }
            // First comment page: resets the request id, takes the next-page token and total, and
            // rebuilds the feed. handleCommentPage decides whether the adapter is rebuilt or only
            // refreshed.
            case 365:
                if (event.requestId == commentRequestId) {
                    CommentPage page = (CommentPage) event.payload;
                    commentRequestId = -1;
                    nextPageToken = page.next;
                    if (book.getCommentCount() == -1 || book.getCommentCount() != page.total) {
                        book.setCommentCount(page.total);
                    }
                    buildComments(page);

                    if (!handleCommentPage(page)) {
                        setupCommentAdapter();
                    } else {
                        commentAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // Next comment page: appended to the feed and load-more stays enabled.
            case 366: {
                if (event.requestId == commentRequestId) {
                    CommentPage page = (CommentPage) event.payload;
                    if (page != null) {
                        nextPageToken = page.next;
                        commentRequestId = -1;
                        appendComments(page.list);
                        commentAdapter.setMoreAvailable(true);
                    }
                }
                break;
            }
            // Replies for a comment: the request id maps back to its comment id and is removed
            // once applied.
            case 367: {
                String cid = replyRequests.get(event.requestId);
                if (!TextUtils.isEmpty(cid)) {
                    CommentPage page = (CommentPage) event.payload;
                    appendReplies(page, cid);
                    replyRequests.remove(event.requestId);
                }
                break;
            }
            // Post result: a Comment payload is the server copy of a posted comment; it replaces
            // the optimistic entry if an image post is pending, otherwise it is added. A Long
            // payload equal to pendingCommentTime only finishes an image post.
            case 368:
                if (event.payload instanceof Comment) {
                    Comment comment = (Comment) event.payload;
                    if (TextUtils.equals(book.getId(), comment.bookId)) {
                        if (postRequestId == event.requestId) {
                            postRequestId = -1;
                            ToastUtils.showResourceToast(this, R.string.comment_toast_sucess);
                            resetCommentInput();
                        }

                        if (pendingCommentTime > 0) {
                            replaceComment(comment, pendingCommentTime);
                        } else {
                            addComment(comment);
                        }
                        hideCommentBar();
                    }
                } else if (event.payload instanceof Long) {
                    long timestamp = (Long) event.payload;
                    if (pendingCommentTime == timestamp) {
                        ToastUtils.showResourceToast(this, R.string.comment_toast_sucess);
                        pendingCommentTime = 0;
                        resetCommentInput();
                        hideCommentBar();
                    }
                }
                break;
            case 258:
                reloadBookFromDb();
                if (commentAdapter != null) {
                    commentAdapter.notifyItemChanged(0);
                }
                break;
        }
    }

    /**
     * Clears the fans rank to -1 and sends a request, then separately fetches a count whose value
     * is read from the response data and applied through updateHongbao; a missing data element
     * yields 0, and errors are ignored.
     */
    private void fetchRewardCount() {
        book.setFansRank(-1);
        ScoreManager.getInstance().sendStringF(book.getId());

        new RequestBuilder3<>()
                .setComicId(book.getId())
                .setConverter(new ResponseConverter() {
                    @Override
                    public Object convert(@NonNullValue Object input) {
                        return parseCount((ApiResponse3<JsonElement>) input);
                    }

                    public Integer parseCount(@NonNullValue ApiResponse3<JsonElement> response) {
                        int count = 0;
                        JsonElement data = response.data;
                        if (data != null) {
                            count = extractCount(data, ByteStringDecoder.decode(new byte[]{}));
                        }
                        return count;
                    }
                })
                .subscribe(new ResponseSubscriber<Integer>() {
                    @Override
                    public void handleResult(Integer count) {
                        updateHongbao(count.intValue());
                    }

                    @Override
                    public void logResponse(RequestError error) {
                    }
                });
    }

    /**
     * Dispatches request failures by event code, again only for the request ids this page is
     * waiting on.
     */
    public void onEventMainThread(@NonNullValue ErrorMessageEvent event) {
        switch (event.code) {
            // A failure of the book-info or section request replaces the page with the matching
            // error state.
            case 272:
            case 362:
                if (event.requestId == bookRequestId || event.requestId == itemRequestId) {
                    showLoadState(event.errorCode);
                }
                break;
            case 294:
                if (chapterRequestId == event.requestId) {
                    showLoadState(event.errorCode);
                }
                break;
            // Load-more failure: further loading is switched off and a toast picks a message by
            // error code, -61408 and -61410 having their own texts.
            case 366:
                if (commentRequestId == event.requestId) {
                    commentRequestId = -1;
                    commentAdapter.setMoreAvailable(false);
                    switch (event.errorCode) {
                        case -61408:
                            ToastUtils.showResourceToast(this, R.string.common_error_no_network);
                            break;
                        case -61410:
                            ToastUtils.showResourceToast(this, R.string.common_error_network);
                            break;
                        default:
                            ToastUtils.showResourceToast(this, R.string.common_error_load_error);
                            break;
                    }
                }
                break;
            // Acts only on a failure of the tracked post or of the pending image post. It
            // re-enables sending, and when the payload is the posted JSON it rebuilds the comment
            // locally from that JSON and the current user and adds it to the feed.
            case 368: {
                if (postRequestId != event.requestId && (!(event.payload instanceof Long) || pendingCommentTime != (Long) event.payload)) {
                    return;
                }
                postRequestId = -1;
                ToastUtils.showResourceToast(ComicDetailActivity.this, R.string.comment_toast_fail);
                sendButton.setEnabled(true);
                pendingCommentTime = 0;
                if (event.payload instanceof String) {
                    String json = (String) event.payload;
                    String content = "";
                    String rid = "";
                    String toNickname = "";
                    try {
                        JSONObject object = new JSONObject(json);
                        content = object.getString(ByteStringDecoder.decode(new byte[]{}));
                        rid = object.getString("");
                        toNickname = object.getString(ByteStringDecoder.decode(new byte[]{}));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Comment comment = new Comment(content, book.getId());
                    comment.time = System.currentTimeMillis();
                    UserInfo user = UserManager.getCurrentUser();
                    if (user != null) {
                        comment.avatar = user.getAvatar();
                        comment.authorType = user.isAuthor() ? 1 : 0;
                        comment.nickname = user.getNickname();
                        comment.level = user.getLevel();
                        comment.yearVip = user.getYearVip();
                        comment.userId = (int) user.getUserId();
                    } else {
                        comment.nickname = "";
                    }
                    comment.rid = rid;
                    comment.toNickname = toNickname;
                    addComment(comment);
                    hideCommentBar();
                }
                break;
            }
            // Error code 620 for this comic switches auto-purchase off.
            case 301:
                if (event.errorCode == 620) {
                    RewardRequest ref = (RewardRequest) event.payload;
                    if (!ref.comicId.equals(book.getId())) {
                        return;
                    }
                    book.setAutoPurchase(0);
                }
                break;
        }
    }

    /**
     * Merges the response JSON into the shown book and into the copy in ItemCache if there is one,
     * so both agree; empty JSON changes nothing.
     */
    private void updateBookJson(String json) {
        if (!TextUtils.isEmpty(json) && book != null) {
            book.updateFromJson(json);
            book.refreshInShelf();

            DownloadItem cached = ItemCache.get2(book.getId());
            if (cached != null) {
                cached.updateFromJson(json);
            }
        }
    }

    /**
     * Reading position comes from the ChapterDao record first and falls back to ItemCache; it is
     * copied onto book only when the source has a section id.
     */
    private void reloadBookFromDb() {
        book.refreshInShelf();
        savedBook = ChapterDao.findRecord(this, book.getId());
        if (savedBook != null && savedBook.getSecId() != null) {
            book.setProgressLabel(savedBook.getProgressLabel());
            book.setSecId(savedBook.getSecId());
            book.setPage(savedBook.getPage());
        } else {
            DownloadItem cachedBook = ItemCache.get2(book.getId());
            if (cachedBook != null && cachedBook.getSecId() != null) {
                book.setProgressLabel(cachedBook.getProgressLabel());
                book.setSecId(cachedBook.getSecId());
                book.setPage(cachedBook.getPage());
            }
        }
    }

    /**
     * Sets FLAG_DETAIL_LOADED, sizes the cover, updates the free-chapter record and fan ranks,
     * then builds the adapter at once or waits for the chapter-state reply, depending on
     * checkReadProgress.
     */
    private void onBookLoaded() {
        titleLeft.setImageResource(R.drawable.q5);
        stateFlags |= FLAG_DETAIL_LOADED;
        updateCover();
        if (book != null && book.isFree()) {
            ChapterDao.updateRecord(this, book.getId(), book.getUpdate(), book.getFree());
        }

        updateSubscribeFlags();

        updateFanRank();

        chapterRequestId = checkReadProgress();
        if (chapterRequestId < 0) {
            setupCommentAdapter();
        }
    }

    /**
     * Prefers the recommended cover and falls back to the plain cover.
     */
    private void updateCover() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        coverHeight = (int) (screenWidth * COVER_ASPECT_RATIO);

        ViewGroup.LayoutParams headerParams = topHeaderImage.getLayoutParams();
        headerParams.height = coverHeight;

        FrameLayout.LayoutParams backParams = (FrameLayout.LayoutParams) coverBackView.getLayoutParams();
        backParams.width = screenWidth;
        backParams.height = coverHeight;

        if (!TextUtils.isEmpty(book.getRecCover())) {
            ImageLoader2.loadImage(topHeaderImage, book.getRecCover(), -1);
        } else {
            ImageLoader2.loadImage(topHeaderImage, book.getCover(), -1);
        }
    }

    /**
     * Runs after each load stage but does anything only once detail and comments are both loaded.
     * A new adapter is built each time it passes; then at most one follow-up runs: open the reader
     * after 500 ms, scroll the header out of view after 300 ms for a comment target, or open a
     * given chapter on the next loop.
     */
    private void setupCommentAdapter() {
        boolean flag = (stateFlags & FLAG_COMMENTS_LOADED) == FLAG_COMMENTS_LOADED && (stateFlags & FLAG_DETAIL_LOADED) == FLAG_DETAIL_LOADED;
        if (flag) {
            loadingContainer.hide();
            leftIcon.setVisibility(View.VISIBLE);
            iconRight.setVisibility(View.VISIBLE);
            commentIcon.setVisibility(View.VISIBLE);
            topBack.setAlpha(0f);
            commentAdapter = new ComicDetailAdapter(this, book, sections, comments, repliesByCid, adIndex);
            commentAdapter.setKeyword(nextPageToken);
            if ((stateFlags & FLAG_GAME_LOADED) == FLAG_GAME_LOADED) {
                commentAdapter.setGame(game);
            }
            detailRecycler.setAdapter(commentAdapter);
            if (openReaderOnStart) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChapterNavigator.openChapter(ComicDetailActivity.this, book, sections);
                    }
                }, 500L);
            } else if (!TextUtils.isEmpty(commentTarget)) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (detailRecycler.getChildCount() > 0) {
                            View view = detailRecycler.getChildAt(0);
                            if (view != null) {
                                int offset = view.getBottom() - ComicDetailActivity.this.topBar.getHeight();
                                detailRecycler.scrollBy(0, offset);
                            }
                        }
                    }
                }, 300L);
            } else if (!TextUtils.isEmpty(chapterId)) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChapterNavigator.openChapterById(ComicDetailActivity.this, book, sections, chapterId, sourceIndex);
                    }
                });
            }
        }
    }

    /**
     * Needs sections set, which onBookLoaded guarantees. Newest-first order is chosen when a
     * reading position exists, and volume grouping is decided by whether the first record is a
     * header (download state 0).
     */
    private void updateSubscribeFlags() {
        if (book.isInShelf()) {
            if (!TextUtils.isEmpty(book.getSecId())) {
                sortDesc = true;
            }
        } else {
            DownloadItem savedBook = ChapterDao.findRecord(this, book.getId());
            if (savedBook != null && !TextUtils.isEmpty(savedBook.getSecId())) {
                sortDesc = true;
            }
        }
        chapters = sections.getItems();
        if (chapters != null && chapters.size() > 0) {
            groupedByVolume = chapters.get(0).getDownloadState() == 0;
        }
    }

    /**
     * Fills up to three ranked avatars from the book's top fans and starts the rotating avatar
     * animation, skipped when LeakFixer.isEmui() is true. With no top fans the empty tip is shown
     * instead.
     */
    private void updateFanRank() {
        TopFan[] rewards = book.getTopFans();
        if (rewards != null && rewards.length > 0) {
            findViewById(R.id.no_rank_tip).setVisibility(View.GONE);
            for (int i = 0; i < rewards.length; i++) {
                if (i == 0) {
                    View firstView = findViewById(R.id.first);
                    firstView.setVisibility(View.VISIBLE);
                    ((ImageView) firstView.findViewById(R.id.fan_rank)).setImageResource(R.drawable.pc);
                    ImageLoader2.loadImage((CircularImageView) firstView.findViewById(R.id.fan_profile), rewards[i].avatar, R.drawable.u9);
                } else if (i == 1) {
                    View secondView = findViewById(R.id.second);
                    secondView.setVisibility(View.VISIBLE);
                    ((ImageView) secondView.findViewById(R.id.fan_rank)).setImageResource(R.drawable.pd);
                    ImageLoader2.loadImage((CircularImageView) secondView.findViewById(R.id.fan_profile), rewards[i].avatar, R.drawable.u9);
                } else if (i == 2) {
                    View thirdView = findViewById(R.id.third);
                    thirdView.setVisibility(View.VISIBLE);
                    ((ImageView) thirdView.findViewById(R.id.fan_rank)).setImageResource(R.drawable.pe);
                    ImageLoader2.loadImage((CircularImageView) thirdView.findViewById(R.id.fan_profile), rewards[i].avatar, R.drawable.u9);
                }
            }
            if (!LeakFixer.isEmui()) {
                fanRankScheduler.scheduleAtFixedRate(new FanRankTask(), 0L, 3500L, TimeUnit.MILLISECONDS);
            }
        } else {
            findViewById(R.id.no_rank_tip).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the drawer lock mode to LOCK_MODE_UNDEFINED, undoing the locked-closed mode set while
     * the donate dialog is open.
     */
    public void lockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
        }
    }

    @Override
    public void onDashangSuccess(@NonNullValue FansRankEvent2 event) {
        // Only rewards for this comic count. The fans value is added to the running total, and the
        // rank is replaced only when it changed and is not negative.
        if (book.getId() != null && book.getId().equals(event.comicId) && event != null) {
            int newRank = event.fansRank;
            book.setTotalFansValue(event.fansValue + book.getTotalFansValue());
            if (book.getFansRank() != newRank && newRank > -1) {
                book.setFansRank(newRank);
                sections.setStatus(newRank);
            }
        }
    }

    @NonNullValue
    @Override
    public String getPageName() {
        // The page name and extra params are built from ByteStringDecoder keys; the params always
        // carry the book id and add the source tag when present.
        return ByteStringDecoder.decode(new byte[]{});
    }

    @NullableValue
    @Override
    public Map<String, String> getExtraParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put(ByteStringDecoder.decode(new byte[]{}), this.book.getId());
        if (!TextUtils.isEmpty(this.sourceTag)) {
            params.put(ByteStringDecoder.decode(new byte[]{}), this.sourceTag);
        }
        return params;
    }

    /**
     * Flips the avatar at rank 0, 1 or 2 with two animators on one property: 0 to 90, then -90 to
     * 0 started from the first one's end listener, so the new face turns in from the opposite
     * side. Any other position does nothing.
     */
    private void animateFanAvatar(int position) {
        View target = null;
        switch (position) {
            case 0:
                target = findViewById(R.id.first).findViewById(R.id.fan_profile);
                break;
            case 1:
                target = findViewById(R.id.second).findViewById(R.id.fan_profile);
                break;
            case 2:
                target = findViewById(R.id.third).findViewById(R.id.fan_profile);
                break;
        }

        if (target != null) {
            final ObjectAnimator up = ObjectAnimator.ofFloat(target, ByteStringDecoder.decode(new byte[]{}), 0f, 90f);
            final ObjectAnimator down = ObjectAnimator.ofFloat(target, ByteStringDecoder.decode(new byte[]{}), -90f, 0f);
            AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    down.start();
                }
            };
            up.addListener(adapter);
            up.start();
        }
    }

    /**
     * Runs on the scheduler thread; picks a random index below the number of top fans and hands it
     * to the UI thread.
     */
    class FanRankTask implements Runnable {
        private FanRankTask() {
        }

        @Override
        public void run() {
            int count = book.getTopFans().length;
            int position = new Random().nextInt(count);
            uiHandler.post(new FanRankPosterTask(position));
        }
    }

    /**
     * Carries the chosen index to the UI thread, where the flip animation runs.
     */
    class FanRankPosterTask implements Runnable {
        private int position;

        public FanRankPosterTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            animateFanAvatar(position);
        }
    }

    private void showLoadState(int errorCode) {
        switch (errorCode) {
            case 203:
                loadingContainer.showNoContentText(R.string.detail_comic_no_exist);
                break;
            case 403:
                loadingContainer.showNoContentText(R.string.detail_no_copyright);
                break;
            case -61410:
            case -61409:
            case -61408:
                loadingContainer.showNoNetwork();
                break;
            default:
                loadingContainer.showLoadError();
                break;
        }
    }

    /**
     * A logged-in user gets the donate dialog with the drawer locked closed until back is pressed;
     * otherwise the login screen opens with REQUEST_DONATE_LOGIN.
     */
    private void onDonateClick() {
        if (CommonUtils.isLoggedIn()) {
            donateDialog = DonateManager.create(contentRoot, book, this);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId());
        } else {
            NewComicLoginActivity.start(this, REQUEST_DONATE_LOGIN);
        }
    }

    /**
     * No-op when the rank is unchanged; a new rank is applied only when it is not negative, and
     * the sections are updated only if they are loaded.
     */
    private void updateFansRank(int oldRank, int newRank, ComicPendant user, boolean isInShelf) {
        if (oldRank == newRank) {
            return;
        }
        if (newRank > -1) {
            book.setFansRank(newRank);
            if (sections != null) {
                sections.setStatus(newRank);
            }
        }
    }

    /**
     * Sets the offline flag to 1 on every leaf chapter, or only on those whose id is in the list;
     * each leaf is compared with every id, so cost grows with both sizes. The header and the
     * discount tip are then refreshed, since both depend on these flags.
     */
    private void markChaptersDownloaded(boolean all, @NullableValue List<String> sectionIds) {
        if (all) {
            List<DownloadRecord> selectedItems = sections.getLeafItems();
            for (DownloadRecord item : selectedItems) {
                item.setOfflineFlag(1);
            }
        } else {
            if (sectionIds != null && sectionIds.size() > 0) {
                List<DownloadRecord> selectedItems = sections.getLeafItems();
                for (DownloadRecord buyItem : selectedItems) {
                    for (String sectionId : sectionIds) {
                        if (TextUtils.equals(buyItem.getChapterId(), sectionId)) {
                            buyItem.setOfflineFlag(1);
                        }
                    }
                }
            }
        }

        if (commentAdapter != null) {
            commentAdapter.notifyItemChanged(0);
        }
        updateDiscountTip();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.END);
    }

    /**
     * Hidden first and shown again only when at least one unmarked, chargeable chapter is in the
     * current promotion. Discount type 1 sums normal prices in cents divided by 100, so three
     * 50-cent chapters give 1.50. Discount type 2 shows the saving: original price minus the
     * floored discounted price, which is at least 1 cent per chapter.
     */
    private void updateDiscountTip() {
        if (activityTip == null) {
            return;
        }

        activityTip.setVisibility(View.GONE);

        DecimalFormat df = new DecimalFormat("0.00");
        String priceString;
        if (book.getDiscountType() == 1) {
            float price = 0;
            int chapterCount = 0;
            for (DownloadRecord item : chapters) {
                if (!isMarkedChapter(item)) {
                    if (CacheFiles.isChargeable(book, item)) {
                        if (item.getDiscountType() == 1 || item.getDiscountType() == 2) {
                            price += item.getNormalPrice();
                            chapterCount += 1;
                        }
                    }
                }
            }

            priceString = df.format(price / 100);
            if (chapterCount > 0) {
                activityTip.setVisibility(View.VISIBLE);
                String richText;
                if (book.getDiscountLimit() != 0) {
                    if (VipManager.getInstance().isVip()) {
                        richText = String.format(getResources().getString(R.string.detail_catalog_vip_free_tip_info), priceString);
                    } else {
                        richText = String.format(getResources().getString(R.string.detail_catalog_non_vip_free_tip_info), priceString);
                    }
                } else {
                    richText = String.format(getResources().getString(R.string.detail_catalog_free_tip_info), priceString);
                }
                activityTip.setRichText(richText);
            } else {
                activityTip.setVisibility(View.GONE);
            }
        } else if (book.getDiscountType() == 2) {
            float discountPrice = 0;
            float originalPrice = 0;
            int chapterCount = 0;
            for (DownloadRecord item : chapters) {
                if (!isMarkedChapter(item)) {
                    if (CacheFiles.isChargeable(book, item)) {
                        if (item.getDiscountType() == 3 || item.getDiscountType() == 4) {
                            originalPrice += item.getNormalPrice() * 1.0f / 100;
                            // For a 60-cent chapter at discount 0.8 this gives 48, so the chapter
                            // adds 0.60 to the original total and 0.48 to the discounted one, a
                            // saving of 0.12.
                            float itemPrice = item.getNormalPrice() * book.getDiscount() < 1 ? 1 : item.getNormalPrice() * book.getDiscount();
                            discountPrice += Math.floor(itemPrice) * 1.0 / 100;
                            chapterCount += 1;
                        }
                    }
                }
            }

            float price = originalPrice - discountPrice;
            priceString = df.format(price);
            if (chapterCount > 0) {
                activityTip.setVisibility(View.VISIBLE);
                String richText;
                int start;
                if (book.getDiscountLimit() != 0) {
                    if (VipManager.getInstance().isVip()) {
                        String prefix = ByteStringDecoder.decode(new byte[]{});
                        richText = prefix + String.format(getResources().getString(R.string.detail_vip_discount_tip_info), CacheFiles.formatDiscount(book.getDiscount()), priceString);
                        start = prefix.length();
                    } else {
                        String prefix = ByteStringDecoder.decode(new byte[]{});
                        richText = prefix + String.format(getResources().getString(R.string.detail_non_vip_discount_tip_info), CacheFiles.formatDiscount(book.getDiscount()), priceString);
                        start = prefix.length();
                    }
                } else {
                    String prefix = ByteStringDecoder.decode(new byte[]{});
                    richText = prefix + String.format(getResources().getString(R.string.detail_vip_discount_tip_info), CacheFiles.formatDiscount(book.getDiscount()), priceString);
                    start = prefix.length();
                }
                // Colours one character just after the prefix, whose length is taken at runtime.
                SpannableString spannableString = new SpannableString(richText);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(ByteStringDecoder.decode(new byte[]{})));
                spannableString.setSpan(span, start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                activityTip.setRichText(spannableString);
            } else {
                activityTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the status and latest-update text, then builds the catalog adapter once from chapters
     * in the current order; later calls only notify it. When newest-first, it scrolls toward the
     * current chapter 300 ms later.
     */
    private void updateTitleInfo() {
        String timeText = CommonUtils.formatDate(book.getLatestPublishTime());
        if (book.isIntegrityEnabled()) {
            stateText.setText(getResources().getString(R.string.detail_comic_state_intergrity));
            lastPublishTime.setText(String.format(getResources().getString(R.string.detail_comic_total_section), timeText, book.getTotalSection()));
        } else {
            stateText.setText(getResources().getString(R.string.detail_comic_state_serial));
            lastPublishTime.setText(String.format(getResources().getString(R.string.detail_comic_update_to), timeText, CacheFiles.formatLatest(book.getLatest())));
        }

        updateDiscountTip();
        updateSortIcon(sortDesc);

        if (catalogAdapter == null) {
            if (chapters != null && chapters.size() > 0) {
                displayChapters.clear();
                if (groupedByVolume) {
                    if (sortDesc) {
                        groupChaptersByVolume();
                    } else {
                        displayChapters.addAll(chapters);
                    }
                } else {
                    displayChapters.addAll(chapters);
                    if (sortDesc) {
                        Collections.reverse(displayChapters);
                    }
                }
                catalogAdapter = new ItemAdapter(this, book, sections, displayChapters);
                catalogRecycler.setAdapter(catalogAdapter);
            }
        } else {
            catalogAdapter.notifyDataSetChanged();
        }

        if (sortDesc) {
            final int scrollTo = findCurrentChapterIndex();
            if (scrollTo > 0) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int index = catalogLayoutManager.findFirstVisibleItemPosition();
                        if (scrollTo > index) {
                            // Rows are 44 dp with three chapters each: a target 10 items past the
                            // first visible one scrolls 10 / 3 = 3 rows, and a gap under 3 still
                            // scrolls one row.
                            int row = scrollTo - index < 3 ? 1 : (scrollTo - index) / 3;
                            catalogRecycler.scrollBy(0, row * CommonUtils.dpToPx(ComicDetailActivity.this, 44.0f));
                        }
                    }
                }, 300L);
            }
        }
    }

    private boolean isMarkedChapter(DownloadRecord chapter) {
        return chapter.isMarked();
    }

    /**
     * Position of the current chapter in displayChapters, counting header rows; returns 0 when it
     * is not found, which the caller treats as no scroll.
     */
    private int findCurrentChapterIndex() {
        if (displayChapters.size() > 0) {
            int position = 0;
            for (DownloadRecord item : displayChapters) {
                if (item.getDownloadState() == 1) {
                    if (TextUtils.equals(item.getChapterId(), book.getSecId())) {
                        return position;
                    }
                }
                position++;
            }
        }

        return 0;
    }

    /**
     * Builds newest-first order while keeping each volume's chapters under its header: volumes are
     * emitted last to first, each followed by its chapters reversed. For [V0, a, b, V1, c] the
     * result is [V1, c, V0, b, a].
     */
    private void groupChaptersByVolume() {
        List<DownloadRecord> volumes = new ArrayList<>();
        HashMap<Integer, ArrayList<DownloadRecord>> volumeChapters = new HashMap<>();
        int volumeIndex = -1;
        int chapterCount = chapters.size();

        for (int i = 0; i < chapterCount; i++) {
            DownloadRecord item = chapters.get(i);
            if (item.getDownloadState() == 0) {
                volumeIndex += 1;
                volumes.add(item);
            } else {
                ArrayList<DownloadRecord> chapterList = volumeChapters.get(volumeIndex);
                if (chapterList == null) {
                    chapterList = new ArrayList<>();
                    volumeChapters.put(volumeIndex, chapterList);
                }

                chapterList.add(item);
            }
        }

        for (int i = volumes.size() - 1; i >= 0; i--) {
            displayChapters.add(volumes.get(i));
            ArrayList<DownloadRecord> chapterList = volumeChapters.get(i);
            if (chapterList != null && chapterList.size() > 0) {
                for (int j = chapterList.size() - 1; j >= 0; j--) {
                    displayChapters.add(chapterList.get(j));
                }
            }
        }
    }

    public void closeRightDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }
    }

    /**
     * Changes the sort label and icon only when there are sections to sort.
     */
    private void updateSortIcon(boolean desc) {
        if (sections == null || sections.getItems() == null || sections.getItems().size() <= 0) {
            return;
        }
        sortText.setText(desc ? R.string.detail_sort : R.string.detail_sort_reverse);
        sortImage.setImageResource(desc ? R.drawable.a1u : R.drawable.a1t);
    }

    public boolean hasSavedChapter() {
        return savedBook != null && !TextUtils.isEmpty(savedBook.getSecId());
    }

    /**
     * Needs the catalog adapter, so it does nothing before the drawer has been opened once.
     * Grouped catalogs are rebuilt from chapters; flat ones are reversed in place.
     */
    private void toggleSortOrder() {
        if (catalogAdapter == null) {
            return;
        }

        sortDesc = !sortDesc;
        updateSortIcon(sortDesc);

        if (groupedByVolume) {
            displayChapters.clear();
            if (sortDesc) {
                groupChaptersByVolume();
            } else {
                displayChapters.addAll(chapters);
            }
            catalogAdapter.notifyDataSetChanged();
        } else {
            Collections.reverse(displayChapters);
            catalogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the input as a new top-level comment, drops the stored draft snapshot and, when the
     * feed has entries, scrolls to it; the later scrollBy by the first child's bottom corrects for
     * the smooth scroll not ending exactly.
     */
    private void showCommentInput() {
        commentBar.setVisibility(View.VISIBLE);
        commentBar.setToReply(false);
        operationBarLayout.setVisibility(View.GONE);
        showCommentBar();
        SettingsStore.remove05();
        if (comments.size() > 0) {
            detailRecycler.smoothScrollToPosition(1);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (detailRecycler != null && detailRecycler.getChildCount() > 0) {
                        View view = detailRecycler.getChildAt(0);
                        if (view != null) {
                            detailRecycler.scrollBy(0, view.getBottom());
                        }
                    }
                }
            }, 300L);
        }
    }

    /**
     * Rebuilds the feed in the order current section, hot section, recent section, each behind a
     * header entry, then inserts the ad if one exists. With no current section and five hot
     * comments, adIndex = 6 - 5 + 2 = 3, after the header and two hot comments; with fewer than
     * three it goes at the section end, and with no sections at index 0.
     */
    private void buildComments(CommentPage page) {
        AdItem item = AdManagerHelper.getDefaultAdItem(20);
        adIndex = -1;
        stateFlags |= FLAG_COMMENTS_LOADED;
        comments.clear();
        LinkedList<Comment> hotList = page.hotList;
        LinkedList<Comment> list = page.list;
        LinkedList<Comment> currentList = page.currentList;
        if (currentList != null && currentList.size() > 0) {
            Comment currentComment = new Comment(getString(R.string.current_comment_title));
            comments.add(currentComment);
            comments.addAll(currentList);
        }

        if (hotList != null && hotList.size() > 0) {
            for (Comment comment : hotList) {
                comment.isInHot = true;
            }
            Comment hotComment = new Comment(getString(R.string.amazing_comment_title));
            comments.add(hotComment);
            comments.addAll(hotList);
            if (item != null) {
                if (hotList.size() >= 3) {
                    adIndex = comments.size() - hotList.size() + 2;
                } else {
                    adIndex = comments.size();
                }
            }
        }

        if (list.size() > 0) {
            Comment recentComment = new Comment(getString(R.string.recent_comment_title));
            comments.add(recentComment);
            comments.addAll(list);
            if (item != null && adIndex == -1) {
                if (list.size() >= 3) {
                    adIndex = comments.size() - list.size() + 2;
                } else {
                    adIndex = comments.size();
                }
            }
        }

        if (adIndex == -1 && item != null) {
            adIndex = 0;
        }

        if (adIndex != -1) {
            Comment ad = new Comment("");
            ad.adItem = item;
            comments.add(adIndex, ad);
        }
    }

    /**
     * Adapter positions are list indexes plus one because of the header row, hence the shifted
     * ranges; the next-page token goes to the adapter as well.
     */
    private void appendComments(@NonNullValue LinkedList<Comment> payload) {
        int currentSize = comments.size();
        comments.addAll(payload);
        int newSize = comments.size();
        commentAdapter.setKeyword(nextPageToken);
        commentAdapter.notifyItemRangeInserted(currentSize + 1, newSize - currentSize);
        commentAdapter.notifyItemRangeChanged(currentSize + 1, commentAdapter.getItemCount() - 1);
    }

    /**
     * Ignores comments without a reply URL, and skips a comment whose replies are already being
     * fetched, so one comment has at most one request in flight.
     */
    public void requestReplies(@NullableValue Comment comment) {
        if (comment == null || TextUtils.isEmpty(comment.reUrl)) {
            return;
        }

        String url = comment.reUrl;
        if (replyRequests.indexOfValue(comment.cid) > -1) {
            return;
        }

        int requestId = ScoreManager.getInstance().sendStringG(url);
        replyRequests.put(requestId, comment.cid);
    }

    /**
     * Every feed copy of the comment gets the new total and next URL, but only the first copy adds
     * the replies to the shared map. Replies already held in the comment's own list past its first
     * two are removed from the page first, using Comment.equals.
     */
    private void appendReplies(@NullableValue CommentPage page, String hotCommentId) {
        if (page == null || !AppUtils.isNotEmpty(page.list)) {
            return;
        }
        if (TextUtils.isEmpty(hotCommentId)) {
            return;
        }

        List<Comment> replies = repliesByCid.get(hotCommentId);
        if (replies == null) {
            replies = new ArrayList<>();
            repliesByCid.put(hotCommentId, replies);
        }

        if (replaceReplies) {
            replies.clear();
            replaceReplies = false;
        }

        // A comment can appear in more than one section, so several list positions may share one
        // id.
        List<Integer> positions = findCommentIndexes(hotCommentId);
        if (!positions.isEmpty()) {
            boolean first = true;
            for (Integer position : positions) {
                Comment comment = comments.get(position);
                comment.reCount = page.total;
                comment.reUrl = page.next;
                if (first) {
                    if (AppUtils.isNotEmpty(comment.list)) {
                        if (comment.list.size() > 2) {
                            List<Comment> subList = comment.list.subList(2, comment.list.size());
                            page.list.removeAll(subList);
                        }
                    }
                    replies.addAll(page.list);
                    first = false;
                }
                commentAdapter.notifyItemChanged(position + 1);
            }
        }
    }

    @NonNullValue
    public FrameLayout getContentRoot() {
        return (FrameLayout) findViewById(R.id.content_root);
    }

    /**
     * Returns the feed indexes whose comment id matches, skipping headers. When a current section
     * exists it comes first in the feed, so the loop stops at the first match; without one, all
     * matches are returned.
     */
    @NonNullValue
    private List<Integer> findCommentIndexes(String hotCid) {
        List<Integer> indexes = new ArrayList<>();
        int position = -1;
        boolean currentFound = false;
        for (Comment comment : comments) {
            position++;
            if (!TextUtils.isEmpty(comment.commentType)) {
                if (TextUtils.equals(comment.commentType, getString(R.string.current_comment_title))) {
                    currentFound = true;
                }
                continue;
            }

            if (!TextUtils.equals(comment.cid, hotCid)) {
                continue;
            }

            indexes.add(position);
            if (currentFound) {
                break;
            }
        }

        return indexes;
    }

    /**
     * Points the draft at the comment being answered, switches the bar to reply mode with the
     * reply hint, opens it, and scrolls the tapped row above the input.
     */
    public void replyToComment(@NonNullValue Comment comment, String commentId, @NonNullValue View anchor) {
        CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId());
        draftComment.setTargetRid(commentId);
        draftComment.setTargetToNickname(comment.nickname);
        draftComment.setTargetToCid(comment.cid);
        draftComment.setTargetUserId(comment.userId);
        draftComment.setTargetAuthorType(comment.authorType);
        draftComment.setTargetLevel(comment.level);
        draftComment.setTargetYearVip(comment.yearVip);
        updateCommentHint();
        commentBar.setToReply(true);
        showCommentBar();
        onCommentViewClick(anchor);
        SettingsStore.remove05();
    }

    /**
     * Shows the reply hint with the target's nickname while the draft has a reply target, and
     * hides the image button then; it resets both only when the hint text actually changes.
     */
    private void updateCommentHint() {
        CharSequence hint = commentEdit.getHint();
        if (TextUtils.isEmpty(draftComment.getTargetRid())) {
            if (hint == null || !hint.toString().equals(commentHint)) {
                commentEdit.setHint(commentHint);
                addButton.setVisibility(View.VISIBLE);
            }
        } else {
            String reply = getString(R.string.comment_hint_reply, draftComment.getTargetToNickname());
            if (hint == null || !hint.toString().equals(reply)) {
                commentEdit.setHint(reply);
                addButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Computes where the comment bottom sits relative to the list, adds 48 dp plus 10 px, and 300
     * ms later, once the keyboard is up, scrolls by that minus the list height, so the row ends
     * above the input. Below Lollipop the visible-frame top is subtracted.
     */
    public void onCommentViewClick(@NonNullValue View commentView) {
        final int[] params = new int[2];
        commentView.getLocationInWindow(params);
        int height = commentView.getMeasuredHeight();
        final int location;
        commentY = params[1] + height - topBar.getHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            location = commentY + CommonUtils.dpToPx(this, 48.0f) + 10;
        } else {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            location = commentY + CommonUtils.dpToPx(this, 48.0f) + 10 - rect.top;
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (detailRecycler != null) {
                    detailRecycler.smoothScrollBy(0, location - detailRecycler.getHeight());
                }
            }
        }, 300L);
    }

    private void showCommentBar() {
        operationBarLayout.setVisibility(View.GONE);
        commentBar.setVisibility(View.VISIBLE);
        setKeyboardShown(true);
        topButton.setVisibility(View.GONE);
        commentIcon.setVisibility(View.GONE);
    }

    private void hideCommentBar() {
        operationBarLayout.setVisibility(View.VISIBLE);
        hideKeyboard();
        commentBar.setVisibility(View.GONE);
        topButton.setVisibility(View.VISIBLE);
        commentIcon.setVisibility(View.VISIBLE);
    }

    private void setKeyboardShown(boolean show) {
        commentBar.showKeyboard(show);
    }

    private void hideKeyboard() {
        commentBar.hideKeyboard();
    }

    /**
     * Checks login (when the SettingsStore flag asks for it) and the length limit, then serialises
     * the comment and reply target. A top-level comment with an image is queued to
     * ComicCommentService under a time stamp and shown at once optimistically; everything else
     * goes out as one request whose id is kept for the result.
     */
    private void sendComment(@NonNullValue String content) {
        CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId());

        if (SettingsStore.flag50() && UserManager.isLoggedOut()) {
            NewComicLoginActivity.start((Context) this);
            return;
        }

        if (content.length() > MAX_COMMENT_LENGTH) {
            ToastUtils.showResourceToast(this, R.string.comment_tip_content_over_max);
            return;
        }

        draftComment.setComment(content);
        Map<String, Object> params = new HashMap<>();
        params.put(ByteStringDecoder.decode(new byte[]{}), content);
        if (draftComment.getTargetRid() != null) {
            params.put("", draftComment.getTargetRid());
        }
        if (draftComment.getTargetToNickname() != null) {
            params.put(ByteStringDecoder.decode(new byte[]{}), draftComment.getTargetToNickname());
        }
        if (draftComment.getTargetToCid() != null) {
            params.put(ByteStringDecoder.decode(new byte[]{}), draftComment.getTargetToCid());
        }
        if (draftComment.getTargetUserId() > 0) {
            params.put(ByteStringDecoder.decode(new byte[]{}), draftComment.getTargetUserId());
        }

        String param = gson.toJson(params);

        if (draftComment.getTargetRid() == null && draftComment.getCommentImg() != null) {
            pendingCommentTime = System.currentTimeMillis();
            ComicCommentService.enqueue(this, book.getId(), param, draftComment.getCommentImg().url, pendingCommentTime);
            addComment(buildComment(draftComment));
        } else {
            postRequestId = ScoreManager.getInstance().sendStringPairD(book.getId(), param);
        }
    }

    /**
     * The empty cid and the time stamp set here are what replaceComment looks for when the server
     * copy arrives.
     */
    @NonNullValue
    private Comment buildComment(TargetComment draft) {
        Comment comment = new Comment(draft.getComment(), draft.getBookId());
        comment.cid = "";
        comment.rid = draft.getTargetRid();
        comment.toNickname = draft.getTargetToNickname();
        comment.toAuthorType = draft.getTargetAuthorType();
        comment.toYearVip = draft.getTargetYearVip();
        comment.toLevel = draft.getTargetLevel();
        comment.img = draft.getCommentImg();
        comment.time = pendingCommentTime;
        comment.fansRank = book.getFansRank();
        UserInfo user = UserManager.getCurrentUser();
        if (user != null) {
            comment.nickname = user.getNickname();
            comment.userType = user.getUserType();
            comment.authorType = user.isAuthor() ? 1 : 0;
            comment.yearVip = user.getYearVip();
            comment.level = user.getLevel();
            comment.time = pendingCommentTime;
            comment.avatar = user.getAvatar();
            comment.userId = (int) user.getUserId();
            comment.fansRank = book.getFansRank();
        }
        return comment;
    }

    /**
     * Each finder returns the feed index of its section header by comparing titles, or -1 if the
     * feed is empty or has no such section.
     */
    private int findRecentCommentIndex() {
        if (comments == null || comments.size() == 0) {
            return -1;
        }

        int index = 0;
        for (Comment comment : comments) {
            if (TextUtils.equals(comment.commentType, getString(R.string.recent_comment_title))) {
                return index;
            }
            index++;
        }

        return -1;
    }

    private int findCurrentCommentIndex() {
        if (comments == null || comments.size() == 0) {
            return -1;
        }

        int index = 0;
        for (Comment comment : comments) {
            if (TextUtils.equals(comment.commentType, getString(R.string.current_comment_title))) {
                return index;
            }
            index++;
        }

        return -1;
    }

    private int findHotCommentIndex() {
        if (comments == null || comments.size() == 0) {
            return -1;
        }

        int index = 0;
        for (Comment comment : comments) {
            if (TextUtils.equals(comment.commentType, getString(R.string.amazing_comment_title))) {
                return index;
            }
            index++;
        }

        return -1;
    }

    @Override
    public void onPraise(Comment comment) {
        updatePraise(comment);
        CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId());
    }

    @NonNullValue
    @Override
    public ViewGroup getContainer() {
        return getContentRoot();
    }

    @Override
    public void loadReplies(Comment comment) {
        requestReplies(comment);
    }

    @Override
    public void onCommentMenu(@NonNullValue Comment comment, String commentId, @NonNullValue View anchor) {
        replyToComment(comment, commentId, anchor);
        CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId());
    }

    /**
     * Mirrors a like onto other copies of the same comment in other sections. Without a hot
     * section nothing is mirrored. A target above the hot header (with a current section) updates
     * copies after the hot header, a target above the recent header updates the recent section,
     * and otherwise indexes 1 up to the recent header are scanned.
     */
    public void updatePraise(@NullableValue Comment target) {
        if (target == null) {
            return;
        }

        int targetIndex = comments.indexOf(target);
        int hotIndex = findHotCommentIndex();
        int recentIndex = findRecentCommentIndex();
        int currentIndex = findCurrentCommentIndex();
        int size;
        if (hotIndex == -1) {
            return;
        }

        if (currentIndex > -1 && targetIndex < hotIndex) {
            size = comments.size();
            for (int index = hotIndex + 1; index < size; index++) {
                Comment comment = comments.get(index);
                if (comment.cid != null && TextUtils.equals(comment.cid, target.cid)) {
                    comment.praiseState = 1;
                    comment.praiseCount += 1;
                    commentAdapter.notifyItemChanged(index + 1);
                }
            }
        } else if (targetIndex < recentIndex) {
            size = comments.size();
            for (int index = recentIndex + 1; index < size; index++) {
                Comment comment = comments.get(index);
                if (comment.cid != null && TextUtils.equals(comment.cid, target.cid)) {
                    comment.praiseState = 1;
                    comment.praiseCount += 1;
                    commentAdapter.notifyItemChanged(index + 1);
                }
            }
        } else {
            for (int index = 1; index < recentIndex; index++) {
                Comment comment = comments.get(index);
                if (comment.cid != null && TextUtils.equals(comment.cid, target.cid)) {
                    comment.praiseState = 1;
                    comment.praiseCount += 1;
                    commentAdapter.notifyItemChanged(index + 1);
                }
            }
        }
    }

    private void hideNoCommentLayout() {
        if (detailRecycler.getChildCount() > 0) {
            View emptyView = detailRecycler.getChildAt(0).findViewById(R.id.no_comment_layout);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshCommentAdapter() {
        if (commentAdapter != null) {
            commentAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Counts the comment and hides the empty-state view first. A top-level comment goes directly
     * after the recent header, which is appended if missing, so the newest comment is always first
     * there. A reply goes into each matching comment's reply list unless the last reply already
     * has the same id.
     */
    private void addComment(@NullableValue Comment comment) {
        if (comment == null) {
            return;
        }

        book.setCommentCount(book.getCommentCount() + 1);
        hideNoCommentLayout();
        refreshCommentAdapter();
        if (TextUtils.isEmpty(comment.rid)) {
            comments.isEmpty();
            int recentIndex = findRecentCommentIndex();
            if (recentIndex == -1) {
                Comment additional = new Comment(getString(R.string.recent_comment_title));
                comments.add(additional);
                recentIndex = comments.size() - 1;
            }
            // The inserted entry's adapter position is recentIndex + 2: one for the header row and
            // one for the slot after the section header.
            comments.add(recentIndex + 1, comment);
            commentAdapter.notifyItemInserted(recentIndex + 2);
            commentAdapter.notifyItemRangeChanged(recentIndex + 2, commentAdapter.getItemCount() - 1 - recentIndex);
        } else {
            int index = 0;
            for (Comment item : comments) {
                if (TextUtils.isEmpty(item.commentType) && TextUtils.equals(item.cid, comment.rid)) {
                    if (item.list == null) {
                        item.list = new ArrayList<>();
                    }
                    boolean exist = !item.list.isEmpty() && item.list.get(item.list.size() - 1).cid != null && item.list.get(item.list.size() - 1).cid.equals(comment.cid);
                    if (!exist) {
                        item.list.add(comment);
                        item.reCount += 1;
                    }
                    commentAdapter.notifyItemChanged(index + 1);
                }
                index++;
            }
        }
    }

    /**
     * Swaps the optimistic entry (empty cid, same time stamp) for the server copy and keeps the
     * local image. Scanning stops after the first swap when there is no hot section; otherwise
     * later matches are replaced too. A reply copy takes the locally typed text.
     */
    private void replaceComment(Comment comment, long pendingTime) {
        int hotIndex = findHotCommentIndex();
        if (TextUtils.isEmpty(comment.rid)) {
            int index = 0;
            for (Comment item : comments) {
                if (TextUtils.isEmpty(item.commentType) && TextUtils.equals(item.cid, "") && item.time == pendingTime) {
                    comment.img = item.img;
                    comments.set(index, comment);
                    commentAdapter.notifyItemChanged(index + 1);
                    if (hotIndex == -1) {
                        return;
                    }
                }
                index++;
            }
        } else {
            int index = 0;
            for (Comment item : comments) {
                if (TextUtils.isEmpty(item.commentType) && TextUtils.equals(item.cid, comment.rid)) {
                    List<Comment> list = item.list;
                    boolean replaced = false;
                    int subIndex = -1;
                    for (Comment sub : list) {
                        subIndex++;
                        if (sub.cid.isEmpty() && sub.time == pendingTime) {
                            replaced = true;
                            comment.comment = sub.comment;
                            list.set(subIndex, comment);
                            break;
                        }
                    }
                    if (replaced) {
                        commentAdapter.notifyItemChanged(index + 1);
                        if (hotIndex == -1) {
                            return;
                        }
                    }
                }
                index++;
            }
        }
    }

    /**
     * Clears the draft text and image, the stored snapshot and the image icon, and restores the
     * hint; the send button is re-enabled here and the text watcher settles it again when the text
     * is cleared.
     */
    private void resetCommentInput() {
        resetCommentIcon();
        sendButton.setEnabled(true);
        draftComment.cleanCacheText();
        draftComment.cleanImg();
        commentEdit.setText(null);
        SettingsStore.remove05();
        updateCommentHint();
    }

    /**
     * Uses the hot-section icon for the hot title and the other icon for every other section.
     */
    private void updateFloatingTab(String type) {
        Drawable drawable;
        floatingTab.setText(type);
        if (TextUtils.equals(type, getString(R.string.current_comment_title))) {
            drawable = getResources().getDrawable(R.drawable.vz);
        } else if (TextUtils.equals(type, getString(R.string.amazing_comment_title))) {
            drawable = getResources().getDrawable(R.drawable.vw);
        } else {
            drawable = getResources().getDrawable(R.drawable.vz);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        floatingTab.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * A down-touch outside the open comment bar closes it, clears the input and is consumed, so
     * the tap doesn't also reach the view underneath.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNullValue MotionEvent event) {
        boolean inside;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (commentBar != null && commentBar.isShown()) {
                inside = AppUtils.isTouchInView(event, commentBar);
                if (!inside) {
                    hideCommentBar();
                    resetCommentInput();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void resetCommentIcon() {
        addButton.setImageResource(R.drawable.i8);
    }

    /**
     * Users for whom isRegularUser() is false get a layout toast and no picker. Without an image
     * the picker opens (code 3); with one the re-pick screen opens (code 11). Both set
     * waitingActivityResult so onStop and onStart leave the draft alone.
     */
    private void onAddButtonClick() {
        UserInfo user = UserManager.getCurrentUser();
        if (user != null && !user.isRegularUser()) {
            ToastUtils.showLayoutToast(this);
            sendButton.setEnabled(true);
            return;
        }

        if (draftComment.getCommentImg() == null) {
            pickImage();
        } else {
            Intent intent = new Intent(this, RePickPicActivity.class);
            intent.putExtra(ByteStringDecoder.decode(new byte[]{}), draftComment.getCommentImg().url);
            startActivityForResult(intent, 11);
            waitingActivityResult = true;
        }
    }

    private void pickImage() {
        startActivityForResult(MediaPathResolver.createPickIntent(), 3);
        waitingActivityResult = true;
        CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), book.getId());
    }

    /**
     * Result code 14 from the re-pick screen removes the image, and sending is disabled again if
     * no text remains.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @NullableValue Intent data) {
        switch (requestCode) {
            case REQUEST_LOGIN_RESULT:
                if (RESULT_OK == resultCode) {
                    if (CommonUtils.isLoggedIn()) {
                        if (commentAdapter != null) {
                            commentAdapter.notifyItemChanged(0);
                        }
                        fetchRewardCount();
                    }
                }
                break;
            case REQUEST_REWARD: {
                if (data != null) {
                    if (RESULT_OK == resultCode) {
                        int newRank = data.getIntExtra(ByteStringDecoder.decode(new byte[]{}), 0);
                        updateFansRank(book.getFansRank(), newRank, null, true);
                    }
                }
                break;
            }
            case 3: // PICK IMAGE.
                if (RESULT_OK == resultCode) {
                    String path = MediaPathResolver.getPathFromData(this, data);
                    if (!TextUtils.isEmpty(path)) {
                        loadCoverBitmap(path, thumbSize, thumbSize);
                    }
                }
                break;
            case 11:
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra(ByteStringDecoder.decode(new byte[]{}));
                    loadCoverBitmap(path, thumbSize, thumbSize);
                } else if (resultCode == 14) {
                    draftComment.cleanImg();
                    resetCommentIcon();
                    if (commentEdit.getText().length() == 0) {
                        sendButton.setEnabled(false);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies positive ranks for this comic only; a NullPointerException from missing book or
     * event fields is caught and printed.
     */
    public void onEventMainThread(@NonNullValue FansRankEvent event) {
        try {
            if (book.getId().equals(event.name) && event.rank > 0) {
                updateFansRank(book.getFansRank(), event.rank, event.user, started);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 7 reloads the reading position and refreshes the continue label and header; type 2
     * marks the book shelved when the event's item is this comic and is in the shelf.
     */
    public void onEventMainThread(@NonNullValue ComicShelfEvent event) {
        switch (event.type) {
            case 7:
                refreshBookState();
                refreshContinueText();
                commentAdapter.notifyItemChanged(0);
                break;
            case 2:
                if (event.data != null && event.data instanceof DownloadItem) {
                    DownloadItem entity = (DownloadItem) event.data;
                    if (entity.isInShelf() && book.getId().equals(entity.getId())) {
                        book.setInShelf(true);
                        commentAdapter.notifyItemChanged(0);
                    }
                }
                break;
        }
    }

    /**
     * Refreshes the header only for this comic and a chapter id that hasChapterId finds, which
     * also marks that chapter.
     */
    public void onEventMainThread(@NonNullValue ZipSizeEvent event) {
        if (event.id == null || !(event.id instanceof String)) {
            return;
        }
        String comicId = (String) event.id;
        String chapterId = (String) event.chapterId;
        if (book != null && comicId.equals(book.getId()) && hasChapterId(chapterId)) {
            commentAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Only events with BaseEvent.EXTRA_KEY count. Ordered ones remember the comment id and, if
     * more than three replies are cached for it, keep them for replacement; otherwise every cached
     * reply is dropped. Both kinds re-request the first comment page.
     */
    public void onEventMainThread(@NonNullValue BaseEvent event) {
        if (event != null && TextUtils.equals(event.action, BaseEvent.EXTRA_KEY)) {
            if (event.ordered) {
                pendingCid = event.key;
                if (repliesByCid.get(pendingCid) != null) {
                    if (repliesByCid.get(pendingCid).size() > 3) {
                        replaceReplies = true;
                    } else {
                        repliesByCid.clear();
                    }
                }
                commentRequestId = ScoreManager.getInstance().sendStringPairC(book.getId(), commentTarget);
            } else {
                commentRequestId = ScoreManager.getInstance().sendStringPairC(book.getId(), commentTarget);
                repliesByCid.clear();
            }
        }
    }

    /**
     * Besides answering whether the chapter exists, it marks the first matching chapter, which
     * updateDiscountTip then excludes from its totals.
     */
    private boolean hasChapterId(@NullableValue String chapterId) {
        int position = -1;
        if (chapterId != null && AppUtils.isNotEmpty(chapters)) {
            int index = 0;
            for (DownloadRecord item : chapters) {
                if (item.getChapterId().equals(chapterId)) {
                    position = index;
                    chapters.get(position).setMarked(true);
                    break;
                }
                index++;
            }
        }
        return position != -1;
    }

    /**
     * Type 9 asks for the next page with the stored token and records the request id so the page
     * reply is accepted.
     */
    public void onEventMainThread(@NonNullValue LoadMoreEvent event) {
        if (event.type == 9) {
            commentRequestId = ScoreManager.getInstance().sendStringF(nextPageToken);
        }
    }

    /**
     * Same fallback as reloadBookFromDb, database record first then ItemCache, but without
     * refreshing the shelf flag.
     */
    public void refreshBookState() {
        savedBook = ChapterDao.findRecord(this, book.getId());
        DownloadItem memBook;
        if (savedBook != null && savedBook.getSecId() != null) {
            book.setProgressLabel(savedBook.getProgressLabel());
            book.setSecId(savedBook.getSecId());
            book.setPage(savedBook.getPage());
        } else {
            memBook = ItemCache.get2(book.getId());
            if (memBook != null && memBook.getSecId() != null) {
                book.setProgressLabel(memBook.getProgressLabel());
                book.setSecId(memBook.getSecId());
                book.setPage(memBook.getPage());
            }
        }
    }

    /**
     * Created on first use and reused afterwards, shown at the bottom of the drawer layout.
     */
    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this, shareListener);
        }
        sharePopup.showAtLocation(drawerLayout, Gravity.BOTTOM, 0, 0);
    }

    @NonNullValue
    ShareTypeListener shareListener = new ShareTypeListener() {

        @Override
        public void onShareSelected(int platform) {
            sharePopup.dismiss();
            switch (platform) {
                case 2:
                    if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                        WeChatShareUtil.shareBook(titleLeft, book, false);
                    } else {
                        ToastUtils.showResourceToast(ComicDetailActivity.this, R.string.share_tip_not_install);
                    }
                    CompatStubs.resetAll("", book.getId(), ByteStringDecoder.decode(new byte[]{}));
                    break;
                case 3:
                    if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                        WeChatShareUtil.shareBook(titleLeft, book, true);
                    } else {
                        ToastUtils.showResourceToast(ComicDetailActivity.this, R.string.share_tip_not_install);
                    }
                    CompatStubs.resetAll("", book.getId(), ByteStringDecoder.decode(new byte[]{}));
                    break;
                case 4:
                    if (SocialPlatforms.isQqInstalled()) {
                        QqShareUtil.shareInfo(ComicDetailActivity.this, shareCallback, book.getId(), book.getTitle(), book.getBrief(), book.getAppUrl(), book.getCover(), false);
                    } else {
                        ToastUtils.showResourceToast(ComicDetailActivity.this, R.string.share_tip_not_install);
                    }
                    CompatStubs.resetAll("", book.getId(), ByteStringDecoder.decode(new byte[]{}));
                    break;
                case 5:
                    if (SocialPlatforms.isQqInstalled()) {
                        QqShareUtil.shareInfo(ComicDetailActivity.this, shareCallback, book.getId(), book.getTitle(), book.getBrief(), book.getAppUrl(), book.getCover(), true);
                    } else {
                        ToastUtils.showResourceToast(ComicDetailActivity.this, R.string.share_tip_not_install);
                    }
                    CompatStubs.resetAll("", book.getId(), ByteStringDecoder.decode(new byte[]{}));
                    break;
                case 6:
                    if (SocialPlatforms.isWeiboInstalled()) {
                        WBShareActivity.shareWebPage(ComicDetailActivity.this, book.getId(), book.getTitle(), book.getBrief(), book.getCover());
                    } else {
                        ToastUtils.showResourceToast(ComicDetailActivity.this, R.string.share_tip_not_install);
                    }
                    CompatStubs.resetAll("", book.getId(), ByteStringDecoder.decode(new byte[]{}));
                    break;
            }
        }
    };

    @NonNullValue
    ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onComplete(Object response) {
            ToastUtils.showResourceToast(ComicDetailActivity.this, R.string.share_tip_ok);
        }

        @Override
        public void onError(ShareException error) {
            ToastUtils.showResourceToast(ComicDetailActivity.this, R.string.share_tip_fail);
        }

        @Override
        public void onCancel() {
            ToastUtils.showResourceToast(ComicDetailActivity.this, R.string.share_tip_cancel);
        }
    };

    /**
     * Back first closes the donate dialog (unlocking the drawer), then the open drawer, and only
     * then leaves the page.
     */
    @Override
    public void onBackPressed() {
        if (donateDialog != null && donateDialog.isShowing()) {
            donateDialog.dismiss();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
        } else if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Saves the draft when it has text, an image path, or was saved before, so a draft emptied
     * since the last save is saved in its empty state. Nothing is saved while an image pick is in
     * progress.
     */
    @Override
    public void onStop() {
        super.onStop();
        started = false;
        if (waitingActivityResult) {
            return;
        }
        String comment = commentEdit.getText().toString().trim();
        if ((!TextUtils.isEmpty(comment) || (draftComment.getCommentImg() != null && !TextUtils.isEmpty(draftComment.getCommentImg().url)) || draftComment.isLastCache())) {
            draftComment.setComment(comment);
            draftComment.setLastCache(true);
            SettingsStore.setString09(gson.toJson(draftComment));
        }
    }

    @NonNullValue
    private RecyclerView.OnScrollListener imageScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    ImageLoader2.clearMemory(ComicDetailActivity.this);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    ImageLoader2.clearDiskCacheIfNeeded(ComicDetailActivity.this);
                    break;
            }
        }
    };

    public boolean supportsSwipeBack() {
        return true;
    }

    /**
     * Unregisters first so no event handler runs on views being torn down, then stops the fan
     * scheduler and drops pending UI-handler callbacks so no avatar flip runs after destroy.
     */
    @Override
    public void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
        if (fanRankScheduler != null) {
            fanRankScheduler.shutdown();
            fanRankScheduler = null;
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        if (donateDialog != null) {
            donateDialog = null;
        }

        if (commentEdit != null) {
            commentEdit.removeTextChangedListener(commentWatcher);
        }
    }

    /**
     * Returns true, meaning refresh the existing adapter instead of rebuilding it, when a pending
     * comment id exists and the page has a list or an ad is configured; with replaceReplies set it
     * also re-requests replies for that comment.
     */
    private boolean handleCommentPage(CommentPage page) {
        refreshCommentAdapter();
        AdItem adItem = AdManagerHelper.getDefaultAdItem(20);
        if (!TextUtils.isEmpty(pendingCid) && (page != null && page.list != null || adItem != null)) {
            if (replaceReplies) {
                for (int i = 0; i < page.list.size(); i++) {
                    if (TextUtils.equals(page.list.get(i).cid, pendingCid)) {
                        loadReplies(page.list.get(i));
                        return true;
                    }
                }
            }
            return true;
        }

        return false;
    }

    /**
     * A non-empty source string is stored directly; otherwise launches from the first tab of
     * ComicHomeActivity get a fixed tag, and other callers get none.
     */
    private static void attachSource(Context context, Intent intent, String source) {
        if (source != null && !source.isEmpty()) {
            intent.putExtra(ByteStringDecoder.decode(new byte[]{}), source);
        } else if (context instanceof ComicHomeActivity && ((ComicHomeActivity) context).getCurrentTabIndex() == 0) {
            intent.putExtra(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        }
    }

    private void idleHook() {
    }

    private void spareHook() {
    }

    /**
     * Gives catalog cells 4 dp right and bottom spacing. In grouped mode, type 1 rows use their
     * position within the group and type 2 rows get no spacing; in flat mode the column is
     * position % 3.
     */
    class CatalogItemDecoration extends RecyclerView.ItemDecoration {
        private int firstLeft, firstRight, middleLeft, middleRight, lastLeft, lastRight, bottom;

        public CatalogItemDecoration(@NonNullValue Context context) {
            firstLeft = CommonUtils.dpToPx(context, 0.0f);
            firstRight = CommonUtils.dpToPx(context, 4.0f);
            middleLeft = CommonUtils.dpToPx(context, 0.0f);
            middleRight = CommonUtils.dpToPx(context, 4.0f);
            lastLeft = CommonUtils.dpToPx(context, 0.0f);
            lastRight = CommonUtils.dpToPx(context, 4.0f);
            bottom = CommonUtils.dpToPx(context, 4.0f);
        }

        @Override
        public void getItemOffsets(@NonNullValue Rect outRect, View view, @NonNullValue RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildPosition(view);
            if (groupedByVolume && catalogAdapter != null) {
                int type = catalogAdapter.getItemViewType(position);
                switch (type) {
                    case 1:
                        int index = catalogAdapter.getPositionInGroup(position);
                        switch (index) {
                            case 0: // FIRST:
                                outRect.set(firstLeft, 0, firstRight, bottom);
                                break;
                            case 1: // MIDDLE:
                                outRect.set(middleLeft, 0, middleRight, bottom);
                                break;
                            case 2: // last one:
                                outRect.set(lastLeft, 0, lastRight, bottom);
                                break;
                        }
                        break;
                    case 2:
                        outRect.set(0, 0, 0, 0);
                        break;
                }
            } else {
                switch (position % 3) {
                    case 0: // FIRST:
                        outRect.set(firstLeft, 0, firstRight, bottom);
                        break;
                    case 1: // MIDDLE:
                        outRect.set(middleLeft, 0, middleRight, bottom);
                        break;
                    case 2: // last one:
                        outRect.set(lastLeft, 0, lastRight, bottom);
                        break;
                }
            }
        }
    }

    /**
     * Number of drags since the last pause that moved the list downward; each drag counts once.
     */
    private int scrollEvents;
    @NonNullValue
    private RecyclerView.OnScrollListener commentScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (userScrolling && dy > 0) {
                userScrolling = false;
                scrollEvents += 1;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                userScrolling = false;
            } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                userScrolling = true;
            }
        }
    };
}
