/*
 * Text label drawn over a pill-shaped background. init sets a fixed height, white 11dp centered
 * text and horizontal padding, and onDraw fills a rounded rectangle in bgColor before the
 * superclass draws the text. setBgColor changes the fill and redraws only when the color actually
 * differs.
 */
package com.netease.cartoonreader.widget;

import app.core.CommonUtils;
import app.core.DrawableTextView;
import app.core.NonNull;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.netease.cartoonreader.R;

public class BookLabelView extends DrawableTextView {
    private int bgColor;
    private TextPaint textPaint;
    private RectF rect;

    public BookLabelView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public BookLabelView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BookLabelView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        bgColor = context.getResources().getColor(R.color.mainColor);

        // This paint only fills the background; it is never used for the text.
        textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);

        rect = new RectF();

        int defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.ir);
        setHeight(defaultHeight);

        int ajustOffset = CommonUtils.dp2px(context, 2.0F);

        // Padding is half the height less 2dp, which places the text just inside the rounded ends;
        // e.g. a 40px height with 2dp equal to 4px gives 16px on each side.
        int padding = defaultHeight / 2 - ajustOffset;
        setPadding(padding, 0, padding, 0);

        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {

        int width = getWidth();
        float height = getHeight();
        // A radius of half the height makes both short ends full semicircles.
        float radius = height / 2;

        textPaint.setColor(bgColor);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, textPaint);

        super.onDraw(canvas);
    }

    public void setBgColor(int bgColor) {
        if (this.bgColor != bgColor) {
            this.bgColor = bgColor;
            invalidate();
        }
    }
}
