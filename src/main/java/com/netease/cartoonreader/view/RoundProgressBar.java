/*
 * Draws a horizontal pill-shaped progress bar from up to three layers: a filled background across
 * the content area, a filled bar whose width follows the progress, and a stroked outline. Progress
 * is kept as a fraction of 1 but is read and written as a whole percentage. Each layer is skipped
 * when its color is 0.
 */
package com.netease.cartoonreader.view;

import app.core.NonNull;
import app.core.Nullable;
import app.core.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

//圆角进度条
public class RoundProgressBar extends View
{
    private final RectF rect = new RectF();
    /**
     * Fraction of the full width, where 1 is full; setProgress divides the percentage by 100.
     */
    private float progress;
    private int progressColor;
    private int bgColor;
    private int ringColor;
    private int strokeWidth;
    private Paint progressPaint;
    private Paint bgPaint;
    private Paint ringPaint;

    public RoundProgressBar( Context context)
    {
        super(context);
        initAttrs(context, null);
    }

    public RoundProgressBar( Context context,  AttributeSet attrs)
    {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public RoundProgressBar( Context context,  AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(@Nullable  Context context, @Nullable AttributeSet attrs)
    {
        // Without attributes the paints stay null, but every color stays 0 too, so onDraw draws no
        // layer.
        if (context == null || attrs == null)
        {
            return;
        }

        TypedArray arr = null;
        try
        {
            arr = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
            // Attribute indices as read here: 0 background color, 1 progress percent, 2 progress
            // color, 3 ring color, 4 stroke width.
            progress = (arr.getInt(1, 0)) / 100f;
            progressColor = arr.getColor(2, 0);
            bgColor = arr.getColor(0, 0);
            ringColor = arr.getColor(3, 0);
            strokeWidth = arr.getDimensionPixelSize(4, 0);
        }
        finally
        {
            // The finally block makes sure the typed array is recycled even if reading a value
            // throws.
            if (arr != null)
            {
                arr.recycle();
            }
        }

        progressPaint = new Paint(); //画笔：Paint 可以理解为绘制时用的“画刷”
        progressPaint.setColor(progressColor);//设置画笔颜色
        progressPaint.setAntiAlias(true);//设置抗锯齿

        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(ringColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(strokeWidth);
    }

    public int getProgress()
    {
        // Truncates back to a percentage, so any remainder below a whole percent is lost.
        return (int) (progress * 100);
    }

    public void setProgress(int progress)
    {
        this.progress = progress / 100f;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas)
    {
        super.onDraw(canvas);

        float curProgress = progress;
        canvas.save();

        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        float contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        // Right edge of the bar: 0.35 of a 200px content width gives 70.
        int right = (int) (curProgress * contentWidth);

        // Half the height makes each end a full semicircle.
        float roundRectCornerRadius = contentHeight / 2f; //圆角半径

        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = rect.left + contentWidth;
        rect.bottom = rect.top + contentHeight;

        // A color of 0 means none was set, so this layer is left out.
        if (bgColor != 0)
        {
            canvas.drawRoundRect(rect, roundRectCornerRadius, roundRectCornerRadius, bgPaint);
        }
        if (progressColor != 0)
        {
            rect.right = right;
            canvas.drawRoundRect(rect, roundRectCornerRadius, roundRectCornerRadius, progressPaint);
        }

        if (ringColor != 0)
        {
            // Restores the full width after the progress layer shrank the shared rect.
            rect.right = contentWidth;
            canvas.drawRoundRect(rect, roundRectCornerRadius, roundRectCornerRadius, ringPaint);
        }

        canvas.restore();
    }
}
