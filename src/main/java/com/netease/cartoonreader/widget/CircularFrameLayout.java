/*
 * FrameLayout that paints a pill-shaped fill and border behind its children, each colored from an
 * optional ColorStateList. Colors start at each list's default; afterwards drawableStateChanged
 * and the setters resolve them against the current drawable state through updateBgColor and
 * updateBorderColor, which repaint only when the color changes. onDraw skips the fill or the
 * border whose list is null, so with no attributes and no setter calls nothing is painted.
 */
package com.netease.cartoonreader.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cartoonreader.ResourceIds;

public class CircularFrameLayout extends FrameLayout{

    private TextPaint fillPaint;
    private TextPaint strokePaint;
    private RectF rect;

    /**
     * Resolved fill color used by onDraw; it matters only while bgColorStateList is non-null.
     */
    private int bgColor;
    @Nullable
    private ColorStateList bgColorStateList;

    private int borderColor;
    @Nullable
    private ColorStateList borderColorStateList;

    /**
     * Border width and rect inset in raw pixels, not scaled by density.
     */
    private static final int BORDER_WIDTH = 2;

    public CircularFrameLayout(@NonNull Context context) {
        super(context);
        init(context,null);
    }

    public CircularFrameLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public CircularFrameLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // FrameLayout skips onDraw by default; this call lets the pill paint.
        setWillNotDraw(false);
        TypedArray a = null;
        try{
            a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CircularFrameLayout);
            // Index 0 is the fill list and 1 the border list; either is null when its attribute is
            // unset.
            bgColorStateList = a.getColorStateList(0);
            borderColorStateList = a.getColorStateList(1);
        }finally {
            if(a != null) {
                a.recycle();
            }
        }

        fillPaint = new TextPaint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        if (bgColorStateList != null){
            bgColor = bgColorStateList.getDefaultColor();
        }

        strokePaint = new TextPaint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(BORDER_WIDTH);
        if (borderColorStateList != null){
            borderColor = borderColorStateList.getDefaultColor();
        }

        rect = new RectF();
    }

    /**
     * Wraps a plain color in a single-state list, so later state changes keep that color.
     */
    public void setBgColor(int color){
        bgColorStateList = ColorStateList.valueOf(color);
        updateBgColor();
    }

    /**
     * A null list is ignored, so the fill cannot be cleared this way.
     */
    public void setBgColor(@Nullable ColorStateList colorStateList){
        if (colorStateList != null){
            bgColorStateList = colorStateList;
            updateBgColor();
        }
    }

    public void setBordColor(int color){
        borderColorStateList = ColorStateList.valueOf(color);
        updateBorderColor();
    }

    public void setBordColor(@Nullable ColorStateList colorStateList){
        if (colorStateList != null){
            borderColorStateList = colorStateList;
            updateBorderColor();
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        // The radius is half the height, which gives fully round ends on a view wider than it is
        // tall; the rect is inset by BORDER_WIDTH on every side, e.g. a 200 x 60 view gives the
        // rect 2,2,198,58 with radius 30.
        float r = h/2f;
        rect.set(BORDER_WIDTH,BORDER_WIDTH,w-BORDER_WIDTH,h-BORDER_WIDTH);
        if (bgColorStateList != null){
            fillPaint.setColor(bgColor);
            canvas.drawRoundRect(rect,r,r,fillPaint);
        }
        if (borderColorStateList != null){
            strokePaint.setColor(borderColor);
            canvas.drawRoundRect(rect,r,r,strokePaint);
        }
        // Children are drawn after onDraw, so they sit over the fill and the border.
        super.onDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful lists can change color with state, so other lists are skipped.
        if (bgColorStateList != null && bgColorStateList.isStateful()){
            updateBgColor();
        }
        if (borderColorStateList != null && borderColorStateList.isStateful()){
            updateBorderColor();
        }
    }

    private void updateBgColor(){
        // Falls back to 0 when no entry in the list matches the current drawable state.
        int color = bgColorStateList.getColorForState(getDrawableState(),0);
        if (bgColor != color){
            bgColor = color;
            invalidate();
        }
    }

    private void updateBorderColor(){
        int color = borderColorStateList.getColorForState(getDrawableState(),0);
        if (borderColor != color){
            borderColor = color;
            invalidate();
        }
    }
}
