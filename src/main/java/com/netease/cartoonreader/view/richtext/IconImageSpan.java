/*
 * Image span for bracketed icon tags that draws its drawable vertically centred in the line rather
 * than on the baseline.
 */
package com.netease.cartoonreader.view.richtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class IconImageSpan extends ImageSpan
{
    /**
     * Lazy match of non-blank characters between square brackets, brackets included, such as
     * "[vip]".
     */
    public static final String ICON_REGEX = "\\[(\\S+?)\\]"; //[AABBSS]

    String tag;
    Context context;
    int iconResId;
    int textSize;

    public IconImageSpan(Context context, int type, int verticalAlignment, String tag, int textSize)
    {
        super(context, type, verticalAlignment);
        this.tag = tag;
        this.textSize = textSize;
        this.iconResId = type;
        this.context = context;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        //按照纵轴居中绘制图像
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        // For a line with top 0, bottom 40 and drawable bounds bottom 24, transY is (40 - 0 - 24)
        // / 2 + 0 = 8.
        canvas.translate(x, transY);
        b.draw(canvas);
        // Restoring undoes the translation so later drawing on the canvas is unaffected.
        canvas.restore();
    }
}
