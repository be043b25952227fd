/*
 * Holds a dot's drawable and position for the indicator to draw. The size lives in the shape's
 * bounds, while x and y are kept apart, so the bounds stay at the origin.
 */
package com.netease.cartoonreader.view;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

/**
 * One dot of a CircleIndicator: its shape, paint, size and place.
 */
class IndicatorDot {
    private final ShapeDrawable shape;
    private Paint paint;
    private float x;
    private float y;

    IndicatorDot(ShapeDrawable shape) {
        this.shape = shape;
    }

    void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * Bounds always start at 0,0; getWidth and getHeight read them back and so are 0 until this is
     * called.
     */
    void setSize(int width, int height) {
        shape.setBounds(0, 0, width, height);
    }

    int getWidth() {
        return shape.getBounds().width();
    }

    int getHeight() {
        return shape.getBounds().height();
    }

    void setX(float x) {
        this.x = x;
    }

    float getX() {
        return x;
    }

    void setY(float y) {
        this.y = y;
    }

    float getY() {
        return y;
    }

    ShapeDrawable getShape() {
        return shape;
    }
}
