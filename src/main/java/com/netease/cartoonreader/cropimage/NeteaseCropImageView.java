/*
 * Draws the inherited zoomable image under a frame with the output's aspect ratio and dims
 * everything outside the frame. The part inside the frame is copied into a new
 * outputWidth×outputHeight bitmap. fitScale is overridden so the image starts out covering the
 * frame rather than fitting inside the view. crop copies the current imageMatrix and maps the
 * frame onto the output bitmap. getCroppedImage turns that bitmap into JPEG bytes and
 * saveCroppedImage writes it to a file; both recycle the intermediate bitmap.
 */
package com.netease.cartoonreader.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A zoomable image under a square crop frame in the middle of the view; the part of the image
 * inside the frame is cropped out at the output size, as JPEG.
 */
public class NeteaseCropImageView extends MultiTouchZoomableImageView {

    private static final int JPEG_QUALITY = 90;

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private int outputWidth = 720;
    private int outputHeight = 720;

    public NeteaseCropImageView(Context context) {
        super(context);
        init();
    }

    public NeteaseCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(2f);
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** The crop frame: the largest square of the output's shape that fits the view, centred. */
    RectF frame() {
        // The frame is as wide as the view unless the view is too short for the output's shape.
        // For example, a 1080×1500 view with a 720×720 output gives side = min(1080, 1500) = 1080,
        // so the frame is 1080×1080 with its top at 210.
        float side = Math.min(getWidth(), getHeight() * outputWidth / (float) outputHeight);
        float height = side * outputHeight / outputWidth;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - height) / 2f;
        return new RectF(left, top, left + side, top + height);
    }

    /** Fits the image so that it covers the frame. */
    @Override
    protected float fitScale() {
        RectF frame = frame();
        // max rather than min, so the image leaves no part of the frame uncovered. An 800×400
        // image under a 1080 square frame scales by max(1.35, 2.7) = 2.7.
        return Math.max(frame.width() / imageBitmap.getWidth(), frame.height() / imageBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF frame = frame();
        dimPath.reset();
        // EVEN_ODD turns the inner rectangle into a hole, so the dim fill covers only the area
        // outside the frame.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addRect(frame, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        // The outline is drawn after the dimming so it sits on top of it.
        canvas.drawRect(frame, framePaint);
    }

    /** The image inside the frame at the output size, or null without an image. */
    Bitmap crop() {
        // A width of 0 means the view has not been laid out yet, so there is no frame to map.
        if (imageBitmap == null || getWidth() == 0) {
            return null;
        }
        RectF frame = frame();
        Bitmap out = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix(imageMatrix);
        // The post-operations run after the view's own matrix: image to view coordinates, then the
        // frame's corner moved to the origin, then the frame scaled to the output size. The
        // frame's content therefore fills the output exactly.
        matrix.postTranslate(-frame.left, -frame.top);
        matrix.postScale(outputWidth / frame.width(), outputHeight / frame.height());
        Canvas canvas = new Canvas(out);
        // White shows wherever the panned image leaves part of the frame uncovered, since JPEG
        // keeps no transparency.
        canvas.drawColor(0xFFFFFFFF);
        canvas.drawBitmap(imageBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    public byte[] getCroppedImage() {
        Bitmap cropped = crop();
        if (cropped == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        // Callers receive only the bytes, so the bitmap is freed here.
        cropped.recycle();
        return out.toByteArray();
    }

    public boolean saveCroppedImage(String path) {
        Bitmap cropped = crop();
        if (cropped == null || path == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs whether compress succeeded, failed or threw.
            cropped.recycle();
        }
    }

    public void release() {
        // The drawable is detached before the bitmap is recycled, so the view never draws a
        // recycled bitmap.
        setImageDrawable(null);
        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
    }
}
