/*
 * Shows one comic's detail page: a cover header that stretches on overscroll, a list that mixes
 * the comic header with sectioned comments, a drawer holding the section catalog, and panels for
 * sharing, gifts and fan ranks. Startup fires a read-record query and a comments query. The
 * read-record result triggers a subscribe query whose result fills catalogData, and an optional
 * catalog-update query may follow, so the detail adapter is built only after both headerReady and
 * commentsLoaded are set. Task results and errors arrive through the onEventMainThread overloads
 * and are matched against the stored task ids. A comment draft lives in draftComment; onStop saves
 * it to preferences and onStart restores it, except around an image-picker round trip.
 */
package com.netease.cartoonreader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.app.events.CatalogUpdateEvent;
import com.app.events.CommentPageEvent;
import com.app.events.EventRegistry;
import com.app.events.FanRankEvent;
import com.app.events.SubscribeChangeEvent;
import com.app.events.TaskErrorEvent;
import com.app.events.TaskResultEvent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.catalog.CatalogListEvent;
import com.netease.cartoonreader.core.TaskManager;
import com.netease.cartoonreader.core.UserInfo;
import com.netease.cartoonreader.cropimage.CropImageHelper;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.prefs.ReaderPrefs;
import com.netease.cartoonreader.store.AccountManager;
import com.netease.cartoonreader.store.DownloadRecordStore;
import com.netease.cartoonreader.store.ReadRecordHelper;
import com.netease.cartoonreader.store.SubscribeCache;
import com.netease.cartoonreader.store.SubscribeStore;
import com.netease.cartoonreader.thirdaccount.QQShareHelper;
import com.netease.cartoonreader.thirdaccount.ShareSdkManager;
import com.netease.cartoonreader.thirdaccount.WBShareActivity;
import com.netease.cartoonreader.tracker.PageViewTracker;
import com.netease.cartoonreader.tracker.SessionTracker;
import com.netease.cartoonreader.transaction.TransactionHelper;
import com.netease.cartoonreader.transaction.data.CommentInfo;
import com.netease.cartoonreader.transaction.data.CommentsData;
import com.netease.cartoonreader.transaction.data.GiftInfo;
import com.netease.cartoonreader.transaction.data.GiftList;
import com.netease.cartoonreader.transaction.data.Pendant;
import com.netease.cartoonreader.transaction.data.PostImageInfo;
import com.netease.cartoonreader.transaction.data.TargetComment;
import com.netease.cartoonreader.transaction.data.UnlockInfo;
import com.netease.cartoonreader.transaction.local.ComicCatalog;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.ComicActionHelper;
import com.netease.cartoonreader.util.FanRankDialogs;
import com.netease.cartoonreader.util.ReadNavigator;
import com.netease.cartoonreader.util.StatisticsUtils;
import com.netease.cartoonreader.util.ToastUtils;
import com.netease.cartoonreader.view.ComicInputView;
import com.netease.cartoonreader.view.DetailRecyclerView;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.OverScrollRecyclerView;
import com.netease.cartoonreader.view.RewardPanel;
import com.netease.cartoonreader.view.ShareDialog;
import com.netease.cartoonreader.view.adapter.CatalogAdapter;
import com.netease.cartoonreader.view.adapter.DetailAdapter;
import com.netease.cartoonreader.view.anim.FlyButtonAnimation;
import com.netease.cartoonreader.view.anim.ViewAnimator;
import com.netease.cartoonreader.view.compat.ViewBackgroundHelper;
import com.netease.cartoonreader.view.viewholder.CommentActionListener;
import com.netease.cartoonreader.widget.CircularButton;
import com.netease.cartoonreader.widget.CircularImageView;
import com.netease.cartoonreader.wxapi.WxShareHelper;
import com.netease.cartoonreader.yxapi.YixinShareHelper;
import com.netease.image.loader.ImageLoadCallback;
import com.netease.image.loader.ImageLoader;
import com.netease.service.ComicCommentService;
import com.netease.util.TimeUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.a.h;

/**
 * Implements CommentActionListener so comment rows can send praise, reply and expand actions back
 * to this page. Those callbacks forward to the public helpers further down.
 */
public class ComicDetailActivity2 extends BaseActivity implements CommentActionListener{

	/**
	 * Request codes for startActivityForResult. The image-picker flows use the literal codes 3 and
	 * 11 instead, so any new code must avoid those values as well.
	 */
	private static final int REQUEST_FAN_RANK = 101;
	private static final int REQUEST_LOGIN = 102;
	private static final int REQUEST_COMIC_PAY = 103;

	/**
	 * Delay before setupDetailAdapter opens the reader when continueRead is set.
	 */
	private static final int DELAY_OPEN_MS = 500;
	/**
	 * Ratio of cover height to screen width. A 1080 px wide screen gives headerHeight (int)(1080 *
	 * 0.561) = 605 px.
	 */
	private static final float COVER_ASPECT_RATIO = 0.561f;

	/**
	 * Values of the extra_action_type extra read in onCreate; any other value makes onCreate
	 * finish at once. ACTION_BY_ID_WITH_COMMENT also opens ComicHomeActivity when this page
	 * finishes.
	 */
	public static final int ACTION_BY_ID = 0;
	public static final int ACTION_BY_SUBSCRIBE = 1;
	public static final int ACTION_BY_ID_WITH_COMMENT = 2;

	/**
	 * Scene strings carried in extra_comic_scene. Only SCENE_HOME_RECOMMEND is compared here; it
	 * sets isHomeRecommend for the reader navigation calls.
	 */
	public static final String SCENE_DETAIL = "detail";
	public static final String SCENE_SEARCH_EMPTY = "searchEmpty";
	public static final String SCENE_HOME_RECOMMEND = "homeRecommend";

	private int actionType;
	/**
	 * Working copy of the comic. When the page is opened by id it holds only the id until the
	 * read-record and subscribe results fill it in.
	 */
	private Subscribe comic;
	private String scene;
	/**
	 * When set, the comments query is built around this comment, and setupDetailAdapter scrolls
	 * past the header once the list is built.
	 */
	private String commentId;
	private String msgId;
	/**
	 * At most one automatic navigation runs after the adapter is built, in this priority:
	 * continueRead, then commentId, then sectionId.
	 */
	private boolean continueRead;
	private String sectionId;
	private int sectionIndex;
	private boolean isHomeRecommend;

	private LoadingStateContainer loadingContainer;
	private FrameLayout contentRoot;

	private View topBar;
	private View topBack;
	private View titleLeft;
	private TextView titleMiddle;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private CircularButton continueReadButton;

	/**
	 * Fixed at 68 dp. The scroll listener adds it to the offset at which the operation bar
	 * disappears.
	 */
	private int topBarHeight;

	private int spareInt;

	private ImageView headerBackImage;
	private ImageView headerImage;
	/**
	 * Set in bindCoverImage from the screen width and zero before that. The scale and scroll
	 * listeners read it, and they only take effect after the header is ready.
	 */
	private int headerHeight;

	private CircularImageView firstFanAvatar;
	private View fansRankView;
	private TextView fansText;
	private View giftLayout;
	private View giftImage;
	private View giftProgress;
	private RewardPanel rewardPanel;

	/**
	 * Cursor for the next comments page. Each first-page and more-page result refreshes it, and
	 * queryMoreComments receives it.
	 */
	private String nextPageCursor;
	/**
	 * Flat list shared with DetailAdapter. Section header entries, which carry a non-empty
	 * commentType, are each followed by their comments, in the order current, hot, recent.
	 */
	private List<CommentInfo> comments;
	/**
	 * setupDetailAdapter builds the list only when both of these flags are true.
	 */
	private boolean headerReady;
	private boolean commentsLoaded;
	private TextView floatingTab;
	private ImageView setTopButton;
	private ImageView commentButton;
	private ComicInputView commentInput;
	private EditText commentEditText;
	private Button sendButton;
	private ImageView addImageButton;
	/**
	 * Draft being composed: its text, an optional image and a reply target. onStop persists it as
	 * JSON.
	 */
	private TargetComment draftComment;
	/**
	 * Set when a picker activity is launched. onStop then skips saving the draft, and onStart
	 * skips restoring it, so the in-memory draft survives the round trip.
	 */
	private boolean resumingFromPicker;
	private int screenWidth;

	private DetailRecyclerView detailList;
	private LinearLayoutManager detailLayoutManager;
	private DetailAdapter detailAdapter;

	/**
	 * Stored subscribe record from SubscribeStore, reassigned on every read-state merge.
	 * hasContinueRecord looks only at this record.
	 */
	private Subscribe serverSubscribe;

	private DrawerLayout drawerLayout;
	private TextView stateText;
	private TextView lastPublishText;

	private ImageView sortImage;
	private TextView sortText;
	private RecyclerView catalogList;
	private GridLayoutManager catalogLayoutManager;
	private CatalogListEvent catalogData;
	/**
	 * catalogs is the source list taken from catalogData. displayCatalogs is the ordered copy that
	 * the catalog adapter shows and the span lookup reads.
	 */
	private List<ComicCatalog> catalogs;
	private List<ComicCatalog> displayCatalogs;
	private CatalogAdapter catalogAdapter;
	/**
	 * loadCatalogs sets this to true when a read record exists; toggleCatalogSort flips it.
	 */
	private boolean sortDescending;
	/**
	 * True when the first catalog entry has type 0. It selects reversal by volume and column
	 * lookup through the adapter.
	 */
	private boolean catalogNotGrouped;

	private ShareDialog shareDialog;

	private View operationBarLayout;
	private View operationBar;
	private View firstFanLayout;

	/**
	 * Ids of outstanding tasks, or -1 when none is pending. Handlers ignore any result whose
	 * taskId does not match.
	 */
	private int readRecordTaskId = -1;
	private int subscribeTaskId = -1;
	private int fanRankTaskId = -1;
	private int giftTaskId = -1;
	private int rewardTaskId = -1;

	private int commentsTaskId = -1;
	private int commentSendTaskId = -1;
	/**
	 * Timestamp of an image comment sent through ComicCommentService, or 0 when none is pending.
	 * It ties the placeholder inserted at once to the later result.
	 */
	private long pendingCommentTime = 0;
	private Gson gson = new Gson();
	/**
	 * Side length of the square image preview in the input bar, 24 dp.
	 */
	private int imageSize;
	private String replyLabel;
	private String commentHint;
	private int commentAnchorY;
	/**
	 * Maps the task id of a reply query to the cid of the comment it loads replies for.
	 */
	private SparseArray<String> pendingReplyIds;
	/**
	 * Replies fetched beyond the inline ones, keyed by comment cid and shared with DetailAdapter.
	 */
	private Map<String,List<CommentInfo>> replyCache;

