/*
 * Shows one topic and its comment thread, and lets the user comment, reply, recommend, favorite,
 * share, delete or report it. reloadView fetches the topic with the login token; its result map
 * supplies a page template, the TopicDetail and a nonce. loadWebContent then binds the header
 * views, fills the template into the embedded ComicWebView and renders the comments into a list
 * that shares the comments field with DetailListAdapter. Writes go through SettingsManager, which
 * returns a request id; the matching SuccessMessageEvent or ErrorMessageEvent is recognised by
 * comparing that id with the stored field. The page talks back through URLs caught in
 * browserCallback, which route to the image gallery, AudioPlayerManager or an inline VideoPlayer;
 * notifyWebView reports playback state back to the page. Unsent input is kept in CacheStore per
 * topic id between visits.
 */
package com.netease.cartoonreader.activity;

import app.core.FadeInAnimator;
import app.core.MediaPathResolver;
import app.core.BrowserCallback;
import app.core.CommentItem;
import com.netease.cartoonreader.dialog.NotificationHelper;
import app.core.ImageLoader2;
import app.core.ScriptRunner;
import app.core.TopicDetailRequest;
import app.core.ResponseConverter;
import app.core.VideoPlayer;
import app.core.DeviceInfo3;
import app.core.CompatStubs;
import app.core.RequestBuilder3;
import com.netease.cartoonreader.view.SharePopupWindow;
import com.netease.cartoonreader.view.ShareTypeListener;
import app.core.ShareCallback;
import app.core.ObjectRegistry;
import com.netease.cartoonreader.util.AppUtils;
import app.core.ActivityTracker;
import app.core.SettingsManager;
import app.core.AnimatorBuilder;
import app.core.UserManager;
import app.core.UserInfo;
import app.core.FileUtils2;
import app.core.UriRouter;
import app.core.TopicJoinPage;
import app.core.PostAuthor;
import app.core.WeChatShareUtil;
import app.core.ScaleHideAnimation;
import app.core.AudioPlayerManager;
import app.core.WebHelper;
import app.core.ApiResponse3;
import app.core.Cancellable;
import app.core.ToastUtils;
import app.core.QqShareUtil;
import com.netease.cartoonreader.transaction.data.TopicMeta;
import app.core.ShareException;
import app.core.BaseActivity2;
import app.core.AnimationRange;
import com.netease.cartoonreader.transaction.data.TopicDetail;
import app.core.ItemState;
import app.core.DetailListAdapter;
import app.core.RecommendAnimation;
import app.core.SocialPlatforms;
import com.netease.cartoonreader.transaction.data.TopicImgContent;
import app.core.Nullable2;
import app.core.NonNull;
import app.core.SettingsStore;
import app.core.CacheStore;
import app.core.StringDecoder;
import app.core.DialogFactory;
import app.core.Logger2;
import app.core.CommonUtils;
import app.core.FadeOutAnimation;
import app.core.RequestError;
import app.core.SystemInfo2;
import app.core.ResponseSubscriber;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.LoadMoreEvent;
import com.valtazo.util.NetworkChangeEvent;
import com.valtazo.util.PickPicEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.TopicDetailItemOperationEvent;
import com.valtazo.util.TopicDetailOperation;
import com.valtazo.util.TopicReplyDetailOperation;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.thirdaccount.WBShareActivity;
import com.netease.cartoonreader.view.ComicInputView;
import com.netease.cartoonreader.view.ComicWebView;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.TopicDRInputLayout;
import com.netease.cartoonreader.view.TopicListView;
import com.netease.cartoonreader.view.itemview.topic.ItemViewTopicDetailList;
import com.netease.cartoonreader.widget.CircularImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class TopicDetailActivity extends BaseActivity2 implements VideoPlayer.PlayerCallback {
    /**
     * Input modes passed to setInputMode; only the comment, emoji and reply values have a case
     * there, and every value still shows the input view and hides the operation bar.
     */
    private static final int MODE_EMOJI = 2;
    private static final int MODE_NONE = 0;
    private static final int MODE_COMMENT = 1;
    private static final int MODE_REPLY = 3;

    private static final int PRAISE = 1;
    private static final int ANNOUNCE = 2;
    private static final int FEEDBACK = 3;
    private TextView deleteTopicButton;
    private ImageView icon3View;
    private ImageView icon2View;
    private TextView commentCountView;
    private LinearLayout commentTabHeader;

    private String sortType;
    private String topicId;
    /**
     * Badge slots in fill order; bindTopic packs the earned badges from index 0, so the first
     * badge goes to icon1View, the second to icon3View and the third to icon2View.
     */
    private ImageView[] tagIcons;
    private TextView topicTitleView;
    /**
     * Lazily filled by getShareCoverUrl from the first content block that has a cover; reloadTopic
     * clears it so a reload picks the cover from the new content.
     */
    @Nullable2
    private String cachedCoverUrl;
    private RelativeLayout operationLayout;
    private TextView commentTextView;
    private LoadingStateContainer loadingContainer;
    @Nullable2
    private DetailListAdapter adapter;
    @Nullable2
    private TopicListView listView;
    /**
     * Handle for the full topic request; onDestroy cancels it so no result reaches views that are
     * being torn down.
     */
    private Cancellable detailRequest;
    private LinearLayout headerView;
    private ItemViewTopicDetailList currentCommentItem;
    private TextView praiseCountView;
    private ImageView icon1View;
    /**
     * 115 dp converted to pixels in initViews; loadWebContent writes this value into the nonce
     * string that is substituted into the page template.
     */
    private int pxOffset;
    private RelativeLayout topTitleBar;
    private RelativeLayout praiseLayout;
    private TextView shareTopicView;
    private ImageView favorImageView;
    private static final int MODE_TYPE_ONE = 1;
    private CircularImageView userAvatarView;
    private LinearLayout userInfoLayout;
    private LinearLayout noContentLayout;
    private ImageView verifyIcon;
    private ViewStub emojiPadStub;
    @Nullable2
    private String replyNickname;
    /**
     * Set true by item reply events and false by openCommentInput; onEmojiPadShown branches on it.
     */
    private boolean replyMode = false;
    /**
     * Set in onCreate when the sort extra is non-empty and consumed once by renderComments, which
     * then scrolls the list to the comment area.
     */
    private boolean needsInitialScroll;
    private TopicDRInputLayout inputLayout;
    @Nullable2
    private InputMethodManager inputMethodManager;
    /**
     * Assigned from the full detail result and also from each load-more page result, so after
     * paging, later reads of tcCount, userId or title see the page object.
     */
    private TopicDetail topicDetail;
    private int replyType;
    @Nullable2
    private String replyUserId;
    private ComicInputView commentInputView;
    @Nullable2
    private ArrayList<String> imageUrls;
    private VideoPlayer videoPlayer;
    @Nullable2
    private String replyCommentId;
    private TextView userNameView;
    private TextView titleMiddleView;
    @Nullable2
    private SharePopupWindow sharePopup;
    private RelativeLayout rootView, commentTabTopLayout;
    /**
     * True from the moment playVideoUrl starts scrolling until the player is created, so
     * handleMediaClick ignores repeated video taps during that window.
     */
    private boolean playbackPending;
    /**
     * Paging cursor from the last comment page; loadMoreComments sends it and the adapter uses it
     * to decide whether to show a loading footer.
     */
    private String nextCursor;
    /**
     * HTML template from the detail result; loadWebContent replaces a placeholder in it with the
     * built nonce string.
     */
    private String pageTemplate;
    private String requestNonce;
    private ComicWebView webView;
    @Nullable2
    private List<PostAuthor> comments;
    private Cancellable commentRequest;
    /**
     * Request ids returned by SettingsManager; -1 means no request of that kind has been sent from
     * this screen, and each event handler acts only when the event's request id equals the stored
     * one.
     */
    private int deleteRequestId = -1;
    private int favorRequestId = -1;
    /**
     * 0 when not favorited and 1 when favorited; toggleFavorite chooses add or delete from it and
     * updateFavoriteState maps it to the selected state of the button.
     */
    private int favoriteState;
    private int unfavorRequestId = -1;
    private int replyRequestId = -1;
    @Nullable2
    private String replyExtra;
    /**
     * Keyed by the URL-decoded audio url, like audioTitles, so startAudio can look up the intro
     * text for the notification; collectMedia adds entries but never clears these maps.
     */
    private HashMap<String, String> audioIntros;
    private ImageView backButton;
    private int praiseRequestId = -1;
    private LinearLayout currentCommentLayout;
    private TextView topicTimeView;
    private PostAuthor currentComment;
    /**
     * inputHideSkipped is set after the login result reopens the input, so the next
     * hideCommentInput hides the operation bar at once; scrollToTopPending is set after a new
     * comment is posted so the next renderComments scrolls to the comment tab header.
     */
    private boolean inputHideSkipped, scrollToTopPending;
    @Nullable2
    private ItemState pendingItemState;
    /**
     * Read from the detail result map; shouldOverrideUrl compares it with 0 to choose between two
     * CompatStubs.resetAll calls.
     */
    private Integer resultFlag;
    private HashMap<String, String> audioTitles;
    private String audioTitle;
    private RelativeLayout noCommentLayout;
    private String jsHandlerName, audioIntro;
    /**
     * pendingComment holds the text of a new comment in flight; pendingStatTags comes from the
     * intent and is split on '#' and consumed once by onResume.
     */
    @Nullable2
    private String pendingComment, pendingStatTags;
    /**
     * Stays 1 in this class and is passed as a string to every full reload.
     */
    private int pageNumber = 1;

    /**
     * Launches the screen for one topic; the extra key comes from StringDecoder, and onCreate
     * reads its extras back through the same decoder.
     */
    public static void start(@NonNull Context context, String topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[0]), topicId);
        context.startActivity(intent);
    }

    /**
     * Same as start but adds a second extra; onCreate reads the extras it knows through
     * getIntentString.
     */
    public static void startWithExtra(@NonNull Context context, String topicId, String extra) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[0]), topicId);
        intent.putExtra(StringDecoder.decode(new byte[0]), extra);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as startWithExtra without starting it, so a caller can launch it in
     * its own way.
     */
    @NonNull
    public static Intent createIntent(Context context, String topicId, String extra) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[0]), topicId);
        intent.putExtra(StringDecoder.decode(new byte[0]), extra);
        return intent;
    }

    /**
     * Registers with ObjectRegistry before anything else so event callbacks can reach this
     * instance, then reads the extras; an empty topic id finishes before any layout is inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObjectRegistry.register(this);
        CommonUtils.init(this);
        ImageLoader2.clearDiskCacheIfNeeded(TopicDetailActivity.this);
        sortType = getIntentString(StringDecoder.decode(new byte[0]));
        topicId = getIntentString(StringDecoder.decode(new byte[0]));
        // Returning here leaves inputLayout null, which onDestroy checks to skip releasing views
        // that were never created.
        if (TextUtils.isEmpty(topicId)) {
            finish();
            return;
        }
        // A non-empty sort extra means the list should open scrolled to the comment area once
        // comments render.
        if (!TextUtils.isEmpty(sortType)) {
            needsInitialScroll = true;
        }
        pendingStatTags = getIntentString(StringDecoder.decode(new byte[0]));
        setContentView(R.layout.b6);
        if (Build.VERSION.SDK_INT >= 21) {
            AppUtils.setTranslucent(this);
        }
        // The listener is added before initViews so audio completion callbacks can reach this
        // screen as soon as the first load starts.
        AudioPlayerManager.getInstance().addListener(audioListener);
        initViews();
    }

    /**
     * Rebuilds the whole screen for the topic id in the new intent; unlike onCreate it does not
     * set needsInitialScroll or read the stat tags.
     */
    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        ObjectRegistry.register(this);
        CommonUtils.init(this);
        sortType = getIntentString(StringDecoder.decode(new byte[0]));
        // Reads the id from the new intent directly, so the new topic replaces the one shown
        // before.
        topicId = intent.getStringExtra(StringDecoder.decode(new byte[0]));
        if (TextUtils.isEmpty(topicId)) {
            finish();
            return;
        }
        setContentView(R.layout.b6);
        if (Build.VERSION.SDK_INT >= 21) {
            AppUtils.setTranslucent(this);
        }
        AudioPlayerManager.getInstance().addListener(audioListener);
        initViews();
    }

    /**
     * Wires every view and listener, creates the comments list shared with the adapter and starts
     * the first load; it must run after setContentView because all lookups go through
     * findViewById.
     */
    private void initViews() {
        // Fresh media collections for this topic; collectMedia fills them after each load and
        // handleMediaClick and startAudio read them.
        imageUrls = new ArrayList<>();
        audioTitles = new HashMap<>();
        audioIntros = new HashMap<>();

        rootView = (RelativeLayout) findViewById(R.id.root);
        topTitleBar = (RelativeLayout) findViewById(R.id.top_title);
        // Double taps on the title bar reach gestureListener through touchListener, which jumps
        // the list back to its first row.
        gestureDetector = new GestureDetector(this, gestureListener);
        topTitleBar.setOnTouchListener(touchListener);
        backButton = (ImageView) findViewById(R.id.back);
        titleMiddleView = (TextView) findViewById(R.id.title_middle);
        titleMiddleView.setVisibility(View.GONE);
        shareTopicView = (TextView) findViewById(R.id.share_topic);
        backButton.setOnClickListener(clickListener);
        shareTopicView.setOnClickListener(clickListener);

        operationLayout = (RelativeLayout) findViewById(R.id.operation_layout);
        commentTextView = (TextView) findViewById(R.id.comment);
        praiseLayout = (RelativeLayout) findViewById(R.id.praise);
        praiseCountView = (TextView) findViewById(R.id.p_num);
        favorImageView = (ImageView) findViewById(R.id.favor_img);
        commentTextView.setOnClickListener(clickListener);
        praiseLayout.setOnClickListener(clickListener);
        favorImageView.setOnClickListener(clickListener);

        commentInputView = (ComicInputView) findViewById(R.id.comic_input_view);
        commentInputView.setOnEmojiPadSwitchListener(emojiSwitchListener);
        commentInputView.setOnEmojiPadSwitchListener(new ComicInputView.EmojiPadSwitchListener() {
            @Override
            public void onEmojiPadShown() {
                if (replyMode) {
                    CompatStubs.resetAll(StringDecoder.decode(new byte[0]), topicId);
                } else {
                    CompatStubs.resetAll(StringDecoder.decode(new byte[0]), topicId);
                }
            }

            @Override
            public void onEmojiPadHidden() {
            }
        });
        emojiPadStub = (ViewStub) findViewById(R.id.emoji_pad_stub);

        inputLayout = (TopicDRInputLayout) findViewById(R.id.input_layout);
        inputLayout.setOnClickListener(clickListener);
        inputLayout.setOperationListener(inputOperationListener);
        inputMethodManager = (InputMethodManager) getSystemService(StringDecoder.decode(new byte[0]));
        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state_container);
        loadingContainer.setDefaultListener(loadingListener);

        // Both headers are inflated without a parent and added to the list in order, so list
        // position 0 is the topic header and position 1 is the comment tab header; setSelection(1)
        // elsewhere relies on this.
        headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.mc, null);
        commentTabHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.md, null);
        userInfoLayout = (LinearLayout) headerView.findViewById(R.id.user_info_layout);
        topicTitleView = (TextView) headerView.findViewById(R.id.topic_title);
        topicTimeView = (TextView) headerView.findViewById(R.id.topic_time);
        deleteTopicButton = (TextView) headerView.findViewById(R.id.delete_topic);
        deleteTopicButton.setOnClickListener(clickListener);
        userAvatarView = (CircularImageView) headerView.findViewById(R.id.user_profile);
        verifyIcon = (ImageView) headerView.findViewById(R.id.verify);
        userNameView = (TextView) headerView.findViewById(R.id.user_name);
        icon1View = (ImageView) headerView.findViewById(R.id.ic_1);
        icon2View = (ImageView) headerView.findViewById(R.id.ic_2);
        icon3View = (ImageView) headerView.findViewById(R.id.ic_3);
        // The array order, not the layout order, decides which badge view gets filled first.
        tagIcons = new ImageView[]{icon1View, icon3View, icon2View};
        commentTabTopLayout = (RelativeLayout) commentTabHeader.findViewById(R.id.comment_tab_top_layout);
        commentCountView = (TextView) commentTabHeader.findViewById(R.id.comment_count);
        noCommentLayout = (RelativeLayout) commentTabHeader.findViewById(R.id.no_comment_layout);
        noContentLayout = (LinearLayout) commentTabHeader.findViewById(R.id.no_content_layout);
        noContentLayout.findViewById(R.id.no_content_img).setOnClickListener(clickListener);
        noContentLayout.findViewById(R.id.no_content_tip).setOnClickListener(clickListener);

        currentCommentLayout = (LinearLayout) headerView.findViewById(R.id.current_comment_layout);
        currentCommentItem = (ItemViewTopicDetailList) headerView.findViewById(R.id.current_comment_item);

        listView = (TopicListView) findViewById(R.id.listview);
        // An empty BitmapDrawable as selector draws nothing, so tapped rows get no highlight.
        listView.setSelector(new BitmapDrawable(getResources()));
        listView.addHeaderView(headerView);
        listView.addHeaderView(commentTabHeader);
        // This list is owned here and shared with every DetailListAdapter created later;
        // renderComments and appendCommentPage change it in place.
        comments = new ArrayList<>();

        webView = (ComicWebView) headerView.findViewById(R.id.webview);
        webView.init();

        adapter = new DetailListAdapter(this, comments);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Clears the image disk cache when needed only once scrolling stops, not on every
                // scroll frame.
                if (scrollState == SCROLL_STATE_IDLE) {
                    ImageLoader2.clearDiskCacheIfNeeded(TopicDetailActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Starts the full topic request; its result drives loadWebContent, which binds the header
        // and renders comments.
        reloadView(topicId, sortType, String.valueOf(pageNumber));
        restoreDraftComment();
        pxOffset = CommonUtils.dpToPx(this, 115);
    }

    /**
     * Puts back unsent text only when the stored draft belongs to this topic; topicId must be
     * numeric, since Long.valueOf throws NumberFormatException otherwise.
     */
    private void restoreDraftComment() {
        if (CacheStore.getDraftTopicId() == Long.valueOf(topicId)) {
            String content = CacheStore.getDraftContent();
            if (!TextUtils.isEmpty(content)) {
                commentTextView.setText(content);
                inputLayout.setInputText(content);
            }
        }
    }

    /**
     * Drops a draft left by a different topic; a draft for this topic is kept.
     */
    private void clearStaleDraft() {
        if (CacheStore.getDraftTopicId() != Long.valueOf(topicId)) {
            CacheStore.clearDraftTopicId();
            CacheStore.clearDraftContent();
        }
    }

    /**
     * Called from onDestroy: non-empty input is stored under this topic, replacing any other
     * topic's draft; empty input clears the stored content only if it belonged to this topic, so
     * another topic's draft survives a visit with nothing typed.
     */
    private void saveDraft() {
        if (!TextUtils.isEmpty(inputLayout.getInputDraft())) {
            CacheStore.setDraftTopicId(Long.valueOf(topicId));
            CacheStore.setDraftContent(inputLayout.getInputDraft());
        } else if (CacheStore.getDraftTopicId() == Long.valueOf(topicId)) {
            CacheStore.clearDraftContent();
        }
    }

    /**
     * Runs right before a new comment is sent: hides the input, keyboard and emoji pad, then 100
     * ms later shows the operation bar again with an empty comment field.
     */
    private void closeCommentInput() {
        if (inputLayout.getVisibility() == View.VISIBLE) {
            hideCommentInput();
        }
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        commentInputView.setVisibility(View.GONE);
        commentInputView.hideEmojiPadIfShown();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                operationLayout.setVisibility(View.VISIBLE);
                commentTextView.setText(StringDecoder.decode(new byte[0]));
            }
        }, 100);
    }

    /**
     * After a posted comment, the comment field shows the count hint again and the pending comment
     * state is dropped, so restoreFailedComment has nothing left to restore.
     */
    private void resetCommentInput() {
        commentTextView.setHint(String.format(getString(R.string.topic_comment_count_with_param), topicDetail.tcCount));
        commentTextView.setText("");
        pendingComment = null;
        pendingItemState = null;
    }

    /**
     * After a failed comment, inserts the pending text and image as a local comment at the top of
     * the list and puts the text back into the comment field; the pending fields are cleared 100
     * ms later, after the delayed runnable has read them.
     */
    private void restoreFailedComment() {
        addLocalReply(pendingComment, pendingItemState);
        commentTextView.setText(pendingComment);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                operationLayout.setVisibility(View.VISIBLE);
                commentTextView.setText(pendingComment);
                pendingComment = null;
                pendingItemState = null;
            }
        }, 100);
    }

    /**
     * Opens the input for a top-level comment: the typed text from the bar is carried over, or
     * else its hint, and the reply target is cleared so onSend takes the new-comment branch.
     */
    private void openCommentInput() {
        replyMode = false;
        String content = commentTextView.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            inputLayout.setInputText(content);
        } else if (commentTextView.getHint() != null) {
            String hint = commentTextView.getHint().toString();
            if (!TextUtils.isEmpty(hint)) {
                inputLayout.setInputHint(hint);
            }
        }
        resetReplyTarget();
        setInputMode(MODE_COMMENT);
        // Scrolls to the comment tab header 200 ms later so the comment area is in view above the
        // keyboard.
        scrollToComments();
        clearStaleDraft();
        CompatStubs.resetAll(StringDecoder.decode(new byte[0]), topicId);
    }

    /**
     * Asks for confirmation; only the confirm button sends the delete request, and the delete
     * button stays disabled until a success or error event with the matching id arrives.
     */
    private void confirmDeleteTopic() {
        DialogFactory.showTwoButtonContentDialog(this, null, getString(R.string.topic_cancel_dialog_confirm),
                getString(R.string.common_cancel), getString(R.string.common_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        List<Long> ids = new ArrayList<>();
                        ids.add(Long.parseLong(topicId));
                        deleteRequestId = SettingsManager.getInstance().deleteTopics(ids);
                        deleteTopicButton.setEnabled(false);
                    }
                }, null).show();
    }

    /**
     * Rebuilds the image url list in content order, so an index found by handleMediaClick matches
     * the gallery's order; only the first image of each image block is listed.
     */
    private void collectMedia(TopicDetail topic) {
        imageUrls.clear();
        try {
            TopicMeta[] contents = topic.contents;
            if (contents != null && contents.length > 0) {
                for (TopicMeta item : contents) {
                    String type = item.type;
                    if (TextUtils.equals("img", type)) {
                        // Urls are stored URL-decoded because the page's media click urls are
                        // decoded the same way before lookup; UTF-8 is a charset Java always
                        // supports, so the catch below is not reached in practice.
                        String url = URLDecoder.decode(item.imgs[0].url, "UTF-8");
                        imageUrls.add(url);
                    } else if (TextUtils.equals(StringDecoder.decode(new byte[0]), type)) {
                        String url = URLDecoder.decode(item.audio.url, "UTF-8");
                        // Audio title and intro are stored under the same decoded url key that
                        // startAudio later uses for the notification.
                        audioTitles.put(url, item.audio.title);
                        audioIntros.put(url, item.audio.intro);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Replaces each match of a separator pattern from StringDecoder in the device model with a
     * space and trims the result, for the device info string built in loadWebContent.
     */
    private static String getNormalizedModel() {
        String model = DeviceInfo3.getDeviceModel();
        String separator = StringDecoder.decode(new byte[0]);
        return Pattern.compile(separator).matcher(model).replaceAll(" ").trim();
    }

    /**
     * Each request code is handled only when its request id matches the one this screen stored, so
     * results for other screens' requests are ignored; codes 258 and 391 do not check a stored
     * request id.
     */
    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        switch (event.code) {
            case 479:
                if (deleteRequestId == event.requestId) {
                    deleteTopicButton.setEnabled(true);
                    ObjectRegistry.getInstance().post(new TopicDetailOperation(3, Long.parseLong(topicId)));
                    ToastUtils.showResourceToast(this, R.string.topic_delete_topic_success);
                    finish();
                }
                break;
            // Topic recommended: the praise control is locked in its selected state, the visible
            // count goes up by one with an animation, and other screens are told through
            // ObjectRegistry.
            case 471:
                if (praiseRequestId == event.requestId) {
                    dismissProgressDialog();
                    praiseLayout.setSelected(true);
                    praiseLayout.setEnabled(false);
                    increaseReplyCount();
                    new AnimatorBuilder(new RecommendAnimation()).setDuration(800).start(praiseCountView);
                    ToastUtils.showResourceToast(this, R.string.topic_recommend_success);
                    ObjectRegistry.getInstance().post(new TopicDetailOperation(1, Long.parseLong(topicId)));
                }
                break;
            // Favorite added or removed: the state flips and updateFavoriteState re-enables the
            // button that toggleFavorite disabled.
            case 473:
                if (favorRequestId == event.requestId) {
                    dismissProgressDialog();
                    favoriteState = 1;
                    updateFavoriteState();
                    new AnimatorBuilder(new RecommendAnimation()).setDuration(800).start(favorImageView);
                    ToastUtils.showResourceToast(this, R.string.topic_add_favor_success);
                }
                break;
            case 474:
                if (unfavorRequestId == event.requestId) {
                    dismissProgressDialog();
                    favoriteState = 0;
                    updateFavoriteState();
                    new AnimatorBuilder(new RecommendAnimation()).setDuration(800).start(favorImageView);
                    ToastUtils.showResourceToast(this, R.string.topic_del_favor_success);
                }
                break;
            // New comment posted: the input is cleared and the whole topic is reloaded with
            // scrollToTopPending set, so the fresh list opens at the comment tab header.
            case 476:
                if (replyRequestId == event.requestId) {
                    clearStaleDraft();
                    inputLayout.clearInput();
                    resetCommentInput();
                    ToastUtils.showResourceToast(this, R.string.topic_detail_comment_success);
                    scrollToTopPending = true;
                    reloadTopic();
                    ObjectRegistry.getInstance().post(new TopicDetailOperation(2, Long.parseLong(topicId)));
                }
                break;
            // Reply posted: unlike a new comment, the list is not reloaded; the input closes, the
            // reply target is cleared and the push prompt may be offered.
            case 477:
                if (replyRequestId == event.requestId) {
                    dismissProgressDialog();
                    if (inputLayout.getVisibility() == View.VISIBLE) {
                        hideCommentInput();
                    }
                    resetReplyTarget();
                    inputLayout.clearInput();
                    ToastUtils.showResourceToast(this, R.string.topic_detail_reply_success);
                    checkPushTip();
                }
                break;
            case 258:
                reloadTopic();
                break;
            // Handled only when the event's request id equals the current user id; the event data
            // is opened as a url with login parameters appended.
            case 391:
                if (event.requestId == CommonUtils.currentUserId()) {
                    UserInfo currentUser = UserManager.getCurrentUser();
                    try {
                        WebHelper.openUrl(this, WebHelper.appendLoginParams(currentUser, CommonUtils.getSecret(), String.valueOf(event.data)));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * Offers the push prompt only for screens opened with a sort extra, only while push is off,
     * and only once, because the CacheStore flag is cleared right after it is shown.
     */
    private void checkPushTip() {
        if (!TextUtils.isEmpty(sortType) && !CommonUtils.isPushEnabled(this) && CacheStore.shouldShowPushTip()) {
            showPushPrompt();
            CacheStore.setShouldShowPushTip(false);
        }
    }

    private void showPushPrompt() {
        DialogFactory.showTwoButtonContentDialog(this, "",
                getString(R.string.topic_publish_push_tip), getString(R.string.common_give_up),
                getString(R.string.common_open_push),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtils.openPushSettings(getApplicationContext());
                        CompatStubs.resetAll("", topicId);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CompatStubs.resetAll("", topicId);
                    }
                }).show();
    }

    /**
     * Clears both share caches before reloading so sharing uses values from the fresh content.
     */
    private void reloadTopic() {
        cachedCoverUrl = null;
        shareImageUrl = null;
        reloadView(topicId, sortType, String.valueOf(pageNumber));
    }

    /**
     * Inserts a locally built comment at the top of the list, for a logged-in user who is not a
     * super account; otherwise nothing is added and no counts change.
     */
    private void addLocalReply(String text, @Nullable2 ItemState imageItem) {
        PostAuthor comment = new PostAuthor();
        comment.time = System.currentTimeMillis();
        if (comments != null) {
            // The list is newest first, so the new floor is one above the top item: with 41 at the
            // top the local comment gets floor 42, and an empty list gives 1.
            int floor = 1;
            if (comments.size() > 0) {
                floor = comments.get(0).floor + 1;
            }
            comment.floor = floor;
            UserInfo currentUser = UserManager.getCurrentUser();
            if (currentUser != null && !currentUser.isSuperAccount()) {
                comment.nickname = currentUser.getNickname();
                comment.avatar = currentUser.getAvatar();
                comment.comments = null;
                if (topicDetail.userId == currentUser.getUserId()) {
                    comment.isAuthor = 1;
                    comment.isComicAuthor = topicDetail.isComicAuthor;
                } else {
                    comment.isAuthor = 0;
                    System.out.println();
                }
                if (currentUser.isRegularUser()) {
                    comment.level = currentUser.getLevel();
                }
                comment.userId = String.valueOf(currentUser.getUserId());
                comment.yearVip = currentUser.getYearVip();
                // jid -1 and zero counters mark the item as local; updateCurrentComment and the
                // reply and recommend handlers look items up by jid.
                comment.jid = -1;
                comment.jcCount = 0;
                comment.jrCount = 0;
                comment.recommended = 0;
                List<TopicMeta> contentList = new ArrayList<>();
                if (!TextUtils.isEmpty(text)) {
                    TopicMeta textItem = new TopicMeta();
                    textItem.type = "text";
                    textItem.content = text;
                    contentList.add(textItem);
                }
                // An image is attached only when the item state has a name; its startPos and
                // endPos are used as the image width and height.
                if (imageItem != null && !TextUtils.isEmpty(imageItem.name)) {
                    TopicMeta imgItem = new TopicMeta();
                    imgItem.type = "img";
                    TopicImgContent[] imageInfos = new TopicImgContent[1];
                    TopicImgContent info = new TopicImgContent();
                    info.path = imageItem.name;
                    info.width = imageItem.startPos;
                    info.height = imageItem.endPos;
                    imageInfos[0] = info;
                    imgItem.imgs = imageInfos;
                    contentList.add(imgItem);
                }
                TopicMeta[] contentArray = new TopicMeta[contentList.size()];
                if (contentList.size() > 0) {
                    for (int i = 0; i < contentList.size(); i++) {
                        contentArray[i] = contentList.get(i);
                    }
                }
                comment.contents = contentArray;
                if (comments != null) {
                    comments.add(0, comment);
                    adapter.notifyDataSetChanged();
                }
                // The comment count in the tab header and the hints in the bar and the input are
                // updated together so all three show the same total.
                topicDetail.tcCount++;
                commentCountView.setText(String.valueOf(topicDetail.tcCount));
                commentTextView.setHint(String.format(getString(R.string.topic_comment_count_with_param), topicDetail.tcCount));
                String hint = commentTextView.getHint().toString();
                if (!TextUtils.isEmpty(hint)) {
                    inputLayout.setInputHint(hint);
                }
            }
        }
    }

    /**
     * Appends the next page of comments to the shared list and moves the cursor forward; the
     * adapter decides from the new cursor whether a loading footer is shown.
     */
    private void appendCommentPage(TopicDetail topicDetail) {
        TopicJoinPage join = topicDetail.join;
        nextCursor = join.next;
        comments.addAll(Arrays.asList(join.joins));
        adapter.setLoadingFromText(nextCursor);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the whole comment list after a full load. With no comments it shows the empty views
     * and installs an adapter with loading turned off; otherwise it hides them and fills the list
     * from the first page.
     */
    @TargetApi(21)
    private void renderComments(@Nullable2 TopicDetail topicDetail) {
        if (topicDetail == null || topicDetail.join == null || topicDetail.join.joins == null || topicDetail.join.joins.length == 0) {
            noContentLayout.setVisibility(View.VISIBLE);
            noCommentLayout.setVisibility(View.VISIBLE);
            commentTabTopLayout.setVisibility(View.GONE);
            comments.clear();
            adapter = new DetailListAdapter(this, comments);
            adapter.setLoading(false);
            listView.setAdapter(adapter);
            return;
        }
        TopicJoinPage page = topicDetail.join;
        noContentLayout.setVisibility(View.GONE);
        noCommentLayout.setVisibility(View.GONE);
        commentTabTopLayout.setVisibility(View.VISIBLE);
        nextCursor = page.next;
        comments.clear();
        comments.addAll(Arrays.asList(page.joins));
        adapter = new DetailListAdapter(this, comments);
        adapter.setLoadingFromText(nextCursor);
        listView.setAdapter(adapter);
        // After a new comment, setSelectionFromTop(1, 0) puts the comment tab header flush with
        // the top of the list.
        if (scrollToTopPending) {
            scrollToTopPending = false;
            listView.setSelectionFromTop(1, 0);
        }
        // Runs once per activity: at 50 ms the list jumps to the comment tab header, and at 1000
        // ms it scrolls back up by the height of the current comment layout so that block in the
        // topic header comes into view.
        if (needsInitialScroll) {
            needsInitialScroll = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        listView.setSelection(1);
                    }
                }
            }, 50);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentCommentLayout != null && listView != null) {
                        int offset = currentCommentLayout.getHeight();
                        listView.smoothScrollBy(-offset, 200);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Binds the topic header from one detail object: favorite state, title, time, author name,
     * badges, avatar, verify mark, comment count, current comment and counters.
     */
    private void bindTopic(TopicDetail topicDetail) {
        favoriteState = topicDetail.favorite;
        updateFavoriteState();
        topicTitleView.setText(topicDetail.title);
        if (topicDetail.time > 0) {
            topicTimeView.setText(AppUtils.formatTime(topicDetail.time));
        }
        String nickname = topicDetail.nickname;
        // Names longer than 10 characters are cut: a 12-character name shows its first 10
        // characters followed by "...".
        if (!TextUtils.isEmpty(nickname) && nickname.length() > 10) {
            nickname = nickname.substring(0, 10) + "...";
        }
        userNameView.setText(nickname);
        // The label decides the click action later: clickListener compares this text to choose
        // between delete and report.
        if (topicDetail.isAuthor == 1) {
            deleteTopicButton.setText(R.string.common_delete);
        } else {
            deleteTopicButton.setText(R.string.common_report_illegal);
        }
        for (ImageView icon : tagIcons) {
            icon.setVisibility(View.GONE);
        }
        // Badges are packed without gaps: a topic with no comic-author badge but with year VIP and
        // a level icon fills slots 0 and 1 with VIP and level, and the third view stays hidden.
        int index = 0;
        int[] iconIds = new int[3];
        if (topicDetail.isComicAuthor == 1) {
            iconIds[0] = R.drawable.yh;
            index = 1;
        }
        if (topicDetail.yearVip == 1) {
            iconIds[index] = R.drawable.yv;
            index++;
        }
        int levelIcon = AppUtils.getLevelIcon(topicDetail.level);
        if (levelIcon != 0) {
            iconIds[index] = levelIcon;
            index++;
        }
        for (int j = 0; j < index; j++) {
            tagIcons[j].setVisibility(View.VISIBLE);
            tagIcons[j].setImageResource(iconIds[j]);
        }
        ImageLoader2.loadImage(userAvatarView, topicDetail.avatar, R.drawable.u9);
        userAvatarView.setOnClickListener(clickListener);
        // Reads the field rather than the parameter; in the loadWebContent path both refer to the
        // same object.
        if (this.topicDetail.verify == 1) {
            verifyIcon.setVisibility(View.VISIBLE);
        }
        commentCountView.setText(String.valueOf(topicDetail.tcCount));
        bindCurrentComment(topicDetail);
        bindCounters(topicDetail);
    }

    /**
     * Applies the praise and comment counters; an existing recommendation locks the praise control
     * so it cannot be sent twice.
     */
    private void bindCounters(TopicDetail detail) {
        if (detail.recommended == 1) {
            praiseLayout.setSelected(true);
            praiseLayout.setEnabled(false);
        }
        if (detail.trCount > 0) {
            praiseCountView.setVisibility(View.VISIBLE);
            praiseCountView.setText(String.valueOf(detail.trCount));
        } else {
            praiseCountView.setVisibility(View.GONE);
            praiseCountView.setText("0");
        }
        if (detail.tcCount > 0) {
            commentTextView.setHint(String.format(getString(R.string.topic_comment_count_with_param), detail.tcCount));
        } else {
            commentTextView.setHint(getString(R.string.topic_detail_no_content_tip2));
        }
    }

    /**
     * Adds one to the number shown in the praise counter and makes it visible; the text must be an
     * integer, which bindCounters makes sure of.
     */
    private void increaseReplyCount() {
        praiseCountView.setVisibility(View.VISIBLE);
        praiseCountView.setText(String.valueOf(Integer.parseInt(praiseCountView.getText().toString()) + 1));
    }

    private void bindCurrentComment(TopicDetail topicDetail) {
        showCurrentComment(topicDetail);
    }

    /**
     * Shows the comment in the topic's curJoin field in the header item, or hides the block when
     * there is none.
     */
    private void showCurrentComment(@Nullable2 TopicDetail topicDetail) {
        if (topicDetail == null || topicDetail.curJoin == null) {
            currentCommentLayout.setVisibility(View.GONE);
        } else {
            currentCommentLayout.setVisibility(View.VISIBLE);
            currentComment = topicDetail.curJoin;
            currentCommentItem.bind(currentComment, 1);
        }
    }

    /**
     * Logged-in users get an add or delete request chosen by favoriteState, with the button
     * disabled until the result event; others go to the login screen.
     */
    private void toggleFavorite() {
        if (CommonUtils.isLoggedIn()) {
            favorImageView.setEnabled(false);
            showLoading();
            switch (favoriteState) {
                case 0:
                    favorRequestId = SettingsManager.getInstance().addFavorite(topicId);
                    CompatStubs.resetAll(StringDecoder.decode(new byte[0]), topicId, "add");
                    break;
                case 1:
                    List<Long> ids = new ArrayList<>();
                    ids.add(Long.parseLong(topicId));
                    unfavorRequestId = SettingsManager.getInstance().deleteFavorites(ids);
                    CompatStubs.resetAll(StringDecoder.decode(new byte[0]), topicId, StringDecoder.decode(new byte[0]));
                    break;
            }
        } else {
            NewComicLoginActivity.startForResult(this, true);
        }
    }

    /**
     * Re-enables the button and mirrors favoriteState in its selected state.
     */
    private void updateFavoriteState() {
        favorImageView.setEnabled(true);
        switch (favoriteState) {
            case 0:
                favorImageView.setSelected(false);
                break;
            case 1:
                favorImageView.setSelected(true);
                break;
        }
    }

    /**
     * Error results, matched by request id like the success handler; each re-enables the control
     * that was disabled while its request was pending.
     */
    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        switch (event.code) {
            case 476:
                if (replyRequestId == event.requestId) {
                    // Error code 888 selects the message for sending too often; any other error
                    // shows the generic failure message.
                    if (event.errorCode == 888) {
                        ToastUtils.showResourceToast(this, R.string.topic_detail_comment_fail_too_much);
                    } else {
                        ToastUtils.showResourceToast(this, R.string.comment_toast_fail);
                    }
                    restoreFailedComment();
                    inputLayout.setSendEnable(true);
                }
                break;
            case 477:
                if (replyRequestId == event.requestId) {
                    dismissProgressDialog();
                    inputLayout.setSendEnable(true);
                    ToastUtils.showResourceToast(this, R.string.topic_detail_reply_fail);
                }
                break;
            case 473:
                if (favorRequestId == event.requestId) {
                    dismissProgressDialog();
                    favorImageView.setEnabled(true);
                    ToastUtils.showResourceToast(this, R.string.topic_add_favor_fail);
                }
                break;
            case 474:
                if (unfavorRequestId == event.requestId) {
                    dismissProgressDialog();
                    favorImageView.setEnabled(true);
                    ToastUtils.showResourceToast(this, R.string.topic_del_favor_fail);
                }
                break;
            case 471:
                if (praiseRequestId == event.requestId) {
                    dismissProgressDialog();
                    praiseLayout.setEnabled(true);
                    ToastUtils.showResourceToast(this, R.string.topic_recommend_fail);
                }
                break;
            // A failed delete also finishes the screen after showing the failure message.
            case 479:
                if (deleteRequestId == event.requestId) {
                    dismissProgressDialog();
                    deleteTopicButton.setEnabled(true);
                    ToastUtils.showResourceToast(this, R.string.topic_delete_topic_fail);
                    finish();
                }
                break;
        }
    }

    /**
     * Load type 2 is the one this screen answers, by requesting the next comment page.
     */
    public void onEventMainThread(@NonNull LoadMoreEvent event) {
        if (event.loadType == 2) {
            loadMoreComments();
        }
    }

    /**
     * Handles operations on a comment row: 1 recommends it and plays a floating icon and "+1" at
     * the touch point, and 2 and 3 open the input to reply.
     */
    public void onEventMainThread(@NonNull TopicDetailItemOperationEvent event) {
        switch (event.operation) {
            case 1:
                SettingsManager.getInstance().recommendComment(String.valueOf(topicId), String.valueOf(event.commentId));
                final int x = event.x;
                final int y = event.y;
                final ImageView iconView = new ImageView(this);
                int bulbSize = CommonUtils.dpToPx(this, 12);
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.w_));
                final RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(bulbSize, bulbSize);
                iconParams.leftMargin = x;
                final TextView oneTextView = new TextView(this);
                oneTextView.setText("+1");
                oneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                oneTextView.setTextColor(getResources().getColor(R.color.txtcolor7));
                final RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.leftMargin = x;
                // From API 21 the event y is used as it is; below 21 the top of the visible window
                // frame is subtracted before placing the views in rootView.
                if (Build.VERSION.SDK_INT >= 21) {
                    iconParams.topMargin = y;
                    textParams.topMargin = y;
                } else {
                    Rect frame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    iconParams.topMargin = y - frame.top;
                    textParams.topMargin = y - frame.top;
                }
                // Both floating views are added to rootView and removed from it when their
                // animations end.
                rootView.addView(iconView, iconParams);
                rootView.addView(oneTextView, textParams);
                new AnimatorBuilder(new ScaleHideAnimation()).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rootView.removeView(iconView);
                    }
                }).start(iconView);
                new AnimatorBuilder(new FadeOutAnimation()).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rootView.removeView(oneTextView);
                    }
                }).setDuration(300).start(oneTextView);
                break;
            // Reply to a user inside a comment: the target user id is kept so the reply is
            // addressed to that user.
            case 3:
                replyMode = true;
                replyCommentId = event.commentId;
                replyUserId = String.valueOf(event.userId);
                replyNickname = event.nickname;
                replyExtra = event.extra;
                replyType = event.type;
                inputLayout.setInputHint(String.format(getString(R.string.topic_msg_reply_to_sb), replyNickname));
                setInputMode(MODE_REPLY);
                scrollToY(event.item);
                break;
            // Reply to the comment itself: replyUserId is null, and the hint still names the
            // nickname from the event.
            case 2:
                replyMode = true;
                replyCommentId = event.commentId;
                replyUserId = null;
                replyNickname = event.nickname;
                replyExtra = event.extra;
                replyType = event.type;
                inputLayout.setInputHint(String.format(getString(R.string.topic_msg_reply_to_sb), replyNickname));
                setInputMode(MODE_REPLY);
                scrollToY(event.item);
                break;
        }
    }

    /**
     * Refreshes the header's current comment only when the new data has the same jid.
     */
    public void updateCurrentComment(@NonNull PostAuthor newComment) {
        if (currentComment != null && newComment.jid == currentComment.jid) {
            currentComment = newComment;
            currentCommentItem.bind(currentComment, 1);
        }
    }

    /**
     * Marks the first list item with a matching jid as recommended and adds one to its recommend
     * count; the caller must refresh the adapter.
     */
    public void markCommentRecommended(@NonNull PostAuthor newComment) {
        for (PostAuthor comment : comments) {
            if (newComment.jid == comment.jid) {
                comment.jrCount++;
                comment.recommended = 1;
                break;
            }
        }
    }

    /**
     * Records a new reply on the list item whose jid matches currentComment, which must be set. If
     * every reply is loaded it is appended; otherwise it overwrites the last loaded reply, so with
     * jcCount 5 and 3 loaded it replaces index 2 and jcCount becomes 6.
     */
    public void appendToCurrentComment(CommentItem commentItem) {
        for (PostAuthor comment : comments) {
            if (comment.jid == currentComment.jid) {
                int replyCount = comment.comments == null ? 0 : comment.comments.length;
                if (comment.jcCount <= replyCount) {
                    comment.comments = appendToArray(comment.comments, commentItem);
                    comment.jcCount++;
                } else {
                    comment.comments[replyCount - 1] = commentItem;
                    comment.jcCount++;
                }
                break;
            }
        }
    }

    /**
     * Returns a new array one longer than the input with the item at the end; a null input gives a
     * one-item array.
     */
    @NonNull
    private CommentItem[] appendToArray(CommentItem[] comments, CommentItem commentItem) {
        if (comments == null) {
            return new CommentItem[]{commentItem};
        }
        CommentItem[] items = new CommentItem[comments.length + 1];
        int index = 0;
        for (CommentItem comment : comments) {
            items[index] = comment;
            index++;
        }
        items[index] = commentItem;
        return items;
    }

    /**
     * Clearing replyCommentId is what makes onSend post a new comment instead of a reply.
     */
    private void resetReplyTarget() {
        replyCommentId = null;
        replyUserId = null;
        replyNickname = null;
        replyExtra = null;
        replyType = 0;
    }

    private GestureDetector gestureDetector;

    /**
     * Scrolls so the tapped row ends up just above the input. From API 21, with y 1500, a 150 px
     * title bar, 55 dp of 165 px and a 1700 px list, target is 1515 and the list scrolls by -185
     * after 300 ms; below 21 the title bar height is taken off y and the frame top is used
     * instead.
     */
    private void scrollToY(int _y) {
        int padding = CommonUtils.dpToPx(this, 55);
        int statusBarHeight;
        int y = _y;
        if (Build.VERSION.SDK_INT >= 21) {
            statusBarHeight = topTitleBar.getHeight();
        } else {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            y = _y - topTitleBar.getHeight();
            statusBarHeight = frame.top;
        }
        final int target = y - statusBarHeight + padding;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    int height = listView.getHeight();
                    int delta = target - height;
                    listView.smoothScrollBy(delta, 300);
                }
            }
        }, 300);
    }

    /**
     * Jumps to the comment tab header after 200 ms.
     */
    private void scrollToComments() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.setSelection(1);
                }
            }
        }, 200);
    }

    /**
     * Applies a reply-detail change to the first list item with the given jid: 1 adds a
     * recommendation, 2 adds one to its reply count; the adapter is refreshed in every case.
     */
    public void onEventMainThread(@NonNull TopicReplyDetailOperation event) {
        int operation = event.operation;
        long jid = event.jid;
        Iterator<PostAuthor> iterator = comments.iterator();
        switch (operation) {
            case 1:
                applyRecommend(iterator, jid);
                break;
            case 2:
                applyCommentCount(iterator, jid);
                break;
        }
        adapter.notifyDataSetChanged();
    }

    private void applyRecommend(Iterator<PostAuthor> iterator, long jid) {
        PostAuthor postAuthor;
        while (iterator.hasNext()) {
            postAuthor = iterator.next();
            if (postAuthor.jid == jid) {
                postAuthor.jrCount++;
                postAuthor.recommended = 1;
                break;
            }
        }
    }

    private void applyCommentCount(Iterator<PostAuthor> iterator, long jid) {
        PostAuthor postAuthor;
        while (iterator.hasNext()) {
            postAuthor = iterator.next();
            if (postAuthor.jid == jid) {
                postAuthor.jcCount++;
                break;
            }
        }
    }

    /**
     * Opens the image picker with request code 3; the path comes back through onActivityResult and
     * handlePickResult.
     */
    public void onEventMainThread(PickPicEvent event) {
        startActivityForResult(MediaPathResolver.createPickIntent(), 3);
        CompatStubs.resetAll(StringDecoder.decode(new byte[0]), topicId);
    }

    /**
     * Code 3 returns a picked image, code 11 comes from the re-pick screen (OK sets the chosen
     * path, 14 removes the thumbnail), and code 12 is the login result, after which the comment
     * input is reopened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        String path;
        switch (requestCode) {
            case 3:
                handlePickResult(data);
                break;
            case 11:
                if (resultCode == RESULT_OK) {
                    path = data.getStringExtra(StringDecoder.decode(new byte[0]));
                    if (inputLayout.getVisibility() == View.VISIBLE) {
                        inputLayout.setThumbnail(path);
                    }
                } else if (resultCode == 14) {
                    inputLayout.clearThumbnail();
                }
                break;
            case 12:
                if (resultCode == RESULT_OK) {
                    inputHideSkipped = true;
                    setInputMode(MODE_COMMENT);
                }
                break;
        }
    }

    /**
     * A picked image is shown as a thumbnail only while the input layout is visible; otherwise the
     * path is dropped.
     */
    private void handlePickResult(Intent data) {
        String path = MediaPathResolver.getPathFromData(this, data);
        if (inputLayout.getVisibility() == View.VISIBLE) {
            inputLayout.setThumbnail(path);
        }
    }

    /**
     * A finger-down outside the visible comment input closes it and consumes the event, so that
     * tap does not also reach the view underneath.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && commentInputView.getVisibility() == View.VISIBLE) {
            if (AppUtils.isTouchInView(event, commentInputView)) {
            } else {
                hideCommentInput();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Shows the input in the requested mode: comment mode shows the album button and keyboard,
     * reply mode hides the album, and emoji mode shows the emoji pad stub.
     */
    private void setInputMode(int mode) {
        commentInputView.setVisibility(View.VISIBLE);
        switch (mode) {
            case MODE_COMMENT:
                commentInputView.setToReply(false);
                emojiPadStub.setVisibility(View.GONE);
                inputLayout.showAlbum();
                inputLayout.getInputEdit().requestFocus();
                inputMethodManager.showSoftInput(inputLayout.getInputEdit(), 0);
                break;
            case MODE_EMOJI:
                inputLayout.showAlbum();
                emojiPadStub.setVisibility(View.VISIBLE);
                break;
            case MODE_REPLY:
                commentInputView.setToReply(true);
                emojiPadStub.setVisibility(View.GONE);
                inputLayout.getInputEdit().requestFocus();
                inputLayout.hideAlbum();
                inputMethodManager.showSoftInput(inputLayout.getInputEdit(), 0);
                break;
        }
        operationLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard, swallowing any exception such as having no focused view, then after 100
     * ms brings back the operation bar with the draft text copied into it.
     */
    private void hideCommentInput() {
        try {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception unused) {
        }
        commentInputView.setVisibility(View.GONE);
        commentInputView.hideEmojiPadIfShown();
        // After the login return the bar is hidden at once; the delayed runnable below still shows
        // it again after 100 ms.
        if (inputHideSkipped) {
            operationLayout.setVisibility(View.GONE);
            inputHideSkipped = false;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                operationLayout.setVisibility(View.VISIBLE);
                commentTextView.setText(inputLayout.getInputDraft());
            }
        }, 100);
    }

    /**
     * Animates the operation bar down by its own height and hides it at the end.
     */
    private void hideOperationBar() {
        new AnimatorBuilder(new AnimationRange(0, operationLayout.getHeight())).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                operationLayout.setVisibility(View.GONE);
            }
        }).setDuration(200).start(operationLayout);
    }

    /**
     * Makes the bar visible and animates it from its current translation back to 0.
     */
    private void showOperationBar() {
        new AnimatorBuilder(new AnimationRange((int) operationLayout.getTranslationY(), 0)).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                operationLayout.setVisibility(View.VISIBLE);
            }
        }).setDuration(200).start(operationLayout);
    }

    /**
     * After 50 ms the keyboard is hidden if the emoji pad is open, so the two are not shown
     * together on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (commentInputView != null && commentInputView.isEmojiPadShown() && inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 50);
        // Stat tags from the intent are reported once, then cleared so later resumes do not report
        // them again.
        if (!TextUtils.isEmpty(pendingStatTags)) {
            String[] tags = pendingStatTags.split("#");
            CompatStubs.resetAll("", tags);
            AppUtils.reportMessageOpened(tags, pendingStatTags);
            pendingStatTags = null;
        }
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
    }

    /**
     * Back first closes the comment input, then leaves landscape video, and only then uses the
     * default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (commentInputView.getVisibility() == View.VISIBLE) {
            hideCommentInput();
        } else if (!exitFullscreen()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        CompatStubs.resetAll(StringDecoder.decode(new byte[0]), topicId);
        super.finish();
    }

    @Nullable2
    private String shareImageUrl;

    /**
     * Share channels 2 and 3 use WeChatShareUtil, 4 and 5 use QqShareUtil with a different final
     * flag each, and 6 uses WBShareActivity; when the app for a channel is missing a toast is
     * shown instead, and CompatStubs.resetAll runs either way.
     */
    @Nullable2
    ShareTypeListener shareMenuListener = new ShareTypeListener() {
        @Override
        public void onShareSelected(int shareChannel) {
            sharePopup.dismiss();
            switch (shareChannel) {
                case 2:
                    if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                        WeChatShareUtil.shareTopic(topicTitleView, topicId, getShareTitle(), getShareImage(), getShareCoverUrl(), false);
                    } else {
                        ToastUtils.showResourceToast(TopicDetailActivity.this, R.string.share_tip_not_install);
                    }
                    CompatStubs.resetAll("", StringDecoder.decode(new byte[0]), topicId);
                    break;
                case 3:
                    if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                        WeChatShareUtil.shareTopic(topicTitleView, topicId, getShareTitle(), getShareImage(), getShareCoverUrl(), true);
                    } else {
                        ToastUtils.showResourceToast(TopicDetailActivity.this, R.string.share_tip_not_install);
                    }
                    CompatStubs.resetAll("", StringDecoder.decode(new byte[0]), topicId);
                    break;
                case 5:
                    if (SocialPlatforms.isQqInstalled()) {
                        QqShareUtil.shareTopic(TopicDetailActivity.this, shareCallback, topicId, getShareTitle(), getShareImage(), getShareCoverUrl(), true);
                    } else {
                        ToastUtils.showResourceToast(TopicDetailActivity.this, R.string.share_tip_not_install);
                    }
                    CompatStubs.resetAll("", StringDecoder.decode(new byte[0]), topicId);
                    break;
                case 4:
                    if (SocialPlatforms.isQqInstalled()) {
                        QqShareUtil.shareTopic(TopicDetailActivity.this, shareCallback, topicId, getShareTitle(), getShareImage(), getShareCoverUrl(), false);
                    } else {
                        ToastUtils.showResourceToast(TopicDetailActivity.this, R.string.share_tip_not_install);
                    }
                    CompatStubs.resetAll("", StringDecoder.decode(new byte[0]), topicId);
                    break;
                case 6:
                    if (SocialPlatforms.isWeiboInstalled()) {
                        WBShareActivity.shareMusic(TopicDetailActivity.this, topicId, getShareTitle(), getShareImage(), getShareCoverUrl());
                    } else {
                        ToastUtils.showResourceToast(TopicDetailActivity.this, R.string.share_tip_not_install);
                    }
                    CompatStubs.resetAll("", StringDecoder.decode(new byte[0]), topicId);
                    break;
            }
        }
    };

    /**
     * Returns the cached cover, or the url of the first content block that has one; image blocks
     * give their first image, other block types give their audio or video cover. For contents
     * [text, img] the image url is returned and cached.
     */
    private String getShareCoverUrl() {
        if (!TextUtils.isEmpty(cachedCoverUrl)) {
            return cachedCoverUrl;
        }
        if (topicDetail == null || topicDetail.contents == null || topicDetail.contents.length <= 0) {
            return null;
        }
        for (TopicMeta topicContent : topicDetail.contents) {
            if (TextUtils.equals(topicContent.type, "img")) {
                cachedCoverUrl = topicContent.imgs[0].url;
            } else if (TextUtils.equals(topicContent.type, StringDecoder.decode(new byte[0]))) {
                cachedCoverUrl = topicContent.audio.cover.url;
            } else if (TextUtils.equals(topicContent.type, StringDecoder.decode(new byte[0]))) {
                cachedCoverUrl = topicContent.video.cover.url;
            }
            if (!TextUtils.isEmpty(cachedCoverUrl)) {
                return cachedCoverUrl;
            }
        }
        return null;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * Returns the share image field that reloadTopic resets to null.
     */
    @Nullable2
    private String getShareImage() {
        return shareImageUrl;
    }

    private String getShareTitle() {
        return topicDetail != null ? topicDetail.title : "";
    }

    /**
     * A null inputLayout means onCreate finished before initViews, so nothing else needs
     * releasing. The draft is saved before the views are dropped, then the audio listener, the
     * video player and both requests are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ObjectRegistry.unregister(this);
        if (inputLayout == null) {
            return;
        }
        saveDraft();
        inputMethodManager = null;
        comments.clear();
        comments = null;
        listView.setOnScrollListener(null);
        listView = null;
        imageUrls.clear();
        imageUrls = null;
        if (audioListener != null) {
            AudioPlayerManager.getInstance().removeListener(audioListener);
        }
        if (videoPlayer != null) {
            videoPlayer.detach();
            videoPlayer.release();
        }
        if (detailRequest != null) {
            detailRequest.cancel();
        }
        if (commentRequest != null) {
            commentRequest.cancel();
        }
    }

    /**
     * Shows a toast for each outcome of a share.
     */
    @Nullable2
    ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onComplete(Object o) {
            ToastUtils.showResourceToast(TopicDetailActivity.this, R.string.share_tip_ok);
        }

        @Override
        public void onError(ShareException errorInfo) {
            ToastUtils.showResourceToast(TopicDetailActivity.this, R.string.share_tip_fail);
        }

        @Override
        public void onCancel() {
            ToastUtils.showResourceToast(TopicDetailActivity.this, R.string.share_tip_cancel);
        }
    };

    /**
     * One listener for every tappable view, dispatched on view id.
     */
    @NonNull
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.delete_topic:
                    // The action depends on the label bindTopic set: the delete label opens the
                    // delete dialog, the report label opens the report dialog.
                    String op = deleteTopicButton.getText().toString();
                    if (TextUtils.equals(op, getString(R.string.common_delete))) {
                        confirmDeleteTopic();
                        CompatStubs.resetAll(StringDecoder.decode(new byte[0]), topicId);
                    } else if (TextUtils.equals(op, getString(R.string.common_report_illegal))) {
                        DialogFactory.showReportDialog(TopicDetailActivity.this, topicId).show();
                        CompatStubs.resetAll(StringDecoder.decode(new byte[0]), topicId);
                    }
                    break;
                case R.id.back:
                    finish();
                    break;
                case R.id.user_profile:
                    UserExternalPageActivity.start(TopicDetailActivity.this, topicDetail.userId);
                    break;
                case R.id.share_topic:
                    // The popup is created on first use and reused after that.
                    if (sharePopup == null) {
                        sharePopup = new SharePopupWindow(TopicDetailActivity.this, shareMenuListener);
                    }
                    sharePopup.onContentClick(rootView);
                    sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    CompatStubs.resetAll(StringDecoder.decode(new byte[0]), topicId);
                    break;
                // The comment field and the empty-state image and tip all open the comment input.
                case R.id.comment:
                case R.id.no_content_img:
                case R.id.no_content_tip:
                    openCommentInput();
                    CompatStubs.resetAll(StringDecoder.decode(new byte[0]), topicId);
                    break;
                case R.id.favor_img:
                    toggleFavorite();
                    break;
                // The praise control stays disabled until a success or error event for this
                // request arrives.
                case R.id.praise:
                    praiseLayout.setEnabled(false);
                    showLoading();
                    praiseRequestId = SettingsManager.getInstance().recommendTopic(String.valueOf(topicId));
                    CompatStubs.resetAll(StringDecoder.decode(new byte[0]), topicId);
                    break;
                default:
                    break;
            }
        }
    };
    @NonNull
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // A double tap on the title bar jumps the list to its first row.
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            listView.setSelection(0);
            return true;
        }
    };
    @NonNull
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
    };
    /**
     * Both retry actions repeat the full topic load and show the loading state.
     */
    @NonNull
    private LoadingStateContainer.StateListener loadingListener = new LoadingStateContainer.StateListener() {
        @Override
        public void onLoadErrorRetry() {
            reloadView(topicId, sortType, String.valueOf(pageNumber));
            loadingContainer.showLoading();
        }

        @Override
        public void onNoContentClick() {
        }

        @Override
        public void onNoNetworkRetry() {
            reloadView(topicId, sortType, String.valueOf(pageNumber));
            loadingContainer.showLoading();
        }
    };
    @NonNull
    private TopicDRInputLayout.OperationListener inputOperationListener = new TopicDRInputLayout.OperationListener() {
        // Opens the re-pick screen for the current picture with request code 11.
        @Override
        public void onRemovePic() {
            RePickPicActivity.launch(TopicDetailActivity.this, inputLayout.getCurPicPath(), 11);
        }

        // Login may be required before sending; content over 1000 characters is rejected, so 1001
        // characters shows the limit message and nothing is sent.
        @Override
        public void onSend(@NonNull final String content, ItemState item) {
            if (SettingsStore.isRemarkLoginRequired() && UserManager.isLoggedOut()) {
                NewComicLoginActivity.start(TopicDetailActivity.this);
                return;
            }
            if (!TextUtils.isEmpty(content) && content.length() > 1000) {
                ToastUtils.showResourceToast(TopicDetailActivity.this, R.string.topic_detail_reply_length_over_limit);
                return;
            }
            inputLayout.setSendEnable(false);
            // A stored reply comment id sends a reply and keeps the input open until the result.
            // Otherwise a new comment is sent: the text and image are kept for restoring on
            // failure and the input closes right away.
            if (!TextUtils.isEmpty(replyCommentId)) {
                replyRequestId = SettingsManager.getInstance().replyComment(topicId, replyCommentId, content, replyUserId, replyNickname, replyExtra, replyType);
            } else {
                pendingComment = content;
                pendingItemState = item;
                closeCommentInput();
                replyRequestId = SettingsManager.getInstance().addComment(topicId, content, item);
            }
        }
    };
    @NonNull
    private ComicInputView.EmojiPadSwitchListener emojiSwitchListener = new ComicInputView.EmojiPadSwitchListener() {
        @Override
        public void onEmojiPadShown() {
        }

        @Override
        public void onEmojiPadHidden() {
        }
    };

    /**
     * Plays only with a video url and a network. Wi-Fi, an earlier mobile-data allowance or a
     * disabled tip plays at once; otherwise the user is asked first.
     */
    private void playVideoUrl(String videoUrl, int left, int top) {
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtils.showResourceToast(this, R.string.media_get_video_url_error);
        } else {
            NetworkInfo networkInfo = getActiveNetwork(this);
            if (networkInfo == null) {
                ToastUtils.showResourceToast(this, R.string.topic_play_media_no_network);
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || CommonUtils.isMobileDataAllowed() || !SettingsStore.isMobileDataTipEnabled()) {
                stopAudio();
                notifyWebView(2, AudioPlayerManager.getInstance().getCurrentUrl());
                playbackPending = true;
                // Scroll so that the clicked video sits right below the title bar before the player panel appears.
                int offset = (int) (left + top + topicTitleView.getMeasuredHeight() + userInfoLayout.getMeasuredHeight() + headerView.getTop() - (getResources().getDisplayMetrics().widthPixels * 9.0f / 16.0f)) + 2;
                listView.smoothScrollBy(offset, 500);
                // The panel appears 500 ms later, when the 500 ms scroll has finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showVideoPanel(videoUrl);
                    }
                }, 500);
            } else {
                confirmMobileDataPlay(StringDecoder.decode(new byte[0]), videoUrl);
            }
        }
    }

    /**
     * Adds the inflated player panel to rootView just below the title bar; the player is created
     * when the fade-in starts, which also clears playbackPending.
     */
    private void showVideoPanel(String videoUrl) {
        final View view = getLayoutInflater().inflate(R.layout.mp, null);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP);
        layoutParams.topMargin = topTitleBar.getHeight();
        rootView.addView(view, layoutParams);
        new AnimatorBuilder(new FadeInAnimator()).setDuration(400).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                createVideoPlayer(view, videoUrl);
                playbackPending = false;
            }
        }).start(view);
    }

    /**
     * Refreshes the player controls only while a video is playing.
     */
    private void refreshPlayingVideo() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.refreshController();
        }
    }

    /**
     * Wraps VideoPlayer so this screen can react to its lifecycle; the new player replaces the
     * field that later media clicks, pause, resume and destroy use.
     */
    private void createVideoPlayer(@NonNull View view, String videoUrl) {
        videoPlayer = new VideoPlayer(this, rootView, view, videoUrl) {

            @Override
            public boolean onError(MediaPlayer mp, int i1, int i2) {
                super.onError(mp, i1, i2);
                // Returning true tells MediaPlayer the error is handled, so it does not also
                // report completion.
                return true;
            }

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Leaves landscape before the default completion handling runs.
                exitFullscreen();
                super.onCompletion(mediaPlayer);
            }

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                super.onPrepared(mediaPlayer);
            }

            @Override
            public void onOpen() {
                super.onOpen();
            }

            @Override
            public void onClose() {
                // Closing the player also stops audio and tells the page the current url has
                // stopped.
                super.onClose();
                stopAudio();
                notifyWebView(2, AudioPlayerManager.getInstance().getCurrentUrl());
            }
        };
    }

    /**
     * In landscape only, it restores the window flags, forces portrait and moves the player panel
     * back under the title bar; the true result lets onBackPressed consume the key.
     */
    private boolean exitFullscreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (videoPlayer != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoPlayer.getView().getLayoutParams();
                layoutParams.topMargin = topTitleBar.getHeight();
                videoPlayer.seekTo(2);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
    }

    // Returns the first available network that is connected or connecting, or null.
    @Nullable2
    private NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[0]));
        NetworkInfo targetNetworkInfo = null;
        if (connectivityManager == null) {
            return null;
        }
        NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
        if (infos == null) {
            return null;
        }
        for (int i = 0; i < infos.length; ++i) {
            NetworkInfo networkInfo = infos[i];
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting()) {
                targetNetworkInfo = networkInfo;
                break;
            }
        }
        return targetNetworkInfo;
    }

    /**
     * A pause from the video player also stops audio and updates the page.
     */
    @Override
    public void onPauseRequested() {
        stopAudio();
        notifyWebView(2, AudioPlayerManager.getInstance().getCurrentUrl());
    }

    @Override
    public void onCloseRequested() {
        CompatStubs.resetAll(StringDecoder.decode(new byte[0]), topicId);
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
        CompatStubs.resetAll(StringDecoder.decode(new byte[0]), topicId);
    }

    /**
     * Requests the next comment page with the current cursor and sort. The body's data is parsed
     * with Gson into a TopicDetail, or an empty TopicDetail when data is null; the result replaces
     * topicDetail and is appended to the list.
     */
    private void loadMoreComments() {
        commentRequest = new RequestBuilder3<>().withParams(nextCursor, sortType, String.valueOf(1)).withConverter(new ResponseConverter() {
            @Override
            public Object convert(@NonNull Object response) {
                return parseResponse((ApiResponse3<JsonElement>) response);
            }

            public TopicDetail parseResponse(@NonNull ApiResponse3<JsonElement> response) {
                return response.data != null ? new com.google.gson.Gson().fromJson(response.data, TopicDetail.class) : new TopicDetail();
            }
        }).subscribe(new ResponseSubscriber<TopicDetail>() {
            @Override
            public void handleResult(TopicDetail topicDetail) {
                TopicDetailActivity.this.topicDetail = topicDetail;
                appendCommentPage(TopicDetailActivity.this.topicDetail);
            }

            @Override
            public void logResponse(@NonNull RequestError error) {
                // Error code -200 shows the no-network state; any other error shows the load error
                // state.
                if (error.errorCode != -200) {
                    loadingContainer.showLoadError();
                } else {
                    loadingContainer.showNoNetwork();
                }
            }
        });
    }

    /**
     * Full topic load; without a login token it shows the load error at once and sends nothing.
     */
    private void reloadView(String topicId, String sortType, String pageNumber) {
        String token = SettingsManager.getInstance().getLoginToken();
        if (TextUtils.isEmpty(token)) {
            loadingContainer.showLoadError();
            return;
        }
        detailRequest = new TopicDetailRequest().withArgs(token, topicId, sortType, pageNumber)
                .subscribe(new ResponseSubscriber<HashMap<String, Object>>() {
                    @Override
                    public void handleResult(@Nullable2 HashMap<String, Object> result) {
                        // The result map provides the page template, topic, nonce, JavaScript
                        // handler name and flag under keys from StringDecoder; media is collected
                        // before loadWebContent so the urls are ready when the page is shown.
                        if (result != null) {
                            pageTemplate = (String) result.get(StringDecoder.decode(new byte[0]));
                            topicDetail = (TopicDetail) result.get(StringDecoder.decode(new byte[0]));
                            requestNonce = (String) result.get(StringDecoder.decode(new byte[0]));
                            jsHandlerName = (String) result.get(StringDecoder.decode(new byte[0]));
                            resultFlag = (Integer) result.get(StringDecoder.decode(new byte[0]));
                            collectMedia(topicDetail);
                            loadWebContent();
                        }
                    }

                    @Override
                    public void logResponse(@NonNull RequestError error) {
                        switch (error.errorCode) {
                            case -200:
                                loadingContainer.showNoNetwork();
                                break;
                            // Code 203 shows the topic-not-found message and stops audio if the
                            // active track was started from this topic, because startAudio stores
                            // the topic id as the player's source.
                            case 203:
                                loadingContainer.showNoContentText(R.string.topic_detail_reply_not_exist);
                                if (AudioPlayerManager.getInstance().isActive() && TextUtils.equals(AudioPlayerManager.getInstance().getSource(), TopicDetailActivity.this.topicId)) {
                                    stopAudio();
                                    break;
                                }
                                break;
                            default:
                                loadingContainer.showLoadError();
                                break;
                        }
                    }
                });
    }

    /**
     * When a track ends, playback is stopped and the page is told with state 2; tapping the audio
     * page shows the notification with the stored title and intro.
     */
    @NonNull
    private AudioPlayerManager.AudioPlayerListener audioListener = new AudioPlayerManager.AudioPlayerListener() {
        @Override
        public void onTrackCompleted() {
            stopAudio();
            notifyWebView(2, AudioPlayerManager.getInstance().getCurrentUrl());
        }

        @Override
        public void onPlayPaused() {
        }

        @Override
        public void onAudioPageClick() {
            NotificationHelper.showAudio(TopicDetailActivity.this, audioTitle, audioIntro, topicId);
        }

        @Override
        public void onProgressUpdate() {
        }

        @Override
        public void onBuffering() {
        }
    };

    /**
     * Reports state 3 to the page when there is no url or no network, so it can reset its control;
     * the mobile-data rules match playVideoUrl.
     */
    private void playAudioUrl(String audioUrl) {
        if (TextUtils.isEmpty(audioUrl)) {
            notifyWebView(3, audioUrl);
            ToastUtils.showResourceToast(this, R.string.media_get_audio_url_error);
        } else {
            NetworkInfo info = getActiveNetwork(this);
            if (info == null) {
                notifyWebView(3, audioUrl);
                ToastUtils.showResourceToast(this, R.string.topic_play_media_no_network);
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI || CommonUtils.isMobileDataAllowed() || !SettingsStore.isMobileDataTipEnabled()) {
                refreshPlayingVideo();
                startAudio(audioUrl);
            } else {
                confirmMobileDataPlay(StringDecoder.decode(new byte[0]), audioUrl);
            }
        }
    }

    /**
     * Tapping the url that is already playing stops it, so the call works as a toggle; another url
     * stops the current track and starts the new one 200 ms later, records this topic as the
     * source and tells the page with state 1.
     */
    private void startAudio(final String audioUrl) {
        if (AudioPlayerManager.getInstance().isActive()) {
            if (TextUtils.equals(audioUrl, AudioPlayerManager.getInstance().getCurrentUrl())) {
                stopAudio();
                return;
            }
            stopAudio();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AudioPlayerManager.getInstance().setSource(topicId);
                audioTitle = audioTitles.get(audioUrl);
                audioIntro = audioIntros.get(audioUrl);
                AudioPlayerManager.getInstance().play(audioUrl);
                notifyWebView(1, AudioPlayerManager.getInstance().getCurrentUrl());
            }
        }, 200);
    }

    /**
     * Cancels the notification with id 514 before stopping playback.
     */
    private void stopAudio() {
        NotificationHelper.cancel(514);
        AudioPlayerManager.getInstance().stop();
    }

    /**
     * Accepting stores the mobile-data allowance, so later plays skip this dialog; the media type
     * chooses between the audio path and the video panel.
     */
    private void confirmMobileDataPlay(final String mediaType, final String mediaUrl) {
        DialogFactory.showTwoButtonContentDialog(this, getString(R.string.topic_play_media_network_tip_title),
                getString(R.string.topic_play_media_network_tip_content), getString(R.string.topic_play_media_network_tip_cancel_str),
                getString(R.string.topic_play_media_network_tip_confirm_str),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtils.setMobileDataAllowed(true);
                        if (TextUtils.equals(mediaType, StringDecoder.decode(new byte[0]))) {
                            refreshPlayingVideo();
                            startAudio(mediaUrl);
                        } else if (TextUtils.equals(mediaType, StringDecoder.decode(new byte[0]))) {
                            stopAudio();
                            showVideoPanel(mediaUrl);
                        }
                    }
                }, null).show();
    }

    // Tells the page script about the playback state of the given media url.
    private void notifyWebView(int playbackState, String audioUrl) {
        String prefix = StringDecoder.decode(new byte[0]);
        String name = StringDecoder.decode(new byte[0]);
        webView.loadUrl(prefix + "'" + name + "','" + escapeJsString(audioUrl) + "'," + playbackState + ")");
    }

    // Encodes a value for use inside a quoted JavaScript string literal.
    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                out.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '&' || c == 0x2028 || c == 0x2029) {
                out.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Shows the operation bar and binds the header, then fills the page template: the device info
     * and the nonce, OS info and pxOffset are built into a brace-closed string that replaces a
     * placeholder in the template.
     */
    private void loadWebContent() {
        operationLayout.setVisibility(View.VISIBLE);
        bindTopic(topicDetail);
        String deviceInfo = String.format(Locale.US, StringDecoder.decode(new byte[0]), StringDecoder.decode(new byte[0]), DeviceInfo3.getNetworkType(this), DeviceInfo3.getDeviceId(this), getNormalizedModel(),
                DeviceInfo3.getScreenResolution(this), DeviceInfo3.getOsVersion(),
                DeviceInfo3.getLocaleString(), getPackageName(), FileUtils2.getStorageSize(this));
        StringBuilder nonce = new StringBuilder(StringDecoder.decode(new byte[0]))
                .append(StringDecoder.decode(new byte[0])).append(requestNonce)
                .append(",").append(StringDecoder.decode(new byte[0]))
                .append(SystemInfo2.INSTANCE.getOsInfo()).append(",")
                .append(StringDecoder.decode(new byte[0])).append(pxOffset).append(",")
                .append(StringDecoder.decode(new byte[0]))
                .append("\"").append(deviceInfo).append("\"")
                .append("}");
        String content = pageTemplate.replace(StringDecoder.decode(new byte[0]), nonce.toString());
        webView.loadContent(content, browserCallback);
        // Comments render right after the page starts loading; the loading cover is hidden at 700
        // ms and the page is told about any active audio at 800 ms.
        renderComments(topicDetail);
        ActivityTracker.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingContainer.hide();
            }
        }, 700);
        ActivityTracker.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AudioPlayerManager.getInstance().isActive()) {
                    notifyWebView(1, AudioPlayerManager.getInstance().getCurrentUrl());
                }
            }
        }, 800);
    }

    /**
     * Handles navigation out of the page; every URL prefix this screen knows is consumed by
     * returning true, and anything else returns false so the web view loads it as usual.
     */
    @Nullable2
    private BrowserCallback browserCallback = new BrowserCallback() {
        @Override
        public void onTitleChanged(String title) {
        }

        @Override
        public void onPageLoaded(WebView view, String url) {
        }

        @Override
        public void onShareType(String url) {
        }

        @Override
        public String buildUrl(String action, String arg) {
            return null;
        }


        @Override
        public boolean shouldOverrideUrl(WebView view, String url, boolean safeLink) {
            // Routed in-app links go to UriRouter; a target parameter from the query is passed to
            // CompatStubs.resetAll.
            if (url.startsWith(StringDecoder.decode(new byte[0]))) {
                UriRouter.dispatch(TopicDetailActivity.this, url);
                String target = CommonUtils.parseQuery(url).get(StringDecoder.decode(new byte[0]));
                if (!TextUtils.isEmpty(target)) {
                    CompatStubs.resetAll(StringDecoder.decode(new byte[0]), topicId, target);
                }
                return true;
            } else if (url.startsWith(StringDecoder.decode(new byte[0]))) {
                url = url.substring(StringDecoder.decode(new byte[0]).length());
                String targetUserId = CommonUtils.parseQuery(url).get(StringDecoder.decode(new byte[0]));
                UserInfo userInfo = UserManager.getCurrentUser();
                String avatar;
                if (userInfo != null) {
                    avatar = userInfo.getAvatar();
                    try {
                        avatar = URLEncoder.encode(avatar, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    avatar = "";
                }
                refreshPlayingVideo();
                stopAudio();
                if (jsHandlerName == null || targetUserId == null || avatar == null) {
                    Logger2.log(StringDecoder.decode(new byte[0]), "" + jsHandlerName + StringDecoder.decode(new byte[0]) + targetUserId + StringDecoder.decode(new byte[0]) + avatar);
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append(StringDecoder.decode(new byte[0]))
                            .append("'")
                            .append(escapeJsString(jsHandlerName))
                            .append("',")
                            .append("'")
                            .append(escapeJsString(targetUserId))
                            .append("',")
                            .append("'")
                            .append(escapeJsString(avatar))
                            .append("'")
                            .append(")");
                    String script = builder.toString();
                    ScriptRunner.runScript(webView, script);
                    Logger2.log(StringDecoder.decode(new byte[0]), "" + script);
                    SettingsManager.getInstance().submitTopicChoice(topicId, targetUserId);
                }
                if (resultFlag == 0) {
                    CompatStubs.resetAll(StringDecoder.decode(new byte[0]), StringDecoder.decode(new byte[0]), topicId);
                } else {
                    CompatStubs.resetAll(StringDecoder.decode(new byte[0]), StringDecoder.decode(new byte[0]), topicId);
                }
                return true;
            } else if (url.startsWith(StringDecoder.decode(new byte[0]))) {
                Map<String, String> queryParams = CommonUtils.parseQuery(url.substring(StringDecoder.decode(new byte[0]).length()));
                String alert = queryParams.get(StringDecoder.decode(new byte[0]));
                if (!TextUtils.isEmpty(alert)) {
                    ToastUtils.showTextToast(TopicDetailActivity.this, alert);
                }
                return true;
            } else if (url.startsWith(StringDecoder.decode(new byte[0]))) {
                String params = url.substring(StringDecoder.decode(new byte[0]).length());
                String[] kvs = params.split("&");
                HashMap<String, String> map = null;
                if (kvs != null && kvs.length > 0) {
                    map = new HashMap<>();
                    for (String kv : kvs) {
                        String[] pair = kv.split("=");
                        if (pair != null && pair.length == 2) {
                            map.put(pair[0], pair[1]);
                        }
                    }
                }
                if (map != null) {
                    try {
                        String type = map.get("type");
                        String dest = URLDecoder.decode(map.get("url"), "UTF-8");
                        int posLeft = Integer.parseInt(map.get(StringDecoder.decode(new byte[0])));
                        int posTop = Integer.parseInt(map.get(StringDecoder.decode(new byte[0])));
                        handleMediaClick(type, dest, posLeft, posTop);
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                return true;
            } else {
                // The prefix counts only when found after the first character, because the check
                // is prefixIndex > 0; a uri parameter is routed, otherwise a numeric content type
                // and a url choose an open action.
                String prefix = StringDecoder.decode(new byte[0]);
                int prefixIndex = url.indexOf(prefix);
                if (prefixIndex > 0) {
                    String queryString = url.substring(prefixIndex + prefix.length());
                    Map<String, String> paramsMap = CommonUtils.parseQuery(queryString);
                    String urlUri = paramsMap.get(StringDecoder.decode(new byte[0]));
                    if (!TextUtils.isEmpty(urlUri)) {
                        UriRouter.dispatch(TopicDetailActivity.this, urlUri);
                        return true;
                    } else {
                        String contentType = paramsMap.get("");
                        String contentUrl = paramsMap.get("");
                        if (!TextUtils.isEmpty(contentType) && !TextUtils.isEmpty(contentUrl)) {
                            int type = Integer.valueOf(contentType);
                            // http and https urls go in the third argument of handleOpenAction,
                            // other values in the second.
                            if (URLUtil.isHttpsUrl(contentUrl) || URLUtil.isHttpUrl(contentUrl)) {
                                handleOpenAction(type, null, contentUrl);
                            } else {
                                handleOpenAction(type, contentUrl, null);
                            }
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public void onShareData(ComicWebView.ShareData shareData, boolean supportPyq) {
        }

        @Override
        public void onRequestClose(LoadError errorType) {
        }

        @Override
        public void requestPayment(String supportPyq, String pyq, String title, LoadError content) {
        }

        @Override
        public void onLoadError(int newWidth, int newHeight) {
        }
    };

    // Handles a click on an image, audio or video block of the topic page.
    private void handleMediaClick(String type, String url, int left, int top) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (TextUtils.equals(type, "img")) {
            if (imageUrls != null) {
                int index = imageUrls.indexOf(url);
                if (index >= 0) {
                    GalleryImgBrowserActivity.startWithList(this, topicId, imageUrls, index);
                    CompatStubs.resetAll(StringDecoder.decode(new byte[0]), topicId);
                }
                return;
            }
        }
        if (TextUtils.equals(type, StringDecoder.decode(new byte[0]))) {
            playAudioUrl(url);
        } else if (TextUtils.equals(type, StringDecoder.decode(new byte[0]))) {
            if (videoPlayer != null && videoPlayer.isVideoAttached()) {
                notifyWebView(2, AudioPlayerManager.getInstance().getCurrentUrl());
                stopAudio();
                videoPlayer.setVideoUrl(url);
                videoPlayer.showController();
                return;
            }
            if (!playbackPending) {
                playVideoUrl(url, left, top);
            }
        }
    }

    /**
     * Type 0 opens a comic, 2 opens another instance of this screen with dest as its extra, 4
     * opens a wap page and 5 opens a url; any other type does nothing.
     */
    private void handleOpenAction(int type, String dest, String displayType) {
        switch (type) {
            case 0:
                ComicDetailActivity.start(this, dest);
                CompatStubs.resetAll(StringDecoder.decode(new byte[0]), dest, topicId, displayType);
                break;
            case 2:
                Intent intent = new Intent(this, TopicDetailActivity.class);
                intent.putExtra(StringDecoder.decode(new byte[0]), dest);
                startActivity(intent);
                break;
            case 4:
                ComicWapActivity.startPage((Context) this, displayType, (String) null);
                break;
            case 5:
                WebHelper.openUrl(this, displayType);
                break;
        }
    }

    /**
     * Acts only while a video is playing or audio is active. State 0 (no network) resets playback
     * on KitKat and hides the controller on other versions; state 1 pauses media and asks for
     * permission unless mobile data is already allowed or the tip is off.
     */
    public void onEventMainThread(@Nullable2 NetworkChangeEvent event) {
        if (event != null && (videoPlayer != null && videoPlayer.isPlaying() || AudioPlayerManager.getInstance().isActive())) {
            switch (event.state) {
                case 0:
                    if (videoPlayer != null) {
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                            if (videoPlayer != null) {
                                videoPlayer.resetPlayback();
                            }
                        } else {
                            if (videoPlayer != null) {
                                videoPlayer.hideController();
                            }
                        }
                    }
                    ToastUtils.showResourceToast(this, R.string.topic_play_media_no_network);
                    break;
                case 1:
                    if (!CommonUtils.isMobileDataAllowed() && SettingsStore.isMobileDataTipEnabled()) {
                        refreshPlayingVideo();
                        stopAudio();
                        showNetworkChangeDialog(videoPlayer != null && videoPlayer.isPlaying(), AudioPlayerManager.getInstance().isActive());
                    }
                    break;
            }
        }
    }

    /**
     * Accepting stores the mobile-data allowance, then hides the video controller if video was
     * playing, or else pauses audio if it was active.
     */
    private void showNetworkChangeDialog(final boolean pauseVideo, final boolean pauseAudio) {
        DialogFactory.showTwoButtonContentDialog(this, getString(R.string.topic_play_media_network_tip_title),
                getString(R.string.topic_play_media_network_tip_content), getString(R.string.topic_play_media_network_tip_cancel_str),
                getString(R.string.topic_play_media_network_tip_confirm_str), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtils.setMobileDataAllowed(true);
                        if (pauseVideo) {
                            videoPlayer.hideController();
                        } else if (pauseAudio) {
                            AudioPlayerManager.getInstance().pause();
                        }
                    }
                }, null).show();
    }
}
