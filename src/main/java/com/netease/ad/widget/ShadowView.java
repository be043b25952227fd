/*
 * Builds a horizontal bar with a translucent black rectangle behind it and a white outline drawn
 * on top. On the left sits an animated MaskedTextView, and on the right a clickable icon with id
 * BUTTON_ID. The icon image is looked up by resource name at runtime. getDownloadBtRect and
 * onWindowFocusChanged copy the icon's bounds, in this layout's coordinates, into iconRect. These
 * bounds only mean something after layout has run.
 */
package com.netease.ad.widget;

import app.core.ByteStringDecoder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ShadowView extends LinearLayout {

    ImageView icon;

    Rect iconRect;

    /**
     * Fixed id given to the icon, so callers can find it or recognise it in click handling.
     */
    public static final int BUTTON_ID = 999;

    public ShadowView(Context context) {
        super(context);
        initView();
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setLayoutParams(params);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // The 4 px padding keeps the children inside the 2 px white frame that onDraw paints at
        // insets 1 and 2.
        this.setPadding(4, 4, 4, 4);
        // 设置背景
        RectShape rect = new RectShape();
        ShapeDrawable round = new ShapeDrawable(rect);
        // Alpha 180 of 255 makes the fill about 70% opaque black.
        round.getPaint().setARGB(180, 0, 0, 0);
        round.getPaint().setStyle(Paint.Style.FILL);
        this.setBackgroundDrawable(round);

        MaskedTextView txt = new MaskedTextView(this.getContext());
        LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
        // Both children have width 0, so the weights share the width. 0.7 against the icon's 0.1
        // gives the text 0.7 / 0.8 = 87.5% and the icon 12.5%.
        paramsTxt.weight = 0.7f;
        txt.setLayoutParams(paramsTxt);
        txt.setPaddingX(20);
        // setText measures with the view's paint, which the MaskedTextView constructor has already
        // created.
        txt.setText(ByteStringDecoder.decode(new byte[]{}));
        // The highlight sweep starts as soon as the bar is built.
        txt.setStart(true);
        this.addView(txt);

        icon = new ImageView(this.getContext());
        LinearLayout.LayoutParams paramsIcon = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
        paramsIcon.gravity = Gravity.RIGHT;
        paramsIcon.weight = 0.1f;
        icon.setLayoutParams(paramsIcon);
        icon.setId(BUTTON_ID);

        // getIdentifier returns 0 when no resource with the decoded name and type exists in this
        // app's package.
        int resourceId = this.getContext().getResources().getIdentifier(ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}), this.getContext().getPackageName());
        icon.setImageResource(resourceId);
        icon.setClickable(true);
        icon.setFocusable(true);
        this.addView(icon);
        this.requestLayout();
        this.invalidate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The icon's edges are relative to this layout and are all 0 until the first layout pass.
        iconRect = new Rect(icon.getLeft(), icon.getTop(), icon.getRight(), icon.getBottom());
    }

    public Rect getDownloadBtRect() {
        // Recomputed on every call, so the caller gets the icon's bounds after the latest layout.
        iconRect = new Rect(icon.getLeft(), icon.getTop(), icon.getRight(), icon.getBottom());
        return iconRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 额外画一个2px的白色框
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStyle(Style.STROKE);
        p.setAntiAlias(true);
        // Paint's default stroke width of 0 draws hairlines. Two rectangles inset by 1 and 2 px
        // form a 2 px frame.
        canvas.drawRect(new RectF(1, 1, this.getWidth() - 2, this.getHeight() - 2), p);
        canvas.drawRect(new RectF(2, 2, this.getWidth() - 3, this.getHeight() - 3), p);
    }
}
