/*
 * Button that centres its left compound drawable together with its text, by shifting the canvas
 * before the normal drawing so that the icon, the padding and the text sit as one block in the
 * middle of the width.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

public class DrawLeftButton extends AppCompatButton {

    public DrawLeftButton(Context context) {
        super(context);
    }

    public DrawLeftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // Index 0 of the compound drawables is the left one; the other positions do not affect
            // the shift.
            Drawable leftDrawable = drawables[0];
            if (leftDrawable != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float bodyWidth = textWidth + leftDrawable.getIntrinsicWidth() + drawablePadding;
                // For example, a 300 px wide button with 100 px of text, a 40 px icon and 10 px
                // padding has a 150 px body and is shifted by 75 px.
                float translation = (getWidth() - bodyWidth) / 2.0f;
                canvas.translate(translation, 0.0f);
            }
        }
        super.onDraw(canvas);
    }

}
