/*
 * A LinearLayout that remembers whether it has been marked exposed. It calls CompatStubs.resetAll
 * each time the flag turns from false to true.
 */
package com.netease.cartoonreader.view;

import app.core.CompatStubs;
import app.core.ByteStringDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SettingSpreadExposureView extends LinearLayout
{
    /**
     * Starts false, so the first setExposed(true) makes the call; setting false arms it again.
     */
    boolean exposed = false;

    public SettingSpreadExposureView( Context context)
    {
        super(context);
    }

    public SettingSpreadExposureView( Context context,  AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SettingSpreadExposureView( Context context,  AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setExposed(  boolean exposed)
    {
        //仅在由未曝光变为曝光时调用
        if (!this.exposed && exposed)
        {
            CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}));
        }

        this.exposed = exposed;
    }
}
