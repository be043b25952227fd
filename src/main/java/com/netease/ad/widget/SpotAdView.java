/*
 * Builds a full-screen ad view. An image fills the view, and a bottom panel on a translucent
 * dark-grey box holds a row of ten white dots and a label. setAdItem shows the ad's first GIF
 * frame. It makes a click finish the hosting Activity and then run the ad's AdAction. It also
 * starts a worker thread that turns the dots blue one by one, every time/10 ms, and finishes the
 * Activity after the last one. The view's Context must be an Activity, because both paths cast it
 * to one.
 */
package com.netease.ad.widget;

import app.core.ByteStringDecoder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.ad.AdManager;
import com.netease.ad.document.AdAction;
import com.netease.ad.document.AdItem;
import com.netease.ad.tool.Tools;

public class SpotAdView extends FrameLayout {

    AdAction actionListener = null;
    ImageView imgView = null;
    android.widget.TextView textView = null;

    public SpotAdView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        setBackgroundColor(Color.BLUE);

        imgView = new ImageView(context);
        imgView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        addView(imgView);

        LinearLayout vline = new LinearLayout(context);
        vline.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        vline.setOrientation(LinearLayout.VERTICAL);
        vline.setGravity(Gravity.BOTTOM);
        // px is 8 dp in pixels. The outer padding works out to 24 dp on the sides, 8 dp on top and
        // 32 dp at the bottom.
        int px = Tools.getPixelByDip(AdManager.getInstance().getContent(), 8);
        vline.setPadding(px * 3, px, px * 3, px * 4);

        LinearLayout mask = new LinearLayout(context);
        mask.setOrientation(LinearLayout.VERTICAL);
        mask.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        mask.setPadding(px, px, px, px);
        mask.setBackgroundColor(Color.DKGRAY);
        // Alpha 128 makes the dark-grey box about half transparent.
        mask.getBackground().setAlpha(128);

        LinearLayout tm = new LinearLayout(context);
        tm.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        tm.setGravity(Gravity.CENTER);
        // Each dot is a 20 dp square with a white oval background and a 2 px left margin.
        int img_size = Tools.getPixelByDip(context, 20);
        // img already holds ten slots here, because field initialisers run before the constructor
        // body, even though the field is declared further down.
        for (int i = 0; i < img.length; ++i) {
            img[i] = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(img_size, img_size);
            img[i].setLayoutParams(params);
            params.setMargins(2, 0, 0, 0);
            RectShape rect = new OvalShape();
            ShapeDrawable round = new ShapeDrawable(rect);
            round.getPaint().setColor(Color.WHITE);
            img[i].setBackgroundDrawable(round);

            tm.addView(img[i]);
        }
        mask.addView(tm);

        textView = new android.widget.TextView(context);
        textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setText(ByteStringDecoder.decode(new byte[]{}));
        textView.setGravity(Gravity.CENTER);
        mask.addView(textView);

        vline.addView(mask);
        addView(vline);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Ten dots, which matches the ten steps of the countdown loop in setAdItem.
     */
    ImageView[] img = new ImageView[10];
    AdItem adItem = null;
    /**
     * Total countdown in milliseconds. Each of the ten steps sleeps 5000 / 10 = 500 ms.
     */
    int time = 5000;
    /**
     * Written by the worker thread and read by the posted runnables. Each runnable colours dots 0
     * through index.
     */
    int index = 0;

    public void setAdItem(AdItem adItem) {
        this.adItem = adItem;
        actionListener = new AdAction(adItem);
        setClickable(true);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
                actionListener.doAction(SpotAdView.this);
            }
        });
        // The image view shows the bitmap of the item's current GIF frame.
        imgView.setImageBitmap(adItem.getGifFrame().image);
        // The countdown runs on its own thread so the sleeps don't block the UI thread. View
        // changes are posted back with post(). Each call to setAdItem starts another thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                index = 0;
                for (int i = 0; i < 10; ++i) {
                    index = i;
                    // Each runnable repaints every dot up to the current index. If a post runs
                    // late, it still shows all steps so far: at step 3, dots 0 to 3 are blue.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            for (int i = 0; i <= index; ++i) {
                                ShapeDrawable b = (ShapeDrawable) img[i].getBackground();
                                b.getPaint().setColor(Color.BLUE);
                                img[i].invalidate();
                            }
                        }
                    });
                    try {
                        Thread.sleep(time / 10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // After about 5 s the Activity is finished, whether or not the user clicked.
                post(new Runnable() {

                    @Override
                    public void run() {
                        ((Activity) getContext()).finish();
                    }
                });
            }

        }).start();
    }
}
