/*
 * Gives a Switch default thumb and track drawables when inflation leaves them unset. It does this
 * after inflation by reading and writing the framework Switch's private mThumbDrawable and
 * mTrackDrawable fields through reflection.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Switch;

import com.netease.cartoonreader.R;

import java.lang.reflect.Field;

/**
 * Describe: 滑块和轨道未设置图片时补上默认图片
 */
public class SwitchAdapter extends Switch {
    private Field thumbDrawableField;
    private Field trackDrawableField;
    public SwitchAdapter(Context context) {
        super(context);
    }

    public SwitchAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any failure, such as no field under that name, is swallowed and leaves the switch as it
        // was; a failure on the thumb also skips the track check.
        try {
            // The cached Field is null only on the first pass, so each drawable check runs at most
            // once per instance.
            if (thumbDrawableField == null) {
                Class<?> mSwitch = Switch.class;
                thumbDrawableField = mSwitch.getDeclaredField("mThumbDrawable");
                thumbDrawableField.setAccessible(true);
                Object value = thumbDrawableField.get(this);
                if (value == null) {
                    Drawable drawable = getResources().getDrawable(R.drawable.text_switch);
                    thumbDrawableField.set(this, drawable);
                }
            }
            if (trackDrawableField == null) {
                Class<?> mSwitch = Switch.class;
                trackDrawableField = mSwitch.getDeclaredField("mTrackDrawable");
                trackDrawableField.setAccessible(true);
                Object value = trackDrawableField.get(this);
                if (value == null) {
                    Drawable drawable = getResources().getDrawable(R.drawable.selector_switch_trace);
                    trackDrawableField.set(this, drawable);
                }
            }

        } catch (Exception ignored) {
        }
    }
}
