/*
 * Draws the current image clipped to a mask image named by a styled attribute, which can
 * optionally be stretched as a nine-patch. The constructor decodes the mask once. setImageBitmap
 * and setImageDrawable keep a bitmap form of the content in sourceBitmap. onDraw composites the
 * two in an offscreen layer: it paints the mask first, then paints the source with SRC_IN, so only
 * the pixels where the mask has alpha remain. If the source or the mask is missing, drawing falls
 * back to the plain image view.
 */
package com.netease.cartoonreader.widget;

import app.core.BaseImageView;
import app.core.NonNull;
import app.core.Nullable;
import app.core.StyleableIds;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

public class OverlapImageView extends BaseImageView
{
	@NonNull
	private Paint paint = new Paint();
	@Nullable
	private Bitmap sourceBitmap;

	@Nullable
	private Bitmap maskBitmap;

	@Nullable
	private NinePatch ninePatch;

	public OverlapImageView(@NonNull Context context)
	{
		this(context,null);
	}

	public OverlapImageView(@NonNull Context context,AttributeSet attrs)
	{
		this(context,attrs,0);
	}

	public OverlapImageView(@NonNull Context context,AttributeSet attrs,int defStyleAttr)
	{
		super(context,attrs,defStyleAttr);

		TypedArray a=context.obtainStyledAttributes(attrs, StyleableIds.OverScrollStyleable.OverlapImageView, defStyleAttr,0);
		// Attribute index 1 turns on nine-patch mode and index 0 holds the mask resource id; a
		// missing id reads as 0.
		boolean isNinePatch = a.getBoolean(1,false);
		int resId = a.getResourceId(0,0);
		TypedValue value = new TypedValue();
		InputStream inputStream;
		Resources resources = a.getResources();
		try
		{
			inputStream = resources.openRawResource(resId,value);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScreenDensity = (int)(resources.getDisplayMetrics().scaledDensity);
			// Decoding through decodeResourceStream with the filled TypedValue lets the resource's
			// density be applied when the mask is scaled.
			maskBitmap = BitmapFactory.decodeResourceStream(resources,value,inputStream,new Rect(),options);
			inputStream.close();
			if (isNinePatch && maskBitmap != null)
			{
				ninePatch = new NinePatch(maskBitmap, maskBitmap.getNinePatchChunk(), null);
			}
		}
		catch (IOException | Resources.NotFoundException e)
		{
			e.printStackTrace();
			Drawable d = a.getDrawable(0);
			maskBitmap = drawableToBitmap(d);
		}

		a.recycle();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		// The bitmap is held as given, so the masked drawing uses exactly this object.
		sourceBitmap = bitmap;
		super.setImageBitmap(bitmap);
	}

	@Nullable
	private Bitmap drawableToBitmap(@Nullable Drawable drawable)
	{
		Bitmap bitmap = null;

		// A null drawable, or one without a positive intrinsic width and height, yields null.
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
		{
			bitmap = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0,0,drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}

		return bitmap;
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		sourceBitmap = drawableToBitmap(drawable);
		super.setImageDrawable(drawable);
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas)
	{
		if (sourceBitmap == null || (maskBitmap == null && ninePatch == null))
		{
			super.onDraw(canvas);
		}
		else
		{
			int drawableWidth,drawableHeight;
			// Before layout the view has zero size, so the source bitmap's own size is used; a
			// 300x400 bitmap gives a 300x400 layer.
			if (getRight()-getLeft()>0)
				drawableWidth=getRight()-getLeft();
			else
				drawableWidth=sourceBitmap.getWidth();
			if (getBottom()-getTop()>0)
				drawableHeight=getBottom()-getTop();
			else
				drawableHeight=sourceBitmap.getHeight();
			// The offscreen layer makes SRC_IN combine only with the mask just drawn, not with
			// whatever is already on the canvas.
			int sc = canvas.saveLayer(0,0,drawableWidth,drawableHeight,null,Canvas.ALL_SAVE_FLAG);

			Rect dstRect = new Rect(0,0,drawableWidth, drawableHeight);
			if (ninePatch != null)
				ninePatch.draw(canvas,dstRect,paint);
			else
				canvas.drawBitmap(maskBitmap,null,dstRect,paint);

			// SRC_IN keeps the source colour only where the layer holds mask alpha; the xfermode
			// is cleared afterwards because the same paint draws the mask on the next frame.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(sourceBitmap,null,dstRect,paint);
			paint.setXfermode(null);

			// Restoring to this count composites the masked layer back onto the canvas.
			canvas.restoreToCount(sc);
		}
	}
}
