/*
 * A LinearLayout placeholder that forces itself and its children into a fixed aspect ratio, where
 * height is width multiplied by a ratio read from attributes (default 1.4).
 */
package com.netease.cartoonreader.widget;

import app.core.NonNull;
import app.core.Nullable;
import app.core.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.netease.cartoonreader.R;

public class PlaceView extends LinearLayout
{
	private static final float DEFAULT_RATIO=1.4f;
	/**
	 * Height-to-width factor, read from index 4 of the styleable array, or 1.4 when no attributes
	 * are given.
	 */
	protected float ratio;
	private int width;
	private int height;

	public PlaceView(@NonNull Context context,AttributeSet attrs)
	{
		super(context,attrs);
		loadAttributes(context,attrs);
	}

	private void loadAttributes(@NonNull Context context,@Nullable AttributeSet attrs)
	{
		if (attrs!=null)
		{
			TypedArray a=context.obtainStyledAttributes(attrs,StyleableIds.OverScrollStyleable.ShaderImageView,0,0);
			ratio=a.getFloat(4,DEFAULT_RATIO);
			a.recycle();
		}
		else
			ratio=DEFAULT_RATIO;
		// Fallback width from a dimension resource; it is used until an exact width spec arrives.
		width=context.getResources().getDimensionPixelSize(R.dimen.f4);
		height=(int)(width*ratio);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		int widthMode=MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode==MeasureSpec.EXACTLY)
		{
			width=MeasureSpec.getSize(widthMeasureSpec);
			// For a width of 200, height becomes (int)(200 * 1.4f) = 280.
			height=(int)(width*ratio);
		}
		// With a non-exact width spec, the last stored width and height are reused, so an earlier
		// exact measurement persists; both sizes are passed down as EXACTLY.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
	}
}
