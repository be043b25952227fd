/*
 * Draws a scanning overlay on a camera preview, placed by the framing rectangle of the
 * CameraManager given to setCameraManager; nothing is drawn until that manager and its rectangle
 * exist. Each onDraw darkens everything outside the frame, then either paints the bitmap set by
 * drawResultBitmap or draws corner brackets, a scan line that steps down each frame, the centered
 * tip text and the points queued by addPossibleResultPoint. While scanning, onDraw schedules its
 * own next redraw, so the animation runs on the view's redraw cycle. Queued points are drawn large
 * for one frame, small for the next, then dropped.
 */
package client.android.view;

import app.core.CameraManager;
import app.core.NonNull;
import app.core.Nullable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the scan tip text
 * and the possible result points.
 */
public final class ViewfinderView extends View {

    private static final int OPAQUE_ALPHA = 0xFF;
    /**
     * Works out to 10 ms, the delay handed to postInvalidateDelayed between animation frames.
     */
    private static final long ANIMATION_DELAY_MS = 10000 / 1000L;
    private static final String TAG = "log";
    private static final int LINE_THICKNESS_DP = 2;
    private static final int LINE_WIDTH_DP = 2;
    private static final int LINE_MARGIN_DP = 2;
    private static final int CORNER_LENGTH_DP = 24;
    private static final int CORNER_THICKNESS_DP = 4;
    private static final int TIP_TEXT_SIZE_DP = 14;
    private static final int TIP_MARGIN_DP = 20;
    /**
     * Static, so every instance shares it and each constructor overwrites it.
     */
    private static float density;

