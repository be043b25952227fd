/*
 * A progress bar that grows to 75% of its track while work runs, then fills to full width and
 * hides itself. startLoading and finishLoading post messages 0 and 1 to a main-looper Handler, and
 * the handler's cases build the width animators. When the final animator ends it calls dismiss,
 * which notifies the listener, resets the shared timing and progress fields, and clears queued
 * messages so the view can be started again. The layout must have a FrameLayout track as child 1
 * whose child 1 is the bar, and a layout pass must happen before loading so the track width is
 * known.
 */
package com.netease.cartoonreader.widget;

import app.core.Nullable;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ShelfFavorFirstLoadingView extends LinearLayout
{
	public interface OnLoadingDismissListener
	{
		void onDismiss();
	}

	/**
	 * The bar whose layout width is animated; it is null until the first layout.
	 */
	private View barView;

	private ValueAnimator progressAnimator;

	//起始点与加载完成点时间
	private long startTime = 0;
	private long stopTime = 0;
	/**
	 * Nominal total run time of 3500 ms, split between the two phases.
	 */
	private final int durationMillis;

	/**
	 * Track width in pixels, refreshed on every layout pass.
	 */
	private float maxWidth = 0;
	/**
	 * Fraction of maxWidth reached by the first animation, from 0 up to 0.75.
	 */
	private float progress = 0;
	private boolean started = false;
	/**
	 * True from finishLoading until dismiss; it blocks repeated finish requests.
	 */
	private boolean stopping;

	private OnLoadingDismissListener dismissListener;

	public ShelfFavorFirstLoadingView(Context context)
	{
		super(context);
		durationMillis = 3500;
		stopping = false;
	}

	public ShelfFavorFirstLoadingView(Context context,@Nullable AttributeSet attrs)
	{
		super(context,attrs);
		durationMillis = 3500;
		stopping = false;
	}

	public void setOnNewUserHintLoadingDismiss(OnLoadingDismissListener l)
	{
		dismissListener = l;
	}

	@Override
	protected void onLayout(boolean changed,int l,int t,int r,int b)
	{
		super.onLayout(changed,l,t,r,b);
		findBarView();
	}

	private void findBarView()
	{
		// Relies on child positions: a child at index 1 that is not a FrameLayout causes a
		// ClassCastException.
		FrameLayout container = (FrameLayout)getChildAt(1);

		maxWidth = container.getWidth();

		barView = container.getChildAt(1);
	}

	public void startLoading()
	{
		// Repeated calls while already started are ignored.
		if (!started)
		{
			this.setVisibility(VISIBLE);
			started = true;
			handler.sendEmptyMessage(0);
		}
	}

	Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			//开始
			case 0:
				startTime = System.currentTimeMillis();

				// First phase: the bar grows from 0 to 75% of the track over 2625 ms (3500 * 3 /
				// 4) and slows toward the end.
				progressAnimator = ValueAnimator.ofFloat(0,(float)(maxWidth * 0.75));
				progressAnimator.setDuration(durationMillis * 3 / 4);
				progressAnimator.setInterpolator(new DecelerateInterpolator());
				progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
				{
					@Override
					public void onAnimationUpdate(ValueAnimator animation)
					{
						if (barView == null)
							return;
						float value = (float)animation.getAnimatedValue();
						progress = value / maxWidth;
						ViewGroup.LayoutParams layoutParams = barView.getLayoutParams();
						layoutParams.width = (int)value;
						barView.setLayoutParams(layoutParams);
					}
				});
				progressAnimator.start();

				break;
			//结束
			case 1:
				stopTime = System.currentTimeMillis();

				ValueAnimator progressImp;
				// If more than 3500 ms have passed since the start, the bar fills in 100 ms;
				// otherwise the time scales with what is left, so a progress of 0.5 gives 3500 -
				// 1750 = 1750 ms.
				if (stopTime - startTime > durationMillis)
				{
					progressImp = ValueAnimator.ofFloat(progress * maxWidth,(float)(maxWidth));
					progressImp.setDuration(100);
				}
				else
				{
					progressImp = ValueAnimator.ofFloat(progress * maxWidth,(float)(maxWidth));
					progressImp.setDuration((long)(durationMillis - progress * durationMillis));
				}
				progressImp.setInterpolator(new AccelerateInterpolator());

				progressImp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
				{
					@Override
					public void onAnimationUpdate(ValueAnimator animation)
					{
						if (barView == null)
							return;
						float value = (float)animation.getAnimatedValue();
						ViewGroup.LayoutParams layoutParams = barView.getLayoutParams();
						layoutParams.width = (int)value;
						barView.setLayoutParams(layoutParams);
					}
				});
				progressImp.addListener(new Animator.AnimatorListener()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{

					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						// The end of the final fill is what hides the view and resets it.
						dismiss();
					}

					@Override
					public void onAnimationCancel(Animator animation)
					{

					}

					@Override
					public void onAnimationRepeat(Animator animation)
					{

					}
				});
				progressImp.start();
				break;
			default:
				break;
			}
		}
	};

	public void finishLoading()
	{
		// Only the first finish after a start posts message 1; cancelling the first animator
		// leaves progress at its last value, and the second phase starts from there.
		if (started && !stopping)
		{
			stopping = true;
			if (progressAnimator != null && progressAnimator.isRunning())
			{
				progressAnimator.cancel();
			}
			handler.sendEmptyMessage(1);
		}
		// If loading was never started, the view is hidden at once, with no animation and no
		// listener call.
		if (!stopping)
		{
			this.setVisibility(GONE);
		}
	}

	public void dismiss()
	{
		if (dismissListener != null)
			dismissListener.onDismiss();

		this.setVisibility(GONE);
		started = false;
		startTime = 0;
		stopTime = 0;
		progress = 0;
		stopping = false;
		// Clearing the handler drops any start or finish message that is still queued.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}
}
