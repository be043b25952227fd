/*
 * Draws one dot per ViewPager page in a horizontal row and slides a highlight dot across them as
 * the pager scrolls. setmViewPager must be called after the pager has an adapter: it builds a dot
 * for each page, the highlight dot and a scroll listener. Each scroll stores the page position and
 * offset and requests a new layout. onMeasure sizes the width to fit the dots, and onLayout places
 * them and moves the highlight from the current dot toward the next by the offset. onDraw paints
 * the row with the highlight drawn last, on top.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleIndicator extends View {

    private ViewPager viewPager;
    /**
     * Filled from the adapter's count when setmViewPager runs; a later change in the page count
     * does not add or remove dots.
     */
    private List<IndicatorDot> dots = new ArrayList<>();
    private IndicatorDot highlightDot;
    //当前的Position,用于将view放在哪个位置。
    private int currentPosition;
    //当前的偏移量,用于将view放在x轴的哪个位置。
    private float positionOffset;
    private int dotRadius;
    private int dotSpacing;


    public CircleIndicator(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both are converted to pixels once and feed the width in onMeasure and the positions in
        // layoutDots and moveHighlight.
        dotRadius = AppUtils.dpToPx(context, 4.0F);
        dotSpacing = AppUtils.dpToPx(context, 10.0F);
    }


    public void setmViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        createDots();
        createHighlight();
        addPageListener();
    }

    private void addPageListener() {
        // onPageSelected only calls super; the highlight follows onPageScrolled alone.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                updateOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
    }

    private void updateOffset(int currentPosition, float positionOffset) {
        this.currentPosition = currentPosition;
        this.positionOffset = positionOffset;
        // A layout request is needed because the highlight position is computed in onLayout, not
        // in onDraw.
        requestLayout();
        invalidate();
    }

    private void createDots() {
        // Needs the pager's adapter to be set, since getAdapter() is dereferenced directly.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            OvalShape ovalShape = new OvalShape();
            ShapeDrawable dotShape = new ShapeDrawable(ovalShape);
            IndicatorDot dot = new IndicatorDot(dotShape);
            Paint dotPaint = dotShape.getPaint();
            dotPaint.setColor(Color.parseColor("#ffffffff"));
            dotPaint.setAntiAlias(true);
            dot.setPaint(dotPaint);
            dots.add(dot);
        }
    }

    private void createHighlight() {
        OvalShape ovalShape = new OvalShape();
        ShapeDrawable dotShape = new ShapeDrawable(ovalShape);
        highlightDot = new IndicatorDot(dotShape);
        Paint dotPaint = dotShape.getPaint();
        dotPaint.setColor(Color.parseColor("#ffff0000"));
        dotPaint.setAntiAlias(true);
        // SRC_OVER paints the highlight over whatever dot lies beneath it.
        dotPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        highlightDot.setPaint(dotPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no pager, no adapter or no pages, the view keeps the sizes from the specs.
        if (null == viewPager || null == viewPager.getAdapter() || viewPager.getAdapter().getCount() <= 0) {
            setMeasuredDimension(width, height);
            return;
        }
        int itemCount = viewPager.getAdapter().getCount();
        // Width is N diameters plus N-1 gaps: with a radius of 8px and a gap of 20px, 3 pages give
        // 3*16 + 2*20 = 88px. Height stays at the spec size.
        width = itemCount * dotRadius * 2 + (itemCount - 1) * dotSpacing;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutDots(getWidth(), getHeight());
        moveHighlight(currentPosition, positionOffset);
    }

    private void layoutDots(int w, int h) {
        // Dots are centred vertically and start at x = 0; dot i sits i steps of one diameter plus
        // one gap to the right.
        float y = h * 0.5f;
        for (int i = 0; i < dots.size(); i++) {
            IndicatorDot dot = dots.get(i);
            dot.setSize(dotRadius * 2, dotRadius * 2);
            dot.setY(y - dotRadius);
            dot.setX(0.0F + (dotRadius * 2 + dotSpacing) * i);
        }
    }

    private void moveHighlight(int position, float offset) {
        if (dots.size() == 0) {
            return;
        }
        // position must index an existing dot. The offset runs from 0 toward 1 while swiping to
        // the next page, so with a 16px diameter and a 20px gap, offset 0.5 puts the highlight
        // 18px right of the current dot.
        IndicatorDot currentDot = dots.get(position);
        highlightDot.setSize(currentDot.getWidth(), currentDot.getHeight());
        float x = currentDot.getX() + (dotRadius * 2 + dotSpacing) * offset;
        highlightDot.setX(x);
        highlightDot.setY(currentDot.getY());
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Dots are drawn into an offscreen layer the size of the view, so the highlight's transfer
        // mode blends only with the dots beneath it.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                Canvas.ALL_SAVE_FLAG
        );

        for (IndicatorDot dot : dots) {
            drawDot(canvas, dot);
        }
        if (highlightDot != null) {
            drawDot(canvas, highlightDot);
        }
        //Copy the result to the canvas.
        canvas.restoreToCount(saved);
    }

    private void drawDot(Canvas canvas, IndicatorDot dot) {
        // The canvas is moved to the dot's x and y before drawing, and save and restore keep that
        // translation from carrying over to the next dot.
        canvas.save();
        canvas.translate(dot.getX(), dot.getY());
        dot.getShape().draw(canvas);
        canvas.restore();
    }

}
