/*
 * Draws a TextView's text and its left compound drawable as one block centred across the view's
 * width, by shifting the canvas before the normal draw.
 */
package com.netease.cartoonreader.view;

import app.core.DrawableTextView;
import app.core.NonNull;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * 将文字连同左侧drawable整体水平居中绘制
 */
public class DrawLeftTextView extends DrawableTextView
{

    public DrawLeftTextView(Context context)
    {
        super(context);
    }

    public DrawLeftTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas)
    {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null)
        {
            Drawable leftDrawable = drawables[0];
            if (leftDrawable != null)
            {
                TextPaint paint = getPaint();
                float textW = paint.measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableW = leftDrawable.getIntrinsicWidth();
                // Example: width 300, text 100, drawable 24 and padding 8 give a body of 132, so
                // the shift is (300 - 132) / 2 = 84.
                float bodyWidth = textW + drawableW + drawablePadding;
                // Only a present left drawable triggers the shift, and the text is measured as a
                // single line.
                canvas.translate((getWidth() - bodyWidth) / 2f, 0);
            }
        }
        super.onDraw(canvas);
    }
}
