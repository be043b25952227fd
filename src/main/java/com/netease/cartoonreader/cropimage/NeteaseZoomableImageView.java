package com.netease.cartoonreader.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An image view whose bitmap can be zoomed about a point and moved; it starts fitted to the view
 * and never zooms out below that fit.
 */
public class NeteaseZoomableImageView extends ImageView {

    /** What the view reports of touches it cannot use. */
    public interface ImageGestureListener {
        void onTouchWithoutImage();
    }

    static final float MAX_ZOOM = 4f;

    protected ViewParent parentView;
    protected Bitmap imageBitmap;
    protected ImageGestureListener listener = new ImageGestureListener() {
        @Override
        public void onTouchWithoutImage() {
        }
    };
    protected final Matrix imageMatrix = new Matrix();
    private float baseScale = 1f;

    public NeteaseZoomableImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public NeteaseZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        parentView = getParent();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        super.setImageBitmap(bitmap);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** The scale at which the whole image fits the view, centred. */
    protected float fitScale() {
        return Math.min(getWidth() / (float) imageBitmap.getWidth(), getHeight() / (float) imageBitmap.getHeight());
    }

    protected void fitImage() {
        if (imageBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        baseScale = fitScale();
        imageMatrix.setScale(baseScale, baseScale);
        imageMatrix.postTranslate((getWidth() - imageBitmap.getWidth() * baseScale) / 2f,
                (getHeight() - imageBitmap.getHeight() * baseScale) / 2f);
        setImageMatrix(imageMatrix);
    }

    protected float currentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Zooms by a factor about a point, kept between the fitted scale and MAX_ZOOM times it. */
    void zoomBy(float factor, float focusX, float focusY) {
        if (imageBitmap == null) {
            return;
        }
        float scale = currentScale();
        float target = Math.max(baseScale, Math.min(baseScale * MAX_ZOOM, scale * factor));
        imageMatrix.postScale(target / scale, target / scale, focusX, focusY);
        setImageMatrix(imageMatrix);
    }

    void panBy(float dx, float dy) {
        if (imageBitmap == null) {
            return;
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }
}
