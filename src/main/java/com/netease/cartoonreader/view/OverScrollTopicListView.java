/*
 * Topic list that hands each overscroll, together with its owning TopicPullListView, to
 * OverScrollHelper, while keeping the framework's own overscroll result.
 */
package com.netease.cartoonreader.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.netease.cartoonreader.widget.pulltorefresh.common.OverScrollHelper;

/**
 * overScrollBy exists from API level 9, which matches this target annotation.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
final class OverScrollTopicListView extends ScrollSafeTopicListView {

	/**
	 * This holds the same pull view that the superclass stores in pullView.
	 */
	final TopicPullListView pullView2;

	public OverScrollTopicListView(TopicPullListView pullView, Context context, AttributeSet attrs) {
	    super(pullView, context, attrs);
		this.pullView2 = pullView;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
	    // The framework applies the scroll first. The helper then gets the same deltas, positions
	    // and touch flag, and the framework's result is returned.
	    boolean bRet = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
		    maxOverScrollX, maxOverScrollY, isTouchEvent);
		OverScrollHelper.handleOverScroll(pullView2, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
		return bRet;
	}
}
