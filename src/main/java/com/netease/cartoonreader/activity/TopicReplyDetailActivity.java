/*
 * Shows one reply of a topic with its comment thread, loading it through SettingsManager requests
 * and reacting to results that arrive on EventBus. onCreate registers with the bus and rejects a
 * launch that lacks either id. initViews then builds a list whose header holds the reply and
 * requests the first page. Success and error events are matched against the stored ids of the
 * detail, recommend and comment requests. A LoadMoreEvent switches to append mode and asks for the
 * page after nextCursor, while a successful comment resets to a fresh first-page load. An input
 * panel for writing comments is shown over the list and closed on back press or on a touch outside
 * it.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.CommonUtils;
import app.core.EventBus;
import app.core.ImageLoader2;
import app.core.SettingsManager;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.transaction.data.TopicDetail;
import com.netease.cartoonreader.transaction.data.TopicImgContent;
import com.netease.cartoonreader.transaction.data.TopicJoinMeta;
import com.netease.cartoonreader.transaction.data.TopicMeta;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.ToastUtils;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.TopicDRInputLayout;
import com.netease.cartoonreader.view.UrlImageView;
import com.netease.cartoonreader.view.adapter.TopicReplyAdapter;
import com.netease.cartoonreader.view.browser.cacheimg.TouchImageView;
import com.netease.cartoonreader.widget.CircularImageView;
import com.netease.imageloader.CacheMode;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.LoadMoreEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.TopicReplyDetailOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopicReplyDetailActivity extends BaseActivity {

	public static void start(Context context, String topicId, String topicJid) {
		Intent intent = new Intent(context, TopicReplyDetailActivity.class);
		intent.putExtra("extra_topic_id", topicId);
		intent.putExtra("extra_topic_jid", topicJid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before the id check, so an early finish still reaches onDestroy,
		// where the activity is unregistered.
		EventBus.register(this);
		CommonUtils.initActivity(this);
		topicId = getIntentString("extra_topic_id");
		topicJid = getIntentString("extra_topic_jid");
		if (TextUtils.isEmpty(topicId) || TextUtils.isEmpty(topicJid)) {
			finish();
			return;
		}
		setContentView(R.layout.activity_topic_reply_detail_layout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AppUtils.initStatusBar(this);
		}
		initViews();
	}
	
	private void initViews() {
		leftButton = (ImageView) findViewById(R.id.title_left);
		middleTitle = (TextView) findViewById(R.id.title_middle);
		middleTitle.setText(R.string.topic_reply_detail);
		leftButton.setOnClickListener(clickListener);
		loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state_container);
		loadingContainer.setDefaultListener(loadingListener);
		listView = (ListView) findViewById(R.id.listview);
		headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.view_topic_reply_detail_header, null);
		listView.addHeaderView(headerView);
		timeText = (TextView) headerView.findViewById(R.id.topic_time);
		profileImage = (CircularImageView) headerView.findViewById(R.id.user_profile);
		nameText = (TextView) headerView.findViewById(R.id.user_name);
		landlordIcon = (ImageView) headerView.findViewById(R.id.landlord);
		replyText = (TextView) headerView.findViewById(R.id.reply_text);
		shortImage = (UrlImageView) headerView.findViewById(R.id.reply_img_short);
		longImage = (TouchImageView) headerView.findViewById(R.id.reply_img_long);
		readLinkText = (TextView) headerView.findViewById(R.id.read_link);
		readLinkText.setOnClickListener(clickListener);
		commentCountText = (TextView) headerView.findViewById(R.id.comment_count);
		inputLayout = (TopicDRInputLayout) findViewById(R.id.input_layout);
		inputLayout.hideAlbum();
		inputLayout.setInputHint(getString(R.string.topic_reply_detail_comment_input_hit));
		inputLayout.setOperationListener(operationListener);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		falseInputLayout = (RelativeLayout) findViewById(R.id.false_input_layout);
		praiseButton = (ImageView) findViewById(R.id.input_praise);
		falseInputEdit = (LinearLayout) findViewById(R.id.false_input_edit);
		praiseButton.setOnClickListener(clickListener);
		falseInputEdit.setOnClickListener(clickListener);
		joinMetas = new ArrayList<TopicJoinMeta>();
		adapter = new TopicReplyAdapter(this, joinMetas);
		listView.setAdapter(adapter);
        // A null cursor asks for the first page; the returned id is kept so that only the matching
        // type 470 success or error event is acted on.
        detailRequestId = SettingsManager.getInstance().requestReplyDetail(topicId, topicJid, null);
	}
	
	/**
	 * Each case drops events whose requestId differs from the id stored for that request type, so
	 * results of older or unrelated requests are ignored.
	 */
	public void onEventMainThread(SuccessMessageEvent rse) {
		switch (rse.type) {
		case 470:
			if (detailRequestId == rse.requestId) {
				loadingContainer.hide();
				falseInputLayout.setVisibility(View.VISIBLE);
				readLinkText.setVisibility(View.VISIBLE);
				detail = (TopicDetail) rse.data;
				// When appendMode is true, this response is a further page requested by a
				// LoadMoreEvent, so its comments are added to the list without rebinding the
				// header.
				if (appendMode) {
					appendComments(detail);
				} else {
					bindDetail(detail);
				}
			}
			break;
		case 472:
			if (recommendRequestId == rse.requestId) {
				hideProgressDialog();
				praiseButton.setSelected(true);
				praiseButton.setEnabled(false);
				falseInputLayout.setVisibility(View.VISIBLE);
				// topicJid must parse as a long here, or Long.parseLong throws. Code 1 is posted
				// after a successful recommend and code 2 after a successful comment.
				EventBus.getDefault().post(new TopicReplyDetailOperation(1, Long.parseLong(topicJid)));
			}
			break;
		case 477:
			if (commentRequestId == rse.requestId) {
				hideProgressDialog();
				ToastUtils.showToast(this, R.string.topic_detail_comment_success);
				hideInput();
				inputLayout.clearInput();
				// After a comment is posted the whole thread is reloaded from the first page, so
				// appendMode is cleared to make the result replace the list through bindDetail.
				appendMode = false;
    			detailRequestId = SettingsManager.getInstance().requestReplyDetail(topicId, topicJid, null);
    			EventBus.getDefault().post(new TopicReplyDetailOperation(2, Long.parseLong(topicJid)));
			}
			break;
		}
	}
	
	private void bindDetail(TopicDetail detail) {
		bindTopicContent(detail);
		bindComments(detail);
	}

	private void bindTopicContent(TopicDetail detail) {
		// A time of zero or less leaves the time text unchanged.
		if (detail.time > 0) {
			timeText.setText(AppUtils.formatTime(detail.time));
		}
		nameText.setText(detail.nickname);
		ImageLoader2.loadImage(profileImage, detail.avatar, R.drawable.me_pic_head_none);
		commentCountText.setText(String.valueOf(detail.jcCount));
		TopicMeta[] contents = detail.contents;
		if (contents != null && contents.length > 0) {
			// Each img entry binds only its first image, and each text entry overwrites replyText,
			// so with several text entries the last one is shown.
			for (TopicMeta meta : contents) {
				if ("img".equals(meta.type)) {
					bindImage(meta.imgs[0]);
				} else if ("text".equals(meta.type)) {
					replyText.setVisibility(View.VISIBLE);
					replyText.setText(meta.content);
				}
			}
		}
		// Values other than 0 or 1 leave the icon, and below it the praise button, as they were.
		switch (detail.isAuthor) {
		case 0:
			landlordIcon.setVisibility(View.GONE);
			break;
		case 1:
			landlordIcon.setVisibility(View.VISIBLE);
			break;
		}
		switch (detail.recommended) {
		case 0:
			praiseButton.setSelected(false);
			praiseButton.setEnabled(true);
			break;
		case 1:
			praiseButton.setSelected(true);
			praiseButton.setEnabled(false);
			break;
		}
	}

	/**
	 * Sizes the image box against maxWidth, the screen width less 24dp. For example, with maxWidth
	 * 1008 a 2016x1000 image is shown and decoded at 1008x500. A 500x400 image is stretched to
	 * 1008x806 but decoded at 500x400. A 200x100 image is shown three times larger at 600x300
	 * while being decoded at 200x100.
	 */
	private void bindImage(TopicImgContent img) {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int maxWidth = screenWidth - CommonUtils.dip2px(this, 24.0F);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shortImage.getLayoutParams();
		int imgWidth = img.width;
		int imgHeight = img.height;
		String imgUrl = img.url;
		int defWidth;
		int defHeight;
		if (imgWidth > maxWidth) {
			defWidth = maxWidth;
			defHeight = (int) (imgHeight * 1.0F * defWidth / imgWidth);
			params.width = defWidth;
			params.height = defHeight;
		} else if (imgWidth * 3 > maxWidth) {
			params.width = maxWidth;
			params.height = (int) (imgHeight * 1.0F * maxWidth / imgWidth);
			defWidth = imgWidth;
			defHeight = imgHeight;
		} else {
			defWidth = imgWidth;
			defHeight = imgHeight;
			params.width = defWidth * 3;
			params.height = defHeight * 3;
		}
		// images of 4096px height or more are shown in the touch view
		if (img.height < 1024 * 4) {
			shortImage.setVisibility(View.VISIBLE);
			shortImage.setImageResource(R.drawable.default_topic);
			shortImage.setScaleType(ImageView.ScaleType.FIT_XY);
			shortImage.setLayoutParams(params);
			shortImage.load(imgUrl, defWidth, defHeight, CacheMode.NoCache);
			setImageClickListener(shortImage, img.url);
		} else {
			// factor is at least 1 in this branch. A 1000x10000 image gives factor 2, longHeight
			// 10000-4096 = 5904 and longWidth 1000*5904/10000 = 590. Heights from 4096 to 8191
			// load at 4096, and heights of 16384 and more have 8192 subtracted.
			int factor = imgHeight / (1024 * 4);
			int longHeight;
			switch (factor) {
			case 1:
				longHeight = 1024 * 4;
				break;
			case 2:
			case 3:
				longHeight = imgHeight - 1024 * 4;
				break;
			default:
				longHeight = imgHeight - 1024 * 8;
				break;
			}
			int longWidth = (int) (imgWidth * longHeight * 1.0F / imgHeight);
			longImage.setVisibility(View.VISIBLE);
			longImage.setImageDrawable(getResources().getDrawable(R.drawable.default_topic));
			// The long view takes the layout size computed above for the short view.
			longImage.setLayoutParams(params);
			CommonUtils.loadImage(this, longImage, imgUrl, longWidth, longHeight, true, (ProgressBar) null);
			setImageClickListener(longImage, imgUrl);
		}
	}
	
	private void setImageClickListener(View imageView, final String url) {
		imageView.setOnClickListener(new ImageClickListener(this, url));
	}

	/**
	 * Replaces the list with the returned page. If commentInfo is null, the list is emptied and
	 * nextCursor keeps its previous value.
	 */
	private void bindComments(TopicDetail detail) {
		if (detail.commentInfo != null) {
			nextCursor = detail.commentInfo.next;
		}
		joinMetas.clear();
		if (detail.commentInfo != null) {
			joinMetas.addAll(Arrays.asList(detail.commentInfo.comments));
		}
		adapter.setNextCursor(nextCursor);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Keeps the existing comments and adds the new page; the adapter is handed the current cursor
	 * either way.
	 */
	private void appendComments(TopicDetail detail) {
		if (detail.commentInfo != null) {
			nextCursor = detail.commentInfo.next;
			joinMetas.addAll(Arrays.asList(detail.commentInfo.comments));
		}
		adapter.setNextCursor(nextCursor);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only a failed detail load changes the loading container. Error code 203 shows the
	 * reply-not-exist text, -61408 shows the no-network state, and any other code shows the load
	 * error state.
	 */
	public void onEventMainThread(ErrorMessageEvent ee) {
		switch (ee.type) {
		case 470:
			if (detailRequestId == ee.requestId) {
				switch (ee.errorCode) {
				case -61410:
					loadingContainer.showLoadError();
					break;
				case -61408:
					loadingContainer.showNoNetwork();
					break;
				case 203:
					loadingContainer.showNoContentText(R.string.topic_detail_reply_not_exist);
					break;
				default:
					loadingContainer.showLoadError();
					break;
				}
			}
			break;
		case 472:
			if (recommendRequestId == ee.requestId) {
				hideProgressDialog();
				ToastUtils.showToast(this, R.string.topic_recommend_fail);
			}
			break;
		case 477:
			if (commentRequestId == ee.requestId) {
				hideProgressDialog();
				ToastUtils.showToast(this, R.string.topic_detail_comment_fail);
			}
			break;
		}
	}

	// loads the next page of comments
	public void onEventMainThread(LoadMoreEvent re) {
		// Only type 3 is handled. appendMode stays set afterwards, so later detail results keep
		// appending until a comment succeeds.
		switch (re.type) {
		case 3:
			appendMode = true;
			detailRequestId = SettingsManager.getInstance().requestReplyDetail(topicId, topicJid, nextCursor);
			break;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // On a finger-down outside the visible input panel, the panel and keyboard are hidden and
	    // the touch is consumed instead of reaching the view below; DelayedTouchRunnable runs 50
	    // ms later. The null checks cover the cleared manager after onDestroy and the case where
	    // no view has focus.
	    if (ev.getAction() == MotionEvent.ACTION_DOWN && inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && inputLayout.getVisibility() == View.VISIBLE && !AppUtils.isTouchInView(ev, inputLayout)) {
	    	hideInput();
	    	new Handler().postDelayed(new DelayedTouchRunnable(this), 50);
	    	return true;
	    }
	    return super.dispatchTouchEvent(ev);
	}
	
	final void showInput() {
		inputLayout.setVisibility(View.VISIBLE);
		inputLayout.getInputEdit().requestFocus();
		inputMethodManager.showSoftInput(inputLayout.getInputEdit(), 0);
	}

	private void hideInput() {
		// Relies on some view having focus, since the window token comes from getCurrentFocus().
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		inputLayout.setVisibility(View.GONE);
		new Handler().postDelayed(new DelayedHideInputRunnable(this), 100);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open input panel; only a later press leaves the screen.
		if (inputLayout.getVisibility() == View.VISIBLE) {
			hideInput();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.unregister(this);
		// Cleared so that a late touch fails the null check in dispatchTouchEvent instead of using
		// the manager.
		inputMethodManager = null;
	}
	
	private ListView listView;
	
	private TopicReplyAdapter adapter;

	private LinearLayout headerView;
	
	private TextView timeText;
	
	private CircularImageView profileImage;
	
	private TextView nameText;
	
	private ImageView landlordIcon;
	
	private TextView replyText;
	
	private UrlImageView shortImage;
	
	private TextView commentCountText;
	
	private TopicDRInputLayout inputLayout;
	
	private InputMethodManager inputMethodManager;
	
	private List<TopicJoinMeta> joinMetas;
	
	LoadingStateContainer loadingContainer;
	
	/**
	 * Request ids start at -1, so no event matches before the first request of that type is
	 * issued.
	 */
	int detailRequestId = -1;
	
	int recommendRequestId = -1;
	
	int commentRequestId = -1;
	
	private boolean appendMode;
	
	String topicId;
	
	String topicJid;
	
	private String nextCursor;
	
	private ImageView leftButton;
	
	private TextView middleTitle;
	
	private TouchImageView longImage;
	
	private TextView readLinkText;
	
	private TopicDetail detail;
	
	RelativeLayout falseInputLayout;
	
	private ImageView praiseButton;
	
	private LinearLayout falseInputEdit;
	
	/**
	 * These are created during construction, before onCreate, so initViews can attach them; each
	 * one is given this activity.
	 */
	private LoadingStateContainer.StateListener loadingListener = new TopicLoadingListener(this);
	
	private TopicDRInputLayout.OperationListener operationListener = new TopicOperationListener(this);
	
	private View.OnClickListener clickListener = new TopicClickListener(this);
}
