/*
 * Subclass of BaseCircleImage whose only override, createShape, returns a new CircleBorder on each
 * call; the constructors pass straight through to the base class.
 */
package com.netease.cartoonreader.widget;

import app.core.BaseBorder;
import app.core.BaseCircleImage;
import app.core.CircleBorder;
import app.core.NonNull;

import android.content.Context;
import android.util.AttributeSet;

public class CircularImageView extends BaseCircleImage {
    public CircularImageView(@NonNull Context context) {
        super(context);
	}

	public CircularImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
	}

	public CircularImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
	}

    @Override
    @NonNull
    public BaseBorder createShape() {
        return new CircleBorder();
    }
}
