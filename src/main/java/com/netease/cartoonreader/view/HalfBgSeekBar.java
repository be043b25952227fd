/*
 * Draws a seek bar that, when enabled, fills the lower half of its bounds with a background color
 * before the base class draws over it. It also keeps the drawable last passed to setThumb so
 * callers can read it back.
 */
package com.netease.cartoonreader.view;

import app.core.BaseSeekBar;
import app.core.NonNull;
import app.core.NotNull;
import app.core.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.netease.cartoonreader.R;

public class HalfBgSeekBar extends BaseSeekBar {

    /**
     * Comes from a color resource and can be replaced through setColor; setColor does not
     * invalidate, so a new color shows on the next draw.
     */
    private int backgroundColor;
    /**
     * Read from attributes with a default of true; the attribute-less constructor leaves it false.
     */
    private boolean halfBackgroundEnabled;
    private Drawable thumbDrawable;

    public HalfBgSeekBar(@NotNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public HalfBgSeekBar(@NotNull Context context) {
        super(context);
        initAttributes(context, null, 0);
    }


    public HalfBgSeekBar(@NotNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(@NotNull Context context, @NonNull AttributeSet attrs, int defStyle) {
        backgroundColor = getResources().getColor(R.color.bg_alpha_80_000000);
        if (attrs != null) {
            // defStyle is passed as the default style attribute when the styled values are
            // resolved.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.OverScrollStyleable.HalfBgSeekBar, defStyle, 0);
            halfBackgroundEnabled = a.getBoolean(0, true);
            a.recycle();
        }
    }

    @Override
    public synchronized void onDraw(@NotNull Canvas canvas) {
        if (halfBackgroundEnabled) {
            // save and restore keep the clip from affecting the base seek bar's own drawing.
            canvas.save();
            // The clip covers half the height down to the bottom; a height of 40 fills rows 20 to
            // 40.
            canvas.clipRect(0, getHeight() / 2, getWidth(), getHeight());
            canvas.drawColor(backgroundColor);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    public void setColor(int color) {
        this.backgroundColor = color;
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // Stored after super, so getSeekBarThumb returns whatever was last passed to setThumb.
        this.thumbDrawable = thumb;
    }

    public Drawable getSeekBarThumb(){
        return thumbDrawable;
    }
}
