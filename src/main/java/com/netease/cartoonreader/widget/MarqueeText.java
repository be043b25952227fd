/*
 * A DrawableTextView that reports itself as focused no matter what its real focus is, and filters
 * focus-change callbacks to match.
 */
package com.netease.cartoonreader.widget;

import app.core.DrawableTextView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * Description: 始终处于焦点状态以保持跑马灯滚动的TextView
 */

public class MarqueeText extends DrawableTextView
{
	public MarqueeText(Context context)
	{
		super(context);
	}

	public MarqueeText(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}

	public MarqueeText(Context context,AttributeSet attrs,int defStyleAttr)
	{
		super(context,attrs,defStyleAttr);
	}

	@Override
	protected void onFocusChanged(boolean focus,int direction,Rect previouslyFocusedRect)
	{
		// isFocused below returns true, so this condition is false and the superclass focus
		// handling is skipped on every focus change.
		if (!isFocused())
		{
			super.onFocusChanged(focus,direction,previouslyFocusedRect);
		}
	}

	@Override
	public boolean isFocused()
	{
		// A constant true makes the view look focused to every caller that asks, whether or not it
		// actually holds focus.
		return true;
	}
}
