/*
 * A FrameLayout sized to a fixed 0.373 height-to-width ratio, whose width defaults to the full
 * screen width in pixels.
 */
package com.netease.cartoonreader.widget;

import app.core.NonNull;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

public class RecBlockPlaceView extends FrameLayout
{
	private final float aspectRatio = 0.373f;
	private int width;
	private int height;

	public RecBlockPlaceView(@NonNull Context context,AttributeSet attrs)
	{
		super(context,attrs);
		init(context,attrs);
	}

	private void init(Context context,AttributeSet attrs)
	{
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		width = displayMetrics.widthPixels;
		// On a screen 1080 pixels wide this gives (int)(402.84) = 402.
		height = (int)(width * aspectRatio);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		int widthMode=MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode==MeasureSpec.EXACTLY)
		{
			width=MeasureSpec.getSize(widthMeasureSpec);
			height=(int)(width*aspectRatio);
		}
		// Non-exact width specs reuse the stored width and height, and the height spec is never
		// consulted.
		setMeasuredDimension(width,height);
	}
}
