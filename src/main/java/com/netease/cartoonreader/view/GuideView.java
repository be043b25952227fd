/*
 * Three-step onboarding layout paged by gestures, where each page pairs a tip view with a bottom
 * indicator image. Touches are fed to a GestureDetector built with GuideGestureListener. turnPage
 * moves step within 0..2, selecting the current and next indicator and tip and the slide offsets.
 * It then starts three ViewAnimator runs: fade out the current indicator, translate the current
 * tip, fade in the next indicator. Their listeners are given this view, along with the
 * package-visible currentView, nextView, currentTip, nextTip and inX/inY fields.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.DensityUtil;
import com.netease.cartoonreader.view.anim.FadeInAnimation;
import com.netease.cartoonreader.view.anim.FadeOutAnimation;
import com.netease.cartoonreader.view.anim.TranslateAnimation;
import com.netease.cartoonreader.view.anim.ViewAnimator;

public class GuideView extends RelativeLayout implements View.OnTouchListener {

	private ImageView bottomIndicator1;
	private ImageView bottomIndicator2;
	private ImageView bottomIndicator3;

	private RelativeLayout tip3Layout;
	ImageView tip1;
	private ImageView tip2;

	/**
	 * 上一步ImageView
	 */
	ImageView currentView;
	/**
	 * 下一步ImageView
	 */
	ImageView nextView;

	/**
	 * 上一步Tip
	 */
	View currentTip;
	/**
	 * 下一步Tip
	 */
	View nextTip;

	private GestureDetector gestureDetector;

	int marginPx;

	/**
	 * Current page index, kept in the range 0..2 by turnPage.
	 */
	private int step = 0;

	private GestureDetector.OnGestureListener gestureListener = new GuideGestureListener(this);

	Context context;

	private int screenWidth;
	/**
	 * Entry offsets set alongside the out offsets; they are package-visible, while outX and outY
	 * are read here by turnPage.
	 */
	int inX, inY;
	private int outX, outY;

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		// 指引底部图标
		bottomIndicator1 = (ImageView) this.findViewById(R.id.guide_bottom_1);
		bottomIndicator2 = (ImageView) this.findViewById(R.id.guide_bottom_2);
		bottomIndicator3 = (ImageView) this.findViewById(R.id.guide_bottom_3);

		tip3Layout = (RelativeLayout) this.findViewById(R.id.guide_tip_3_layout);
		tip1 = (ImageView) this.findViewById(R.id.guide_tip_1);
		tip2 = (ImageView) this.findViewById(R.id.guide_tip_2);

		gestureDetector = new GestureDetector(context, gestureListener);

		// 20 dp converted to pixels for the current screen density.
		marginPx = DensityUtil.dip2px(context, 20.0F);

		// 开始体验
		View go = findViewById(R.id.go);
		go.setOnClickListener(new GuideGoClickListener(this));

		setOnTouchListener(this);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 800);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		gestureDetector.onTouchEvent(motionEvent);
		// Returning true consumes every touch so the detector receives the whole gesture.
		return true;
	}

	/**
	 * Forward: the entry offset is (screenWidth, 0), and the current tip is translated by (0,
	 * -screenWidth).
	 */
	private void prepareForwardOffsets() {
		inX = screenWidth;
		inY = 0;
		outX = 0;
		outY = -screenWidth;
	}

	/**
	 * Backward mirrors forward: entry offset (-screenWidth, 0) and current tip translation (0,
	 * screenWidth).
	 */
	private void prepareBackwardOffsets() {
		inX = -screenWidth;
		inY = 0;
		outX = 0;
		outY = screenWidth;
	}

	final void turnPage(boolean forward) {
		if (forward) {
			switch (step) {
			case 0:
				currentView = bottomIndicator1;
				nextView = bottomIndicator2;

				currentTip = tip1;
				nextTip = tip2;

				prepareForwardOffsets();

				break;
			case 1:
				currentView = bottomIndicator2;
				nextView = bottomIndicator3;

				currentTip = tip2;
				nextTip = tip3Layout;

				prepareForwardOffsets();

				break;
			case 2:
				// Forward at the last step and backward at step 0 return before any animation,
				// keeping step in range.
				return;
			}
			step++;

		} else {
			switch (step) {
			case 0:
				return;

			case 1:
				currentView = bottomIndicator2;
				nextView = bottomIndicator1;

				currentTip = tip2;
				nextTip = tip1;

				prepareBackwardOffsets();

				break;
			case 2:
				currentView = bottomIndicator3;
				nextView = bottomIndicator2;

				currentTip = tip3Layout;
				nextTip = tip2;

				prepareBackwardOffsets();

				break;
			}
			step--;
		}

		// All three animations start together on the views chosen above; fades last 200 ms and the
		// tip translation 300 ms.
		new ViewAnimator(new FadeOutAnimation()).setListener(new GuideInAnimListener(this)).setDuration(200).start(currentView);
		new ViewAnimator(new TranslateAnimation(outX, outY)).setListener(new GuideOutAnimListener(this)).setDuration(300).start(currentTip);
		new ViewAnimator(new FadeInAnimation()).setDuration(200).setListener(new GuideFadeAnimListener(this)).start(nextView);
	}
}
