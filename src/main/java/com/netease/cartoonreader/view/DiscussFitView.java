/*
 * Draws text inside a rounded, bordered box with four small square handles on the box edges and up
 * to three corner bitmaps. onMeasure builds a StaticLayout and caches it in layout, then sizes the
 * view from it: while idle the width shrink-wraps the widest line. fitWithin rebuilds the layout
 * for an anchor width and a bounding rect, writes width and margins into the view's
 * MarginLayoutParams, records them for the getters and switches to the busy state, so that the
 * next onMeasure keeps that width. setText returns to idle and drops the cached layout so the next
 * measure starts over.
 */
package com.netease.cartoonreader.view;

import app.core.NonNull;
import app.core.Nullable2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cartoonreader.R;

/**
 * <p>
 * Desc : 可自适应弹出包围框的文字框
 * <p>
 * 一个带自定义边框的文字框，可动态调整大小，动态测量大小
 */
public class DiscussFitView extends View
{

    private String text;
    @Nullable2
    private Layout layout;
    private TextPaint textPaint;
    private Paint bgPaint;
    private Paint borderPaint;
    private Paint handlePaint;

    private int cornerRadius;
    private int innerPadding;
    private int topMargin;
    private int leftMargin;
    private int resizeHeight;
    private int resizeWidth;
    private int resizeState;
    /**
     * The default is replaced in init by half the top-left bitmap's width; the box is inset by
     * this much on the left and top to leave room for that bitmap.
     */
    private int bitmapHalf = 22;

    /**
     * The values of resizeState: idle lets onMeasure shrink the width to the text, while busy (set
     * by fitWithin) keeps at least the width it is given.
     */
    private final int stateIdle = 0;
    private final int stateBusy = 1;
    /**
     * The box is inset by this many pixels from the right and bottom edges of the view.
     */
    private final int margin = 10;
    /**
     * The space around the text besides view padding, used for both width and height: bitmapHalf +
     * margin + innerPadding on both sides. Example: bitmapHalf 20 and innerPadding 8 give 20 + 10
     * + 16 = 46.
     */
    private int chromeWidth;

    @NonNull
    private RectF boundsRect = new RectF();
    @NonNull
    private RectF leftHandle = new RectF();
    @NonNull
    private RectF topHandle = new RectF();
    @NonNull
    private RectF rightHandle = new RectF();
    @NonNull
    private RectF bottomHandle = new RectF();

    private Bitmap bottomLeftBitmap;
    private Bitmap topRightBitmap;
    private Bitmap topLeftBitmap;

    private boolean showTopLeft = true;
    private boolean showBottom = true;

    public DiscussFitView(@NonNull Context context)
    {
        super(context);
        init(context);
    }

