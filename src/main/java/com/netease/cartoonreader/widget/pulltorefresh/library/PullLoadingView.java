/*
 * Footer view that inflates its layout into itself and passes clicks on to the owner it was built
 * with. Each constructor sets one of pullToRefresh or loadingState and leaves the other null, so
 * the click listener calls only that one.
 */
package com.netease.cartoonreader.widget.pulltorefresh.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshBase;

public class PullLoadingView extends LinearLayout {

	PullToRefreshBase pullToRefresh;
	LoadingStateLayout loadingState;
	
	/**
	 * Field initializers run before the constructor bodies, so the listener already exists when
	 * initView attaches it. It reads the owner fields only at click time, after they are set.
	 */
	private OnClickListener clickListener = new PullLoadingClickListener(this);
	
	public PullLoadingView(Context context, PullToRefreshBase ptrb) {
		super(context);
		pullToRefresh = ptrb;
		initView(context);
	}
	
    public PullLoadingView(Context context, LoadingStateLayout lsl) {
        super(context);
        loadingState = lsl;
        initView(context);
    }

	
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns this view itself, so the listener covers the
		// whole footer rather than an inner child.
		final View pullLoading = inflater.inflate(R.layout.view_pull_loading, this, true);
		pullLoading.setOnClickListener(clickListener);
	}

	/** Shows the text and, when animated, runs the image's animation; a static image stops it. */
	void show(int textResId, boolean animated) {
		((TextView) findViewById(R.id.pull_text)).setText(textResId);
		ImageView image = (ImageView) findViewById(R.id.loading);
		if (animated) {
			image.setImageResource(R.drawable.bird_loading_anim);
			((AnimationDrawable) image.getDrawable()).start();
		} else {
			image.setImageResource(R.drawable.loading_img_wuyaover);
		}
	}

	public void reset() {
	}

	public void release() {
	}
}
