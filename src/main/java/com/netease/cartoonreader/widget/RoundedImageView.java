/*
 * An image view variant whose shape is given as a rounded-rectangle border; every constructor
 * defers to ShapeImageView.
 */
package com.netease.cartoonreader.widget;

import app.core.BaseBorder;
import app.core.NonNull;
import app.core.RoundedRectBorder;
import app.core.ShapeImageView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Description: 带圆角的ImageView
 */

public class RoundedImageView extends ShapeImageView
{
	public RoundedImageView(@NonNull Context context)
	{
		super(context);
	}

	public RoundedImageView(@NonNull Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}

	public RoundedImageView(@NonNull Context context,AttributeSet attrs,int defStyleAttr)
	{
		super(context,attrs,defStyleAttr);
	}

	@NonNull
	@Override
	public BaseBorder createShape()
	{
		return new RoundedRectBorder();
	}
}