    public DiscussFitView(@NonNull Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public DiscussFitView(@NonNull Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {

        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a3r);
        topRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a3s);
        topLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a3q);

        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.ls);
        innerPadding = context.getResources().getDimensionPixelSize(R.dimen.lr);

        // This must follow the decode, since it reads the bitmap's width; every later inset
        // depends on it.
        bitmapHalf = topLeftBitmap.getWidth() / 2;

        chromeWidth = bitmapHalf + margin + innerPadding * 2;

        textPaint = new TextPaint(TextPaint.DITHER_FLAG | TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(context.getResources().getColor(R.color.tx_alpha_90_000000));
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.lq));
        bgPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(context.getResources().getColor(R.color.bg_alpha_80_fdfad7));

        borderPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(context.getResources().getColor(R.color.bg_color_e2472c));

        handlePaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(context.getResources().getColor(R.color.bg_color_e2472c));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The cached layout is reused until invalidateLayout clears it or fitWithin replaces it.
        // Its wrap width is the spec size minus padding and chrome.
        if (layout == null)
        {
            int layoutWidth = measureWidth - getPaddingLeft() - getPaddingRight() - chromeWidth;
            // When the spec is too narrow, the width becomes 1 plus padding and chrome, so
            // StaticLayout still gets a positive width.
            if (layoutWidth < 0)
            {
                layoutWidth = 1 + getPaddingLeft() + getPaddingRight() + chromeWidth;
            }
            layout = new StaticLayout(text, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        }

        // Starts from the first line's width, which stands for a single-line text.
        int finalWidth = (int) layout.getLineWidth(0) + getPaddingLeft() + getPaddingRight() + chromeWidth;

        if (resizeState == stateIdle)
        {
            // For several lines it takes the widest. Example: line widths 120, 180 and 90 give 180
            // + padding + chrome.
            if (layout.getLineCount() != 1)
            {
                int max = 0;
                int lineCount = layout.getLineCount();
                for (int n = 0; n < lineCount; n++)
                {
                    max = Math.max((int) layout.getLineWidth(n), max);
                }
                finalWidth = max + getPaddingLeft() + getPaddingRight() + chromeWidth;
            }
        }
        else
        {
            // While busy the width never drops below the spec size, which fitWithin set through
            // params.width.
            finalWidth = Math.max(finalWidth, measureWidth);
        }

        // In UNSPECIFIED mode the height stays at the spec size.
        int finalHeight = measureHeight;
        if (heightMode == MeasureSpec.EXACTLY)
        {
            finalHeight = measureHeight;
        }
        else if (heightMode == MeasureSpec.AT_MOST)
        {
            // AT_MOST uses the text height plus padding and chrome, and it is not clamped to
            // measureHeight.
            finalHeight = layout.getHeight() + getPaddingTop() + getPaddingBottom() + chromeWidth;
        }

        setMeasuredDimension(finalWidth, finalHeight);

        boundsRect.set(bitmapHalf, bitmapHalf, finalWidth - margin, finalHeight - margin);

        // Shifts each handle along its edge away from the exact midpoint. Example: bitmapHalf 22
        // gives (22 - 10) / 2 = 6.
        int handleHalf = (bitmapHalf - margin) / 2;

        // Each handle is a 10×10 square centred on a box edge: here x = bitmapHalf and y =
        // finalHeight / 2 + handleHalf.
        leftHandle.set(bitmapHalf - 5, finalHeight / 2 - 5 + handleHalf, bitmapHalf + 5,
                finalHeight / 2 + 5 + handleHalf);
        topHandle.set(finalWidth / 2 - 5 + handleHalf, bitmapHalf - 5, finalWidth / 2 + 5 + handleHalf, bitmapHalf + 5);
        rightHandle.set(finalWidth - margin - 5, finalHeight / 2 - 5 + handleHalf, finalWidth - margin + 5,
                finalHeight / 2 + 5 + handleHalf);
        bottomHandle.set(finalWidth / 2 - 5 + handleHalf, finalHeight - margin - 5, finalWidth / 2 + 5 + handleHalf,
                finalHeight - margin + 5);
    }

    @Override
    protected synchronized void onDraw(@NonNull Canvas canvas)
    {
        // save and restore limit the translate to the text, so the handles and bitmaps after it
        // draw in view coordinates.
        canvas.save();
        canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, bgPaint);
        canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, borderPaint);
        // Moves the origin to the box's top-left corner plus innerPadding, where the layout's text
        // begins.
        canvas.translate(bitmapHalf + innerPadding, bitmapHalf + innerPadding);
        // layout is null until the first onMeasure.
        if (layout != null)
        {
            layout.draw(canvas);
        }

        canvas.restore();

        canvas.drawRect(leftHandle, handlePaint);
        canvas.drawRect(topHandle, handlePaint);
        canvas.drawRect(rightHandle, handlePaint);
        canvas.drawRect(bottomHandle, handlePaint);

        // Both flags true draws all three bitmaps, only showBottom draws the bottom-left and
        // top-right ones, only showTopLeft draws the top-left one, and neither draws none.
        if (showBottom && showTopLeft)
        {
            canvas.drawBitmap(bottomLeftBitmap, bitmapHalf - margin, getHeight() - bottomLeftBitmap.getHeight(), null);
            canvas.drawBitmap(topRightBitmap, getWidth() - topRightBitmap.getWidth(), bitmapHalf - margin, null);
            canvas.drawBitmap(topLeftBitmap, 0, 0, null);
        }
        else if (showBottom)
        {
            canvas.drawBitmap(bottomLeftBitmap, bitmapHalf - margin, getHeight() - bottomLeftBitmap.getHeight(), null);
            canvas.drawBitmap(topRightBitmap, getWidth() - topRightBitmap.getWidth(), bitmapHalf - margin, null);
        }
        else if (showTopLeft)
        {
            canvas.drawBitmap(topLeftBitmap, 0, 0, null);
        }
    }

    /**
     * Clearing layout makes the next onMeasure rebuild it. requestLayout starts that measure and
     * invalidate redraws.
     */
    private void invalidateLayout()
    {
        layout = null;
        requestLayout();
        invalidate();
    }

    public void setText(String text)
    {
        this.text = text;
        // A new text goes back to shrink-wrapping instead of keeping the width fitWithin gave it.
        resizeState = stateIdle;
        invalidateLayout();
    }

    public String getText()
    {
        return text;
    }

    /**
     * Returns false when the text height exceeds the bounds height. In that case setLayoutParams
     * is not called and resizeState is unchanged, but the layout field already holds the new
     * layout.
     */
    public boolean fitWithin(int anchorWidth, @NonNull Rect boundsRect, boolean isTopFollow)
    {
        // Throws ClassCastException if the parent's params are not MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();

        if (anchorWidth <= getPaddingLeft() + getPaddingRight() + chromeWidth)
        {
            params.width = 1 + getPaddingLeft() + getPaddingRight() + chromeWidth;
        }
        else
        {
            params.width = anchorWidth;
        }

        int maxWidth = boundsRect.width();
        int maxHeight = boundsRect.height();

        // The width never exceeds the bounds width. Here boundsRect is the parameter, which hides
        // the field of the same name.
        params.width = Math.min(params.width, maxWidth);

        // Shifts left so the right edge stays within bounds.right. Example: right 500, width 200
        // and getLeft 350 give 550 > 500, so leftMargin is 300.
        if (params.width + getLeft() > boundsRect.right)
        {
            params.leftMargin = boundsRect.right - params.width;
        }
        else
        {
            params.leftMargin = getLeft();
        }

        // Because this leaves layout non-null, onMeasure reuses it.
        layout = new StaticLayout(text, textPaint, params.width - getPaddingLeft() - getPaddingRight() - chromeWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        // A single-line text shrinks the width to that line.
        if (layout.getLineCount() == 1)
        {
            params.width = (int) layout.getLineWidth(0) + getPaddingLeft() + getPaddingRight() + chromeWidth;
        }

        int totalHeight = layout.getHeight() + getPaddingTop() + getPaddingBottom() + chromeWidth;

        if (totalHeight > maxHeight)
        {
            return false;
        }

        // Like the horizontal case, this moves the view up so its bottom stays within
        // boundsRect.bottom.
        if (getTop() + totalHeight > boundsRect.bottom)
        {
            params.topMargin = boundsRect.bottom - totalHeight;
        }
        else
        {
            params.topMargin = getTop();
        }

        resizeWidth = params.width;
        resizeHeight = totalHeight;
        leftMargin = params.leftMargin;
        topMargin = params.topMargin;

        // Busy makes onMeasure keep at least params.width instead of shrinking back.
        resizeState = stateBusy;

        setLayoutParams(params);
        return true;
    }

    public int getResizeWidth()
    {
        return resizeWidth;
    }

    public int getResizeHeight()
    {
        return resizeHeight;
    }

    public int getLeftMargin()
    {
        return leftMargin;
    }

    public int getTopMargin()
    {
        return topMargin;
    }

    public void computeInnerBounds(@NonNull Rect boundsRect)
    {
        // Insets the on-screen rect in the same way as the drawn box: bitmapHalf on the left and
        // top, margin on the right and bottom.
        getGlobalVisibleRect(boundsRect);
        boundsRect.set(boundsRect.left + bitmapHalf, boundsRect.top + bitmapHalf, boundsRect.right - margin,
                boundsRect.bottom - margin);
    }

    /**
     * true shows only the top-left bitmap, false shows only the bottom-left and top-right pair.
     */
    public void setBottomDecor(boolean show)
    {
        showTopLeft = show;
        showBottom = !show;
        invalidate();
    }

    /**
     * The inverse of setBottomDecor: true shows the bottom-left and top-right pair, false shows
     * only the top-left bitmap.
     */
    public void setTopLeftDecor(boolean show)
    {
        showTopLeft = !show;
        showBottom = show;
        invalidate();
    }

    public void showAllDecor()
    {
        showTopLeft = true;
        showBottom = true;
        invalidate();
    }
}
