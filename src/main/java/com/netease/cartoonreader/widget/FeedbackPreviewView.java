/*
 * A FrameLayout that lets an externally supplied GestureDetector see each touch event before
 * normal dispatch to the child views.
 */
package com.netease.cartoonreader.widget;

import app.core.NonNull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FeedbackPreviewView extends FrameLayout
{
	private GestureDetector gestureDetector;

	public FeedbackPreviewView(@NonNull Context context)
	{
		this(context,null);
	}

	public FeedbackPreviewView(@NonNull Context context,AttributeSet attrs)
	{
		this(context,attrs,0);
	}

	public FeedbackPreviewView(@NonNull Context context,AttributeSet attrs,int defStyleAttr)
	{
		super(context,attrs,defStyleAttr);

	}

	/**
	 * Passing null switches the detector step off again.
	 */
	public void setGestureDetector(GestureDetector detector)
	{
		gestureDetector=detector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean res=false;
		// Because of the short-circuit OR, when the detector reports the event as handled,
		// super.dispatchTouchEvent is skipped and the child views do not receive that event.
		if (gestureDetector!=null)
			res=res || gestureDetector.onTouchEvent(ev);
		res=res || super.dispatchTouchEvent(ev);
		return res;
	}
}
