/*
 * Thin BaseGifImageView subclass adding no behaviour; each of its four constructors forwards its
 * arguments unchanged, the four-argument one marked for API level 21, where View gained that
 * constructor.
 */
package com.netease.cartoonreader.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import app.core.BaseGifImageView;

public class ComicGifImageView extends BaseGifImageView
{
    public ComicGifImageView(Context context)
    {
        super(context);
    }

    public ComicGifImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ComicGifImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ComicGifImageView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
