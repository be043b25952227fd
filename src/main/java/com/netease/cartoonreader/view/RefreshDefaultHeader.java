/*
 * Draws the pull-to-refresh header for a PtrFrameLayout by swapping one image between a still pull
 * frame and a started frame animation. A reset starts the animation, and refresh preparation shows
 * the still image. Position changes watch the drag cross the frame's refresh offset while the
 * finger is down and the status is 2, then either start a refresh or restore the still image.
 * Every drawable is loaded through the context that init keeps.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.netease.cartoonreader.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Header view for PtrFrameLayout; every method here other than the constructors,
 * startReleaseAnimation, setPullDown and the private helpers implements PtrUIHandler.
 */
public class RefreshDefaultHeader extends FrameLayout implements
		PtrUIHandler {
	private boolean pullDown = true;
	private ImageView pullImage;

	/**
	 * Set in init and used only to load drawables for the image.
	 */
	private Context context;

	public RefreshDefaultHeader(@NonNull Context context) {
		super(context);
		init(context,null);
	}

	public RefreshDefaultHeader(@NonNull Context context,
								AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public RefreshDefaultHeader(@NonNull Context context,
								AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context,attrs);
	}

	protected void init(Context context, AttributeSet attrs) {
		this.context = context;
		// Inflating with this header as the root attaches the layout's views as its children, so
		// the lookup below finds the image inside this view.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.comic_pull_to_refresh_header_vertical_version_b,this);
		pullImage = (ImageView)view.findViewById(R.id.pull_to_refresh_image);
	}
	@Override
	public void onUIReset(PtrFrameLayout frame) {
		pullImage.clearAnimation();
		// The cast below needs this resource to be a frame animation; any other drawable type
		// would throw ClassCastException.
		pullImage.setImageDrawable(context.getResources().getDrawable(R.drawable.list_release_anim));
		AnimationDrawable animationDrawable1 = (AnimationDrawable) pullImage.getDrawable();
		animationDrawable1.start();
	}
	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		pullDown = true;
		pullImage.clearAnimation();
	    pullImage.setImageDrawable(context.getResources().getDrawable(R.drawable.img_pull1));
	}
	@Override
	public void onUIRefreshBegin(@NonNull PtrFrameLayout frame) {
		 frame.autoRefresh();
	}
	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {

	}

	public void startReleaseAnimation(){
		pullImage.clearAnimation();
		pullImage.setImageDrawable(context.getResources().getDrawable(R.drawable.list_release_anim));
		AnimationDrawable animationDrawable1 = (AnimationDrawable) pullImage.getDrawable();
		animationDrawable1.start();
	}

	/** Refresh done: the release animation stops and the header shows the resting pull image. */
	public void showRefreshSuccess() {
		pullImage.clearAnimation();
		pullImage.setImageDrawable(context.getResources().getDrawable(R.drawable.img_pull1));
	}

	public void setPullDown(boolean pullDown) {
		this.pullDown = pullDown;
	}

	@Override
	public void onUIPositionChange(@NonNull PtrFrameLayout frame, boolean isUnderTouch, byte status,
				  @NonNull PtrIndicator ptrIndicator) {
		final int mOffsetToRefresh = frame.getOffsetToRefresh();
		final int currentPos = ptrIndicator.getCurrentPosY();
		final int lastPos = ptrIndicator.getLastPosY();
		final boolean hasMove = pullDown;
		// 如果移动到下拉刷新view的最低处贯穿刷新，这里需要判断一下，第一次贯穿时刷新
		if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
			if (isUnderTouch && status == 2) {
				triggerRefresh(frame);
			}
		} else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
			if (isUnderTouch && status == 2) {
				showPullIcon(frame);
			}
		}
	}
	private void showPullIcon(PtrFrameLayout mPtrFrameLayout) {
	    pullImage.setImageDrawable(context.getResources().getDrawable(R.drawable.img_pull1));
	}
	private void triggerRefresh(PtrFrameLayout mPtrFrameLayout) {
	    mPtrFrameLayout.autoRefresh();
	}
}
