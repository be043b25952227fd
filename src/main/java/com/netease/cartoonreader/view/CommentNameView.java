/*
 * This nickname text view shrinks the width it is offered by widthOffset before the normal text
 * measuring runs, which leaves that many pixels for whatever sits beside it.
 */
package com.netease.cartoonreader.view;

import app.core.NonNull;
import app.core.DrawableTextView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 评论界面中的用户昵称TextView，测量时可用宽度减去设定的偏移量。
 */
public class CommentNameView extends DrawableTextView {
    public CommentNameView(Context context) {
        super(context);
    }

    public CommentNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int widthOffset;

    /**
     * The setter returns this so calls can be chained. It does not request a layout, so the offset
     * applies from the next measure pass.
     */
    @NonNull
    public CommentNameView setWidthOffset(int widthOffset) {
        this.widthOffset = widthOffset;
        return this;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Only the size shrinks and the mode is kept. For example, 600 px with an offset of 80
        // measures the text within 520 px.
        int width = MeasureSpec.getSize(widthMeasureSpec) - widthOffset;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, mode), heightMeasureSpec);
    }
}
