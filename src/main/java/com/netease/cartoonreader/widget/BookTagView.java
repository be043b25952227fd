/*
 * White-text tag label drawn over a filled pill whose left rounded end lies outside the view,
 * leaving a flat left edge and a round right end, both outlined in white. init reads the fill
 * color, sets up the two paints, the fixed height and the padding. onDraw paints the shape before
 * the text, and setBgColor repaints only when the color changes.
 */
package com.netease.cartoonreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.ResourceIds;
import com.netease.cartoonreader.util.AppUtils;

public class BookTagView extends AppCompatTextView {

    private TextPaint fillPaint;
    private TextPaint strokePaint;
    /**
     * Static, so every instance shares it, and each init overwrites it with 1.5 dp in pixels.
     */
    private static int strokeWidth;
    private RectF rect;

    private int bgColor;

    public BookTagView(@NonNull Context context) {
        super(context);
        init(context,null);
    }

    public BookTagView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public BookTagView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs){
        TypedArray a = null;
        try{
            a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.BookTagView);
            bgColor = a.getColor(0,Color.TRANSPARENT);
        }finally {
            if(a != null) {
                a.recycle();
            }
            // A missing attribute and an explicit transparent value both fall back to the app
            // color resource.
            if(bgColor == Color.TRANSPARENT) {
                bgColor = context.getResources().getColor(R.color.bg_color_ff5f65);
            }
        }
        strokeWidth = AppUtils.dp2px(context,1.5f);
        fillPaint = new TextPaint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        strokePaint = new TextPaint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(strokeWidth);

        rect = new RectF();

        int h = context.getResources().getDimensionPixelSize(R.dimen.tag_height);
        setHeight(h);
        int padding = h/2;
        // Left padding is two stroke widths smaller because the left end is drawn outside the
        // view; with h = 40 and strokeWidth 3, padding is 14 on the left and 20 on the right.
        setPadding(padding-strokeWidth*2,0,padding,0);
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        float r = h/2f;
        fillPaint.setColor(bgColor);
        // Starting the rect at -r hides the left half-circle; insetting the other edges by
        // strokeWidth keeps the outline inside the bounds, and the outline uses a radius smaller
        // by strokeWidth.
        rect.set(-r,strokeWidth,w-strokeWidth,h-strokeWidth);
        canvas.drawRoundRect(rect,r,r,fillPaint);
        canvas.drawRoundRect(rect,r-strokeWidth,r-strokeWidth,strokePaint);
        // Called last so the text paints over the shape.
        super.onDraw(canvas);
    }

    public void setBgColor(int bgColor) {
        if (this.bgColor != bgColor){
            this.bgColor = bgColor;
            invalidate();
        }
    }
}
