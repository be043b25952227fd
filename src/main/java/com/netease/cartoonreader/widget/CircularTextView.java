/*
 * TextView that paints a rounded-rectangle fill and a 1px border behind its text. init reads the
 * background and border ColorStateLists and an optional corner radius from styled attributes.
 * fillColor and borderColor cache the color for the current drawable state and are refreshed by
 * drawableStateChanged or the setters, which invalidate only when the color changes. onDraw draws
 * the fill and the border only if each has a color list, then draws the text on top.
 */
package com.netease.cartoonreader.widget;

import app.core.DrawableTextView;
import app.core.NonNull;
import app.core.Nullable;
import app.core.StyleableIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * 背景固定为圆角矩形的TextView
 */
public class CircularTextView extends DrawableTextView {

	private static final int DEFAULT_STROKE_WIDTH = 1;

	@Nullable
	private ColorStateList bgColorStateList;
	@Nullable
	private ColorStateList borderColorStateList;
	/**
	 * Cached color for the current state; it stays 0 until a list is set.
	 */
	private int fillColor;
	private int borderColor;
	/**
	 * 0 means unset, in which case onDraw uses half the view height.
	 */
	private int cornerRadius;

	private TextPaint fillPaint;
	private TextPaint strokePaint;

	private RectF rect;

	public CircularTextView(@NonNull Context context) {
		super(context);
        init(context, null);
	}

	public CircularTextView(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context, attrs);
	}

	public CircularTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
        TypedArray a = null;
        try {
            // obtainStyledAttributes accepts a null attrs, so the single-argument constructor ends
            // up with no color lists and a zero radius.
            a = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.CircularTextView);
            bgColorStateList = a.getColorStateList(0);
            borderColorStateList = a.getColorStateList(1);
            cornerRadius = a.getDimensionPixelSize(2, 0);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        fillPaint = new TextPaint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);

		if (bgColorStateList != null) {
			// The default color is used until the first state update replaces it.
			fillColor = bgColorStateList.getDefaultColor();
		}

		strokePaint = new TextPaint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);

		if (borderColorStateList != null) {
			borderColor = borderColorStateList.getDefaultColor();
		}

		rect = new RectF();
	}

	/**
	 * Wraps one color in a single-state list; the ColorStateList overloads ignore null and keep
	 * the current list.
	 */
	public void setBgColor(int color) {
		bgColorStateList = ColorStateList.valueOf(color);
		updateFillColor();
	}

	public void setBgColor(@Nullable ColorStateList colorStateList) {
		if (colorStateList != null) {
			bgColorStateList = colorStateList;
			updateFillColor();
		}
	}

	public void setBordColor(int color) {
		borderColorStateList = ColorStateList.valueOf(color);
		updateBorderColor();
	}

	public void setBordColor(@Nullable ColorStateList colorStateList) {
		if (colorStateList != null) {
			borderColorStateList = colorStateList;
			updateBorderColor();
		}
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {

		int left = 0;
		int top = 0;
		int right = getWidth();
		int bottom = getHeight();
		float height = bottom - top;
		float rMax = height / 2;

		float radius = rMax;
		if (cornerRadius > 0) {
			radius = cornerRadius;
		}

		// Insetting by the stroke width keeps the 1px border inside the bounds; e.g. a 100x30 view
		// draws from (1,1) to (99,29) with radius 15 when no corner radius is set.
		rect.set(left + DEFAULT_STROKE_WIDTH,
				 top + DEFAULT_STROKE_WIDTH,
				 right - DEFAULT_STROKE_WIDTH,
				 bottom - DEFAULT_STROKE_WIDTH);

		if (bgColorStateList != null) {
			fillPaint.setColor(fillColor);
			canvas.drawRoundRect(rect, radius, radius, fillPaint);
		}

		if (borderColorStateList != null) {
			strokePaint.setColor(borderColor);
			canvas.drawRoundRect(rect, radius, radius, strokePaint);
		}

		super.onDraw(canvas);
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		// Only stateful lists are re-resolved, since a single-color list gives the same color in
		// every state.
		if (bgColorStateList != null && bgColorStateList.isStateful()) {
			updateFillColor();
		}
		if (borderColorStateList != null && borderColorStateList.isStateful()) {
			updateBorderColor();
		}
	}

	private void updateFillColor() {
		// Falls back to 0, transparent, when no state in the list matches.
		int newColor = bgColorStateList.getColorForState(getDrawableState(), 0);
		if (fillColor != newColor) {
			fillColor = newColor;
			invalidate();
		}
	}

	private void updateBorderColor() {
		int newColor = borderColorStateList.getColorForState(getDrawableState(), 0);
		if (borderColor != newColor) {
			borderColor = newColor;
			invalidate();
		}
	}
}