    private CameraManager cameraManager;
    private Paint paint;
    @Nullable
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int laserColor;
    /**
     * Points added since the last frame; onDraw swaps in a fresh set whenever this one is
     * non-empty, so each point is drawn large in exactly one frame.
     */
    private Collection<ResultPoint> possibleResultPoints;
    @Nullable
    private Collection<ResultPoint> lastResults;
    private final int lineMargin;
    private final int lineThickness;
    private final int cornerLength;
    private final int cornerThickness;
    private final int scanSpeed;
    private final int strokeWidth;
    private final int tipTextSize;
    private final int tipMargin;
    private CharSequence scanTip;
    private int scanLineY;
    private int scanBottom;
    private Bitmap lineBitmap;
    /**
     * Latches the first frame that has a framing rectangle, so scanLineY is seeded from frame.top
     * only once and afterwards wraps inside the frame by itself.
     */
    boolean initialized;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialize these once for performance rather than calling them every
        // time in onDraw().
        density = context.getResources().getDisplayMetrics().density;
        paint = new Paint();
        getResources();
        maskColor = -1342177280;
        resultColor = 1610612736;
        laserColor = -1056964864;
        possibleResultPoints = new HashSet<ResultPoint>(5);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Each dp size becomes pixels through applyDimension and is truncated by the int cast; for
        // example, 24 dp at density 2.75 gives 66 px.
        cornerLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_LENGTH_DP, dm);
        cornerThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_THICKNESS_DP, dm);
        lineThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LINE_WIDTH_DP, dm);
        lineMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, dm);
        // Pixels the scan line moves per drawn frame: 2 dp, such as 6 px at density 3.0.
        scanSpeed = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LINE_THICKNESS_DP, dm);
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, dm);
        tipMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TIP_MARGIN_DP, dm);
        tipTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TIP_TEXT_SIZE_DP, dm);
    }

    /**
     * 要使用的摄像头管理器。 用于获取
     * 预览框矩形以正确地在其周围涂上阴影。
     */
    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setLineBitmap(Bitmap line){
        lineBitmap = line;
    }

    public void setScanTip(CharSequence tip){
        scanTip = tip;
    }

    /**
     * The resource id is resolved to text right away, and only the resulting string is stored.
     */
    public void setScanTip(int tip){
        scanTip = getResources().getString(tip);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }

        // The view may be drawn before a frame exists, so the seeding waits for the first non-null
        // rectangle.
        if (!initialized) {
            initialized = true;
            scanLineY = frame.top;
            scanBottom = frame.bottom;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four strips cover the area above, left of, right of and below the frame; the +1 counts
        // frame.right and frame.bottom as inside the frame, so the strips start one pixel past
        // them.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        Paint paint2 = new Paint();
        paint2.setColor(Color.WHITE);
        paint2.setStrokeWidth(strokeWidth);
        paint2.setStyle(Paint.Style.STROKE);
        // This branch posts no delayed redraw, so the animation stops while a result is shown;
        // clearResultBitmap's invalidate starts it again.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE_ALPHA);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {

            // draw corner
            paint.setColor(Color.WHITE);
            // Each corner is two bars lying just outside the frame, cornerThickness thick; each
            // arm runs cornerLength from the outer corner of the bracket.
            canvas.drawRect(frame.left - cornerThickness, frame.top - cornerThickness, frame.left + cornerLength - cornerThickness, frame.top, paint);
            canvas.drawRect(frame.left - cornerThickness, frame.top, frame.left, frame.top + cornerLength - cornerThickness, paint);
            canvas.drawRect(frame.right - cornerLength + cornerThickness, frame.top - cornerThickness, frame.right + cornerThickness, frame.top, paint);
            canvas.drawRect(frame.right, frame.top, frame.right + cornerThickness, frame.top + cornerLength - cornerThickness, paint);
            canvas.drawRect(frame.left - cornerThickness, frame.bottom, frame.left + cornerLength - cornerThickness, frame.bottom + cornerThickness, paint);
            canvas.drawRect(frame.left - cornerThickness, frame.bottom - cornerLength + cornerThickness, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right + cornerThickness - cornerLength, frame.bottom, frame.right + cornerThickness, frame.bottom + cornerThickness, paint);
            canvas.drawRect(frame.right, frame.bottom + cornerThickness - cornerLength, frame.right + cornerThickness, frame.bottom + cornerThickness, paint);

            // Draw a moving line.
            scanLineY += scanSpeed;
            // The step happens before drawing, so with a frame from 100 to 400 and a step of 6 the
            // line shows 106, 112, and so on, and it jumps back to 100 once it reaches 400.
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }
            if (lineBitmap != null) {
                // The bitmap is stretched to the frame width minus lineMargin on each side and
                // centered on scanLineY; integer halving drops a pixel when its height is odd.
                Rect lineRect = new Rect(frame.left + lineMargin, scanLineY - lineBitmap.getHeight() / 2, frame.right - lineMargin, scanLineY + lineBitmap.getHeight() / 2);
                canvas.drawBitmap(lineBitmap, null, lineRect, paint);
            } else {
                // Integer halving: 2 dp at density 2.75 is 5 px, halves to 2, and the drawn bar is
                // 4 px tall.
                canvas.drawRect(frame.left + lineMargin, scanLineY - lineThickness / 2, frame.right - lineMargin, scanLineY + lineThickness / 2, paint);
            }

            // draw tips
            drawTextLines(canvas, frame.bottom + tipMargin + cornerThickness, scanTip, paint);

            // Draw the new possible result points, and the previous ones more faintly.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastResults;
            if (currentPossible.isEmpty()) {
                lastResults = null;
            } else {
                possibleResultPoints = new HashSet<ResultPoint>(5);
                lastResults = currentPossible;
                paint.setAlpha(OPAQUE_ALPHA);
                paint.setColor(laserColor);
                for (ResultPoint point : currentPossible) {
                    // Point coordinates are treated as offsets from the frame's top-left corner.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(OPAQUE_ALPHA / 2);
                paint.setColor(laserColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }

            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top - cornerThickness, frame.right, frame.bottom + cornerThickness);
        }
    }

    /**
     * Splits the text at newlines and centers each line across the view's width, with baselines
     * one font height (bottom minus top) apart; the first baseline is offset by -top, so the first
     * line's top edge sits at the given top.
     */
    private void drawTextLines(@NonNull Canvas canvas, int top, @NonNull CharSequence scanTip, @NonNull Paint paint) {
        if(!TextUtils.isEmpty(scanTip)){
            paint.setColor(Color.WHITE);
            paint.setTextSize(tipTextSize);
            int start = 0, length = scanTip.length(), height = paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top, y = top + (-paint.getFontMetricsInt().top);
            do {
                int newStart = nextLineStart(start, length, scanTip), lineHeight = newStart - start;
                // The substring ends at the next line's start, so any newline stays at the end of
                // the line it closes.
                String lineStr = scanTip.toString().substring(start, start + lineHeight);
                float tipLen = paint.measureText(lineStr);
                canvas.drawText(lineStr, 0, lineStr.length(), (getWidth() - tipLen) / 2, y, paint);
                y += height;
                start = start + lineHeight;
            } while (start < length);
        }
    }

    /**
     * Returns the index just past the next newline, or length if there is none; for "ab\ncd",
     * start 0 gives 3 and start 3 gives 5, and a trailing newline ends the loop without an empty
     * line.
     */
    private int nextLineStart(int start, int length, @NonNull CharSequence text){
        for (int i=start;i<length;i++){
            char c = text.charAt(i);
            if(c=='\n'){
                return i+1;
            }
        }
       return length;
    }

    /**
     * 清除结果位图并重绘取景框。
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * 设置要覆盖在扫描框上绘制的结果位图并重绘。
     */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    /**
     * The point shows up in the next onDraw, and only while no result bitmap is set.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

}
