/*
 * Full-screen overlay that asks CardRequester for a card, shows the result's thumbnail in a
 * centred image, and hides on tap, opening a dialog when settings allow it. loadCard starts a
 * request and keeps its id. onEventMainThread matches an incoming CardEvent against that id, sets
 * idle back to true, and picks a toast or the thumbnail from app and user settings. loadCard and
 * the event handler share the idle, canPop and hidden flags. EventBus registration follows window
 * attachment.
 */
package com.netease.cartoonreader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.event.bus.CardEvent;
import com.event.bus.EventBus;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.card.CardRequester;
import com.netease.cartoonreader.config.AppSettings;
import com.netease.cartoonreader.prefs.UserSettings;
import com.netease.cartoonreader.transaction.data.Card;
import com.netease.cartoonreader.util.DialogFactory;
import com.netease.cartoonreader.util.ToastHelper;
import com.netease.log.Logger;

public class CardPopView extends FrameLayout implements View.OnClickListener {
	private static final String TAG = CardPopView.class.getSimpleName();
	private static final int HIDE_DELAY_MS = 5000;

	private ImageView cardImage;
	private Animation bgAnimation;
	private Animation popAnimation;

	String setId, picId;
	private String chapterId;
	private String thumbnailUrl;

	/**
	 * Id returned by the last requestCard call, -1 until one is made. Events carrying any other id
	 * are ignored.
	 */
	private int requestId = -1;
	/**
	 * False from the moment loadCard starts a request until the matching event arrives.
	 */
	private boolean idle = true;
	/**
	 * Set false once a result is shown as a thumbnail, so loadCard then reloads the saved
	 * thumbnail instead of requesting. The toast branch sets it back to true.
	 */
	boolean canPop = true;
	boolean hidden;

	public CardPopView(Context context) {
		super(context);
	}

	public CardPopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardPopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Pairs with the unregister in onDetachedFromWindow, so events stop arriving once the view
		// leaves the window.
		EventBus.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.unregister(this);

		// Drops any pending hideTask before the view detaches.
		removeCallbacks(hideTask);

		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		cardImage = new ImageView(getContext());
		cardImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w, h;
		boolean bLandImage = getResources().getBoolean(R.bool.image_land);
		// The card keeps a 0.72 width-to-height ratio. In landscape, 1080 px height gives h=1036
		// and w=745. In portrait, 1080 px width gives w=972 and h=972/0.72=1350.
		if (bLandImage) {
			h = (int) (dm.heightPixels * 0.96F);
			w = (int) (h * 0.72F);
		} else {
			w = (int) (dm.widthPixels * 0.9F);
			h = (int) (w / 0.72F);
		}
		LayoutParams lvParams = new LayoutParams(w, h);
		lvParams.gravity = Gravity.CENTER;

		this.addView(cardImage, lvParams);

		bgAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.card_bg_show);
		popAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.card_pop_show);

		setOnClickListener(this);
	}

	public void loadCard(String setId, String picId, String chapterId) {
		hidden = false;

		if (!idle) {
			// While a request is pending, this re-requests the ids stored by the earlier call and
			// leaves the new arguments unused.
			requestId = CardRequester.getInstance().requestCard(this.setId, this.picId, this.chapterId);

		} else if (canPop) {// 否则，如果可以弹出 就 弹出
			idle = false;

			this.setId = setId;
			this.picId = picId;
			this.chapterId = chapterId;

			requestId = CardRequester.getInstance().requestCard(setId, picId, chapterId);

		} else {// 否则显示缩略图
			// thumbnailUrl is set only by onEventMainThread, so before any result arrives it is
			// still null here.
			loadThumbnail(thumbnailUrl);
		}
	}

	final void startShowAnimation() {
		setVisibility(VISIBLE);

		this.startAnimation(bgAnimation);
		cardImage.startAnimation(popAnimation);
	}

	Runnable hideTask = new DismissRunnable(this);

	public void hide() {
		// An already gone view returns at once, so a repeat call does not open the dialog again.
		if (getVisibility() == GONE) {
			return;
		}

		hidden = true;
		setVisibility(GONE);
		cardImage.setImageDrawable(null);

		// Any exception while creating or showing the dialog is logged and swallowed, so hiding
		// itself still completes.
		try {
			if (AppSettings.isCardPopEnabled() && UserSettings.isCardDialogEnabled()) {
				Dialog dialog = DialogFactory.create(getContext(), new DialogDismissListener(this));
				dialog.show();
			}
		} catch (Exception e) {
			Logger.error(TAG, "----card pop fail----");
		}
	}

	public void onEventMainThread(CardEvent event) {
		switch (event.type) {
		case 356:
			// Results for other requests are dropped without touching idle or canPop.
			if (requestId != event.id) {
				return;
			}

			Card card = (Card) event.data;

			idle = true;

			// With popping disabled in app settings, the requester is reset. Notify type 1 shows a
			// toast built from card.star; any other type stores and shows the thumbnail.
			if (!AppSettings.isCardPopEnabled()) {
				CardRequester.getInstance().resetRequest();
				if (UserSettings.getCardNotifyType() == 1) {
					ToastHelper.show(getContext(), getResources().getString(R.string.card_get_toast, card.star));
					canPop = true;
				} else {
					canPop = false;
					thumbnailUrl = card.thumbnail;
					loadThumbnail(thumbnailUrl);
				}
			} else {
				canPop = false;
				thumbnailUrl = card.thumbnail;

				loadThumbnail(thumbnailUrl);

			}
			break;
		}
	}

	private void loadThumbnail(String url) {
		new ThumbnailLoader(this, cardImage, url).load(false);
	}

	@Override
	public void onClick(View v) {
		hide();
	}

}