	/**
	 * Scales the cover with overscroll and keeps it centred. With screenWidth 1080, headerHeight
	 * 605 and scale 0.2, the cover becomes 1296 by 726 with leftMargin -108, which is half of the
	 * extra width.
	 */
	private OverScrollRecyclerView.OnScaleListener overScrollListener = new OverScrollRecyclerView.OnScaleListener() {
		@Override
		public void onScale(float scale) {
			FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) headerImage.getLayoutParams();
			headerParams.width = (int)(screenWidth * (1 + scale));
			headerParams.height = (int)(headerHeight * (1 + scale));
			headerParams.leftMargin = (int)(- screenWidth * scale * 0.5f);
			headerImage.setLayoutParams(headerParams);
		}
	};

	private RecyclerView.OnScrollListener detailScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Runs only after the adapter exists and comments are non-empty; until then the header
			// controls are left unchanged.
			if (comments != null && comments.size() > 0 && detailAdapter != null) {
				View first = detailList.getChildAt(0);
				// This branch runs when h reports 0 for the first child. The else branch handles a
				// list scrolled past that point.
				if (detailList.h(first) == 0) {
					int top = first.getTop();
					int toolbarHeight = topBar.getHeight();
					// Example: headerHeight 605, toolbar 150 and topBarHeight 204 give -659, so
					// the operation bar stays visible until the first child's top is more than 659
					// px above the list.
					int maxScrollHeight = 0 - (headerHeight - toolbarHeight + topBarHeight);
					if (top >= maxScrollHeight){
						operationBarLayout.setVisibility(View.VISIBLE);
					} else {
						operationBarLayout.setVisibility(View.GONE);
					}
					// The fade range is the header height minus the toolbar height. With 605 and
					// 150, a top of -227 gives a shader alpha of about 0.5 and an info alpha of
					// about 0.5.
					if (top <= 0 && top > 0 - (headerHeight - toolbarHeight)) {
						if (findViewById(R.id.shader) != null){
							float alpha = Math.abs(top * 1f / (headerHeight - toolbarHeight));
							findViewById(R.id.shader).setAlpha(alpha);
						}
						if (first.findViewById(R.id.comic_info_layout) != null){
							float alpha = 1 - Math.abs(top * 1f / (headerHeight - toolbarHeight));
							findViewById(R.id.comic_info_layout).setAlpha(alpha);
						}
					}
					// Once less than a toolbar's height of the header remains, the read button is
					// swapped for the floating continue button; scrolling back restores the read
					// button.
					if (top < toolbarHeight - headerHeight) {
						View readButton = first.findViewById(R.id.read);
						showContinueButton(readButton);
					} else {
						View readButton = first.findViewById(R.id.read);
						restoreReadButton(readButton);
					}
					// While any part of the first child is visible the floating section tab stays
					// hidden. Otherwise the tab shows the first entry's commentType, which is the
					// first section header.
					int bottom = first.getBottom();
					if (bottom > 0){
						floatingTab.setVisibility(View.GONE);
					}else if (comments.size() > 0){
						CommentInfo tab = comments.get(0);
						floatingTab.setVisibility(View.VISIBLE);
						updateFloatingTab(tab.commentType);
					}
					// The height of the comment-count row is measured once, the first time that
					// row is found on screen.
					if (commentNumLayoutHeight == null && findViewById(R.id.comment_num_layout) != null){
						commentNumLayoutHeight = findViewById(R.id.comment_num_layout).getHeight();
					}
					// The back-to-top button stays hidden while the first child's bottom is still
					// below that height.
					if (commentNumLayoutHeight != null && commentNumLayoutHeight > 0 && bottom > commentNumLayoutHeight) {
						setTopButton.setVisibility(View.GONE);
					}else if (commentInput != null && !commentInput.isShown()){
						setTopButton.setVisibility(View.VISIBLE);
					}
				}else{
					if (commentInput != null && !commentInput.isShown()){
						setTopButton.setVisibility(View.VISIBLE);
					}
					operationBarLayout.setVisibility(View.GONE);
					floatingTab.setVisibility(View.VISIBLE);
					// Finds the first child whose bottom lies below the floating tab, and labels
					// the tab from the nearest header at or above that row.
					int count = detailList.getChildCount();
					for (int i = 0; i < count; i++){
						View child = detailList.getChildAt(i);
						int bottom = child.getBottom();
						if (bottom > floatingTab.getHeight()){
							// Adapter positions run one ahead of comment indices here, so
							// comments.get(pos - 1) is the row's own entry.
							int pos = detailList.h(child);
							switch (detailAdapter.getItemViewType(pos)){
								// For view type 1 the tab moves with the row's bottom edge. For
								// example, bottom 90 with tab height 60 gives a translation of
								// -30. The label comes from the header before this row.
								case 1:{
									float translateY = bottom - floatingTab.getHeight() * 2;
									floatingTab.setTranslationY(translateY);
									// Starting at pos - 2 skips the row's own entry. For pos 1 the
									// loop does not run and the label stays as it was.
									for (int j = pos - 2; j >= 0; j--){
										CommentInfo tab = comments.get(j);
										if (!TextUtils.isEmpty(tab.commentType)){
											updateFloatingTab(tab.commentType);
											break;
										}
									}
									break;
								}
								case 2:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
								case 9:
								case 10:
								case 11:
								case 12:
								// The listed view types take the header at or above their own
								// entry and reset the tab offset. View type 3 and any unlisted
								// type change nothing.
								case 13: {
									for (int j = pos - 1; j >= 0; j--){
										CommentInfo tab = comments.get(j);
										if (!TextUtils.isEmpty(tab.commentType)){
											updateFloatingTab(tab.commentType);
											floatingTab.setTranslationY(0);
											break;
										}
									}
									break;
								}
							}
							// Only the first qualifying child is considered.
							break;
						}
					}
				}
			}
		}
	};

	/**
	 * Null until the scroll listener measures the comment-count row.
	 */
	private Integer commentNumLayoutHeight;

	/**
	 * Both retry paths rerun the two startup queries. The subscribe query then follows again from
	 * the read-record result.
	 */
	private LoadingStateContainer.OnLoadingListener loadingListener = new LoadingStateContainer.OnLoadingListener() {
		@Override
		public void onStart() {

		}

		@Override
		public void onRetry() {
			queryReadRecord();
			queryCommentsTask();
			loadingContainer.showLoading();
		}

		@Override
		public void onEmptyRetry() {
			queryReadRecord();
			queryCommentsTask();
			loadingContainer.showLoading();
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.set_top:
					// Most click paths log a statistics event keyed by the comic id.
					StatisticsUtils.onEvent("d1-48", comic.getId());
					detailList.d(0);
					break;
				case R.id.comment:
					StatisticsUtils.onEvent("d1-49", comic.getId());
					showCommentInput();
					break;
				case R.id.icon_left:
					// Download selection needs the catalog, so this tap does nothing until the
					// subscribe result has set catalogData.
					if (catalogData != null) {
						DownloadSelectActivity.start(ComicDetailActivity2.this, comic, catalogData.getCatalogs());
						StatisticsUtils.onEvent("d1-1", comic.getId());
					}
					break;
				case R.id.icon_right:
					showShareDialog();
					StatisticsUtils.onEvent("d1-46", comic.getId());
					break;
				case R.id.gift_layout:
					requestGift();
					break;
				case R.id.title_left:
					finish();
					break;
				case R.id.first_fan_layout:
					if (comic != null){
						long userId = comic.getFirstFanUserId();
						UserExternalPageActivity.start(ComicDetailActivity2.this, userId);
					}
					break;
				case R.id.fans_rank:
					if (comic != null) {
						ComicFanListActivity.start(comic.getId(), ComicDetailActivity2.this, REQUEST_FAN_RANK,
								comic.getFanRank(), comic.getFanTitle());
						StatisticsUtils.onEvent("d1-24", comic.getId());
					}
					break;
				// A send is allowed with text, with an image, or with both. The send button stays
				// disabled until resetCommentDraft or the failure handler enables it again.
				case R.id.comment_send:
					String comment = commentEditText.getText().toString().trim();
					if (TextUtils.isEmpty(comment) && draftComment.getCommentImg() == null) {
						ToastUtils.show(ComicDetailActivity2.this, R.string.comment_tip_content_null);
						return;
					}
					hideCommentKeyboard();
					sendButton.setEnabled(false);
					sendComment(comment);
					break;
				case R.id.input_add_button:
					onAddImageClick();
					break;
				case R.id.sort_image:
				case R.id.sort_text:
					toggleCatalogSort();
					// The event records the order after the toggle.
					StatisticsUtils.onEvent("d1-10", comic.getId(), sortDescending ?"desc":"asc");
					break;
			}
		}
	};

	private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			// The catalog adapter is built the first time the drawer opens, not when the catalog
			// data arrives.
			refreshDetailHeader();
			StatisticsUtils.onEvent("d1-52", comic.getId());
		}

		@Override
		public void onDrawerClosed(View drawerView) {

		}

		@Override
		public void onDrawerStateChanged(int newState) {
		}
	};

	TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Send stays enabled while an image is attached, even when the text is empty.
			if (TextUtils.isEmpty(s.toString()) && (draftComment == null || draftComment.getCommentImg() == null)) {
				sendButton.setEnabled(false);
			} else {
				sendButton.setEnabled(true);
			}
		}
	};

	ShareDialog.OnShareSelectListener shareListener = new ShareDialog.OnShareSelectListener() {
		@Override
		public void onSelect(int position) {
			shareDialog.dismiss();
			switch (position) {
				case 0: {
					if (ShareSdkManager.getYixinApi().isAppInstalled()) {
						YixinShareHelper.share(titleLeft, comic, false);
					} else {
						ToastUtils.show(ComicDetailActivity2.this, R.string.share_tip_not_install);
					}
					StatisticsUtils.onEvent("f1-1", comic.getId(), "yixin");
					break;
				}
				case 1: {
					if (ShareSdkManager.getYixinApi().isAppInstalled()) {
						YixinShareHelper.share(titleLeft, comic, true);
					} else {
						ToastUtils.show(ComicDetailActivity2.this, R.string.share_tip_not_install);
					}
					StatisticsUtils.onEvent("f1-1", comic.getId(), "yixincircle");
					break;
				}
				case 2: {
					if (ShareSdkManager.getWxApi().isWXAppInstalled()) {
						WxShareHelper.share(titleLeft, comic, false);
					} else {
						ToastUtils.show(ComicDetailActivity2.this, R.string.share_tip_not_install);
					}
					StatisticsUtils.onEvent("f1-1", comic.getId(), "weixin");
					break;
				}
				case 3: {
					if (ShareSdkManager.getWxApi().isWXAppInstalled()) {
						WxShareHelper.share(titleLeft, comic, true);
					} else {
						ToastUtils.show(ComicDetailActivity2.this, R.string.share_tip_not_install);
					}
					StatisticsUtils.onEvent("f1-1", comic.getId(), "weixincircle");
					break;
				}
				case 4: {
					if (ShareSdkManager.isQQInstalled()) {
						QQShareHelper.share(ComicDetailActivity2.this, qqShareListener, comic.getId(), comic.getTitle(),
								comic.getIntro(), comic.getAuthor(), comic.getCover(), false);
					} else {
						ToastUtils.show(ComicDetailActivity2.this, R.string.share_tip_not_install);
					}
					StatisticsUtils.onEvent("f1-1", comic.getId(), "qqfriend");
					break;
				}
				case 5: {
					if (ShareSdkManager.isQQInstalled()) {
						QQShareHelper.share(ComicDetailActivity2.this, qqShareListener, comic.getId(), comic.getTitle(),
								comic.getIntro(), comic.getAuthor(), comic.getCover(), true);
					} else {
						ToastUtils.show(ComicDetailActivity2.this, R.string.share_tip_not_install);
					}
					StatisticsUtils.onEvent("f1-1", comic.getId(), "qqspace");
					break;
				}
				case 6: {
					if (ShareSdkManager.isWeiboInstalled()) {
						WBShareActivity.share(ComicDetailActivity2.this, comic.getId(), comic.getTitle(), comic.getIntro(),
								comic.getCover());
					} else {
						ToastUtils.show(ComicDetailActivity2.this, R.string.share_tip_not_install);
					}
					StatisticsUtils.onEvent("f1-1", comic.getId(), "weibo");
					break;
				}
				case 8: {
					ComicActionHelper.report(ComicDetailActivity2.this, comic);
					StatisticsUtils.onEvent("d1-33", comic.getId());
					break;
				}
			}
		}
	};

	/**
	 * Reports the outcome of the share started from position 4 or 5 with a toast.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onComplete(Object o) {
			ToastUtils.show(ComicDetailActivity2.this,R.string.share_tip_ok);
		}

		@Override
		public void onError(UiError uiError) {
			ToastUtils.show(ComicDetailActivity2.this,R.string.share_tip_fail);
		}

		@Override
		public void onCancel() {
			ToastUtils.show(ComicDetailActivity2.this,R.string.share_tip_cancel);
		}
	};

	/**
	 * Opens the page from an existing Subscribe. continueRead makes the page open the reader as
	 * soon as the list is built.
	 */
	public static void openFromSubscribe(Context context, Subscribe sub, boolean continueRead) {
		Intent intent = new Intent(context, ComicDetailActivity2.class);
		intent.putExtra("extra_action_type", ACTION_BY_SUBSCRIBE);
		intent.putExtra("extra_comic_subscribe", sub);
		intent.putExtra("extra_comic_continue_read", continueRead);
		context.startActivity(intent);
	}

	public static void openSubscribe(Context context, Subscribe sub) {
		openFromSubscribe(context, sub, false);
	}

	public static void openSubscribeWithScene(Context context, Subscribe sub, String scene) {
		openSubscribeWithSceneAndContinue(context, sub, scene, false);
	}

	/**
	 * Opens the page by id alone; the startup queries fetch the rest of the comic.
	 */
	public static void openComic(Context context, String id) {
		openComicWithScene(context, id, null);
	}

	public static void openSubscribeWithSceneAndContinue(Context context, Subscribe sub, String scene, boolean continueRead) {
		Intent intent = new Intent(context, ComicDetailActivity2.class);
		intent.putExtra("extra_action_type", ACTION_BY_SUBSCRIBE);
		intent.putExtra("extra_comic_subscribe", sub);
		intent.putExtra("extra_comic_continue_read", continueRead);
		if (!TextUtils.isEmpty(scene)) {
			intent.putExtra("extra_comic_scene", scene);
		}
		context.startActivity(intent);
	}

	public static void openComicWithScene(Context context, String id, String scene) {
		Intent intent = new Intent(context, ComicDetailActivity2.class);
		intent.putExtra("extra_action_type", ACTION_BY_ID);
		intent.putExtra("extra_comic_id", id);
		if (scene != null) {
			intent.putExtra("extra_comic_scene", scene);
		}
		context.startActivity(intent);
	}

	/**
	 * An empty sectionId means continue reading. Otherwise the page opens that section, at that
	 * index, once the detail adapter is ready.
	 */
	public static void openComicSection(Context context, String id, String sectionId, int sectionIndex) {
		Intent intent = new Intent(context, ComicDetailActivity2.class);
		intent.putExtra("extra_action_type", ACTION_BY_ID);
		intent.putExtra("extra_comic_id", id);
		if (TextUtils.isEmpty(sectionId)) {
			intent.putExtra("extra_comic_continue_read", true);
		} else {
			intent.putExtra("extra_comic_section", sectionId);
			intent.putExtra("extra_comic_index", sectionIndex);
		}
		context.startActivity(intent);
	}

	/**
	 * Uses the same extras as openComicSection plus an optional message id, which onResume reports
	 * once. The intent is returned rather than started.
	 */
	public static Intent buildComicIntentWithSection(Context context, String id, String sectionId, int sectionIndex, String msgId) {
		Intent intent = new Intent(context, ComicDetailActivity2.class);
		intent.putExtra("extra_action_type", ACTION_BY_ID);
		intent.putExtra("extra_comic_id", id);
		if (TextUtils.isEmpty(sectionId)) {
			intent.putExtra("extra_comic_continue_read", true);
		} else {
			intent.putExtra("extra_comic_section", sectionId);
			intent.putExtra("extra_comic_index", sectionIndex);
		}
		if (!TextUtils.isEmpty(msgId)){
			intent.putExtra("extra_msg_id", msgId);
		}
		return intent;
	}

	public static Intent buildMsgIntent(Context context, String id, String msgId) {
		Intent intent = new Intent(context, ComicDetailActivity2.class);
		intent.putExtra("extra_action_type", ACTION_BY_ID);
		intent.putExtra("extra_comic_id", id);
		if (!TextUtils.isEmpty(msgId)){
			intent.putExtra("extra_msg_id", msgId);
		}
		return intent;
	}

	public static Intent buildComicIntent(Context context, String id) {
		Intent intent = new Intent(context, ComicDetailActivity2.class);
		intent.putExtra("extra_action_type", ACTION_BY_ID);
		intent.putExtra("extra_comic_id", id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.attachActivity(this);
		// The page-view tracker is reset only on a fresh start, not when the activity is recreated
		// from saved state.
		if (savedInstanceState == null) {
			PageViewTracker.getInstance().reset();
		}
		actionType = getIntentInt("extra_action_type", -1);
		switch (actionType) {
			case ACTION_BY_ID:
			case ACTION_BY_ID_WITH_COMMENT:
				comic = new Subscribe(getIntentString("extra_comic_id"));
				commentId = getIntentString("extra_comment_id");
				getIntentString("extra_comic_cover_url");
				break;
			case ACTION_BY_SUBSCRIBE:
				// This path expects the Subscribe extra to be present.
				comic = (Subscribe)getIntentSerializable("extra_comic_subscribe");
				comic.getCover();
				break;
			// A missing or unknown action type ends the page before any view or event registration
			// is set up.
			default:
				finish();
				return;
		}
		msgId = getIntentString("extra_msg_id");
		scene = getIntentString("extra_comic_scene");
		isHomeRecommend = TextUtils.equals(SCENE_HOME_RECOMMEND, scene);
		continueRead = getIntentBoolean("extra_comic_continue_read", false);
		sectionId = getIntentString("extra_comic_section");
		sectionIndex = getIntentInt("extra_comic_index", 0);
		// onDestroy undoes this registration. Event handlers may run before the detail adapter
		// exists.
		EventRegistry.register(this);
		setContentView(R.layout.activity_comic_detail_layout2);
		if (Build.VERSION.SDK_INT >= 21) {
			AppUtils.setTranslucent(this);
		}
		// initViews must run before the queries start, so that the loading container and the list
		// listeners are in place when results return.
		initViews();
		queryReadRecord();
		queryCommentsTask();
	}

	/**
	 * A cached draft is applied only when its book id matches this comic. Malformed JSON is
	 * discarded and removed from preferences. When nothing matches, a fresh draft is created only
	 * if none exists yet, so a draft already held in memory survives.
	 */
	private void restoreCommentDraft(){
		String cache = ReaderPrefs.getCommentDraft();
		TargetComment draft = null;
		if (!TextUtils.isEmpty(cache)){
			try {
				draft = gson.fromJson(cache,TargetComment.class);
			}catch (JsonSyntaxException e){
				draft = null;
				ReaderPrefs.clearCommentDraft();
			}
		}
		String comicId = comic == null ? "" : comic.getId();
		if (draft != null && TextUtils.equals(draft.getBookId(),comicId)){
			draftComment = draft;
			commentEditText.setText(draft.getComment());
			sendButton.setEnabled(true);
			// Places the cursor at the end of the restored text.
			commentEditText.setSelection(draft.getComment().length());
			if (!TextUtils.isEmpty(draft.getTargetRid())){
				updateCommentHint();
			}
			if (draft.getCommentImg() != null){
				// Rebuilds the preview from the stored file path.
				attachCommentImage(draft.getCommentImg().url, imageSize, imageSize);
			}
		}else if (draftComment == null){
			draftComment = new TargetComment(comicId);
		}
	}

	/**
	 * Decodes the bounds first, then samples down. A 1200 by 900 image with a 72 px target gives
	 * min(ceil(900/72), ceil(1200/72)) = min(13, 17) = 13, and the decoded bitmap is then scaled
	 * to exactly width by height. The draft's PostImageInfo records the original pixel size, not
	 * the preview size.
	 */
	private void attachCommentImage(String path, int width,int height) {
		if (path != null) {
			BitmapFactory.Options inOptions = new BitmapFactory.Options();
			inOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, inOptions);
			int picWidth = inOptions.outWidth;
			int picHeight = inOptions.outHeight;
			inOptions.inJustDecodeBounds = false;
			inOptions.inSampleSize = (int) Math.min(Math.ceil(inOptions.outHeight * 1.0f / height),
					Math.ceil(inOptions.outWidth * 1.0f / width));
			Bitmap source = BitmapFactory.decodeFile(path, inOptions);
			// If the file cannot be decoded nothing changes, so the draft keeps any earlier image.
			if (source != null) {
				Bitmap preview = Bitmap.createScaledBitmap(source, width, height, true);
				addImageButton.setImageBitmap(preview);
				PostImageInfo postImage = new PostImageInfo(picWidth,picHeight,path);
				draftComment.setCommentImg(postImage);

				sendButton.setEnabled(true);
			}
		}
	}

	private void initViews(){
		topBarHeight = AppUtils.dp2px(this, 68.0f);
		// The collections are created here rather than at their declarations, so nothing that
		// reads them may run before initViews.
		catalogs = new ArrayList<>();
		displayCatalogs = new ArrayList<>();
		comments = new ArrayList<>();
		replyCache = new HashMap<>();
		pendingReplyIds = new SparseArray<>();
		replyLabel = getString(R.string.reply);
		commentHint = getString(R.string.comment_hint_comment);
		imageSize = AppUtils.dp2px(this, 24.0f);

		headerBackImage = (ImageView)findViewById(R.id.top_header_image_back);
		headerImage = (ImageView)findViewById(R.id.top_header_image);
		topBar = findViewById(R.id.top_bar);
		topBack = findViewById(R.id.top_back);
		titleLeft = findViewById(R.id.title_left);
		titleMiddle = (TextView)findViewById(R.id.title_middle);
		leftIcon = (ImageView)findViewById(R.id.icon_left);
		rightIcon = (ImageView)findViewById(R.id.icon_right);

		titleLeft.setOnClickListener(clickListener);
		leftIcon.setOnClickListener(clickListener);
		rightIcon.setOnClickListener(clickListener);

		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerListener(drawerListener);
		findViewById(R.id.catalog_layout).setOnClickListener(clickListener);
		stateText = (TextView)findViewById(R.id.state);
		lastPublishText = (TextView)findViewById(R.id.last_publish_time);
		sortImage = (ImageView)findViewById(R.id.sort_image);
		sortText = (TextView)findViewById(R.id.sort_text);
		sortImage.setOnClickListener(clickListener);
		sortText.setOnClickListener(clickListener);
		catalogList = (RecyclerView)findViewById(R.id.catalog_recyclerview);
		// Three-column catalog grid: entries of type 1 take one cell, and every other entry takes
		// a full row.
		catalogLayoutManager = new GridLayoutManager(this,3);
		catalogLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return displayCatalogs.get(position).getType() == 1 ? 1 : 3;
			}
		});
		catalogList.setLayoutManager(catalogLayoutManager);
		GridSpacingDecoration decoration = new GridSpacingDecoration(this);
		catalogList.addItemDecoration(decoration);

		floatingTab = (TextView)findViewById(R.id.comment_float_tab);
		setTopButton = (ImageView)findViewById(R.id.set_top);
		commentButton = (ImageView)findViewById(R.id.comment);
		setTopButton.setOnClickListener(clickListener);
		commentButton.setOnClickListener(clickListener);

		commentInput = (ComicInputView)findViewById(R.id.comment_bar);
		commentEditText =  commentInput.getInputText();
		commentEditText.addTextChangedListener(inputWatcher);
		sendButton = commentInput.getSendButton();
		sendButton.setEnabled(false);
		addImageButton = commentInput.getAddButton();
		addImageButton.setVisibility(View.VISIBLE);
		sendButton.setOnClickListener(clickListener);
		addImageButton.setOnClickListener(clickListener);
		commentInput.setOnClickListener(clickListener);
		commentInput.setEmojiSwitchVisible(View.VISIBLE);
		commentInput.setOnEmojiPadSwitchListener(new ComicInputView.OnEmojiPadSwitchListener() {
			@Override
			public void onShow() {
				StatisticsUtils.onEvent("d1-22", comic.getId());
			}

			@Override
			public void onHide() {

			}
		});

		operationBarLayout = findViewById(R.id.operation_bar_layout);
		operationBar = findViewById(R.id.operation_bar);
		firstFanLayout = findViewById(R.id.first_fan_layout);
		firstFanAvatar = (CircularImageView) findViewById(R.id.first_fan_profile);
		fansRankView = findViewById(R.id.fans_rank);
		fansText = (TextView)findViewById(R.id.fans_bn_tv);

		firstFanLayout.setOnClickListener(clickListener);
		operationBar.setOnClickListener(clickListener);
		fansRankView.setOnClickListener(clickListener);

		giftLayout = findViewById(R.id.gift_layout);
		giftImage = findViewById(R.id.gift_image);
		giftProgress = findViewById(R.id.gift_progress);

		giftLayout.setOnClickListener(clickListener);

		loadingContainer = (LoadingStateContainer)findViewById(R.id.loading_state_layout);
		loadingContainer.setDefaultListener(loadingListener);

		contentRoot = (FrameLayout)findViewById(R.id.content_root);
		detailList = (DetailRecyclerView)findViewById(R.id.recyclerview);
		detailLayoutManager = new LinearLayoutManager(this);
		detailList.setLayoutManager(detailLayoutManager);
		detailList.setHasFixedSize(true);
		detailList.setOnScaleListener(overScrollListener);
		// Two scroll listeners are attached. One drives the header and tab effects; the other
		// counts drag-scrolls for the report in onPause.
		detailList.addOnScrollListener(detailScrollListener);
		detailList.addOnScrollListener(commentScrollListener);
		detailList.setItemAnimator(null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// resumed is set here and cleared in onStop, so fan events queued while the page was
		// hidden are shown on return.
		resumed = true;
		popPendingFanEvent();
		// After returning from a picker, the in-memory draft is kept as it is, because onStop did
		// not save it.
		if (resumingFromPicker) {
			resumingFromPicker = false;
		} else {
			restoreCommentDraft();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The message id may hold several parts separated by '#'. It is reported once and then
		// cleared, so later resumes do not report it again.
		if (!TextUtils.isEmpty(msgId)) {
			String[] from = msgId.split("#");
			StatisticsUtils.onEvent("z-39", from);
			AppUtils.reportMessageOpened(from, msgId);
			msgId = null;
		}
	}

	@Override
	protected void onPause() {
		// Reports how many downward drag-scrolls happened since the last pause, then resets the
		// count.
		if (scrollEvents > 0){
			StatisticsUtils.onEvent("d1-45", comic.getId(), String.valueOf(scrollEvents));
			scrollEvents = 0;
		}
		super.onPause();
		SessionTracker.getInstance().flush();
	}

	@Override
	public void finish() {
		if (actionType == ACTION_BY_ID_WITH_COMMENT) {
			ComicHomeActivity.start(this);
		}
		if (comic != null) {
			StatisticsUtils.onEvent("d1-18", comic.getId());
		}
		super.finish();
	}

	private void queryReadRecord() {
		readRecordTaskId = TaskManager.getInstance().queryReadRecord(comic.getId(), scene);
	}

	private void querySubscribeRecord() {
		subscribeTaskId = TaskManager.getInstance().querySubscribe(comic);
	}

	private void queryCommentsTask(){
		commentsTaskId = TaskManager.getInstance().queryComments(comic.getId(), commentId);
	}

	/**
	 * Returns a task id only when the comic has a non-zero update time that differs from the
	 * stored read time. Otherwise it returns -1, which onHeaderReady takes to mean there is
	 * nothing to wait for.
	 */
	private int checkCatalogUpdate() {
		long updateTime = comic.getUpdateTime();
		if (updateTime != 0) {
			long lastReadTime = ReadRecordHelper.getReadTime(this, comic.getId());
			if (lastReadTime != updateTime) {
				return TaskManager.getInstance().queryCatalogUpdate(comic.getId(), lastReadTime, true);
			}
		}
		return -1;
	}

	/**
	 * Acts only when showContinueButton has hidden the read button.
	 */
	private void restoreReadButton(View readButton){
		if (readButton != null && readButton.getVisibility() == View.INVISIBLE) {
			readButton.setVisibility(View.VISIBLE);
			if (continueReadButton != null && continueReadButton.getVisibility() == View.VISIBLE) {
				continueReadButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Blocks a second fly animation while one is running. The animation's end callback clears it.
	 */
	private boolean continueButtonAnimating;
	/**
	 * Places a new floating button over the read button's window position, hides the read button,
	 * and animates the copy toward the continue-button size. Clicking the copy opens the reader.
	 */
	private void showContinueButton(View readButton){
		if (readButton != null && !continueButtonAnimating && readButton.getVisibility() != View.INVISIBLE) {
			continueButtonAnimating = true;
			int[] location = new int[2];
			readButton.getLocationInWindow(location);
			int fromWidth = readButton.getWidth();
			int fromHeight = readButton.getHeight();
			continueReadButton = new CircularButton(this);
			continueReadButton.setTextColor(getResources().getColor(R.color.txtcolor8));
			ViewBackgroundHelper.setBackground(continueReadButton,
					getResources().getDrawable(R.drawable.pub_btn88_gradientred));
			continueReadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			continueReadButton.setSingleLine();
			continueReadButton.setEllipsize(TextUtils.TruncateAt.END);
			continueReadButton.setGravity(Gravity.CENTER);
			continueReadButton.setText(((TextView)readButton).getText().toString());
			continueReadButton.setVisibility(View.VISIBLE);
			int toWidth = AppUtils.dp2px(this, 75.0f);
			int toHeight = AppUtils.dp2px(this, 28.0f);
			// The layout params are 1.5714285 times the target size, so 75 by 28 dp becomes about
			// 117.9 by 44 dp.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(toWidth * 1.5714285f),
					(int)(1.5714285f * toHeight));
			int y = 0;
			// On API 21 and later, onCreate makes the window translucent and window coordinates
			// are used as they are. Below that, the top of the visible frame is subtracted.
			if (Build.VERSION.SDK_INT >= 21){
				y = location[1];
			}else {
				Rect rect = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				y = location[1] - rect.top;
			}
			params.leftMargin = location[0];
			params.topMargin = y;
			getContentRoot().addView(continueReadButton, params);
			// INVISIBLE marks the swapped state that restoreReadButton checks for.
			readButton.setVisibility(View.INVISIBLE);
			new ViewAnimator(new FlyButtonAnimation(this, location[0], y, fromWidth, fromHeight,
					toWidth, toHeight)).addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					continueButtonAnimating = false;
					// The click handler is attached only after the animation ends.
					continueReadButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							StatisticsUtils.onEvent("d1-50", comic.getId());
							ReadNavigator.startRead(ComicDetailActivity2.this, comic, catalogData, isHomeRecommend);
						}
					});
				}
			}).setDuration(200L).start(continueReadButton);
		}
	}

	/**
	 * For a subscribed comic the text is shown only when a read section exists. Otherwise it
	 * depends on the stored record. Both cases take the title from comic.
	 */
	private void refreshContinueText(){
		if (continueReadButton != null){
			if (comic.isSubscribed()) {
				if (!TextUtils.isEmpty(comic.getReadSectionId())) {
					continueReadButton.setText(getResources().getString(R.string.detail_continue_read,
							AppUtils.formatSectionTitle(comic.getReadSectionTitle())));
				}
			}else if (hasContinueRecord()){
				continueReadButton.setText(getResources().getString(R.string.detail_continue_read,
						AppUtils.formatSectionTitle(comic.getReadSectionTitle())));
			}
		}
	}

	public void onEventMainThread(final TaskResultEvent event) {
		switch (event.type) {
			// Reloads the stored read state, clears the fan rank to -1 and requests a subscribe
			// sync for this comic.
			case 258:
				syncSubscribeFromRemote();
				comic.setFanRank(-1);
				TaskManager.getInstance().syncSubscribe(comic.getId());
				break;
			case 272:
				// Catalog data is accepted only from the subscribe query started in this class.
				if (event.taskId == subscribeTaskId) {
					catalogData = (CatalogListEvent) event.data;
					onHeaderReady();
				}
				break;
			case 294:
				// data decides which sections are marked. null uses the locally downloaded section
				// ids, Integer 1 marks every section, any other Integer marks none, and a list
				// marks the listed ids.
				if (event.data == null){
					markCatalogsRead(false, DownloadRecordStore.getSectionIds(this, comic.getId()));
				}else if (event.data instanceof Integer){
					if ((Integer) event.data == 1){
						markCatalogsRead(true, null);
					}
				}else {
					markCatalogsRead(false, (List<String>) event.data);
				}
				if (fanRankTaskId == event.taskId) {// 本地阅读记录更新完毕，查询更新目录完毕，显示UI
					setupDetailAdapter();
				}
				break;
			case 301:
				if (event.data != null) {
					// Only unlocks for this comic count. The auto flag sets autoBuy to 1 or 0, and
					// the unlocked section gets state 1.
					UnlockInfo unlockInfo = (UnlockInfo) event.data;
					if (TextUtils.equals(unlockInfo.comicId, comic.getId())) {
						if (unlockInfo.auto != 0) {
							comic.setAutoBuy(1);
						} else {
							comic.setAutoBuy(0);
						}
						String sectionId = unlockInfo.sectionId;
						List<String> catalogs = new ArrayList<>();
						catalogs.add(sectionId);
						markCatalogsRead(false, catalogs);
					}
				}
				break;
			case 362:
				// The read-record result starts the chain: save the read position, merge the
				// stored read progress, then query the subscribe record.
				if (event.taskId == readRecordTaskId) {
					saveReadPosition((String) event.data);
					syncSubscribeFromRemote();
					querySubscribeRecord();
					if (TextUtils.isEmpty(comic.getReadSectionId())){
						PageViewTracker.getInstance().setFirstRead(true);
					}else {
						PageViewTracker.getInstance().setFirstRead(false);
					}
				}
				break;
			case 365:
				// First comments page. Clearing the task id lets the next more-page request be
				// matched. A comment count of -1 is replaced by the server total.
				if (event.taskId == commentsTaskId){
					CommentsData data = (CommentsData) event.data;
					commentsTaskId = -1;
					nextPageCursor = data.next;
					if (comic.getCommentCount() == -1){
						comic.setCommentCount(data.total);
					}
					bindComments(data);
					setupDetailAdapter();
				}
				break;
			case 366:
				// More-page result. The page is appended and the load-more state ends as a
				// success.
				if (event.taskId == commentsTaskId){
					CommentsData data = (CommentsData) event.data;
					if (data != null){
						nextPageCursor = data.next;
						commentsTaskId = -1;
						appendComments(data.list);
						detailAdapter.onLoadMoreFinished(true);
					}
				}
				break;
			case 367:{
				// Replies are matched through pendingReplyIds, and the entry is removed only when
				// a cid is found for the task.
				String cid = pendingReplyIds.get(event.taskId);
				if (!TextUtils.isEmpty(cid)) {
					appendReplies((CommentsData) event.data, cid);
					pendingReplyIds.remove(event.taskId);
				}
				break;
			}
			case 368:
				// A CommentInfo result for this comic comes either from a text post, matched by
				// commentSendTaskId, or from the image service. It replaces the placeholder when
				// an image comment is pending; otherwise it is inserted.
				if (event.data instanceof CommentInfo){
					CommentInfo comment = (CommentInfo) event.data;
					if (TextUtils.equals(comic.getId(),comment.bookId)){
						if (commentSendTaskId == event.taskId){
							commentSendTaskId = -1;
							ToastUtils.show(this,R.string.comment_toast_sucess);
							resetCommentDraft();
						}
						if (pendingCommentTime > 0){
							replacePendingComment(comment, pendingCommentTime);
						}else {
							insertComment(comment);
						}
						hideCommentBar();
					}
				}else if (event.data instanceof Long){
					long time = (Long) event.data;
					if (pendingCommentTime == time){
						ToastUtils.show(this,R.string.comment_toast_sucess);
						pendingCommentTime = 0;
						resetCommentDraft();
						hideCommentBar();
					}
				}
				break;
			case 487:
				// The gift panel opens, and giftLayout is enabled again, only when the list holds
				// gifts.
				if (giftTaskId == event.taskId && event.data != null) {
					hideGiftLoading();
					GiftList giftList = (GiftList) event.data;
					if (giftList != null && giftList.gifts != null && giftList.gifts.size() > 0) {
						giftLayout.setEnabled(true);
						showGiftDialog(comic.getId(), giftList.gifts, giftList.coin);
					}
				}
				break;
			case 488:
				// After a successful reward the panel animates, and the first-fan update waits for
				// the reveal callback. Below API 21 the top of the visible frame is passed as an
				// offset.
				if (rewardTaskId == event.taskId) {
					TaskManager.getInstance().refreshUserCoin();
					int offset = 0;
					if (Build.VERSION.SDK_INT < 21) {
						Rect rect = new Rect();
						getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
						offset = rect.top;
					}
					getRewardPanel().showRewardSuccess(offset,new RewardPanel.OnRewardRevealListener() {
						@Override
						public void onReveal() {
							TransactionHelper.FanHonmeiEvent fanHonmeiEvent = (TransactionHelper.FanHonmeiEvent) event.data;

							if (comic.getId() != null && comic.getId().equals(fanHonmeiEvent.comicId)) {
								updateFirstFan(fanHonmeiEvent.coin,fanHonmeiEvent.totalCoin,fanHonmeiEvent.fanRank,
										fanHonmeiEvent.pendant);
							}
						}
					});
				}
				// The reward count rises by the gifted coins for any 488 result that has data,
				// whichever task it came from.
				TransactionHelper.FanHonmeiEvent fanHonmeiEvent = (TransactionHelper.FanHonmeiEvent) event.data;
				if (comic != null && fanHonmeiEvent != null) {
					comic.setRewardCount(fanHonmeiEvent.coin + comic.getRewardCount());
				}
				break;
		}
	}

	public void onEventMainThread(TaskErrorEvent event) {
		switch (event.type) {
			// A failure in the startup chain replaces the page with an error state chosen by
			// showLoadingState.
			case 272:
			case 294:
			case 362:
				showLoadingState(event.code);
				break;
			case 301:
				// Code 620 for this comic turns automatic buying off.
				if (event.code == 620 && ((UnlockInfo) event.data).comicId.equals(comic.getId())) {
					comic.setAutoBuy(0);
				}
				break;
			case 366:
				// A load-more failure ends the load-more state and picks a toast based on the
				// error code.
				if (commentsTaskId == event.taskId) {
					commentsTaskId = -1;
					detailAdapter.onLoadMoreFinished(false);
					switch (event.code){
						case -61410:
							ToastUtils.show(this,R.string.common_error_network);
							break;
						case -61408:
							ToastUtils.show(this,R.string.common_error_no_network);
							break;
						default:
							ToastUtils.show(this,R.string.common_error_load_error);
							break;
					}
				}
				break;
			case 368:
				// Text posts are matched by task id and image posts by timestamp. The send button
				// is enabled again and the pending image state is cleared.
				if (commentSendTaskId == event.taskId || (event.data instanceof Long && pendingCommentTime == (Long) event.data)){
					commentSendTaskId = -1;
					ToastUtils.show(this,R.string.comment_toast_fail);
					sendButton.setEnabled(true);
					pendingCommentTime = 0;
					// When the failure carries the posted JSON as a String, a local comment is
					// rebuilt from its comment, rid and toNickname fields and inserted, so the
					// text stays visible. If parsing fails, those fields stay empty.
					if (event.data instanceof String){
						String json = (String)event.data;
						String comment = "";
						String rid = "";
						String toNickname = "";
						try {
							h jsonObject = new h(json);
							comment = jsonObject.h("comment");
							rid = jsonObject.h("rid");
							toNickname = jsonObject.h("toNickname");
						} catch (org.a.g e1) {
							e1.printStackTrace();
						}
						CommentInfo info = new CommentInfo(comment, comic.getId());
						info.time = System.currentTimeMillis();
						UserInfo user = AccountManager.getCurrentUser();
						if (user != null) {
							info.avatar = user.getAvatar();
							info.authorType = user.isAuthor() ?1:0;
							info.nickname = user.getNickname();
							info.level = user.getLevel();
							info.yearVip = user.getYearVip();
							info.userId = (int) user.getUserId();
						} else {
							info.nickname = "未知生物";
						}
						info.rid = rid;
						info.toNickname = toNickname;
						insertComment(info);
						hideCommentBar();
					}
				}
				break;
			case 487:
				if (giftTaskId == event.taskId) {
					hideGiftLoading();
					giftLayout.setEnabled(true);
					ToastUtils.show(this, R.string.conversation_get_gift_list_fail);
				}
				break;
			case 488:
				if (rewardTaskId == event.taskId) {
					getRewardPanel().onRewardFailed();
					ToastUtils.show(this, R.string.conversation_reward_gift_fail);
				}
				break;
		}
	}

	/**
	 * Empty section ids are ignored. The SubscribeCache copy is updated as well, so it holds the
	 * same position.
	 */
	private void saveReadPosition(String sectionId) {
		if (!TextUtils.isEmpty(sectionId) && comic != null) {
			comic.setReadRecord(sectionId);
			comic.refreshReadState();
			Subscribe cacheSub = SubscribeCache.get(comic.getId());
			if (cacheSub != null) {
				cacheSub.setReadRecord(sectionId);
			}
		}
	}

	/**
	 * Prefers the read position from the stored subscribe record and falls back to the cache. If
	 * neither has a section id, the comic keeps its own position.
	 */
	private void syncSubscribeFromRemote() {
		comic.refreshReadState();
		serverSubscribe = SubscribeStore.query(this, comic.getId());
		if (serverSubscribe != null && serverSubscribe.getReadSectionId() != null) {
			comic.setReadSectionTitle(serverSubscribe.getReadSectionTitle());
			comic.setReadSectionId(serverSubscribe.getReadSectionId());
			comic.setReadProgress(serverSubscribe.getReadProgress());
		} else {
			Subscribe cacheSub = SubscribeCache.get(comic.getId());
			if (cacheSub != null && cacheSub.getReadSectionId() != null) {
				comic.setReadSectionTitle(cacheSub.getReadSectionTitle());
				comic.setReadSectionId(cacheSub.getReadSectionId());
				comic.setReadProgress(cacheSub.getReadProgress());
			}
		}
	}

	/**
	 * Runs once the catalog arrives. It sizes the cover, clears any update mark, prepares the
	 * catalog and binds the fan info. Then it either builds the list now or waits for the
	 * catalog-update result.
	 */
	private void onHeaderReady() {
		headerReady = true;
		bindCoverImage();
		if (comic != null && comic.hasUpdate()){
			AppUtils.clearUpdateMark(comic);
		}
		loadCatalogs();
		bindFansInfo();
		fanRankTaskId = checkCatalogUpdate();
		if (fanRankTaskId < 0){
			setupDetailAdapter();
		}
	}

	/**
	 * Prefers the dedicated header image and falls back to the cover.
	 */
	private void bindCoverImage(){
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) headerImage.getLayoutParams();
		headerHeight = (int) (screenWidth * COVER_ASPECT_RATIO);
		headerParams.height = headerHeight;
		FrameLayout.LayoutParams headerBackParams = (FrameLayout.LayoutParams) headerBackImage.getLayoutParams();
		headerBackParams.width = screenWidth;
		headerBackParams.height = headerHeight;
		if (!TextUtils.isEmpty(comic.getHeaderImage())) {
			ImageLoader.load(headerImage,comic.getHeaderImage(), -1);
		} else {
			ImageLoader.load(headerImage, comic.getCover(), -1);
		}
	}

	/**
	 * Called from both the comments result and the header path, so the list is built by whichever
	 * of the two arrives second. Each call that passes the check creates a new DetailAdapter.
	 */
	private void setupDetailAdapter(){
		if (headerReady && commentsLoaded){
			loadingContainer.showContent();
			leftIcon.setVisibility(View.VISIBLE);
			rightIcon.setVisibility(View.VISIBLE);
			commentButton.setVisibility(View.VISIBLE);
			topBack.setAlpha(0);
			detailAdapter = new DetailAdapter(this,comic,catalogData,comments, replyCache);
			detailAdapter.setNextUrl(nextPageCursor);
			detailList.setAdapter(detailAdapter);
			// Only one follow-up runs: the reader opens after 500 ms, or the list scrolls past the
			// header to the linked comment after 300 ms, or the given section opens on the next
			// loop.
			if (continueRead) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ReadNavigator.startRead(ComicDetailActivity2.this, comic, catalogData, isHomeRecommend);
					}
				}, DELAY_OPEN_MS);
			} else if (!TextUtils.isEmpty(commentId)){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (detailList.getChildCount() > 0){
							View first = detailList.getChildAt(0);
							if (first != null){
								// Scrolls by the first child's bottom less the top bar's height,
								// so the comments start right under the bar.
								int bottom = first.getBottom() - topBar.getHeight();
								detailList.scrollBy(0, bottom);
							}
						}
					}
				}, 300);
			}else if (!TextUtils.isEmpty(sectionId)){
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						ReadNavigator.startReadSection(ComicDetailActivity2.this, comic, catalogData, sectionId,
								sectionIndex);
					}
				});
			}
		}
	}

	/**
	 * Descending order is chosen when a read position exists: taken from the comic when
	 * subscribed, otherwise from the stored record. This method never resets sortDescending to
	 * false. catalogNotGrouped is set only when the catalog is non-empty.
	 */
	private void loadCatalogs(){
		if (comic.isSubscribed()) {
			if (!TextUtils.isEmpty(comic.getReadSectionId())) {
				sortDescending = true;
			}
		}else {
			Subscribe sub = SubscribeStore.query(this,comic.getId());
			if (sub != null && !TextUtils.isEmpty(sub.getReadSectionId())){
				sortDescending = true;
			}
		}
		catalogs = catalogData.getCatalogs();
		if (catalogs != null && catalogs.size() > 0) {
			catalogNotGrouped = catalogs.get(0).getType() == 0;
		}
	}

	private void bindFansInfo() {
		int fanRank = comic.getFanRank();
		// A rank of zero or less shows the no-rank text.
		if (fanRank <= 0) {
			fansText.setText(R.string.detail_fans_text_null);
		} else {
			fansText.setText(getString(R.string.detail_fans_text, fanRank));
		}
		showFirstFanAvatar(comic.getFirstFanAvatar());
	}

	private void showLoadingState(int errorCode){
		// Three network error codes show the network view, 203 and 403 get their own messages, and
		// any other code shows the generic failure.
		switch (errorCode){
			case -61410:
			case -61409:
			case -61408:
				loadingContainer.showNetworkError();
				break;
			case 203:
				loadingContainer.showError(R.string.detail_comic_no_exist);
				break;
			case 403:
				loadingContainer.showError(R.string.detail_no_copyright);
				break;
			default:
				loadingContainer.showLoadFailed();
				break;
		}
	}

	/**
	 * When logged in, it fetches the gift list and disables the button behind a spinner until the
	 * result or error handler restores it. Otherwise it starts login for a result, and
	 * REQUEST_LOGIN retries the fetch.
	 */
	private void requestGift(){
		if (AppUtils.isLogin()) {
			giftTaskId = TaskManager.getInstance().queryGiftList();
			showGiftLoading();
			giftLayout.setEnabled(false);

			StatisticsUtils.onEvent("d1-23", comic.getId());
		}else{
			ComicLoginActivity.startForResult(this, REQUEST_LOGIN);
		}
	}

	private void showGiftLoading() {
		giftProgress.setVisibility(View.VISIBLE);
		giftImage.setVisibility(View.GONE);
	}

	private void hideGiftLoading() {
		giftProgress.setVisibility(View.GONE);
		giftImage.setVisibility(View.VISIBLE);
	}

	/**
	 * True between onStart and onStop. Fan dialogs and queued fan events are shown only while it
	 * holds.
	 */
	private boolean resumed;
	private void updateFirstFan(int oldCoin,int newCoin,int newFans,Pendant pendant){
		boolean firstFanChanged = false;
		// A rank of -1, or an unchanged rank, leaves the rank text and the first-fan state
		// untouched.
		if (comic.getFanRank() != newFans && newFans > -1){
			if (newFans == 0){
				fansText.setText(R.string.detail_fans_text_null);
			}else {
				fansText.setText(getString(R.string.detail_fans_text, newFans));
			}
			comic.setFanRank(newFans);
			catalogData.setFanRank(newFans);
			if (pendant != null) {
				// The enum constant is shared, so withTitle and withImageUrl overwrite the values
				// seen by any copy already queued.
				PendingFanEvent.EVENT_FIRST_FAN.withTitle(pendant.getTitle()).withImageUrl(pendant.getImg());
				pendingEvents.add(PendingFanEvent.EVENT_FIRST_FAN);
			}
			if (newFans == 1) {
				// Rank 1 means the current user is now first fan, so that user's avatar is shown.
				showFirstFanAvatar(AccountManager.getCurrentUser().getAvatar());
			}
			firstFanChanged = true;
		}
		// Worked cases: old 100 and new 2000 with the rank unchanged give 2000 >= 1600 and the
		// toast path. New 200 gives the rank dialog. With the large jump, a rank change to 2 still
		// gives the dialog, while a change to 5 gives the toast.
		boolean showRankDialog = !(newCoin >= oldCoin + 1500 && (!firstFanChanged || newFans > 3));
		// While the page is hidden, neither the dialog nor the toast appears and the reward panel
		// is not finished.
		if (resumed) {
			if (showRankDialog){
				final Dialog dialog = FanRankDialogs.create(this, newCoin, oldCoin, newFans, comic.getFanTitle());
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Queued fan events are shown after the dialog closes; the toast path
						// shows them at once.
						popPendingFanEvent();
					}
				});
				dialog.show();
				getRewardPanel().finishReward();
			}else {
				getRewardPanel().finishReward();
				String tip = getString(R.string.comic_fan_rank_progress_tip, oldCoin, newFans);
				ToastUtils.showWithDuration(this, tip, 2400);
				popPendingFanEvent();
			}
		}

	}

	/**
	 * A reward sends the chosen gift and shows progress until the 488 result or error arrives.
	 * Otherwise the panel closes and the pay screen opens; its result reloads the gift list.
	 */
	private void showGiftDialog(String id, List<GiftInfo> gifts, final int coin) {
		getRewardPanel().showGiftPanel(id, comic.getFanRank(), true, gifts, coin,
				new RewardPanel.OnGiftActionListener() {
					@Override
					public void onGiftAction(boolean isReward, int giftId, int gift_num, int coinOwnn) {
						if (isReward) {//打赏
							getRewardPanel().showRewardProgress();
							rewardTaskId = TaskManager.getInstance().rewardGift(comic.getId(),giftId,gift_num);
							StatisticsUtils.onEvent("d1-25", comic.getId(), "送礼物");
						}else{
							getRewardPanel().dismiss(false);
							ComicPayActivity.startForResult(ComicDetailActivity2.this, 1, 20, coinOwnn, REQUEST_COMIC_PAY);
							StatisticsUtils.onEvent("d1-25", comic.getId(), "兑换后送礼物");
						}
					}
				});
	}

	/**
	 * Unlike updateFirstFan, this guards catalogData against null and shows queued events at once
	 * when popEvent is true.
	 */
	private void updateFanRank(int oldRank, int newRank, Pendant pendant,boolean popEvent) {
		if (oldRank != newRank && newRank > -1) {
			if (newRank == 0){
				fansText.setText(R.string.detail_fans_text_null);
			}else {
				fansText.setText(getString(R.string.detail_fans_text, newRank));
			}
			comic.setFanRank(newRank);
			if (catalogData != null){
				catalogData.setFanRank(newRank);
			}
			if (newRank == 1) {
				showFirstFanAvatar(AccountManager.getCurrentUser().getAvatar());
			}
			if (pendant != null) {
				PendingFanEvent.EVENT_FIRST_FAN.withTitle(pendant.getTitle()).withImageUrl(pendant.getImg());
				pendingEvents.offer(PendingFanEvent.EVENT_FIRST_FAN);
			}
			if (popEvent) {
				popPendingFanEvent();
			}
		}
	}

	/**
	 * Null hides the first-fan row. An empty string shows only the placeholder. Any other value
	 * shows the placeholder until the bitmap loads.
	 */
	private void showFirstFanAvatar(String avatar) {
		if (avatar == null) {
			firstFanLayout.setVisibility(View.GONE);
		} else {
			firstFanLayout.setVisibility(View.VISIBLE);
			firstFanAvatar.setImageResource(R.drawable.me_pic_head_none);

			if (!avatar.isEmpty()) {
				int loadWidth = getResources().getDimensionPixelSize(R.dimen.comic_detail_first_fan_img_width);
				ImageLoader.loadBitmap(this, avatar, loadWidth, loadWidth, new ImageLoadCallback() {
					@Override
					public void onLoaded(Bitmap bitmap) {
						firstFanAvatar.setImageBitmap(bitmap);
					}
				});
			}
		}
	}

	/**
	 * The queue uses the enum's natural order, so EVENT_FIRST_FAN entries come out before
	 * EVENT_RANK_LOST entries.
	 */
	private PriorityQueue<PendingFanEvent> pendingEvents = new PriorityQueue<>();
	/**
	 * Shows one queued event. The panel's finish callback shows the next one while the page is
	 * visible, chaining through the queue. EVENT_RANK_LOST is removed without being shown.
	 */
	private void popPendingFanEvent() {
		if (!pendingEvents.isEmpty()) {
			PendingFanEvent event = pendingEvents.poll();
			if (event != null) {
				switch (event) {
					case EVENT_FIRST_FAN:
						getRewardPanel().showFirstFanEvent(comic.getTitle(),event.getTitle(), event.getImageUrl(),
								new RewardPanel.OnFanEventFinishListener() {
							@Override
							public void onFinish() {
								if (resumed) {
									popPendingFanEvent();
								}
							}
						});
						break;
					case EVENT_RANK_LOST:
						break;
				}
			}
		}
	}


	/**
	 * Each constant carries its title and image URL as mutable fields on the constant itself.
	 */
	private enum PendingFanEvent {

		EVENT_FIRST_FAN,
		EVENT_RANK_LOST;

		private String title;
		private String imageUrl;

		public String getTitle() {
			return title;
		}

		public PendingFanEvent withTitle(String title) {
			this.title = title;
			return this;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public PendingFanEvent withImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}
	}

	/**
	 * Created on first use and attached to the drawer layout.
	 */
	private RewardPanel getRewardPanel() {
		if (rewardPanel == null) {
			rewardPanel = new RewardPanel(this,drawerLayout);
		}
		return rewardPanel;
	}

	/**
	 * isAll sets state 1 on every section; otherwise each section whose id appears in the list
	 * gets state 1. A null or empty list leaves the catalog unchanged, but the adapter's c(0) is
	 * still called.
	 */
	private void markCatalogsRead(boolean isAll, List<String> sections){
		if (isAll){
			List<ComicCatalog> list = catalogData.getSections();
			for (ComicCatalog catalog : list){
				catalog.setState(1);
			}
		}else{
			if (sections != null && sections.size() > 0) {
				List<ComicCatalog> list = catalogData.getSections();
				for (ComicCatalog catalog : list) {
					for (String section : sections) {
						if (TextUtils.equals(catalog.getId(), section)) {
							catalog.setState(1);
						}
					}
				}
			}
		}
		if (detailAdapter != null){
			detailAdapter.c(0);
		}
	}

	public void openCatalog() {
		drawerLayout.e(Gravity.END);
	}

	/**
	 * Fills the drawer header with the state and latest-section text, then builds the catalog
	 * adapter on the first call. Later calls only call f on the existing adapter, so
	 * displayCatalogs keeps whatever order toggleCatalogSort left.
	 */
	private void refreshDetailHeader(){
		String timeStr = TimeUtils.formatDate(comic.getLastPublishTime());
		if (comic.isFinished()){
			stateText.setText(getResources().getString(R.string.detail_comic_state_intergrity));
			lastPublishText.setText(String.format(getResources().getString(R.string.detail_comic_total_section),
					timeStr,comic.getSectionCount()));
		}else {
			stateText.setText(getResources().getString(R.string.detail_comic_state_serial));
			lastPublishText.setText(String.format(getResources().getString(R.string.detail_comic_update_to),
					timeStr,AppUtils.formatSectionTitle(comic.getLatestSection())));
		}
		updateSortButton(sortDescending);
		if (catalogAdapter == null) {
			if (catalogs != null && catalogs.size() > 0) {
				displayCatalogs.clear();
				// When the first entry is type 0, the list is reversed by volume; otherwise the
				// whole list is reversed.
				if (catalogNotGrouped) {
					if (sortDescending) {
						reorderCatalogsByVolume();
					} else {
						displayCatalogs.addAll(catalogs);
					}
				} else {
					displayCatalogs.addAll(catalogs);
					if (sortDescending) {
						Collections.reverse(displayCatalogs);
					}
				}
				catalogAdapter = new CatalogAdapter(ComicDetailActivity2.this, comic, catalogData, displayCatalogs);
				catalogList.setAdapter(catalogAdapter);
			}
		}else {
			catalogAdapter.f();
		}
		// After 300 ms the catalog scrolls toward the last-read section by one 44 dp row per three
		// entries. Index 20 with first visible entry 2 gives a gap of 18, so 6 rows; a gap under 3
		// scrolls one row.
		if (sortDescending){
			final int lastReadIndex = findLastReadIndex();
			if (lastReadIndex > 0){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						int first = catalogLayoutManager.u();
						if (lastReadIndex > first){
							int gap = lastReadIndex - first;
							if (gap < 3){
								gap = 1;
							}else {
								gap /= 3;
							}
							catalogList.scrollBy(0, gap * AppUtils.dp2px(ComicDetailActivity2.this, 44.0f));
						}
					}
				},300);
			}
		}
	}

	/**
	 * Position of the read section among the type-1 entries of displayCatalogs, or 0 when it is
	 * absent, which the caller treats as no scroll.
	 */
	private int findLastReadIndex(){
		if (displayCatalogs.size() > 0){
			int i = 0;
			for (ComicCatalog catalog : displayCatalogs){
				if (catalog.getType() == 1 && TextUtils.equals(catalog.getId(),
						comic.getReadSectionId())){
					return i;
				}
				i++;
			}
		}
		return 0;
	}

	/**
	 * Entries are grouped under the last type-0 entry before them, and both the volumes and their
	 * chapters are reversed: [V0, a, b, V1, c] becomes [V1, c, V0, b, a]. Callers use it only when
	 * the first entry is type 0, so no chapter falls before the first volume. It appends to
	 * displayCatalogs, which callers clear first.
	 */
	private void reorderCatalogsByVolume(){
		List<ComicCatalog> volumes = new ArrayList<>();
		Map<Integer,ArrayList<ComicCatalog>> catalogMap = new HashMap<>();
		int size = catalogs.size();
		int lastVolumeIndex = -1;
		for (int i = 0; i < size; i++){
			ComicCatalog catalog = catalogs.get(i);
			if (catalog.getType() == 0){
				volumes.add(catalog);
				lastVolumeIndex++;
			}else {
				ArrayList<ComicCatalog> list = catalogMap.get(lastVolumeIndex);
				if (list == null) {
					list = new ArrayList<>();
					catalogMap.put(lastVolumeIndex, list);
				}
				list.add(catalog);
			}
		}
		for (int j = volumes.size() - 1; j >= 0; j--){
			displayCatalogs.add(volumes.get(j));
			List<ComicCatalog> chapters = catalogMap.get(j);
			if (chapters != null && chapters.size() > 0){
				for (int k = chapters.size() - 1; k >= 0; k--){
					displayCatalogs.add(chapters.get(k));
				}
			}
		}
	}

	public void closeCatalog() {
		if(drawerLayout.g(Gravity.END)) {
			drawerLayout.f(Gravity.END);
		}
	}

	private void updateSortButton(boolean desc){
		if (catalogData != null && catalogData.getCatalogs() != null && catalogData.getCatalogs().size() > 0) {
			// The labels change only when the catalog has entries.
			sortText.setText(desc ? R.string.detail_sort : R.string.detail_sort_reverse);
			sortImage.setImageResource(desc ? R.drawable.text_ic12_order : R.drawable.text_ic12_flashback);
		}
	}

	public boolean hasContinueRecord() {
		return serverSubscribe != null && !TextUtils.isEmpty(serverSubscribe.getReadSectionId());
	}

	/**
	 * Does nothing until the drawer has built the catalog adapter. When the first entry is type 0
	 * the display list is rebuilt from catalogs; otherwise it is reversed in place, which a second
	 * toggle undoes.
	 */
	private void toggleCatalogSort(){
		if (catalogAdapter != null) {
			sortDescending = !sortDescending;
			updateSortButton(sortDescending);
			if (catalogNotGrouped){
				displayCatalogs.clear();
				if (sortDescending) {
					reorderCatalogsByVolume();
				} else {
					displayCatalogs.addAll(catalogs);
				}
				catalogAdapter.f();
			}else{
				Collections.reverse(displayCatalogs);
				catalogAdapter.f();
			}
		}
	}

	/**
	 * Opens the input for a top-level comment and clears the saved draft from preferences, while
	 * the in-memory draft stays. With comments present, the list is moved with d(1) and, after 300
	 * ms, scrolled by the first child's bottom.
	 */
	private void showCommentInput(){
		commentInput.setVisibility(View.VISIBLE);
		commentInput.setToReply(false);
		operationBarLayout.setVisibility(View.GONE);
		showCommentBar();
		ReaderPrefs.clearCommentDraft();
		if (comments.size() > 0){
			detailList.d(1);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (detailList != null && detailList.getChildCount() > 0){
						View first = detailList.getChildAt(0);
						if (first != null){
							int bottom = first.getBottom();
							detailList.scrollBy(0,bottom);
						}
					}
				}
			}, 300);
		}
	}

	/**
	 * Rebuilds comments from a first-page result. Each non-empty group gets a header entry in
	 * front of it.
	 */
	private void bindComments(CommentsData commentsData){
		commentsLoaded = true;
		comments.clear();
		LinkedList<CommentInfo> hotList = commentsData.hotList;
		LinkedList<CommentInfo> list = commentsData.list;
		LinkedList<CommentInfo> currentList = commentsData.currentList;
		if (currentList != null && currentList.size() > 0) {
			CommentInfo sectionTitle = new CommentInfo(getString(R.string.current_comment_title));
			comments.add(sectionTitle);
			comments.addAll(currentList);
		}
		if (hotList != null && hotList.size() > 0) {
			CommentInfo sectionTitle = new CommentInfo(getString(R.string.amazing_comment_title));
			comments.add(sectionTitle);
			comments.addAll(hotList);
		}
		if (list.size() > 0) {
			CommentInfo sectionTitle = new CommentInfo(getString(R.string.recent_comment_title));
			comments.add(sectionTitle);
			comments.addAll(list);
		}
	}

	/**
	 * New entries start one adapter position later because of the header row. For example, 10
	 * existing comments and 5 new ones pass 11 and 5 to c.
	 */
	private void appendComments(LinkedList<CommentInfo> lists){
		int curCount = comments.size();
		comments.addAll(lists);
		int newCount = comments.size();
		detailAdapter.setNextUrl(nextPageCursor);
		detailAdapter.c(curCount + 1, newCount - curCount);
		detailAdapter.a(curCount + 1, detailAdapter.getItemCount() - 1);
	}

	//展开收起回复
	public void loadMoreReplies(CommentInfo info) {
		// Requests the next page of replies for a comment. A request already pending for the same
		// cid is not repeated.
		if (info != null && !TextUtils.isEmpty(info.reUrl)) {
			String url = info.reUrl;
			int index = pendingReplyIds.indexOfValue(info.cid);
			if (index > -1){
				return;
			}
			int replyTask = TaskManager.getInstance().queryReplies(url);
			pendingReplyIds.put(replyTask, info.cid);
		}
	}

	private void appendReplies(CommentsData data, String cid) {
		if (data != null && AppUtils.isNotEmpty(data.list) && !TextUtils.isEmpty(cid)) {
			List<CommentInfo> list = replyCache.get(cid);
			if (list == null){
				list = new ArrayList<>();
				replyCache.put(cid,list);
			}
			// The same comment can appear in more than one section. Every copy gets the new count
			// and next URL, but the fetched replies go into the shared cache only once.
			List<Integer> positions = findReplyPositions(cid);
			if (!positions.isEmpty()) {
				boolean first = true;
				for (int position : positions) {
					CommentInfo info = comments.get(position);
					info.reCount = data.total;
					info.reUrl = data.next;
					if (first){
						first = false;
						// Inline replies beyond the first two are removed from the fetched page by
						// equality, so they are not listed twice.
						if (AppUtils.isNotEmpty(info.list) && info.list.size() > 2) {
							data.list.removeAll(info.list.subList(2,info.list.size()));
						}
						list.addAll(data.list);
					}
					detailAdapter.c(position + 1);
				}
			}
		}
	}

	public FrameLayout getContentRoot() {
		// Looks the view up on each call. The continue button and the CommentActionListener
		// container both use it.
		return (FrameLayout) findViewById(R.id.content_root);
	}

	/**
	 * Collects the indexes of top-level entries with the given cid. Once the current-comments
	 * header has been passed, the next match ends the search: [currentHeader, X, hotHeader, X]
	 * gives [1], while [hotHeader, X, recentHeader, X] gives [1, 3].
	 */
	private List<Integer> findReplyPositions(String cid) {
		List<Integer> positions = new ArrayList<>();
		int i = -1;
		boolean hasCurrentComment = false;
		for (CommentInfo info : comments) {
			i++;
			if (TextUtils.isEmpty(info.commentType)){
				if (TextUtils.equals(info.cid,cid)) {
					positions.add(i);
					if (hasCurrentComment){
						break;
					}
				}
			}else if (TextUtils.equals(info.commentType,getString(R.string.current_comment_title))){
				hasCurrentComment = true;
			}
		}
		return positions;
	}

	/**
	 * Sets the reply target on the draft, switches the input to reply mode and scrolls the tapped
	 * row above the input. The draft saved in preferences is cleared.
	 */
	public void replyToComment(CommentInfo info, String rid, View itemView){
		StatisticsUtils.onEvent("d1-43", comic.getId());
		draftComment.setTargetRid(rid);
		draftComment.setTargetToNickname(info.nickname);
		draftComment.setTargetToCid(info.cid);
		draftComment.setTargetUserId(info.userId);
		draftComment.setTargetAuthorType(info.authorType);
		draftComment.setTargetLevel(info.level);
		draftComment.setTargetYearVip(info.yearVip);
		updateCommentHint();
		commentInput.setToReply(true);
		showCommentBar();
		onCommentViewClick(itemView);
		ReaderPrefs.clearCommentDraft();
	}

	/**
	 * The hint and the image button change only when the hint text differs. Replies hide the image
	 * button, which matches sendComment posting images only for top-level comments.
	 */
	private void updateCommentHint(){
		CharSequence hint = commentEditText.getHint();
		if (TextUtils.isEmpty(draftComment.getTargetRid())) {
			if (hint == null || !hint.toString().equals(commentHint)) {
				commentEditText.setHint(commentHint);
				addImageButton.setVisibility(View.VISIBLE);
			}
		}else {
			String replyHint = getString(R.string.comment_hint_reply, draftComment.getTargetToNickname());
			if (hint == null || !hint.toString().equals(replyHint)) {
				commentEditText.setHint(replyHint);
				addImageButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The anchor is the row's bottom in window coordinates minus the top bar's height. 48 dp plus
	 * 10 px is added, and below API 21 the top of the visible frame is subtracted. After 300 ms, b
	 * receives finalOffset minus the list height.
	 */
	public void onCommentViewClick(View itemView){
		int[] location = new int[2];
		itemView.getLocationInWindow(location);
		int height = itemView.getMeasuredHeight();
		commentAnchorY = location[1] + height - topBar.getHeight();
		int offset = 0;
		if (Build.VERSION.SDK_INT >= 21) {
			offset = commentAnchorY + AppUtils.dp2px(this, 48.0f) + 10;
		}else {
			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			offset = commentAnchorY + AppUtils.dp2px(this, 48.0f) + 10 - rect.top;
		}
		final int finalOffset = offset;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (detailList != null){
					detailList.b(0,finalOffset - detailList.getHeight());
				}
			}
		}, 300);
	}

	private void showCommentBar(){
		operationBarLayout.setVisibility(View.GONE);
		commentInput.setVisibility(View.VISIBLE);
		setCommentBarActive(true);
		setTopButton.setVisibility(View.GONE);
		commentButton.setVisibility(View.GONE);
	}

	private void hideCommentBar(){
		operationBarLayout.setVisibility(View.VISIBLE);
		hideCommentKeyboard();
		commentInput.setVisibility(View.GONE);
		setTopButton.setVisibility(View.VISIBLE);
		commentButton.setVisibility(View.VISIBLE);
	}

	private void setCommentBarActive(boolean active){
		commentInput.setActive(active);
	}

	private void hideCommentKeyboard(){
		commentInput.hideSoftInput();
	}

	/**
	 * When the preference requires it, guests are sent to login, and text over 500 characters is
	 * refused. The parameters go out as JSON, and toUserId is included only when it is positive.
	 */
	private void sendComment(String comment){
		StatisticsUtils.onEvent("d1-44", comic.getId());
		if (ReaderPrefs.isCommentLoginRequired() && AccountManager.isGuest()){
			ComicLoginActivity.start(this);
			return;
		}
		if (comment.length() > 500){
			ToastUtils.show(this,R.string.comment_tip_content_over_max);
			return;
		}
		draftComment.setComment(comment);
		Map<String,Object> params = new HashMap<>();
		params.put("comment",comment);
		if (draftComment.getTargetRid() != null){
			params.put("rid", draftComment.getTargetRid());
		}
		if (draftComment.getTargetToNickname() != null){
			params.put("toNickname", draftComment.getTargetToNickname());
		}
		if (draftComment.getTargetToCid() != null){
			params.put("toCid", draftComment.getTargetToCid());
		}
		if (draftComment.getTargetUserId() > 0) {
			params.put("toUserId", draftComment.getTargetUserId());
		}
		String json = gson.toJson(params);
		// A top-level comment with an image goes to ComicCommentService keyed by
		// pendingCommentTime and is inserted at once as a placeholder with an empty cid.
		// Everything else posts through TaskManager and appears when the result arrives.
		if (draftComment.getTargetRid() == null && draftComment.getCommentImg() != null){
			pendingCommentTime = System.currentTimeMillis();
			ComicCommentService.postImageComment(this,comic.getId(),json,draftComment.getCommentImg().url,
					pendingCommentTime);
			insertComment(buildCommentInfo(draftComment));
		}else {
			commentSendTaskId = TaskManager.getInstance().postComment(comic.getId(),json);
		}
	}

	/**
	 * Builds the placeholder for the image comment inserted at once. Its empty cid and its time of
	 * pendingCommentTime are what replacePendingComment searches for.
	 */
	private CommentInfo buildCommentInfo(TargetComment comment){
		CommentInfo info = new CommentInfo(comment.getComment(), comment.getBookId());
		info.cid = "";
		info.rid = comment.getTargetRid();
		info.toNickname = comment.getTargetToNickname();
		info.toAuthorType = comment.getTargetAuthorType();
		info.toYearVip = comment.getTargetYearVip();
		info.toLevel = comment.getTargetLevel();
		info.img = comment.getCommentImg();
		UserInfo user = AccountManager.getCurrentUser();
		info.nickname = user.getNickname();
		info.userType = user.getUserType();
		info.authorType = user.isAuthor() ?1:0;
		info.yearVip = user.getYearVip();
		info.level = user.getLevel();
		info.time = pendingCommentTime;
		info.avatar = user.getAvatar();
		info.userId = (int) user.getUserId();
		info.fansRank = comic.getFanRank();
		return info;
	}

	/**
	 * Returns the index of the recent-comments header in comments, or -1. The two finders below do
	 * the same for the current and hot headers.
	 */
	private int findRecentCommentIndex(){
		if (comments == null || comments.size() == 0){
			return -1;
		}
		int i = 0;
		for (CommentInfo info : comments){
			if (TextUtils.equals(info.commentType,getString(R.string.recent_comment_title))){
				return i;
			}
			i++;
		}
		return -1;
	}

	private int findCurrentCommentIndex(){
		if (comments == null || comments.size() == 0){
			return -1;
		}
		int i = 0;
		for (CommentInfo info : comments){
			if (TextUtils.equals(info.commentType,getString(R.string.current_comment_title))){
				return i;
			}
			i++;
		}
		return -1;
	}

	private int findHotCommentIndex(){
		if (comments == null || comments.size() == 0){
			return -1;
		}
		int i = 0;
		for (CommentInfo info : comments){
			if (TextUtils.equals(info.commentType,getString(R.string.amazing_comment_title))){
				return i;
			}
			i++;
		}
		return -1;
	}

	@Override
	public void onPraiseClick(CommentInfo info) {
		markCommentPraised(info);
		StatisticsUtils.onEvent("d1-42", comic.getId());
	}

	@Override
	public ViewGroup getContentContainer() {
		return getContentRoot();
	}

	@Override
	public void onExpandReplies(CommentInfo item) {
		loadMoreReplies(item);
	}

	@Override
	public void onReplyClick(CommentInfo info,String rid,View itemView) {
		replyToComment(info, rid, itemView);
	}

	/**
	 * Adds a praise to the other copies of the comment, matched by cid; the tapped entry itself is
	 * not changed here. Nothing happens without a hot section. A tap before the hot header updates
	 * matches after it. A tap before the recent header updates matches after that header. Any
	 * other tap updates matches from index 1 up to the recent header.
	 */
	public void markCommentPraised(CommentInfo info){
		if (info == null){
			return;
		}
		int pos = comments.indexOf(info);
		int hotIndex = findHotCommentIndex();
		int recentIndex = findRecentCommentIndex();
		int currentIndex = findCurrentCommentIndex();
		if (hotIndex != -1){
			if (currentIndex > -1 && pos < hotIndex) {
				int count = comments.size();
				for (int i = hotIndex + 1; i < count; i++){
					CommentInfo target = comments.get(i);
					if (target.cid != null && TextUtils.equals(target.cid,info.cid)){
						target.praiseState = 1;
						target.praiseCount++;
						detailAdapter.c(i + 1);
					}
				}
			}else {
				if (pos < recentIndex) {
					int count = comments.size();
					for (int i = recentIndex + 1; i < count; i++){
						CommentInfo target = comments.get(i);
						if (target.cid != null && TextUtils.equals(target.cid,info.cid)){
							target.praiseState = 1;
							target.praiseCount++;
							detailAdapter.c(i + 1);
						}
					}
				} else {
					for (int i = 1; i < recentIndex; i++){
						CommentInfo target = comments.get(i);
						if (target.cid != null && TextUtils.equals(target.cid,info.cid)){
							target.praiseState = 1;
							target.praiseCount++;
							detailAdapter.c(i + 1);
						}
					}
				}
			}
		}
	}

	/**
	 * Acts on the first child only when it holds the no-comment layout.
	 */
	private void hideNoCommentHint(){
		if (detailList.getChildCount() > 0){
			View first = detailList.getChildAt(0);
			View view = first.findViewById(R.id.no_comment_layout);
			if (view != null){
				view.setVisibility(View.GONE);
			}
		}
	}

	private void showCommentCount(){
		if (detailList.getChildCount() > 0){
			View first = detailList.getChildAt(0);
			TextView textView = (TextView) first.findViewById(R.id.comment_num);
			if (textView != null){
				textView.setVisibility(View.VISIBLE);
				textView.setText("（" + comic.getCommentCount() + "）");
			}
		}
	}

	/**
	 * Every call raises the comic's comment count by one, replies included. A top-level comment
	 * goes directly after the recent header: with the header at index 7, the comment lands at 8,
	 * which is adapter position 9.
	 */
	private void insertComment(CommentInfo comment){
		if (comment != null){
			comic.setCommentCount(comic.getCommentCount() + 1);
			hideNoCommentHint();
			showCommentCount();
			if (TextUtils.isEmpty(comment.rid)){
				if (!comments.isEmpty()){

				}
				int index = findRecentCommentIndex();
				// With no recent section a title item is appended, and the comment goes in right
				// after it.
				if (index == -1){
					CommentInfo sectionTitle = new CommentInfo(getString(R.string.recent_comment_title));
					comments.add(sectionTitle);
					index = comments.size() - 1;
				}
				comments.add(index + 1,comment);
				detailAdapter.d(index + 1 + 1);
				detailAdapter.a(index + 1 + 1, detailAdapter.getItemCount() - 1 - index);
			}else {
				// A reply is added to every top-level copy of its parent. It is not added again
				// when the parent's last reply already has the same cid, but that row is still
				// refreshed.
				int index = 0;
				for (CommentInfo info : comments){
					if (TextUtils.isEmpty(info.commentType) && TextUtils.equals(info.cid, comment.rid)){
						if (info.list == null){
							info.list = new ArrayList<>();
						}
						boolean hasReply = false;
						if (!info.list.isEmpty()){
							String lastCid = info.list.get(info.list.size() - 1).cid;
							if (lastCid.equals(comment.cid)){
								hasReply = true;
							}
						}
						if (!hasReply) {
							info.list.add(comment);
							info.reCount++;
						}
						detailAdapter.c(index + 1);
					}
					index++;
				}
			}
		}
	}

	/**
	 * Top-level case: each placeholder with an empty cid and a matching time is replaced by the
	 * server comment, which keeps the placeholder's image. Without a hot section the first match
	 * ends the loop; with one, copies further down are replaced too. Reply case: the placeholder
	 * in the parent's reply list is replaced and keeps its text.
	 */
	private void replacePendingComment(CommentInfo comment,long commentTime){
		int index = 0;
		int hotIndex = findHotCommentIndex();
		if (TextUtils.isEmpty(comment.rid)){
			for (CommentInfo info : comments){
				if (TextUtils.isEmpty(info.commentType) && info.cid.isEmpty() && info.time == commentTime){
					comment.img = info.img;
					comments.set(index, comment);
					detailAdapter.c(index + 1);
					if (hotIndex == -1){
						break;
					}
				}
				index++;
			}
		}else {
			int parentIndex = 0;
			for (CommentInfo info: comments){
				if (TextUtils.isEmpty(info.commentType) && info.cid.equals(comment.rid)){
					List<CommentInfo> replies = info.list;
					int count = replies.size();
					boolean replaced = false;
					for (int i = 0; i < count; i++) {
						CommentInfo node = replies.get(i);
						if (node.cid.isEmpty() && node.time == commentTime) {
							comment.comment = node.comment;
							replies.set(i,comment);
							replaced = true;
							break;
						}
					}
					if (replaced){
						detailAdapter.c(parentIndex + 1);
						if (hotIndex == -1){
							break;
						}
					}
				}
				parentIndex++;
			}
		}
	}

	/**
	 * Clears the text and image, drops the saved draft, enables send again and reapplies the hint
	 * from the draft's target.
	 */
	private void resetCommentDraft(){
		resetAddImageIcon();
		sendButton.setEnabled(true);
		draftComment.cleanCacheText();
		draftComment.cleanImg();
		commentEditText.setText(null);
		ReaderPrefs.clearCommentDraft();
		updateCommentHint();
	}

	/**
	 * The hot header uses the fire icon; the current header and any other title use the time icon.
	 */
	private void updateFloatingTab(String title){
		floatingTab.setText(title);
		Drawable drawable;
		if (TextUtils.equals(title, getString(R.string.current_comment_title))) {
			drawable = getResources().getDrawable(R.drawable.text_ic24_time);
		}else if (TextUtils.equals(title, getString(R.string.amazing_comment_title))) {
			drawable = getResources().getDrawable(R.drawable.text_ic24_fire);
		}else {
			drawable = getResources().getDrawable(R.drawable.text_ic24_time);
		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		floatingTab.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * A touch that starts outside a visible input bar closes it and discards the draft. The event
	 * is consumed, so the tap does not also reach the view under it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean consume;
		if (ev.getAction() == MotionEvent.ACTION_DOWN && commentInput != null
				&& commentInput.isShown()
				&& !AppUtils.isTouchInView(ev, commentInput)){
			hideCommentBar();
			resetCommentDraft();
			consume = true;
		}else {
			consume = super.dispatchTouchEvent(ev);
		}
		return consume;
	}

	private void resetAddImageIcon() {
		addImageButton.setImageResource(R.drawable.skin_topic_pick_selector);
	}

	/**
	 * Without an image the picker opens with request 3. With an image, RePickPicActivity opens
	 * with request 11 to replace or remove it.
	 */
	private void onAddImageClick(){
		if (draftComment.getCommentImg() == null) {
			pickImage();
		} else {
			Intent intent = new Intent(ComicDetailActivity2.this, RePickPicActivity.class);
			intent.putExtra("extra_topic_reply_img_path", draftComment.getCommentImg().url);
			startActivityForResult(intent, 11);
			resumingFromPicker = true;
		}
	}

	private void pickImage() {
		startActivityForResult(CropImageHelper.getPickImageIntent(),3);
		resumingFromPicker = true;
		StatisticsUtils.onEvent("d1-39", comic.getId());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case 3:
				if (RESULT_OK == resultCode){
					String outputPath = CropImageHelper.getImagePath(this,data);
					if (!TextUtils.isEmpty(outputPath)){
						attachCommentImage(outputPath, imageSize, imageSize);
					}
				}
				break;
			case 11:
				if (resultCode == RESULT_OK) {
					String prevPath = data.getStringExtra("extra_topic_reply_img_path");
					attachCommentImage(prevPath, imageSize, imageSize);
				} else if (resultCode == 14) {
					draftComment.cleanImg();
					resetAddImageIcon();
					if (commentEditText.getText().length() == 0){
						sendButton.setEnabled(false);
					}
				}
				break;
			// A result without data is ignored. The rank is applied only on RESULT_OK. The avatar
			// is refreshed whenever the new rank is not 1, including the default 0 when the result
			// was not OK.
			case REQUEST_FAN_RANK: {
				int newFans = 0;
				if (data != null) {
					if (RESULT_OK == resultCode) {
						newFans = data.getIntExtra("extra_fan_rank",0);
						updateFanRank(comic.getFanRank(), newFans, null,true);
					}
					if (newFans != 1) {
						String newFirstFanAvatar = data.getStringExtra("extra_first_fan_avatar");
						showFirstFanAvatar(newFirstFanAvatar);
					}
				}
				break;
			}
			case REQUEST_LOGIN:
				if (RESULT_OK == resultCode) {
					if (AppUtils.isLogin()) {
						giftTaskId = TaskManager.getInstance().queryGiftList();
					}
				}
				break;
			case REQUEST_COMIC_PAY:
				// The pay screen's result always reloads the gift list, whatever its result code.
				giftTaskId = TaskManager.getInstance().queryGiftList();
				findViewById(R.id.gift_layout).setEnabled(false);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onEventMainThread(FanRankEvent event){
		try {
			// Ranks of zero or less are ignored. Queued fan events are shown at once only while
			// the page is visible.
			if (comic.getId().equals(event.comicId)) {
				if (event.fanRank > 0) {
					updateFanRank(comic.getFanRank(), event.fanRank, event.pendant,resumed);
				}
			}
		}catch (NullPointerException e){
			e.printStackTrace();
		}
	}

	public void onEventMainThread(SubscribeChangeEvent event){
		switch (event.type) {
			// Type 2 marks the comic subscribed when the event's subscribe matches it. Type 7
			// reloads the read progress and the continue button text.
			case 2:
				if (event.data != null && event.data instanceof Subscribe) {
					Subscribe sub = (Subscribe) event.data;
					if (sub.isSubscribed() && comic.getId().equals(sub.getId())) {
						comic.setSubscribed(true);
						detailAdapter.c(0);
					}
				}
				break;
			case 7:
				refreshSubscribeData();
				refreshContinueText();
				detailAdapter.c(0);
				break;
		}
	}

	public void onEventMainThread(CatalogUpdateEvent event){
		if (event.comicId != null && event.comicId instanceof String){
			String cid = (String) event.comicId;
			String catalogId = (String) event.catalogId;
			// When the catalog entry is found it is marked downloaded and c(0) is called.
			if (comic != null && cid.equals(comic.getId())){
				if (markCatalogDownloaded(catalogId)){
					detailAdapter.c(0);
				}
			}
		}
	}

	/**
	 * Flags the first entry with the given id and returns whether one was found. catalogs holds
	 * every entry from catalogData, volumes included.
	 */
	private boolean markCatalogDownloaded(String catalogId){
		int position = -1;
		if (catalogId != null && AppUtils.isNotEmpty(catalogs)){
			boolean find = false;
			int i = 0;
			for (ComicCatalog catalog : catalogs){
				if (catalog.getId().equals(catalogId)){
					find = true;
					position = i;
					break;
				}
				i++;
			}
			if (find){
				catalogs.get(position).setDownloaded(true);
			}
		}
		return position != -1;
	}

	public void onEventMainThread(CommentPageEvent event){
		// Action 9 requests the next page with the saved cursor. The 366 result or error is
		// matched by commentsTaskId.
		if (event.action == 9){
			commentsTaskId = TaskManager.getInstance().queryMoreComments(nextPageCursor);
		}
	}

	/**
	 * Performs the same merge as syncSubscribeFromRemote without first calling refreshReadState.
	 */
	public void refreshSubscribeData(){
		serverSubscribe = SubscribeStore.query(this, comic.getId());
		if (serverSubscribe != null && serverSubscribe.getReadSectionId() != null) {
			comic.setReadSectionTitle(serverSubscribe.getReadSectionTitle());
			comic.setReadSectionId(serverSubscribe.getReadSectionId());
			comic.setReadProgress(serverSubscribe.getReadProgress());
		} else {
			Subscribe cacheSub = SubscribeCache.get(comic.getId());
			if (cacheSub != null && cacheSub.getReadSectionId() != null) {
				comic.setReadSectionTitle(cacheSub.getReadSectionTitle());
				comic.setReadSectionId(cacheSub.getReadSectionId());
				comic.setReadProgress(cacheSub.getReadProgress());
			}
		}
	}

	private void showShareDialog(){
		// The dialog is created once and reused.
		if (shareDialog == null){
			shareDialog = new ShareDialog(this,shareListener,true);
		}
		shareDialog.showAtLocation(drawerLayout, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onBackPressed() {
		// When g reports the end drawer, back calls f on it instead of leaving the page.
		if(drawerLayout.g(Gravity.END)) {
			drawerLayout.f(Gravity.END);
		}else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		resumed = false;
		// Saves the draft unless a picker is open. An empty draft is skipped only when no earlier
		// draft has been saved; once isLastCache is set, emptying the input overwrites the stored
		// draft.
		if (!resumingFromPicker) {
			String comment = commentEditText.getText().toString().trim();
			if (TextUtils.isEmpty(comment) && (draftComment.getCommentImg() == null ||
					TextUtils.isEmpty(draftComment.getCommentImg().url)) && !draftComment.isLastCache()){
				return;
			}
			draftComment.setComment(comment);
			draftComment.setLastCache(true);
			String draftJson = gson.toJson(draftComment);
			ReaderPrefs.saveCommentDraft(draftJson);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onDestroy() {
		super.onDestroy();
		EventRegistry.unregister(this);
	}

	/**
	 * Number of drag gestures that scrolled with positive dy, reported in onPause.
	 */
	private int scrollEvents;
	private boolean userDragging;

	/**
	 * Each drag counts once: the first positive-dy scroll after SCROLL_STATE_DRAGGING increments
	 * the count and clears the flag, and reaching idle also clears it.
	 */
	private RecyclerView.OnScrollListener commentScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if (userDragging && dy > 0){
				userDragging = false;
				scrollEvents++;
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			if (newState == RecyclerView.SCROLL_STATE_IDLE){
				userDragging = false;
			} else if (RecyclerView.SCROLL_STATE_DRAGGING == newState){
				userDragging = true;
			}
		}
	};

	/**
	 * Gives each catalog cell 4 dp on the right and 4 dp at the bottom, with none on the left. The
	 * constructor sets the three column offsets to equal values.
	 */
	class GridSpacingDecoration extends RecyclerView.ItemDecoration{

		private int column0Left;
		private int column0Right;
		private int column1Left;
		private int column1Right;
		private int column2Left;
		private int column2Right;
		private int itemBottom;

		public GridSpacingDecoration(Context context){
			column0Left = AppUtils.dp2px(context, 0.0f);
			column0Right = AppUtils.dp2px(context, 4.0f);
			column1Left = AppUtils.dp2px(context, 0.0f);
			column1Right = AppUtils.dp2px(context, 4.0f);
			column2Left = AppUtils.dp2px(context, 0.0f);
			column2Right = AppUtils.dp2px(context, 4.0f);
			itemBottom = AppUtils.dp2px(context, 4.0f);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			int pos = parent.h(view);
			// When the first entry is type 0, the column comes from the adapter, because full-row
			// entries break the pos % 3 pattern. View type 2 gets no offset, and any other type
			// keeps the default.
			if (catalogNotGrouped && catalogAdapter != null){
				switch (catalogAdapter.getItemViewType(pos)){
					case 1:
						switch (catalogAdapter.getColumn(pos)){
							case 0:
								outRect.set(column0Left, 0, column0Right, itemBottom);
								break;
							case 1:
								outRect.set(column1Left, 0, column1Right, itemBottom);
								break;
							case 2:
								outRect.set(column2Left, 0, column2Right, itemBottom);
								break;
						}
						break;
					case 2:
						outRect.set(0, 0, 0, 0);
						break;
				}
			}else {
				// Otherwise the column is pos % 3; position 7, for example, is column 1.
				switch (pos % 3) {
					case 0:
						outRect.set(column0Left, 0, column0Right, itemBottom);
						break;
					case 1:
						outRect.set(column1Left, 0, column1Right, itemBottom);
						break;
					case 2:
						outRect.set(column2Left, 0, column2Right, itemBottom);
						break;
				}
			}
		}
	}
}
