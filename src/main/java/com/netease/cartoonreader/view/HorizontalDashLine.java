/*
 * Custom view that draws a horizontal row of filled dots along its top edge, spaced according to
 * styled attributes. The constructor reads stroke width, gap and colour once, then builds both
 * paints and a reusable path. onDraw strokes a dashed path along y = 0 with a transparent paint,
 * so what shows on screen is the row of circles placed by drawDots.
 */
package com.netease.cartoonreader.view;

import app.core.Nullable;
import app.core.NonNull;
import app.core.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalDashLine extends View {
    private Paint linePaint;
    private int strokeWidth;
    private float dashGap;
    private int dashColor;

    private Paint dotPaint;
    private Path linePath;

    public HorizontalDashLine(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            // Indices 2, 0 and 1 of the styleable array give stroke width, dash gap and dot
            // colour; without attributes all three stay 0.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.OverScrollStyleable.CircleDashLine);
            strokeWidth = typedArray.getInt(2, 0);
            dashGap = typedArray.getFloat(0, 0);
            dashColor = typedArray.getColor(1, 0);
            typedArray.recycle();
        }

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.TRANSPARENT);
        linePaint.setStrokeWidth(strokeWidth);
        // The dash pattern has the same period as the dots: 2 × strokeWidth on, then dashGap off.
        PathEffect effects = new DashPathEffect(new float[]{strokeWidth * 2, dashGap}, 0);
        linePaint.setPathEffect(effects);

        dotPaint = new Paint();
        dotPaint.setColor(dashColor);
        dotPaint.setStyle(Paint.Style.FILL);

        linePath = new Path();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Skips drawing until layout has given the view a width; the path is reset on each draw so
        // segments do not pile up.
        if (getWidth() > 0) {
            linePath.reset();
            linePath.moveTo(0, 0);
            linePath.lineTo(getWidth(), 0);
            canvas.drawPath(linePath, linePaint);

            drawDots(canvas);
        }
    }

    /**
     * Dots have radius strokeWidth and are centred at y = strokeWidth, so they touch the top edge
     * and need a height of 2 × strokeWidth. The step is 2 × strokeWidth + dashGap, truncated to
     * int by the compound +=: with strokeWidth 4 and dashGap 6.5, the centres fall at x = 4, 18
     * and 32.
     */
    private void drawDots(@NonNull Canvas canvas) {
        for (int i = strokeWidth; i < getWidth(); ) {
            canvas.drawCircle(i, strokeWidth, strokeWidth, dotPaint);
            i += strokeWidth * 2 + dashGap;
        }
    }
}
