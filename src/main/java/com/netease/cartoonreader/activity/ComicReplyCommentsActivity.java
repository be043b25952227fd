/*
 * Shows one comment with its replies and lets the user reply to it or to one of its replies,
 * praise it, and page through more replies. openReply packs the comment and comic id into the
 * Intent, and onCreate reads them back. initViews restores a saved draft and its reply target from
 * PrefHelper, and onStop writes it again. Network calls go through RequestManager, and their
 * results come back on the EventBus handlers, matched by the stored request ids. ReplyAdapter
 * renders the shared comments list as a header row, reply rows and a footer row, so list changes
 * must keep that layout.
 */
package com.netease.cartoonreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.EventBus;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import app.core.PageHost;
import com.netease.cartoonreader.prefs.PrefHelper;
import com.netease.cartoonreader.request.RequestManager;
import com.netease.cartoonreader.transaction.data.CommentInfo;
import com.netease.cartoonreader.transaction.data.CommentsData;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.StatUtils;
import com.netease.cartoonreader.util.ToastUtils;
import com.netease.cartoonreader.view.ComicInputView;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.anim.PraiseAnimator;
import app.core.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The inner adapter and view holders read and write this activity's fields directly: comments, the
 * reply-target fields, replyCount and the pending request ids.
 */
public class ComicReplyCommentsActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Request code handed to startActivityForResult in openReply; finish sets RESULT_OK only when
	 * the parent comment was praised.
	 */
	public static final int REQUEST_REPLY = 1;
	private static final String TAG = ComicReplyCommentsActivity.class
			.getSimpleName();

	// 被回复评论的数据
	CommentInfo parentComment;
	// 所有回复评论的数据
	private ArrayList<CommentInfo> comments;

	private ComicInputView commentInputView;
	private TextView replyCountView;

	// Views
	private View leftButton;
	private TextView titleView;
	private RecyclerView recyclerView;
	private ReplyAdapter adapter;
	private EditText editText;
	Button sendButton;// 发送按钮

	// utils
	private InputMethodManager inputMethodManager;

	// members
	private long replyCount;

	/**
	 * Static so the holders and the praise listener can read it; it is set in onCreate after
	 * initViews, before any row is bound.
	 */
	static int highlightColor;

	private static int replyColor;
	private String nextUrl;

	// network params
	int pendingPraiseRequest = -1;
	/**
	 * Each pending id holds what RequestManager returned, or -1 when nothing is in flight; the
	 * event handlers drop any event whose requestId does not match.
	 */
	private int pendingSendRequest = -1;
	int pendingLoadRequest = -1;
	private String comicId;
	private int comicIndex;
	/**
	 * The reply target sent with a reply and stored in the draft: replyId is the thread comment,
	 * and the toX fields name the person being answered.
	 */
	private String replyId;
	private String replyToNickname;
	private String replyToCid;
	private int replyToUserId;

	ImageView praiseImageView;

	FrameLayout rootLayout;

	LoadingStateContainer loadingContainer;

	/**
	 * Set only when the praise animation ends; finish reads it to decide whether to report a
	 * result.
	 */
	boolean hasChanges;

	public static void openReply(PageHost activity,
			CommentInfo parentComment, String comicId, int comicIndex) {
		// Returns without opening anything when there is no comment or no comic id, so the caller
		// gets no result either.
		if (parentComment == null || TextUtils.isEmpty(comicId)) {
			return;
		}
		Intent intent = new Intent(activity.getContext(),
				ComicReplyCommentsActivity.class);
		intent.putExtra("extra_comic_comment_info", parentComment);
		intent.putExtra("extra_comic_id", comicId);
		intent.putExtra("extra_comic_index", comicIndex);
		activity.startActivityForResult(intent, REQUEST_REPLY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		AppUtils.initWindow(this);
		EventBus.register(this);
		hasChanges = false;
		setContentView(R.layout.comic_comment_reply);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AppUtils.init(this);
		}

		// The keys must match those written in openReply; a missing index defaults to -1.
		parentComment = (CommentInfo) getExtraObject("extra_comic_comment_info");
		comicId = getExtraString("extra_comic_id");
		comicIndex = getExtraInt("extra_comic_index", -1);
		comments = new ArrayList<>();

		initViews();

		// Replies come either from the server, when a reUrl is present, or from the list already
		// embedded in the parent comment, with no request made.
		if (!TextUtils.isEmpty(parentComment.reUrl)) {
			pendingLoadRequest = RequestManager.getInstance()
					.queryCommentReplies(parentComment.reUrl);
		} else {
			comments.addAll(parentComment.list);
		}

		highlightColor = getResources().getColor(R.color.tx_color_f5a623);
		replyColor = getResources().getColor(R.color.tx_color_56b1e8);
	}

	private void initViews() {
		rootLayout = (FrameLayout) findViewById(R.id.root);
		loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state);
		// Retry from the full-screen error state always restarts from the first reply page,
		// parentComment.reUrl, not from nextUrl.
		loadingContainer.setDefaultListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingContainer.showLoading();
				pendingLoadRequest = RequestManager.getInstance()
						.queryCommentReplies(parentComment.reUrl);
			}
		});
		commentInputView = (ComicInputView) findViewById(R.id.comment_bar);
		commentInputView.setToReply(true);
		leftButton = findViewById(R.id.title_left);
		leftButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_middle);
		titleView.setText(R.string.comment_title);

		// Seeds the header count; a successful send adds one.
		replyCount = parentComment.reCount;
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView_comment_reply);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ReplyAdapter();
		recyclerView.setAdapter(adapter);

		editText = (EditText) findViewById(R.id.comment_edit);
		sendButton = (Button) findViewById(R.id.comment_send);
		// Starts disabled; inputWatcher and a restored draft turn it on.
		sendButton.setEnabled(false);

		editText.setHint(getString(R.string.comment_hint_reply,
				parentComment.nickname));
		sendButton.setOnClickListener(this);
		// 获取编辑框上次的缓存
		String[] array = PrefHelper.getCommentDraft();
		// A draft is reused only when it belongs to this comic; array slots are comic id, text,
		// replyId, nickname, cid, in the order onStop saves them.
		if (!TextUtils.isEmpty(array[0]) && comicId.equals(array[0])) {
			editText.setText(array[1]);
			sendButton.setEnabled(true);
			// 将光标移动到内容后面
			editText.setSelection(array[1].length());
			// When the draft had no replyId, the target fields stay null and 0, so sendReply posts
			// without rid even though the hint names the parent.
			if (!TextUtils.isEmpty(array[2])) {
				replyId = array[2];
				replyToNickname = array[3];
				replyToCid = array[4];
				replyToUserId = PrefHelper.getCommentDraftUserId();
			}
		} else {
			// With no matching draft, the reply goes to the parent comment itself, with both
			// replyId and replyToCid set to its cid.
			replyId = parentComment.cid; // 回复这条评论
			replyToNickname = parentComment.nickname;
			replyToCid = parentComment.cid; // 对这条评论进行回复
			replyToUserId = parentComment.userId;
		}

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The listener stays registered for the activity's lifetime and runs after every layout
		// pass.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				layoutListener);
		editText.addTextChangedListener(inputWatcher);
	}

	private void updateReplyCount() {
		// replyCountView is the header holder's count view, assigned in its constructor, so the
		// header row must exist before this runs.
		replyCountView.setText(String.valueOf(replyCount));
	}

	/**
	 * Unlike clicking the header, this clears toCid and the user id, so sendReply then sends only
	 * rid and toNickname.
	 */
	private void resetReplyTarget() {
		replyId = parentComment.cid;
		replyToCid = null;
		replyToNickname = parentComment.nickname;
		replyToUserId = 0;
		updateHint();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For key code 4, the event is consumed when hidePanel reports that it closed a panel;
		// otherwise the default handling, such as closing the activity, runs.
		return 4 == keyCode && commentInputView.hidePanel() ? true : super
				.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			hideInput();
			finish();
			break;
		case R.id.comment_send:
			// The emptiness check uses trimmed text, so whitespace-only input shows a toast even
			// though the watcher enabled the button.
			if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
				hideInput();
				// Disabling here blocks a second send while the request is pending; both event
				// handlers enable it again.
				sendButton.setEnabled(false);
				sendReply();
			} else {
				ToastUtils.show(this,R.string.comment_tip_content_null);
			}
			break;
		}
	}

	private void sendReply() {
		HashMap<String, Object> params = new HashMap<>();
		// The untrimmed text is posted, not the trimmed copy that was checked.
		params.put("comment", editText.getText().toString());
		if (replyId != null) {
			params.put("rid", replyId);
		}
		if (replyToNickname != null)
			params.put("toNickname", replyToNickname);
		if (replyToCid != null)
			params.put("toCid", replyToCid);
		// A user id of 0 means no specific user is targeted, so toUserId is omitted.
		if (replyToUserId > 0)
			params.put("toUserId", replyToUserId);
		pendingSendRequest = RequestManager.getInstance()
				.sendComment(comicId, params);
	}

	/**
	 * 隐藏输入框
	 */
	private void hideInput() {
		// Closes an open panel first; the keyboard is hidden only if no panel was open.
		if (!commentInputView.hidePanel()) {
			commentInputView.hideKeyboard();
		}
	}

	TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Tracks raw length, so spaces alone enable the button; onClick applies the trimmed
			// check.
			if (s.length() != 0) {
				sendButton.setEnabled(true);
			} else {
				sendButton.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			Rect rect = new Rect();
			rootLayout.getWindowVisibleDisplayFrame(rect);
			// The keyboard counts as shown when the visible frame drops below 80% of the root
			// height. For example, with a 2000 px root, a 1500 px frame is under 1600 and sets it
			// true. This listener never sets it back to false.
			if (rect.height() < rootLayout.getRootView().getHeight() * 0.8)
			{
				commentInputView.setKeyBoardShowed(true);
			}
		}
	};

	public void onEventMainThread(SuccessMessageEvent event) {
		switch (event.type) {
		// Type 368 pairs with pendingSendRequest, so it handles the result of sendReply.
		case 368:
			if (pendingSendRequest == event.requestId) {
				pendingSendRequest = -1;
				ToastUtils.show(this,R.string.comment_toast_sucess);
				++replyCount;
				updateReplyCount();
				sendButton.setEnabled(true);
				// Clearing the text fires inputWatcher with length 0, which disables the button
				// again right after the line above enabled it.
				editText.setText(null);
				String[] draft = PrefHelper.getCommentDraft();
				// The stored draft is wiped only if it belongs to this comic, so another comic's
				// draft survives.
				if (comicId.equals(draft[0])) {
					PrefHelper.saveCommentDraft("", "", "", "", "");
					PrefHelper.saveCommentDraftUserId(0);
				}
				CommentInfo info = (CommentInfo) event.data;
				comments.add(info);
				// The reply was appended at the end. With 3 replies the count becomes 6, so the
				// insert receives 4 and the footer change receives 5.
				adapter.d(adapter.getItemCount() - 2);
				adapter.c(adapter.getItemCount() - 1);
			}
			break;
		case 367:
			// Type 367 pairs with pendingLoadRequest. For example, with no replies yet the count
			// is 2; adding 5 replies makes it 7, so c receives (1, 5) and a receives (1, 6).
			if (pendingLoadRequest == event.requestId) {
				CommentsData data = (CommentsData) event.data;
				int originalCount = adapter.getItemCount();
				comments.addAll(data.list);
				int newCount = adapter.getItemCount();
				// An empty page changes no rows but still hides the loader and stores the next
				// url.
				if (newCount > originalCount) {
					adapter.c(originalCount - 1,
							newCount - originalCount);
					adapter.a(originalCount - 1, newCount - originalCount
							+ 1);
				}
				loadingContainer.hide();
				// An empty or null next url makes loadMore hide the footer instead of requesting
				// again.
				nextUrl = data.next;
				pendingLoadRequest = -1;
			}
			break;
		}
	}

	public void onEventMainThread(ErrorMessageEvent event) {
		switch (event.type) {
		case 368:
			// A failed send keeps the text and the reply target, so the user can press send again.
			if (pendingSendRequest == event.requestId) {
				pendingSendRequest = -1;
				ToastUtils.show(this,R.string.comment_toast_fail);
				sendButton.setEnabled(true);
			}
			break;
		case 367:
			if (pendingLoadRequest != event.requestId)
				break;
			// A visible loading container means the first page failed, so its retry screen is
			// shown; a later page failure is shown in the footer instead.
			if (loadingContainer.getVisibility() == View.VISIBLE) {
				loadingContainer.showLoadError();
			} else {
				adapter.setLoadError();
			}
			pendingLoadRequest = -1;
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only non-blank text is saved; clearing the box does not remove an older draft.
		String content = editText.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			// 有内容的时候才，保存本地
			if (!TextUtils.isEmpty(replyId)) {
				PrefHelper.saveCommentDraft(comicId, content, replyId,
						replyToNickname, replyToCid);
				PrefHelper.saveCommentDraftUserId(replyToUserId);
			} else {
				PrefHelper.saveCommentDraft(comicId, content, "", "", "");
				PrefHelper.saveCommentDraftUserId(0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.unregister(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		// The caller gets RESULT_OK and the comic index only after a praise; otherwise the result
		// is left unset.
		if (hasChanges) {
			Intent intent = new Intent();
			intent.putExtra("extra_comic_index", comicIndex);
			setResult(Activity.RESULT_OK, intent);
		}
		super.finish();
	}

	private void updateHint() {
		// An empty replyId switches the hint to the plain comment text; otherwise it names
		// replyToNickname.
		if (TextUtils.isEmpty(replyId)) {
			editText.setHint(R.string.comment_hint_comment);
		} else {
			editText.setHint(getString(R.string.comment_hint_reply,
					replyToNickname));
		}
	}

	private void showInput() {
		commentInputView.showKeyboard(true);
	}

	/**
	 * Row 0 is the parent comment, the last row is the footer, and rows between map to
	 * comments.get(position - 1).
	 */
	private class ReplyAdapter extends RecyclerView.Adapter {
		private static final int TYPE_ORIGINAL = 0;
		private static final int TYPE_REPLY = 1;
		private static final int TYPE_FOOTER = 2;
		private boolean footerVisible;
		private boolean loading;

		@Override
		public int getItemCount() {
			// Always at least 2 rows, header and footer, even with no replies.
			return (comments == null ? 0 : comments.size()) + 2;
		}

		@Override
		public int getItemViewType(int position) {
			// With 3 replies the count is 5: position 0 is the header, 4 is the footer, and 1 to 3
			// are replies.
			return position == 0 ? TYPE_ORIGINAL : position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_REPLY;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_ORIGINAL) {
				View view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.comic_comment_reply_ori, parent, false);
				return new OriginalViewHolder(view);
			} else if (viewType == TYPE_REPLY) {
				View view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.comic_comment_reply_reply, parent, false);
				return new ReplyViewHolder(view);
			} else {
				View view = LayoutInflater
						.from(parent.getContext())
						.inflate(R.layout.comic_load_more_layout, parent, false);
				return new LoadMoreViewHolder(view);
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (getItemViewType(position) == TYPE_ORIGINAL) {
				((OriginalViewHolder) holder).bind(parentComment);
			} else if (getItemViewType(position) == TYPE_FOOTER) {
				LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
				// The footer text shows loading or error only while footerVisible is set;
				// otherwise the footer row stays but its text is hidden.
				if (footerVisible) {
					loadMoreViewHolder.showText();
					if (loading) {
						loadMoreViewHolder.loadMoreText.setText(R.string.common_load_more_loading);
					} else {
						loadMoreViewHolder.loadMoreText.setText(R.string.common_load_more_error);
					}
				} else {
					loadMoreViewHolder.hideText();
				}
			} else {
				((ReplyViewHolder) holder).bind(comments.get(position - 1), position);
			}
		}

		/**
		 * This only sets flags; the footer shows them the next time it is bound.
		 */
		public void setLoadingState() {
			footerVisible = true;
			loading = true;
		}

		public void setLoadError() {
			footerVisible = true;
			loading = false;
			// The footer position, the count minus one, is passed to c after the flags are set.
			c(getItemCount() - 1);
		}

		public void hideFooter() {
			footerVisible = false;
			loading = false;
		}

		// 原始评论
		public class OriginalViewHolder extends RecyclerView.ViewHolder implements
				OnClickListener {

			ImageView avatarView;
			ImageView fanTagView;
			TextView nicknameView;
			TextView timeView;
			TextView commentView;
			TextView praiseCountView;
			ImageView praiseIconView;
			ImageView authorMarkView;
			ImageView vipMarkView;
			TextView commentCountView;
			View praiseClickRange;
			View replyHeadView;

			public OriginalViewHolder(View itemView) {
				super(itemView);
				avatarView = (ImageView) itemView.findViewById(R.id.avatar);
				fanTagView = (ImageView) itemView.findViewById(R.id.fan_tag);
				nicknameView = (TextView) itemView.findViewById(R.id.nickname);
				timeView = (TextView) itemView.findViewById(R.id.time);
				commentView = (TextView) itemView.findViewById(R.id.comment);
				praiseCountView = (TextView) itemView
						.findViewById(R.id.praise_num_tv);
				praiseIconView = (ImageView) itemView
						.findViewById(R.id.praise_img);
				authorMarkView = (ImageView) itemView
						.findViewById(R.id.author_mark1);
				vipMarkView = (ImageView) itemView
						.findViewById(R.id.author_mark2);
				commentCountView = (TextView) itemView
						.findViewById(R.id.comment_num_tv);
				praiseClickRange = itemView
						.findViewById(R.id.praise_click_range);
				replyHeadView = itemView
						.findViewById(R.id.reply_comment_head);
				// Points the activity's replyCountView at this header's count view, which
				// updateReplyCount relies on.
				replyCountView = commentCountView;
				replyHeadView.setOnClickListener(this);
				praiseClickRange.setOnClickListener(this);
				avatarView.setOnClickListener(this);
			}

			public void bind(CommentInfo info) {
				// The click handler for the head reads this tag to make this comment the reply
				// target.
				replyHeadView.setTag(info);
				
				if (TextUtils.isEmpty(info.avatar)) {
					avatarView.setImageResource(R.drawable.me_pic_head_none);
				} else {
					ImageLoader2.loadImage(avatarView, info.avatar,
							R.drawable.me_pic_head_none);
				}
				ComicReplyCommentsActivity.setLevelIcon(fanTagView,
						info.fansRank);
				avatarView.setTag(R.id.tag_first, info.userId);
				nicknameView.setText(info.nickname);
				if (info.authorType == 1) {
					authorMarkView.setVisibility(View.VISIBLE);
					authorMarkView.setImageResource(R.drawable.pub_tag_author);
				} else {
					authorMarkView.setVisibility(View.GONE);
				}
				if (info.userType >= 1) {
					vipMarkView.setVisibility(View.VISIBLE);
					vipMarkView.setImageResource(R.drawable.vip_level);
					vipMarkView.setImageLevel(AppUtils.getVipLevel(info.level));
				} else {
					vipMarkView.setVisibility(View.GONE);
				}

				// A praise state of 1 means already praised: filled icon and highlighted count.
				if (info.praiseState == 1) {
					praiseIconView.setImageResource(R.drawable.pub_ic32_praise_p);
					praiseCountView.setTextColor(highlightColor);
				} else {
					praiseIconView.setImageResource(R.drawable.pub_ic32_praise_n);
				}
				if (info.praiseCount > 0) {
					praiseCountView.setText(String.valueOf(info.praiseCount));
				} else {
					// With no praises the count is hidden, and it is made visible again when the
					// praise animation ends.
					praiseCountView.setVisibility(View.INVISIBLE);
				}
				timeView.setText(AppUtils.formatTime(info.time));
				commentView.setText(info.comment);
				// Uses the activity's replyCount, not info.reCount, so it reflects replies sent on
				// this screen.
				commentCountView.setText(String.valueOf(replyCount));

				// The click handler gets the comment and both views from these tags rather than
				// from the holder.
				praiseClickRange.setTag(R.id.tag_first, info);
				praiseClickRange.setTag(R.id.tag_second, praiseIconView);
				praiseClickRange.setTag(R.id.tag_third, praiseCountView);
			}

			private void handlePraise(CommentInfo info, ImageView praiseView,
					TextView countView) {
				// Praise is skipped for a missing comment, one already praised, or while an
				// earlier praise request id is still held.
				if (info == null) {
					return;
				}
				if (info.praiseState == 1) {
					// 已经喜欢
					return;
				}
				if (pendingPraiseRequest != -1) {
					// 已经有在喜欢的请求
					return;
				}
				// The views come from the header, and startPraiseAnimation always praises
				// parentComment.
				startPraiseAnimation(praiseView, countView);
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.avatar:
					int uid = (Integer) v.getTag(R.id.tag_first);
					UserExternalPageActivity.start(
							ComicReplyCommentsActivity.this, uid);
					StatUtils.onEvent("d1-34", String.valueOf(uid));
					break;
				case R.id.praise_click_range:
					CommentInfo info = (CommentInfo) v.getTag(R.id.tag_first);
					ImageView praiseIcon = (ImageView) v.getTag(R.id.tag_second);
					TextView praiseCount = (TextView) v.getTag(R.id.tag_third);
					handlePraise(info, praiseIcon, praiseCount);
					break;
				case R.id.reply_comment_head:// 点击容器，使回复对象重置为原始评论
					CommentInfo comment = (CommentInfo) v.getTag();
					// Clicking the header makes the parent comment both the thread and the direct
					// target, the same as the initViews default.
					replyId = comment.cid;
					replyToCid = comment.cid;
					replyToNickname = comment.nickname;
					replyToUserId = comment.userId;
					updateHint();
					showInput();
					break;
				}
			}
		}

		// 评论评论
		public class ReplyViewHolder extends RecyclerView.ViewHolder implements
				OnClickListener {

			ImageView avatarView;
			ImageView fanTagView;
			TextView nicknameView;
			TextView timeView;
			TextView commentView;
			ImageView authorMarkView;
			ImageView vipMarkView;

			public ReplyViewHolder(View itemView) {
				super(itemView);
				// If either praise view is absent from the reply layout, the exception is printed
				// and the holder is still built.
				try {
					itemView.findViewById(R.id.praise_num_tv).setVisibility(
							View.GONE);
					itemView.findViewById(R.id.praise_img).setVisibility(
							View.GONE);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				nicknameView = (TextView) itemView.findViewById(R.id.nickname);
				avatarView = (ImageView) itemView.findViewById(R.id.avatar);
				fanTagView = (ImageView) itemView.findViewById(R.id.fan_tag);
				timeView = (TextView) itemView.findViewById(R.id.time);
				commentView = (TextView) itemView.findViewById(R.id.comment);
				authorMarkView = (ImageView) itemView
						.findViewById(R.id.author_mark1);
				vipMarkView = (ImageView) itemView
						.findViewById(R.id.author_mark2);
				itemView.setOnClickListener(this);
				avatarView.setOnClickListener(this);
			}

			public void bind(CommentInfo info, int position) {
				if (info.authorType == 1) {
					authorMarkView.setVisibility(View.VISIBLE);
					authorMarkView.setImageResource(R.drawable.pub_tag_author);
				} else {
					authorMarkView.setVisibility(View.GONE);
				}
				if (info.userType >= 1) {
					vipMarkView.setVisibility(View.VISIBLE);
					vipMarkView.setImageResource(R.drawable.vip_level);
					vipMarkView.setImageLevel(AppUtils.getVipLevel(info.level));
				} else {
					vipMarkView.setVisibility(View.GONE);
				}
				nicknameView.setText(info.nickname);
				if (TextUtils.isEmpty(info.avatar)) {
					avatarView.setImageResource(R.drawable.me_pic_head_none);
				} else {
					ImageLoader2.loadImage(avatarView, info.avatar,
							R.drawable.me_pic_head_none);
				}

				ComicReplyCommentsActivity.setLevelIcon(fanTagView,
						info.fansRank);
				timeView.setText(AppUtils.formatTime(info.time));
				// The adapter position is stored so the click handler can look up
				// comments.get(position - 1).
				itemView.setTag(position);
				avatarView.setTag(R.id.tag_first, info.userId);
				if (TextUtils.isEmpty(info.toNickname)) {
					commentView.setText(info.comment);
				} else {
					// The span starts at index 2 and covers the nickname's length, so it lines up
					// only when the reply prefix string has 2 characters.
					SpannableStringBuilder builder = new SpannableStringBuilder();
					builder.append(getResources().getString(R.string.reply))
							.append(info.toNickname).append(":")
							.append(info.comment);
					builder.setSpan(new ForegroundColorSpan(replyColor), 2,
							2 + info.toNickname.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					commentView.setText(builder);
				}

				// The last reply sits at position comments.size(); for example, with 3 replies it
				// is position 3. Binding it triggers loadMore, so scrolling to the end fetches the
				// next page.
				if (position == comments.size()) {
					loadMore();
				}
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.avatar:
					int uid = (Integer) v.getTag(R.id.tag_first);
					UserExternalPageActivity.start(
							ComicReplyCommentsActivity.this, uid);
					StatUtils.onEvent("d1-34", String.valueOf(uid));
					break;
				case R.id.comment_reply_layout:// 点击评论后使评论为回复对象
					Object pObj = v.getTag();
					if (pObj instanceof Integer) {
						int position = (Integer) pObj;
						CommentInfo reply = comments.get(position - 1);
						// Replying to a reply keeps the thread on the parent cid and points toCid,
						// nickname and user id at that reply.
						replyId = parentComment.cid;
						replyToNickname = reply.nickname;
						replyToCid = reply.cid;
						replyToUserId = reply.userId;
						updateHint();
						showInput();
					}
					break;
				}
			}
		}

		public class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			TextView loadMoreText;

			public LoadMoreViewHolder(View itemView) {
				super(itemView);
				loadMoreText = (TextView) itemView.findViewById(R.id.footer_load_more);
				itemView.setOnClickListener(this);
			}

			public void hideText() {
				loadMoreText.setVisibility(View.GONE);
			}

			public void showText() {
				loadMoreText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onClick(View v) {
				// While a page is loading, taps are ignored; after an error, a tap retries with
				// nextUrl.
				if (!loading) {
					loadMore();
				}
			}
		}

	}

	private void startPraiseAnimation(final ImageView praiseIcon,
			final TextView praiseCount) {
		// The overlay icon is created once, sized to the header icon's measured size, and reused
		// for later praises.
		if (praiseImageView == null) {
			praiseImageView = new ImageView(this);
			rootLayout
					.addView(praiseImageView, praiseIcon.getMeasuredWidth(),
							praiseIcon.getMeasuredHeight());
			praiseImageView.setImageResource(R.drawable.pub_ic32_praise_p);
		}
		PraiseAnimator.AnimationListener listener = new PraiseAnimator.AnimationListener() {

			@Override
			public void onAnimationCanceled() {
			}

			@Override
			public void onAnimationEnd() {
				// The local count and state change when the animation finishes, whatever the
				// server answers.
				parentComment.praiseCount++;
				parentComment.praiseState = 1;
				praiseImageView.setVisibility(View.GONE);
				praiseIcon.setImageResource(R.drawable.pub_ic32_praise_p);
				praiseCount.setVisibility(View.VISIBLE);
				praiseCount.setTextColor(highlightColor);
				praiseCount.setText(String.valueOf(parentComment.praiseCount));
				hasChanges = true;
			}
		};
		PraiseAnimator.start(this, praiseImageView, praiseIcon, listener);
		// The request is sent while the animation runs; as long as this holds an id other than -1,
		// handlePraise refuses further praises.
		pendingPraiseRequest = RequestManager.getInstance()
				.praiseComment(comicId, parentComment.cid);
	}

	public void loadMore() {
		// A request already in flight is not repeated, but the footer is still set to loading;
		// with no next url the footer is hidden.
		if (!TextUtils.isEmpty(nextUrl)) {
			if (pendingLoadRequest == -1) {
				pendingLoadRequest = RequestManager.getInstance()
						.queryCommentReplies(nextUrl);
			}
			adapter.setLoadingState();
		} else {
			adapter.hideFooter();
		}
	}

	/**
	 * Ranks 1 to 3 each show their own badge; any other rank hides the view, and a null view is
	 * ignored.
	 */
	private static void setLevelIcon(ImageView levelView, int level) {
		if (levelView != null) {
			switch (level) {
				case 1:
					levelView.setVisibility(View.VISIBLE);
					levelView.setImageResource(R.drawable.img_yaolu56_small);
					break;
				case 2:
					levelView.setVisibility(View.VISIBLE);
					levelView.setImageResource(R.drawable.img_yaohu56_small);
					break;
				case 3:
					levelView.setVisibility(View.VISIBLE);
					levelView.setImageResource(R.drawable.img_yaomao56_small);
					break;
				default:
					levelView.setVisibility(View.GONE);
					break;
			}
		}
	}
}
