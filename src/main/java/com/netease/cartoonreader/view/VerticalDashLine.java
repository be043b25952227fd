/*
 * Draws a vertical line of filled circles down the left edge, spaced by attributes read from XML.
 * The dashed path is stroked with a transparent paint, so only the circles drawn by drawDots show,
 * placed at the same pitch as the dash pattern.
 */
package com.netease.cartoonreader.view;

import app.core.CacheFiles;
import app.common.NonNull;
import app.core.Nullable2;
import app.core.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 竖向虚线, 沿线绘制圆点
 */

public class VerticalDashLine extends View {
    private Path linePath;
    private Paint dashPaint;
    private Paint fillPaint;
    private int dashColor;
    private int dashSize;
    private int dashGap;

    public VerticalDashLine(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable2 AttributeSet attrs) {
        if (null != attrs) {
            // Attributes are read by index from the styleable array. Size and gap are given in dp
            // and converted to pixels. Without attrs, size, gap and color all stay 0.
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.OverScrollStyleable.CircleDashLine);
            dashSize = CacheFiles.dpToPx(context, array.getInt(2, 0));
            dashGap = CacheFiles.dpToPx(context, array.getFloat(0, 0));
            dashColor = array.getColor(1, 0);
            array.recycle();
        }
        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.TRANSPARENT);
        dashPaint.setStrokeWidth(dashSize);
        // On-length is twice dashSize, one circle diameter, followed by a gap of dashGap, so each
        // dash matches one circle.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashSize * 2, dashGap}, 0);
        dashPaint.setPathEffect(dashPathEffect);

        fillPaint = new Paint();
        fillPaint.setColor(dashColor);
        fillPaint.setStyle(Paint.Style.FILL);

        linePath = new Path();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        linePath.reset();
        linePath.moveTo(0, 0);
        linePath.lineTo(0, getHeight());
        canvas.drawPath(linePath, dashPaint);
        drawDots(canvas);
    }

    private void drawDots(@NonNull Canvas canvas) {
        // Circle centers start at dashSize and step by one diameter plus the gap. For example,
        // dashSize 6 and gap 10 put centers at y=6, 28, 50 and so on. The x center of dashSize
        // makes each circle touch the left edge.
        for (int i = dashSize; i < getHeight(); i += (dashSize * 2 + dashGap)) {
            canvas.drawCircle(dashSize, i, dashSize, fillPaint);
        }
    }
}
