/*
 * A full-screen picture ad: a white vertical layout holding, from top to bottom, a placeholder
 * view, a GImageView for the picture or GIF, and an optional bottom banner image. Callers choose
 * what is shown. setBackResID shows the placeholder, setBottomResID makes room for the banner,
 * showAd shows a still bitmap with an optional fade-in, and showAdGif hands frames to the
 * GImageView. The view drives the fade-in itself, as a Runnable posted on handler, and destroy
 * recycles the bitmaps it was given.
 */
package com.netease.ad.widget;

import app.core.StringDecoder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.ad.AdManager;
import com.netease.ad.pic.tool.GifFrame;
import com.netease.ad.tool.AppLog;
import com.netease.ad.util.AdUtil;

public class AdFullPicView extends LinearLayout implements Runnable
{
    /**
     * Banner height in pixels, shared by every instance because it is static; init overwrites it
     * from the screen height each time a view is built.
     */
    public static int BT_HEIGHT = 306;

    private static float BT_RATION = 0.17f;

    private LinearLayout waitView = null;
    private GImageView image = null;
    private ImageView bottom_img = null;

    private boolean animation = false;
    private Bitmap curBitmap = null;
    /**
     * Fade-in alpha, from 0 to 255. showAd does not reset it, so only the first animated showAd
     * fades up from 5; later ones start at 255.
     */
    private int alpha = 5;
    
    Handler handler = new Handler();

    public AdFullPicView(Context context)
    {
        super(context);
        init();
    }

    public void destroy()
    {
        if (image != null)
        {
            image.destroyImg();
        }

        if (curBitmap != null)
        {
            if (!curBitmap.isRecycled())
            {
                curBitmap.recycle();
            }
        }
    }

    public void setBackResID(int id)
    {
        if (waitView == null)
        {
            return;
        }
        if (id == 0)
        {
            return;
        }
        bottom_img.setVisibility(View.GONE);
        waitView.setBackgroundResource(id);
        waitView.setVisibility(View.VISIBLE);
    }

    public void setBottomResID(int id)
    {
        if (bottom_img == null)
        {
            return;
        }
        if (id == 0)
        {
            return;
        }
        // Shrinks the picture so that picture and banner together fill the screen. For example, a
        // 1280 px screen with a 217 px banner leaves 1063 px for the picture.
        image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, AdManager.getInstance().height_screen
                - BT_HEIGHT));
        image.setVisibility(View.VISIBLE);
        bottom_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bottom_img.setImageResource(id);
        bottom_img.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    public void showAd(Bitmap bitmap, boolean animation)
    {
        // A null bitmap only logs a warning; the views and curBitmap stay as they were.
        if (bitmap == null)
        {
            AppLog.w(StringDecoder.decode(new byte[]{}));
            return;
        }
        this.animation = animation;
        image.setImageBitmap(bitmap);
        if (animation)
        {
        	if(AdUtil.API_LEVEL >= 16)
        	{
        		image.setImageAlpha(alpha);
        	}
        	else
        	{
        		image.setAlpha(alpha);
        	}
            // Starts the fade: run adds 5 every 10 ms, so going from 5 to 255 takes 50 steps, at
            // least about half a second.
            handler.postDelayed(this, 10);
        }
        waitView.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        // Kept so destroy can recycle it, so the caller must not use this bitmap after destroy.
        curBitmap = bitmap;
    }

    public void showAdGif(GifFrame frame, int dest_width, int dest_height)
    {
        // Must come before setImageResource, because it sets the scaling size and creates the
        // bitmap list that GImageView's frame playback adds to.
        image.setDestWH(dest_width, dest_height);
        image.setImageResource(frame);
        image.setVisibility(View.VISIBLE);
        waitView.setVisibility(View.GONE);
        image.invalidate();
    }
    
    @SuppressLint("NewApi")
	@Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // run only changes alpha and calls postInvalidate, so this is where the alpha reaches the
        // image. API 16 added setImageAlpha; older levels use setAlpha(int).
        if (animation)
        {
        	if(AdUtil.API_LEVEL >= 16)
        	{
        		image.setImageAlpha(alpha);
        	}
        	else
        	{
        		image.setAlpha(alpha);
        	}
        }
    }

    private void init()
    {
        // The banner is 17% of the screen height, with a floor. A 1280 px screen gives 217, while
        // a 480 px screen gives 81, which is under 100 and becomes 108.
        BT_HEIGHT = (int)(BT_RATION * AdManager.getInstance().height_screen);
        if (BT_HEIGHT < 100)
        {
            BT_HEIGHT = 108;
        }

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER);

        image = new GImageView(getContext());
        image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        image.setVisibility(View.GONE);
        
        bottom_img = new ImageView(getContext());
        bottom_img.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, BT_HEIGHT));
        bottom_img.setVisibility(View.GONE);

        waitView = new LinearLayout(getContext());
        waitView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        waitView.setOrientation(LinearLayout.HORIZONTAL);
        waitView.setGravity(Gravity.CENTER);
        waitView.setVisibility(View.GONE);

        // The order of the children sets the vertical stacking: placeholder, then picture, then
        // banner at the bottom.
        addView(waitView);
        addView(image);
        addView(bottom_img);
    }

	@Override
	public void run() {
		alpha += 5;
		// On the step that passes 255 (from 255 to 260), the value is clamped and no further run
		// is posted, which ends the fade.
		if(alpha > 255)
		{
			handler.removeCallbacks(this);
			alpha = 255;
		}
		else
		{
			handler.postDelayed(this, 10);
		}
		postInvalidate();
	}
	
	public AdFullPicView getView()
	{
		return this;
	}
}
