/*
 * Row of tab items that draws a selection marker under the current item and reports taps. Each
 * child is tagged with its index as a string, and its touches are fed to a GestureDetector: a
 * single tap selects that index through notifyIndexChanged, a double tap goes to
 * OnDoubleClickListener. The marker comes from one of three sources (a color, a nine-patch or a
 * plain bitmap); onLayout sizes it within one equal-width slot and onDraw moves it either to the
 * current slot or, while setScrollPosition drives it, to the scroll offset. Nothing is drawn until
 * a source is set.
 */
package com.netease.cartoonreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.core.NonNull;
import app.core.Nullable;
import app.core.StyleableIds;

import com.netease.cartoonreader.R;

public class CustomIndicator extends LinearLayout implements View.OnTouchListener
{

    private static final float SELECTED_SCALE = 1.2F;
    private int currentIndex;
    @NonNull
    private GestureDetector gestureDetector;
    @Nullable
    private RectF indicatorRect = new RectF();
    /**
     * Width of one slot: the view width divided evenly among the children, set in onLayout.
     */
    private int itemWidth;
    private boolean scaleOnSelect;
    /**
     * Set by setScrollPosition and cleared by resetIndicator; while set, and unless a tap set
     * userSelected, onDraw places the marker at scrollOffset pixels instead of the current slot.
     */
    private boolean scrolling;
    private int scrollOffset;
    private int indicatorWidth;
    private int indicatorHeight;
    @NonNull
    private Bitmap bitmap;
    @NonNull
    private Paint paint;
    @NonNull
    private NinePatch ninePatch;
    // 使用CustomIndicator时，是否设置过indicator
    private boolean hasIndicator;
    private boolean roundedCorners;
    private int bottomOffset;
    private View touchedView;
    private OnCheckedChangeListener checkedChangeListener;
    private OnDoubleClickListener doubleClickListener;
    private boolean userSelected;
    @NonNull
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector
            .SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            // Children must carry a numeric String tag, as onFinishInflate and addIndicatorItem
            // set; the tag, not the child position, becomes the index.
            String touchTag = (String) touchedView.getTag();
            int index = Integer.parseInt(touchTag);
            notifyIndexChanged(index);
            // Set even when the tapped index is already current, so the marker stays on the
            // current slot during a running scroll until resetIndicator.
            userSelected = true;
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            if (null != doubleClickListener)
            {
                // GestureDetector calls this because SimpleOnGestureListener is also an
                // OnDoubleTapListener; onSingleTapUp still runs for the first tap.
                doubleClickListener.onDoubleClick(Integer.parseInt((String) touchedView.getTag()));
            }

