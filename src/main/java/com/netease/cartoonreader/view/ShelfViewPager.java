/*
 * A BaseViewPager that adds nothing: both constructors pass their arguments straight to the
 * matching BaseViewPager constructor.
 */
package com.netease.cartoonreader.view;

import com.netease.cartoonreader.framework.BaseViewPager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 书架的ViewPager
 */

public class ShelfViewPager extends BaseViewPager
{

    public ShelfViewPager( Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public ShelfViewPager( Context context)
    {
        super(context);
    }

}
