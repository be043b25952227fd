/*
 * Comment input bar with a text field, send and add buttons, and an emoji pad that takes turns
 * with the soft keyboard. The pad's stub is inflated on the first emoji-button press. If the emoji
 * list is still empty, it shows a loading view with disabled tabs until an event bus message
 * triggers setupEmojiPager. Keyboard visibility is inferred from the window's visible display
 * frame. Switching from the pad to the keyboard can hold a bottom margin on the root's first child
 * briefly, then clear it. Long-pressing delete repeats deletes until the finger lifts, and the
 * view is registered with EventBus only while attached.
 */
package com.netease.cartoonreader.view;

import app.core.EventBus;
import app.core.uafad;
import app.core.ucaaa;

import app.core.Analytics;
import app.core.EmojiAdapter;
import app.core.EmojiGridAdapter;
import app.core.StringDecoder;
import app.core.SystemInfo2;
import app.core.ToastUtil;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.YanWordEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.DotIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ComicInputView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

	private EditText commentEdit;
	private Button sendButton;
	@ucaaa
	private InputMethodManager inputMethodManager;

	/**
	 * Interval in milliseconds between repeated deletes while the delete button is held.
	 */
	private static final int DELETE_REPEAT_DELAY = 100;
	/**
	 * Delay in milliseconds between asking the keyboard to hide and revealing the pad.
	 */
	private static final int SHOW_EMOJI_PAD_DELAY = 200;

	/**
	 * Delay in milliseconds before the bottom margin set by adjustBottomMargin is cleared again.
	 */
	private static final int RESET_MARGIN_DELAY = 16;

	/**
	 * Reused by getSoftInputHeight on every call instead of allocating a new Rect.
	 */
	@uafad
    private Rect visibleFrame = new Rect();

	/**
	 * Reply mode hides the deer tab and starts the pager state on tab 0 instead of 2.
	 */
	private boolean replyMode;
	private EmojiPadSwitchListener emojiPadSwitchListener;
	private ItemSelectedListener itemSelectedListener;
	private View.OnTouchListener editTouchListener;
	private Context context;

	/**
	 * Undoes adjustBottomMargin by zeroing the first child's bottom margin; the cast assumes that
	 * child's layout params are MarginLayoutParams.
	 */
	@uafad
	private Runnable resetBottomMarginTask = new Runnable() {
		@Override
		public void run() {
			if (rootView instanceof ViewGroup) {
				View view = ((ViewGroup) rootView).getChildAt(0);
				if (null != view) {
					MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
					params.bottomMargin = 0;
					requestLayout();
				}
			}
		}
	};

	/**
	 * Posted by showEmojiPad and removed by hideEmojiPad, so a hide issued within the delay
	 * cancels the pending reveal.
	 */
	@uafad
	private Runnable showEmojiPadTask = new Runnable() {
		@Override
		public void run() {
			revealEmojiPad();
		}
	};

	/**
	 * Inserts the chosen item at the cursor, or appends it when getSelectionEnd reports -1. It
	 * then notifies itemSelectedListener and reports to Analytics according to the tab the item
	 * came from.
	 */
	@uafad
	private EmojiGridAdapter.ItemClickListener emojiSelectListener = new EmojiGridAdapter.ItemClickListener() {
		@Override
		public void onItemClick(int position, String item, String tab) {
			if (null != commentEdit) {
				if (!commentEdit.hasFocus()) {
					commentEdit.requestFocus();
				}

				final int selectionEnd = commentEdit.getSelectionEnd();
				if (selectionEnd > -1) {
					commentEdit.getText().insert(selectionEnd, item);
				} else {
					commentEdit.getText().append(item);
				}
			}

			if (null != itemSelectedListener) {
				itemSelectedListener.onItemSelected(item, tab);
			}

			if (StringDecoder.decode(new byte[]{}).equals(tab)) {
				try {
					// UTF-8 is supported on every Java platform, so this catch does not run in
					// practice.
					String item1 = URLEncoder.encode(item, "UTF-8");
					Analytics.resetAll("", Integer.toString(position), item1);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (StringDecoder.decode(new byte[]{}).equals(tab)) {
				Analytics.resetAll("", Integer.toString(position), item);
			} else if (StringDecoder.decode(new byte[]{}).equals(tab)) {
				Analytics.resetAll("", Integer.toString(position), item);
			}
		}
	};

	/**
	 * True by default from the constructor; it selects the margin-holding path in
	 * switchToKeyboard.
	 */
	private boolean smoothSwitch;
	/**
	 * Reuses one delete KeyEvent and reposts itself while deleteRepeating is true. onTouch clears
	 * the flag on up or cancel, which ends the loop at the next run.
	 */
	@uafad
	private Runnable deleteRepeatTask = new Runnable() {
		private KeyEvent deleteEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);

		@Override
		public void run() {
			if (deleteRepeating) {
				dispatchKey(deleteEvent);
				postDelayed(this, DELETE_REPEAT_DELAY);
			}
		}
	};
	private ImageView deleteButton;
	private boolean deleteRepeating;
	private KeyEventListener keyEventListener;
	private View emojiPadLayout;
	private EmojiAdapter emojiAdapter;
	private ImageView inputEmojiButton;
	private ViewPager emojiViewPager;
	private DotIndicator pageIndicator;
	/**
	 * Updated by every getSoftInputHeight call; adjustBottomMargin falls back to the pad's height
	 * when it is 0.
	 */
	private int softInputHeight;
	private ImageView emojiTabButton;
	private ImageView deerButton;
	private ImageView yanButton;
	private boolean blackMode;
	/**
	 * Tab index as used by setButtonSelectState: 0 emoji, 1 yan, 2 deer.
	 */
	private int currentPage;
	private ViewStub emojiPadStub;
	@ucaaa
	private View emojiPad;
	private View loadingView;
	private ImageView addButton;
	/**
	 * The Activity's decor view by default, or whatever setRootView supplies; getSoftInputHeight
	 * falls back to getRootView() when this is null.
	 */
	private View rootView;

	public ComicInputView(Context context) {
		this(context, null);
	}

	public ComicInputView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ComicInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Only an Activity context gets the resize-and-hidden soft input mode and a default
		// rootView.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			rootView = activity.getWindow().getDecorView();
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		inputMethodManager = (InputMethodManager) context
				.getSystemService(StringDecoder.decode(new byte[]{}));
		smoothSwitch = true;
	}

	/**
	 * Turning black mode on updates an existing indicator and adapter at once. Turning it off only
	 * records the flag, which inflateEmojiPad and setupEmojiPager read the next time they run.
	 */
	public void setBlackMode(boolean blackMode) {
		this.blackMode = blackMode;
		if (blackMode) {
			if (pageIndicator != null) {
				pageIndicator.setItemResources(R.layout.fp, R.drawable.cx);
			}
			if (emojiAdapter != null) {
				emojiAdapter.setBlackMode(blackMode);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View inputLayout = findViewById(R.id.input_layout);

		inputEmojiButton = findViewById(R.id.input_emoji_button);
		addButton = findViewById(R.id.input_add_button);
		sendButton = findViewById(R.id.comment_send);
		commentEdit = findViewById(R.id.comment_edit);

		// Pads the top when the background image is taller than the content height plus padding.
		// For example, a 70px background against a 44px dimension plus 8+8 padding adds 10px to
		// the top padding.
		if (inputLayout.getBackground() != null) {
			int backgroundHeight = inputLayout.getBackground()
					.getIntrinsicHeight();
			int originalHeight = getResources().getDimensionPixelSize(
					R.dimen.da)
					+ inputLayout.getPaddingTop()
					+ inputLayout.getPaddingBottom();
			if (backgroundHeight > originalHeight) {
				inputLayout.setPadding(inputLayout.getPaddingLeft(),
						inputLayout.getPaddingTop() + backgroundHeight
								- originalHeight, inputLayout.getPaddingRight(),
						inputLayout.getPaddingBottom());
			}
		}

		emojiPadStub = findViewById(R.id.emoji_pad_stub);

		inputEmojiButton.setOnClickListener(this);

		// A touch-down switches to the keyboard without forcing focus. Returning false lets the
		// EditText still handle the touch itself.
		commentEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, @uafad MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					switchToKeyboard(false);
				}

				if (null != editTouchListener) {
					editTouchListener.onTouch(v, event);
				}
				return false;
			}
		});
		// Null marks the pad as not yet inflated; toggleEmojiPad inflates it on the first press.
		emojiPad = null;
	}

	public void setEmojiSwitchVisible(int visibilty) {
		inputEmojiButton.setVisibility(visibilty);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.getInstance().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.getInstance().unregister(this);
		super.onDetachedFromWindow();
	}

	public boolean isToReply() {
		return replyMode;
	}

	public void setToReply(boolean toReply) {
		this.replyMode = toReply;
	}

	public void setSmoothSwitch(boolean smoothSwitch) {
		this.smoothSwitch = smoothSwitch;
	}

	public void setOnEmojiPadSwitchListener(EmojiPadSwitchListener listener) {
		emojiPadSwitchListener = listener;
	}

	public void setOnItemSelectedListener(ItemSelectedListener listener) {
		itemSelectedListener = listener;
	}

	public void setOnKeyEventListener(KeyEventListener listener) {
		this.keyEventListener = listener;
	}

	public void setOnEditTouchListener(View.OnTouchListener listener) {
		editTouchListener = listener;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public ImageView getAddButton() {
		return addButton;
	}

	public void setAddBtnVisibility(int visibility) {
		addButton.setVisibility(visibility);
	}

	public EditText getInputText() {
		return commentEdit;
	}

	public Button getSendButton() {
		return sendButton;
	}

	/**
	 * 判断是否显示了键盘
	 */
	public boolean isSoftInputShown() {
		// Calling this also refreshes softInputHeight as a side effect.
		return getSoftInputHeight() > 0;
	}

	/**
	 * Runs once, from the first toggle. The pad layout starts GONE and is revealed by the delayed
	 * task that showEmojiPad posts at the end.
	 */
	private void inflateEmojiPad() {
		emojiPad = emojiPadStub.inflate();
		deerButton = emojiPad.findViewById(R.id.expression_deer_button);
		emojiTabButton = emojiPad.findViewById(R.id.emoji_button);
		yanButton = emojiPad.findViewById(R.id.yan_button);
		deleteButton = emojiPad.findViewById(R.id.delete_button);
		emojiViewPager = emojiPad.findViewById(R.id.input_emoji_viewpager);
		emojiPadLayout = emojiPad.findViewById(R.id.input_emoji_layout);
		emojiPadLayout.setVisibility(GONE);

		pageIndicator = emojiPad.findViewById(R.id.page_indicator);
		if (blackMode) {
			pageIndicator.setItemResources(R.layout.fp, R.drawable.cx);
		} else {
			pageIndicator.setItemResources(R.layout.fp, R.drawable.cy);
		}

		emojiTabButton.setOnClickListener(this);
		yanButton.setOnClickListener(this);
		deerButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		deleteButton.setOnLongClickListener(this);
		deleteButton.setOnTouchListener(this);
		emojiPadLayout.setOnClickListener(this);

		// With no emoji data yet, the tabs stay disabled behind a loading view until one of the
		// onEventMainThread handlers calls setupEmojiPager.
		if (SystemInfo2.INSTANCE.getEmojiList(context).isEmpty()) {
			loadingView = ((ViewStub) emojiPad.findViewById(R.id.loading_stub)).inflate();
			TextView textView = (TextView) loadingView.findViewById(R.id.pulllist_loading_text);
			textView.setText(R.string.yan_text_init_tip);
			emojiTabButton.setEnabled(false);
			yanButton.setEnabled(false);
			deerButton.setEnabled(false);
		} else {
			setupEmojiPager();
		}
		showEmojiPad();
	}

	/**
	 * Does nothing before inflation. Each call hides the loading view, re-enables the tabs and
	 * builds a fresh EmojiAdapter with the current reply and black modes.
	 */
	private void setupEmojiPager() {
		if (null == emojiPad) {
			return;
		}

		if(loadingView != null){
			loadingView.setVisibility(GONE);
		}

		emojiTabButton.setEnabled(true);
		yanButton.setEnabled(true);
		deerButton.setEnabled(true);
		updateButtonStates();

		emojiAdapter = new EmojiAdapter(context, pageIndicator, replyMode);

		emojiAdapter.setReplyMode(replyMode);
		emojiAdapter.setBlackMode(blackMode);
		emojiAdapter.setItemClickListener(emojiSelectListener);
		emojiViewPager.setAdapter(emojiAdapter);
		currentPage = replyMode ? 0 : 2;

		emojiViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				int oldPage = currentPage;
				// pageForTab maps a pager position to a tab index, and the tab buttons are updated
				// only when the tab actually changes.
				currentPage = emojiAdapter.pageForTab(position);
				if (oldPage != currentPage) {
					setButtonSelectState(currentPage);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void setButtonSelectState(int page) {
		emojiTabButton.setSelected(page == 0);
		yanButton.setSelected(page == 1);
		deerButton.setSelected(page == 2);
	}

	@Override
	public void onClick(@uafad View v) {
		switch (v.getId()) {
			case R.id.expression_deer_button:
				selectEmojiPage(2);
				break;
			case R.id.yan_button:
				selectEmojiPage(1);
				break;
			case R.id.emoji_button:
				selectEmojiPage(0);
				break;
			case R.id.delete_button:
				// A single tap deletes once; dispatchKey(null) builds the delete event.
				dispatchKey(null);
				break;
			case R.id.input_emoji_button:
				toggleEmojiPad();
				break;
		}
	}

	@Override
	public boolean onLongClick(@uafad View view) {
		switch (view.getId()) {
			case R.id.delete_button:
				deleteRepeating = true;
				post(deleteRepeatTask);
				return true;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouch(@uafad View view, @uafad MotionEvent event) {
		switch (view.getId()) {
			case R.id.delete_button:
				if (MotionEvent.ACTION_UP == event.getActionMasked() || MotionEvent.ACTION_CANCEL == event.getActionMasked()) {
					deleteRepeating = false;
				}
			default:
				break;
		}
		return false;
	}

	/**
	 * Returns true only when the pad was visible and has been hidden.
	 */
	public boolean hideEmojiPadIfShown() {
		if (null != emojiPadLayout && emojiPadLayout.getVisibility() == VISIBLE) {
			hideEmojiPad();
			return true;
		}
		return false;
	}

	public boolean isEmojiPadShown() {
		return null != emojiPadLayout && emojiPadLayout.getVisibility() == VISIBLE;
	}

	public void hideKeyboard() {
		hideSoftKeyboard();
	}

	public void showKeyboard(boolean autoFocus) {
		switchToKeyboard(autoFocus);
	}

	/**
	 * Jumps without animation to the tab's page from the adapter. The buttons are updated even
	 * when the adapter does not exist yet.
	 */
	private void selectEmojiPage(int selectedPage) {
		String _desc = "";
		switch (selectedPage) {
			case 0:
				if (null != emojiAdapter) {
					emojiViewPager.setCurrentItem(emojiAdapter.getEmojiPage(), false);
					Analytics.resetAll(_desc);
				}
				break;
			case 1:
				if (null != emojiAdapter) {
					emojiViewPager.setCurrentItem(emojiAdapter.getYanPage(), false);
					Analytics.resetAll(_desc);
				}
				break;
			case 2:
				if (null != emojiAdapter) {
					emojiViewPager.setCurrentItem(emojiAdapter.getDeerPage(), false);
					Analytics.resetAll(_desc);
				}
				break;
		}

		setButtonSelectState(selectedPage);
	}

	/**
	 * A null event becomes a fresh delete key-down, which is sent to the text field and then to
	 * keyEventListener.
	 */
	private void dispatchKey(@ucaaa KeyEvent event) {
		if (null == event) {
			event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		}
		if (null != commentEdit) {
			commentEdit.dispatchKeyEvent(event);
		}
		if (null != keyEventListener) {
			keyEventListener.onKeyEvent(event);
		}
	}

	/**
	 * The pending reveal is cancelled first, so a hide issued right after showEmojiPad still
	 * leaves the pad hidden.
	 */
	private void hideEmojiPad() {
		removeCallbacks(showEmojiPadTask);
		if (null != emojiPadLayout) {
			emojiPadLayout.setVisibility(GONE);
			inputEmojiButton.setSelected(false);

			if (null != emojiPadSwitchListener) {
				emojiPadSwitchListener.onEmojiPadHidden();
			}
		}
	}

	/**
	 * First press: inflate and show. Pad visible: switch to the keyboard with focus. Pad hidden:
	 * rebuild the pager if reply mode changed since the adapter was built, then show the pad.
	 */
	private void toggleEmojiPad() {
		if (null != emojiPad) {
			if (emojiPadLayout.getVisibility() == VISIBLE) {
				switchToKeyboard(true);
			} else {
				if (emojiAdapter != null) {
					boolean toReply = emojiAdapter.isReplyMode();
					if (replyMode != toReply) {
						setupEmojiPager();
					}
				}
				showEmojiPad();
			}
		} else {
			inflateEmojiPad();
		}
	}

	/**
	 * The button shows as selected at once, while the pad itself appears 200 ms later.
	 */
	private void showEmojiPad() {
		hideSoftKeyboard();
		inputEmojiButton.setSelected(true);
		postDelayed(showEmojiPadTask, SHOW_EMOJI_PAD_DELAY);
	}

	/**
	 * Acts only when the pad is not already visible. It resets the pager to item 0 and the tab
	 * states, then notifies the listener.
	 */
	private void revealEmojiPad() {
		if (null != emojiPadLayout) {
			if (emojiPadLayout.getVisibility() != VISIBLE) {
				emojiPadLayout.setVisibility(VISIBLE);
				if (emojiAdapter != null) {
					emojiViewPager.setCurrentItem(0);
					updateButtonStates();
				}
				if (null != emojiPadSwitchListener) {
					emojiPadSwitchListener.onEmojiPadShown();
				}
			}
		}
	}

	/**
	 * Outside reply mode the deer tab is shown and selected. In reply mode the deer tab is hidden,
	 * and emoji is selected if enabled, otherwise yan is selected and the emoji tab hidden.
	 */
	private void updateButtonStates() {
		if (!replyMode) {
			deerButton.setVisibility(VISIBLE);
			deerButton.setSelected(true);
			emojiTabButton.setSelected(false);
			yanButton.setSelected(false);

			if (!SystemInfo2.isEmojiEnabled()) {
				emojiTabButton.setVisibility(GONE);
			}
		} else {
			deerButton.setSelected(false);
			deerButton.setVisibility(GONE);
			if (SystemInfo2.isEmojiEnabled()) {
				emojiTabButton.setSelected(true);
				yanButton.setSelected(false);
			} else {
				if (emojiTabButton.getVisibility() != GONE) {
					emojiTabButton.setVisibility(GONE);
					emojiTabButton.setSelected(false);
				}

				yanButton.setSelected(true);
			}
		}
	}

	/**
	 * The pad is hidden before the keyboard is requested, so at most one of them is requested to
	 * be open.
	 */
	private void switchToKeyboard(boolean autoFocus) {
		hideEmojiPad();
		if (smoothSwitch) {
			adjustBottomMargin();
			showSoftKeyboard(autoFocus);
			postResetBottomMargin();
		} else {
			showSoftKeyboard(autoFocus);
		}
	}

	/**
	 * With no measured keyboard height (0) and a 600px pad, the margin becomes 600. No layout
	 * request is made here, so the margin holds until resetBottomMarginTask clears it.
	 */
	private void adjustBottomMargin() {
		if (rootView instanceof ViewGroup && emojiPadLayout != null) {
			View view = ((ViewGroup) rootView).getChildAt(0);
			if (null != view) {
				MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
				params.bottomMargin = (softInputHeight == 0) ? emojiPadLayout.getHeight() : softInputHeight;
			}
		}
	}

	private void postResetBottomMargin() {
		if (rootView instanceof ViewGroup && emojiPadLayout != null) {
			postDelayed(resetBottomMarginTask, RESET_MARGIN_DELAY);
		}
	}

	private void showSoftKeyboard(boolean autoFocus) {
		if (!commentEdit.hasFocus() && autoFocus) {
			commentEdit.requestFocus();
		}

		if (!isSoftInputShown()) {
			inputMethodManager.showSoftInput(commentEdit, 0);
		}
	}

	private void hideSoftKeyboard() {
		if (isSoftInputShown()) {
			inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
		}
	}

	private int getSoftInputHeight() {
		// Uses a local rootView that falls back to getRootView() when none was set, without
		// changing the field.
		View rootView = this.rootView == null ? getRootView() : this.rootView;
		visibleFrame.setEmpty();
		rootView.getWindowVisibleDisplayFrame(visibleFrame);
		// For example, a root bottom of 1920 and a visible bottom of 1100 give 820. On API 20 and
		// above, a 120px navigation bar brings this to 700.
		int screenHeight = rootView.getBottom() - visibleFrame.bottom;
		if (Build.VERSION.SDK_INT >= 20) {
			screenHeight -= getSoftButtonsBarHeight();
		}
		softInputHeight = screenHeight;
		return screenHeight;
	}

	@TargetApi(17)
	private int getSoftButtonsBarHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int usableHeight = metrics.heightPixels;
			activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			int realHeight = metrics.heightPixels;
			if (realHeight > usableHeight) {
				return realHeight - usableHeight;
			} else {
				return 0;
			}
		}

		return 0;
	}


	/**
	 * Told when the pad becomes visible or is hidden.
	 */
	public interface EmojiPadSwitchListener {
		public void onEmojiPadShown();

		public void onEmojiPadHidden();
	}

	public interface ItemSelectedListener {
		public void onItemSelected(Object object, String pad);
	}

	/**
	 * Receives every delete event that dispatchKey sends to the text field.
	 */
	public interface KeyEventListener {
		public void onKeyEvent(KeyEvent event);
	}

    // 表情数据获取成功处理
	public void onEventMainThread(YanWordEvent event) {
		// Emoji data has arrived, so the pager is rebuilt; this does nothing if the pad has not
		// been inflated.
		setupEmojiPager();
	}

	public void onEventMainThread(@uafad SuccessMessageEvent event) {
		switch (event.code) {
			// Only code 409 rebuilds the pager; other codes are ignored.
			case 409:
				setupEmojiPager();
				break;
		}
	}

    // 表情数据获取失败处理
	public void onEventMainThread(@uafad ErrorMessageEvent event) {
		switch (event.code) {
			case 409:
				// On failure the pager is still rebuilt, and then a load-failed toast is shown.
				setupEmojiPager();
				ToastUtil.showResourceToast(getContext(), R.string.expression_text_load_failed);
				break;
		}
	}
}
