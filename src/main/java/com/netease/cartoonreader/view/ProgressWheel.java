/*
 * Draws a circular progress indicator: a filled circle and a rim on an inner rectangle, two thin
 * contour rings hugging the rim, an arc bar on top, and centred text. The bar has two modes. While
 * spinning it is a fixed-length arc whose start advances spinSpeed degrees each frame, each onDraw
 * scheduling the next redraw after delayMillis. Otherwise currentAngle is the sweep of an arc that
 * starts at the top. Attributes are read once in the constructor; every size change recomputes the
 * rectangles and reapplies all paints from the fields. The wheel spins when attached or made
 * visible and stops when detached or hidden.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.netease.cartoonreader.ResourceIds;

public class ProgressWheel extends View {

    /**
     * Last size passed to onSizeChanged, used by calculateBounds.
     */
    private int viewHeight = 0, viewWidth = 0;

    /**
     * Both are recomputed by calculateBounds from the width, the right padding and the bar width.
     */
    private int centerX = 100;
    private int circleRadius = 80;

    /**
     * The length of the progress bar
     */
    private int barLength = 60;
    /**
     * Stroke width of the bar, and also how far innerRect is inset from outerRect on each side.
     */
    private int barWidth = 20;

    /**
     * Stroke width of the rim; also sets how far the contour rings sit from innerRect's edges.
     */
    private int rimWidth = 20;
    /**
     * The size (height or width) of the text in spinning mode
     */
    private int textSize = 20;

    /**
     * The size of the contour used around the circle
     */
    private float contourSize = 0;

    //Padding (with defaults)
    private int paddingTop = 5;
    private int paddingBottom = 5;
    private int paddingLeft = 5;
    private int paddingRight = 5;
    /**
     * The setters store the base paddings; calculateBounds adds half the unused width or height to
     * them, centring a square in a non-square view.
     */
    private int basePaddingTop = 5, basePaddingBottom = 5, basePaddingLeft = 5, basePaddingRight = 5;

    private int barColor = 0xAA000000;
    private int contourColor = 0xF1F1F1;
    private int circleColor = Color.TRANSPARENT;
    private int rimColor = 0xAADDDDDD;
    private int textColor = 0xFF000000;

    /**
     * setupPaints applies these paints from the fields, and the colour and width setters update
     * them directly so changes show on the next draw.
     */
    private @NonNull Paint barPaint = new Paint();
    private @NonNull Paint circlePaint = new Paint();
    private @NonNull Paint rimPaint = new Paint();
    private @NonNull Paint textPaint = new Paint();
    private @NonNull Paint contourPaint = new Paint();

    /**
     * calculateBounds replaces these with new rectangles on every size change.
     */
    private @NonNull RectF outerRect = new RectF();
    private @NonNull RectF innerRect = new RectF();
    private @NonNull RectF outerContourRect = new RectF();
    private @NonNull RectF innerContourRect = new RectF();

    private int spinSpeed = 2; //The number of degrees per frame
    /**
     * Pause between spinning frames in milliseconds; a negative attribute value is raised to 0.
     */
    private int delayMillis = 0;
    /**
     * In spinning mode the bar's start offset in degrees; otherwise the bar's sweep, wrapped to 0
     * after passing 360.
     */
    int currentAngle = 0;

    public boolean spinning = false;

    private String text = "";
    /**
     * The text split on newlines; each line is drawn centred on the view.
     */
    private @NonNull String[] textLines = new String[] {};

    public ProgressWheel(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // parseAttributes recycles the TypedArray, so it must not be reused afterwards.
        parseAttributes(context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ProgressWheel));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The getPadding calls below resolve to this class's overrides, so they return the wheel's
        // own padding fields rather than the view's XML padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //Get view properties
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        int d = measuredWidth - getPaddingLeft() - getPaddingRight();
        int h = measuredHeight - getPaddingTop() - getPaddingBottom();
        d = d > h ? h : d;

        // Shrinks the view to a square of the smaller content side; 300 by 200 with the default 5
        // px paddings gives 290 and 190, so 200 by 200.
        setMeasuredDimension(getPaddingLeft() + d + getPaddingRight(), d + getPaddingTop() + getPaddingBottom());
    }

    //----------------------------------
    //Setting up stuff
    //----------------------------------

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // The rectangles are recomputed first and the paints after, then a redraw is requested.
        calculateBounds();

        setupPaints();

        invalidate();
    }

    private void setupPaints() {
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Style.STROKE);
        barPaint.setStrokeWidth(barWidth);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);

        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Style.FILL);

        textPaint.setColor(textColor);

        textPaint.setStyle(Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        contourPaint.setColor(contourColor);
        contourPaint.setAntiAlias(true);
        contourPaint.setStyle(Style.STROKE);
        contourPaint.setStrokeWidth(contourSize);
    }

    /**
     * Centres a square inside the view and derives every rectangle from it.
     */
    private void calculateBounds() {
        int minSize = Math.min(viewWidth, viewHeight);

        int widthOffset = viewWidth - minSize;
        int heightOffset = viewHeight - minSize;

        paddingTop = basePaddingTop + heightOffset / 2;
        paddingBottom = basePaddingBottom + heightOffset / 2;
        paddingLeft = basePaddingLeft + widthOffset / 2;
        paddingRight = basePaddingRight + widthOffset / 2;

        int width2 = getWidth();
        int height2 = getHeight();

        // Example: 300 by 200 with base paddings 5 gives left and right padding 55 and top and
        // bottom padding 5, so outerRect is (55, 5, 245, 195), a 190 px square.
        outerRect = new RectF(paddingLeft, paddingTop, width2 - paddingRight, height2 - paddingBottom);
        // With barWidth 20 this is (75, 25, 225, 175); the bar, the rim and the circle are all
        // drawn on it.
        innerRect = new RectF(paddingLeft + barWidth, paddingTop + barWidth, width2 - paddingRight - barWidth,
                height2 - paddingBottom - barWidth);

        // The rim stroke is centred on innerRect's edge, spreading rimWidth / 2 each way; the
        // contour strokes are centred a further contourSize / 2 beyond, so they sit just inside
        // and just outside the rim.
        innerContourRect = new RectF(innerRect.left + rimWidth / 2.0f + contourSize / 2.0f, innerRect.top + rimWidth / 2.0f + contourSize / 2.0f,
                innerRect.right - rimWidth / 2.0f - contourSize / 2.0f, innerRect.bottom - rimWidth / 2.0f - contourSize / 2.0f);
        outerContourRect = new RectF(innerRect.left - rimWidth / 2.0f - contourSize / 2.0f, innerRect.top - rimWidth / 2.0f - contourSize / 2.0f,
                innerRect.right + rimWidth / 2.0f + contourSize / 2.0f, innerRect.bottom + rimWidth / 2.0f + contourSize / 2.0f);

        // For the example, centerX is (300 - 55 - 20) / 2 = 112 in integer division, and
        // circleRadius is 112 - 20 + 1 = 93.
        centerX = (width2 - paddingRight - barWidth) / 2;
        circleRadius = centerX - barWidth + 1;
    }

    /**
     * Each field's current value is the default for its attribute, read by index from the
     * styleable array; the array is recycled at the end.
     */
    private void parseAttributes(@NonNull TypedArray a) {

        barWidth = (int) a.getDimension(2, barWidth);

        rimWidth = (int) a.getDimension(9, rimWidth);

        // Read as a dimension and truncated, so a unit-bearing value is converted to pixels before
        // use as degrees per frame.
        spinSpeed = (int) a.getDimension(10, spinSpeed);

        delayMillis = a.getInteger(6, delayMillis);
        if (delayMillis < 0) {
            delayMillis = 0;
        }

        barColor = a.getColor(0, barColor);

        barLength = (int) a.getDimension(1, barLength);

        textSize = (int) a.getDimension(13, textSize);
        textColor = a.getColor(12, textColor);
        // Text is replaced only when the attribute is present; otherwise it stays empty.
        if (a.hasValue(11)) {
            setText(a.getString(11));
        }

        rimColor = a.getColor(8, rimColor);

        circleColor = a.getColor(3, circleColor);

        contourColor = a.getColor(4, contourColor);
        contourSize = a.getDimension(5, contourSize);

        a.recycle();
    }

    //----------------------------------
    // Animation stuff
    //----------------------------------

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Drawing order sets the layers: circle, rim, contours, bar, then text on top.
        super.onDraw(canvas);

        // Draw the inner circle
        canvas.drawArc(innerRect, 360, 360, false, circlePaint);

        // Draw the rim
        canvas.drawArc(innerRect, 360, 360, false, rimPaint);
        // Outer and inner contour rings, both drawn with the same paint.
        canvas.drawArc(outerContourRect, 360, 360, false, contourPaint);
        canvas.drawArc(innerContourRect, 360, 360, false, contourPaint);

        // Draw the bar
        if (spinning) {
            // Subtracting 90 makes an angle of 0 start at the top, since canvas angle 0 points
            // right and angles grow clockwise; the arc spans barLength degrees.
            canvas.drawArc(innerRect, currentAngle - 90, barLength, false, barPaint);
        } else {
            // A sweep of currentAngle degrees clockwise from the top; 90 fills a quarter.
            canvas.drawArc(innerRect, -90, currentAngle, false, barPaint);
        }

        // Draw the text (attempts to center it horizontally and vertically)
        float textHeight = textPaint.descent() - textPaint.ascent();
        // Places the baseline so the glyph box is centred; with ascent -30 and descent 8, the
        // height is 38 and the baseline sits 11 px below the centre.
        float verticalTextOffset = (textHeight / 2) - textPaint.descent();

        for (String line : textLines) {
            float horizontalTextOffset = textPaint.measureText(line) / 2;
            // Each line is centred horizontally on its own measured width, all at the same
            // baseline.
            canvas.drawText(line, this.getWidth() / 2 - horizontalTextOffset, this.getHeight() / 2 + verticalTextOffset, textPaint);
        }

        // Advancing here keeps the loop alive: each frame posts the next, until spinning turns
        // false.
        if (spinning) {
            advanceSpinner();
        }
    }

    private void advanceSpinner() {
        currentAngle += spinSpeed;
        // Wraps past 360 to 0; spinSpeed 2 takes 360 to 362, then to 0.
        if (currentAngle > 360) {
            currentAngle = 0;
        }
        // With a delay of 0 the next frame is requested right away.
        postInvalidateDelayed(delayMillis);
    }

    public boolean isSpinning() {
        return spinning;
    }

    /**
     * Calls invalidate directly, which must happen on the UI thread, unlike the methods using
     * postInvalidate.
     */
    public void resetProgress() {
        currentAngle = 0;
        setText("0%");
        invalidate();
    }

    /**
     * Stop spinning and reset to the beginning
     */
    public void stopSpinning() {
        // postInvalidate can be called from any thread; with spinning false, the next draw stops
        // the frame loop.
        spinning = false;
        currentAngle = 0;
        postInvalidate();
    }

    /**
     * Puts the view on spin mode
     */
    public void startSpinning() {
        // The posted redraw starts the frame loop in onDraw.
        spinning = true;
        postInvalidate();
    }

    /**
     * Increment the progress by 1 (of 360)
     */
    public void incrementSpin() {
        // Leaves spin mode and adds one degree of sweep, wrapping after 360 to 0.
        spinning = false;
        currentAngle++;
        if (currentAngle > 360) {
            currentAngle = 0;
        }
        postInvalidate();
    }

    /**
     * Set the progress to a specific value
     */
    public void setProgress(int i) {
        // The value is the bar's sweep in degrees, not a percentage, and is stored as given.
        spinning = false;
        currentAngle = i;
        postInvalidate();
    }

    //----------------------------------
    //Getters + setters
    //----------------------------------

    /**
     * Set the text in the progress bar Doesn't invalidate the view
     *
     * @param text the text to show ('\n' constitutes a new line)
     */
    public void setText(String text) {
        this.text = text;
        // A string with no newline yields one line.
        textLines = this.text.split("\n");
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(int circleRadius) {
        // Overwritten by calculateBounds on the next size change.
        this.circleRadius = circleRadius;
    }

    public int getBarLength() {
        return barLength;
    }

    public void setBarLength(int barLength) {
        // The spinning arc's length in degrees, used from the next draw.
        this.barLength = barLength;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        if (barPaint != null)
            this.barPaint.setStrokeWidth(this.barWidth);
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        if (textPaint != null)
            this.textPaint.setTextSize(this.textSize);
    }

    /**
     * This and the other padding getters return the wheel's own fields, which calculateBounds
     * recomputes, not the view's standard padding.
     */
    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    /**
     * Each padding setter writes both the current and the base value; the rectangles stay the same
     * until the next size change.
     */
    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        basePaddingTop = paddingTop;
    }

    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        basePaddingBottom = paddingBottom;
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        basePaddingLeft = paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        basePaddingRight = paddingRight;
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        if (barPaint != null)
            this.barPaint.setColor(this.barColor);
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        if (circlePaint != null)
            this.circlePaint.setColor(this.circleColor);
    }

    public int getRimColor() {
        return rimColor;
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        if (rimPaint != null)
            this.rimPaint.setColor(this.rimColor);
    }

    public Shader getRimShader() {
        return rimPaint.getShader();
    }

    public void setRimShader(Shader shader) {
        // setupPaints does not touch the shader, so it survives size changes.
        this.rimPaint.setShader(shader);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (textPaint != null)
            this.textPaint.setColor(this.textColor);
    }

    public int getSpinSpeed() {
        return spinSpeed;
    }

    public void setSpinSpeed(int spinSpeed) {
        // Takes effect on the next spinning frame.
        this.spinSpeed = spinSpeed;
    }

    public int getRimWidth() {
        return rimWidth;
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        if (rimPaint != null)
            this.rimPaint.setStrokeWidth(this.rimWidth);
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(int delayMillis) {
        // Used for the next delayed redraw request.
        this.delayMillis = delayMillis;
    }

    public int getContourColor() {
        return contourColor;
    }

    public void setContourColor(int contourColor) {
        this.contourColor = contourColor;
        if (contourPaint != null)
            this.contourPaint.setColor(this.contourColor);
    }

    public float getContourSize() {
        return contourSize;
    }

    public void setContourSize(float contourSize) {
        this.contourSize = contourSize;
        if (contourPaint != null)
            this.contourPaint.setStrokeWidth(this.contourSize);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Spinning starts whenever the view is attached to a window.
        startSpinning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the posted frame loop.
        stopSpinning();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE stops spinning, and VISIBLE restarts it.
        if (visibility == VISIBLE) {
            startSpinning();
        } else {
            stopSpinning();
        }
    }
}
