/*
 * Animates a rank change with two number labels. The top label shows the old rank and shrinks,
 * fades and rises away, while the bottom label grows and fades in toward the top position.
 * showRank records the resting positions, picks the bottom number and a repeat count, then
 * rebuilds and starts both animators. The listener classes receive this view and are added to each
 * animator.
 */
package com.netease.cartoonreader.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.DensityUtil;

public class YuePiaoRankView extends RelativeLayout {
	/**
	 * Length of one cycle when there is no repeat; with repeat n, each cycle lasts 800 / n ms.
	 */
	private static final long ANIMATION_DURATION = 800;

	TextView topText;
	TextView bottomText;
	private ObjectAnimator topAnimator;
	private ObjectAnimator bottomAnimator;
	private int topY;
	private int bottomY;
	int topRank;
	int bottomRank;
	private int rank;
	/**
	 * True until showRank first reads the labels' Y positions.
	 */
	private boolean firstLayout = true;
	private Context context;

	public YuePiaoRankView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public YuePiaoRankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topText = (TextView) findViewById(R.id.top);
		bottomText = (TextView) findViewById(R.id.bottom);
	}

	/**
	 * A topRank of 0 shows the no-rank text instead of a number. Each cycle moves the label up by
	 * 65dp from topY.
	 */
	public ObjectAnimator createTopAnimator(int repeat) {
		if (topRank == 0) {
			topText.setText(R.string.yuepiao_no_rank);
		} else {
			topText.setText(String.valueOf(topRank));
		}
		PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f);
		PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f);
		PropertyValuesHolder holderA = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
		PropertyValuesHolder holderT = PropertyValuesHolder.ofFloat("y", topY, topY - DensityUtil.dipToPx(context, 65.0F));
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(topText, holderX, holderY, holderT, holderA);
		animator.setRepeatCount(repeat);
		animator.setInterpolator(new DecelerateInterpolator());
		// Integer division per cycle: repeat 3 gives 266 ms each, over 4 plays, because the repeat
		// count is added to the first play.
		animator.setDuration(repeat != 0 ? ANIMATION_DURATION / repeat : ANIMATION_DURATION);
		animator.addListener(new TopRankAnimationListener(this));
		return animator;
	}

	/**
	 * The bottom label travels from its own resting Y to 14dp below topY while growing to 1.5
	 * times its size.
	 */
	public ObjectAnimator createBottomAnimator(int repeat) {
		bottomText.setText(String.valueOf(bottomRank));
		PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f);
		PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f);
		PropertyValuesHolder holderA = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
		PropertyValuesHolder holderT = PropertyValuesHolder.ofFloat("y", bottomY,
				topY + DensityUtil.dipToPx(context, 14.0F));
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bottomText, holderX, holderY, holderT,
				holderA);
		animator.setRepeatCount(repeat);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(repeat != 0 ? ANIMATION_DURATION / repeat : ANIMATION_DURATION);
		animator.addListener(new BottomRankAnimationListener(this));
		return animator;
	}

	public void setTopRank(String rank) {
		topText.setText(rank);
	}

	/**
	 * Cancels any running pair first; the new animators then start from the stored resting
	 * positions.
	 */
	public void showRank(int oldRank, int newRank) {
		if (topAnimator != null) {
			topAnimator.cancel();
		}
		if (bottomAnimator != null) {
			bottomAnimator.cancel();
		}
		// remember the resting positions before the first animation moves the views
		if (firstLayout) {
			// Read only on the first call, so that call must come after layout has placed the
			// labels.
			topY = (int) topText.getY();
			bottomY = (int) bottomText.getY();
			firstLayout = false;
		}
		this.topRank = oldRank;
		this.rank = newRank;
		int repeat = 0;
		// No old rank, or no improvement, plays one cycle straight to the new rank. An improvement
		// from 10 to 6 instead sets bottomRank to 9 and repeat to 3.
		if (topRank == 0 || newRank >= oldRank) {
			bottomRank = rank;
		} else {
			bottomRank = oldRank - 1;
			repeat = oldRank - newRank - 1;
		}
		topText.clearAnimation();
		bottomText.clearAnimation();

		topAnimator = createTopAnimator(repeat);
		bottomText.setVisibility(View.VISIBLE);

		bottomAnimator = createBottomAnimator(repeat);

		topAnimator.start();
		bottomAnimator.start();
	}

}
