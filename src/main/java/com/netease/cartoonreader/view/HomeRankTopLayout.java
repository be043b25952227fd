/*
 * Rank tab header that places two indicator images under the first tab and animates the second one
 * on each tab change while the chosen tab bounces. layoutIndicators runs from a pre-draw listener,
 * once widths are known, and records indicatorTop as the resting height. On a change,
 * animateIndicator builds two y animators for the second indicator, one up to the tab's top and
 * one back to indicatorTop, then posts IndicatorDelayTask after 200 ms. onTabChanged then forwards
 * the change to the registered TabSelectionListener.
 */
package com.netease.cartoonreader.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.anim.BounceAnimation;
import com.netease.cartoonreader.view.anim.ViewAnimator;

public class HomeRankTopLayout extends RelativeLayout implements TabChangeListener {
	HomeRankTopTab tab;
	ImageView firstIndicator;
	ImageView secondIndicator;

	ObjectAnimator indicatorAnimator;
	ObjectAnimator returnAnimator;

	/**
	 * Resting y of the second indicator, captured in layoutIndicators. The return animator targets
	 * it, so it should be set before the first tab change.
	 */
	private int indicatorTop;

	int tabItemWidth;

	private TabSelectionListener selectListener;

	public HomeRankTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		tab = (HomeRankTopTab) findViewById(R.id.top_rank_tab);
		tab.setOnItemSelectedListener(this);

		firstIndicator = (ImageView) findViewById(R.id.top_indicator_first);
		secondIndicator = (ImageView) findViewById(R.id.top_indicator_second);

		// 根据指示图的宽度布置指示图位置
		ViewTreeObserver vto = tab.getViewTreeObserver();
		vto.addOnPreDrawListener(new TabPreDrawListener(this));

		setOnClickListener(new TabContainerClickListener(this));
	}

	final void layoutIndicators() {
		// 摆放指示图位置
		int firstWidth = firstIndicator.getWidth();
		int secondWidth = secondIndicator.getWidth();

		tabItemWidth = tab.getItemWidth();

		// Centres each indicator in the first tab slot. Example: item width 200, indicator width
		// 40 and left padding 16 give x = 96.
		firstIndicator.setX((tabItemWidth - firstWidth) / 2 + tab.getPaddingLeft());
		secondIndicator.setX((tabItemWidth - secondWidth) / 2 + tab.getPaddingLeft());

		// 关系到动画运动路径
		indicatorTop = secondIndicator.getTop();
	}

	public View getTabAt(int position) {
		return tab.getTabView(position);
	}

	public void clearTabs() {
		tab.removeAllViews();
	}

	public void setTabColumns(int columns) {
		tab.setColumns(columns);
	}

	public HomeRankTopTab getTopTab() {
		return tab;
	}

	// ============== tab change ==============

	@Override
	public void onTabChanged(int prevPosition, int currentPosition) {
		// Reselecting the current tab neither animates nor notifies the listener.
		if (prevPosition == currentPosition) {
			return;
		}

		animateIndicator(currentPosition);

		if (selectListener != null) {
			selectListener.onItemSelected(prevPosition, currentPosition);
		}
	}

	private void animateIndicator(int position) {
		// Only the second indicator moves; the first is hidden and any running view animation on
		// the second is cleared first.
		firstIndicator.setVisibility(View.INVISIBLE);
		secondIndicator.setVisibility(View.VISIBLE);
		secondIndicator.clearAnimation();

		// Animators from an earlier change are discarded before new ones are built for this
		// position.
		indicatorAnimator = null;
		returnAnimator = null;

		setupIndicatorAnimators(position);

		new ViewAnimator(new BounceAnimation()).setDuration(600L).start(tab.getChildAt(position));

		// The animators are not started here; IndicatorDelayTask receives this layout and runs 200
		// ms later.
		new Handler().postDelayed(new IndicatorDelayTask(this), 200);
	}

	private void setupIndicatorAnimators(int position) {
		// up
		PropertyValuesHolder yUp = PropertyValuesHolder.ofFloat("y", tab.getTop());// 移动到tab顶部
		indicatorAnimator = ObjectAnimator.ofPropertyValuesHolder(secondIndicator, yUp);
		indicatorAnimator.setDuration(200);
		indicatorAnimator.addListener(new IndicatorSlideInListener(this, position));

		// down
		PropertyValuesHolder yDown = PropertyValuesHolder.ofFloat("y", indicatorTop);
		returnAnimator = ObjectAnimator.ofPropertyValuesHolder(secondIndicator, yDown);
		returnAnimator.setDuration(200);
		returnAnimator.addListener(new IndicatorSlideBackListener(this, position));
	}

	// =========== tab select ===========

	public void setOnItemSelectedListener(TabSelectionListener listener) {
		this.selectListener = listener;
	}
}
