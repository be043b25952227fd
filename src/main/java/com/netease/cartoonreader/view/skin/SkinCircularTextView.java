/*
 * Draws a pill-shaped fill and border behind TextView text, with both colors taken from
 * ColorStateLists so they follow the view's drawable state and the app's skin. init reads the two
 * color lists from the CircularTextView styleable. onDraw paints the fill, then the stroke, then
 * the text, and drawableStateChanged re-resolves any stateful list. For skinning, applyAttributes
 * records the colors' resource ids into a SkinAttr, and setStyledAttributes resolves those ids
 * through SkinManager and passes the results to the setters.
 */
package com.netease.cartoonreader.view.skin;

import app.core.SkinManager;
import app.core.Skinnable;
import app.core.SkinAttr;
import app.core.NonNull2;
import app.core.StyleableIds;
import app.core.DrawableTextView;
import app.core.Nullable2;
import app.core.CommonUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

public class SkinCircularTextView extends DrawableTextView implements Skinnable{
    /**
     * Border width in dp; init converts it to pixels.
     */
    private static final int DEFAULT_BORDER_WIDTH = 1;

    private TextPaint fillPaint;
    private TextPaint strokePaint;

    @Nullable2
    private ColorStateList bgColorStateList;

    @Nullable2
    private ColorStateList borderColorStateList;

    /**
     * Colors resolved for the current drawable state; onDraw paints with these rather than the
     * lists, and each is used only while its matching list is non-null.
     */
    private int bgColor;
    private int borderColor;
    private int borderWidth = DEFAULT_BORDER_WIDTH;

    private RectF rect;

    public SkinCircularTextView(@NonNull2 Context context) {
        super(context);
        init(context, null);
    }

    public SkinCircularTextView(@NonNull2 Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinCircularTextView(@NonNull2 Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            // Index 0 is the background color and index 1 the border color; readResourceIds peeks
            // the same indexes. recycle sits in finally so the TypedArray is released even if
            // reading throws.
            typedArray = context.obtainStyledAttributes(attrs, StyleableIds.OverScrollStyleable.CircularTextView);
            bgColorStateList = typedArray.getColorStateList(0);
            borderColorStateList = typedArray.getColorStateList(1);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        borderWidth = CommonUtils.dipToPx(context, DEFAULT_BORDER_WIDTH);

        fillPaint = new TextPaint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        if (bgColorStateList != null) {
            // Starts from the list's default color; drawableStateChanged later switches to the
            // color for the current state.
            bgColor = bgColorStateList.getDefaultColor();
        }

        strokePaint = new TextPaint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(borderWidth);
        if (borderColorStateList != null) {
            borderColor = borderColorStateList.getDefaultColor();
        }

        rect = new RectF();
    }

    public void setBgColor(int color) {
        bgColorStateList = ColorStateList.valueOf(color);
        updateBgColor();
    }

    public void setBgColor(@Nullable2 ColorStateList colorStateList) {
        // A null list is ignored, keeping the previous colors rather than clearing them.
        if (colorStateList != null) {
            bgColorStateList = colorStateList;
            updateBgColor();
        }
    }

    public void setBordColor(int color) {
        borderColorStateList = ColorStateList.valueOf(color);
        updateBorderColor();
    }

    public void setBordColor(@Nullable2 ColorStateList colorStateList) {
        if (colorStateList != null) {
            borderColorStateList = colorStateList;
            updateBorderColor();
        }
    }

    @Override
    protected void onDraw(@NonNull2 Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The radius is half the full height, so both ends are semicircles.
        float rad = h / 2.0F;

        // Insetting by borderWidth keeps the stroke inside the view; e.g. w=100, h=40 and
        // borderWidth=3px give rect (3,3,97,37) with radius 20.
        rect.set(borderWidth, borderWidth, w - borderWidth, h - borderWidth);
        if (bgColorStateList != null) {
            fillPaint.setColor(bgColor);
            canvas.drawRoundRect(rect, rad, rad, fillPaint);
        }

        if (borderColorStateList != null) {
            strokePaint.setColor(borderColor);
            canvas.drawRoundRect(rect, rad, rad, strokePaint);
        }

        // The text is drawn last so it sits over the fill and border.
        super.onDraw(canvas);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        if (bgColorStateList != null && bgColorStateList.isStateful()) {
            updateBgColor();
        }
        if (borderColorStateList != null && borderColorStateList.isStateful()) {
            updateBorderColor();
        }
    }

    private void updateBgColor() {
        // Falls back to 0 when the list has no entry for the state; invalidate runs only when the
        // color actually changes, so an unchanged state causes no redraw.
        int color = bgColorStateList.getColorForState(getDrawableState(), 0);
        if (bgColor != color) {
            bgColor = color;
            invalidate();
        }
    }

    private void updateBorderColor() {
        int color = borderColorStateList.getColorForState(getDrawableState(), 0);
        if (borderColor != color) {
            borderColor = color;
            invalidate();
        }
    }

    @Override
    public void applyAttributes(@NonNull2 SkinAttr skinAttr, AttributeSet attributeSet) {
        // Stores resource ids in skinAttr rather than resolved colors, so setStyledAttributes can
        // later resolve them against the current skin.
        TypedArray array = getContext().obtainStyledAttributes(attributeSet, StyleableIds.OverScrollStyleable.CircularTextView);
        if (array != null) {
            readResourceIds(skinAttr, array);
            array.recycle();
        }
    }

    @Override
    public void setStyledAttributes(@NonNull2 SkinAttr skinAttr) {

        int bgColorId = skinAttr.getBgColorResId();
        if (bgColorId > 0) {
            int bgColor = SkinManager.getInstance(getContext()).getColor(bgColorId);
            // Only a positive int takes the single-color path. ARGB ints with the alpha high bit
            // set are negative, so an opaque color such as 0xFF000000 falls through to the
            // ColorStateList lookup instead.
            if (bgColor > 0) {
                setBgColor(bgColor);
            } else {
                ColorStateList bgColorList = SkinManager.getInstance(getContext()).getColorStateList(bgColorId);
                if (bgColorList != null) {
                    setBgColor(bgColorList);
                }
            }
        }

        int borderColorId = skinAttr.getBorderColorResId();
        if (borderColorId > 0) {
            // The border uses the same positive test and list fallback as the background.
            int borderColor = SkinManager.getInstance(getContext()).getColor(borderColorId);
            if (borderColor > 0) {
                setBordColor(borderColor);
            } else {
                ColorStateList borderColorList = SkinManager.getInstance(getContext()).getColorStateList(borderColorId);
                if(borderColorList!=null) {
                    setBordColor(borderColorList);
                }

            }
        }
    }

    private void readResourceIds(@NonNull2 SkinAttr skinAttribute, TypedArray typedArray) {
        // peekValue gives the raw TypedValue, whose resourceId names the referenced resource; it
        // is copied only when the attribute is present. A literal color has resourceId 0, which
        // setStyledAttributes skips.
        TypedValue bgColorWrapper = typedArray.peekValue(0);
        if (bgColorWrapper != null) {
            skinAttribute.setBgColorResId(bgColorWrapper.resourceId);
        }
        TypedValue borderColorWrapper = typedArray.peekValue(1);
        if (borderColorWrapper != null) {
            skinAttribute.setBorderColorResId(borderColorWrapper.resourceId);
        }
    }
}