            return super.onDoubleTap(e);
        }
    };

    public CustomIndicator(@Nullable Context context)
    {
        super(context);
        initAttributes(context, null, 0);
    }

    public CustomIndicator(@Nullable Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public CustomIndicator(@Nullable Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(@Nullable Context context, @NonNull AttributeSet attrs, int
            defStyleAttr)
    {
        // Defaults come from the im and il dimensions and are overridden by CustomIndicator
        // attributes at index 1 (width) and 0 (height); index 2 turns on scaling of the selected
        // item.
        indicatorWidth = getResources().getDimensionPixelOffset(R.dimen
                .im);
        indicatorHeight = getResources().getDimensionPixelOffset(R.dimen
                .il);
        if (null != attrs)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.CustomIndicator,
                    defStyleAttr, 0);
            indicatorWidth = a.getDimensionPixelSize(1,
                    indicatorWidth);
            indicatorHeight = a.getDimensionPixelSize(0,
                    indicatorHeight);

            scaleOnSelect = a.getBoolean(2, false);
            a.recycle();
        }

        gestureDetector = new GestureDetector(context, gestureListener);

        // ViewGroups skip onDraw by default; this enables it so the marker is painted.
        setWillNotDraw(false);
    }

    public void setIndicatorRes(int drawableRes)
    {
        hasIndicator = true;
        paint = null;
        bitmap = BitmapFactory.decodeResource(getResources(), drawableRes);
        // A nine-patch keeps the current width and takes only its height from the bitmap, since it
        // stretches; a plain bitmap sets both. The new size reaches indicatorRect at the next
        // onLayout, and no redraw is requested here.
        if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk()))
        {
            ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
            indicatorHeight = bitmap.getHeight();
        }
        else
        {
            ninePatch = null;
            indicatorWidth = bitmap.getWidth();
            indicatorHeight = bitmap.getHeight();
        }
    }

    public void setIndicatorBitmap(@NonNull Bitmap bitmap)
    {
        if (null == bitmap)
        {
            return;
        }
        hasIndicator = true;
        paint = null;
        this.bitmap = bitmap;
        if (NinePatch.isNinePatchChunk(this.bitmap.getNinePatchChunk()))
        {
            ninePatch = new NinePatch(this.bitmap, this.bitmap.getNinePatchChunk(), null);
            indicatorHeight = this.bitmap.getHeight();
        }
        else
        {
            ninePatch = null;
            indicatorWidth = this.bitmap.getWidth();
            indicatorHeight = this.bitmap.getHeight();
        }
    }

    /**
     * @param colorRes int直接表示颜色，不是colorRes
     */
    public void setIndicatorColor(int colorRes)
    {
        hasIndicator = true;
        // Clearing bitmap and nine-patch here, as the image setters clear paint, keeps a single
        // marker source.
        bitmap = null;
        ninePatch = null;
        if (null == paint)
        {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        }
        paint.setColor(colorRes);
    }

    public void setIndicatorStyle(boolean roundedCorners, int verticalOffset)
    {
        this.roundedCorners = roundedCorners;
        this.bottomOffset = verticalOffset;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        int childCount = getChildCount();
        // Tags children "0" to "n-1" in order and selects the first, so a layout-defined row
        // starts at index 0.
        final int index = 0;
        for (int i = index; i < childCount; i++)
        {
            View itemView = getChildAt(i);
            itemView.setTag(String.valueOf(i));
            itemView.setOnTouchListener(this);
            if (i == index)
            {
                itemView.setSelected(true);
                currentIndex = index;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() == 0)
        {
            return;
        }

        enlarge(getChildAt(currentIndex));

        itemWidth = getWidth() / getChildCount();
        // The clamp writes back into indicatorWidth, so a later wider layout keeps the smaller
        // width.
        if (itemWidth < indicatorWidth)
        {
            indicatorWidth = itemWidth;
        }
        // Centres the marker in the first slot, bottom-aligned and lifted by bottomOffset; e.g.
        // width 600 with 3 children gives itemWidth 200, and a 60 px marker spans 70 to 130.
        final int indicatorLeft = (itemWidth - indicatorWidth) / 2;
        indicatorRect.set(indicatorLeft, (getHeight() - indicatorHeight),
                indicatorLeft + indicatorWidth, getHeight());
        indicatorRect.offset(0, -bottomOffset);
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas)
    {
        super.onDraw(canvas);
        if (!hasIndicator)
        {
            return;
        }
        canvas.save();
        if (userSelected || !scrolling)
        {
            // Shifts the marker to the selected slot; e.g. index 2 with 200 px slots shifts it 400
            // px.
            canvas.translate(itemWidth * currentIndex, 0);
        }
        else
        {
            canvas.translate(scrollOffset, 0);
        }
        if (null != paint)
        {
            // Corner radius of half the height gives fully rounded ends.
            if (roundedCorners)
            {
                canvas.drawRoundRect(indicatorRect, indicatorHeight / 2,
                        indicatorHeight / 2, paint);
            }
            else
            {
                canvas.drawRect(indicatorRect, paint);
            }
        }
        if (null != ninePatch)
        {
            ninePatch.draw(canvas, indicatorRect);
        }
        else if (null != bitmap)
        {
            canvas.drawBitmap(bitmap, null, indicatorRect, null);
        }
        canvas.restore();
    }

    public void setScrollPosition(int position, float positionOffset)
    {
        scrolling = true;
        float currentScroll = position + positionOffset;
        // Converts pager position plus fraction into pixels; e.g. position 1, offset 0.5 and 200
        // px slots give 300.
        scrollOffset = (int) (itemWidth * currentScroll);
        invalidateIfReady();
    }

    public void resetIndicator()
    {
        // Restores scale on every child and clears both flags, so onDraw returns to the current
        // slot.
        for (int i = 0; i < getChildCount(); i++)
        {
            if (i == currentIndex)
            {
                enlarge(getChildAt(i));
            }
            else
            {
                shrink(getChildAt(i));
            }
        }
        userSelected = false;
        scrolling = false;
        invalidateIfReady();
    }

    public void enlarge(@Nullable View child)
    {
        if (scaleOnSelect)
        {
            child.setScaleX(SELECTED_SCALE);
            child.setScaleY(SELECTED_SCALE);
        }
    }

    public void shrink(@Nullable View child)
    {
        if (scaleOnSelect)
        {
            child.setScaleX(1.0f);
            child.setScaleY(1.0f);
        }
    }

    public int getCurIndex()
    {
        return currentIndex;
    }

    private void notifyIndexChanged(int newIndex)
    {
        // The listener fires only on a real change, after the selection has been applied.
        if (newIndex == currentIndex)
        {
            return;
        }
        setSelectedIndex(newIndex);
        if (checkedChangeListener != null)
        {
            checkedChangeListener.onIndexChecked(newIndex);
        }
    }

    /**
     * Does not notify the listener. newIndex must be a valid child position, since both the old
     * and new children are dereferenced.
     */
    public void setSelectedIndex(int newIndex)
    {
        if (newIndex == currentIndex)
        {
            return;
        }
        getChildAt(currentIndex).setSelected(false);
        getChildAt(newIndex).setSelected(true);

        shrink(getChildAt(currentIndex));
        enlarge(getChildAt(newIndex));

        currentIndex = newIndex;
        invalidateIfReady();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener)
    {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        touchedView = v;
        gestureDetector.onTouchEvent(event);
        // Returning true consumes every touch on an item, so the item's own click handling does
        // not run; taps arrive only through the gesture detector.
        return true;
    }

    public void addIndicatorItem(@Nullable View itemView, int index)
    {
        // The index tag should match the child's position, because setSelectedIndex looks children
        // up with getChildAt.
        addView(itemView);
        itemView.setTag(String.valueOf(index));
        itemView.setOnTouchListener(this);
    }

    private void invalidateIfReady()
    {
        if (hasIndicator)
        {
            invalidate();
        }
    }

    public void setOnDoubleClickListener(OnDoubleClickListener doubleClickListener)
    {
        this.doubleClickListener = doubleClickListener;
    }

    public interface OnCheckedChangeListener
    {

        void onIndexChecked(int position);
    }

    public interface OnDoubleClickListener
    {

        void onDoubleClick(int position);
    }
}
