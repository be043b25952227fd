/*
 * A RoundedImageView that derives its width from an exact height at a 9:16 ratio and measures
 * normally in every other case.
 */
package com.netease.cartoonreader.widget;

import app.core.NonNull;

import android.content.Context;
import android.util.AttributeSet;

public class FixSizeRoundedImageView extends RoundedImageView
{
	public FixSizeRoundedImageView(@NonNull Context context)
	{
		super(context);
	}

	public FixSizeRoundedImageView(@NonNull Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}

	public FixSizeRoundedImageView(@NonNull Context context,AttributeSet attrs,int defStyleAttr)
	{
		super(context,attrs,defStyleAttr);
	}

	@Override
	public void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		int widthMode=MeasureSpec.getMode(heightMeasureSpec);
		// The mode tested here comes from the height spec, and the width spec is ignored: for a
		// height of 320 the width becomes (int)(2880 / 16.0f) = 180.
		if (widthMode==MeasureSpec.EXACTLY)
		{
			int height = MeasureSpec.getSize(heightMeasureSpec);
			int width = (int) (height * 9 / 16.0f);
			setMeasuredDimension(width,height);
		}
		else
			super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}
}
