/*
 * An overlay that lets the user place, drag and pinch-resize a DiscussFitView box inside a
 * bounding Rect, with a menu of sure and cancel views kept against its right edge. setText resets
 * the overlay to a tip state. The first confirmed single tap then measures the box and places it
 * at the tap point, clamped into bounds. After that, single-finger moves shift the box and menu,
 * and pinches change the box width. Pushing the box against an edge of bounds also resizes it.
 * Later taps on sure or cancel hide the overlay, set its tag, and notify the content click
 * listener. onInterceptTouchEvent always returns true, so every touch arrives here and the flags
 * lastX/lastY, menuBelow, multiTouch and moved hold the state between events.
 */
package com.netease.cartoonreader.view;

import app.core.CompatStubs;
import app.core.NonNullable;
import app.core.Nullable2;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.cartoonreader.R;

public class DiscussDragView extends FrameLayout {

    @Nullable2
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private DiscussFitView contentView;
    private View menuView;
    private View tipView;
    private View sureView;
    /**
     * This is the area the box is kept inside. It is taken from setRect, or is the whole view at
     * the first layout when no rect was set.
     */
    private Rect bounds;
    private View.OnClickListener contentClickListener;
    /**
     * These hold the previous touch position, so each MOVE works with the delta since the last
     * event.
     */
    int lastY;
    int lastX;
    private View cancelView;
    private String comicId;
    /**
     * This is the pixel amount used per scale callback, multiplied by the scale factor.
     */
    private final int SCALE_STEP = 20;
    /**
     * When true, the menu sits above the box, with its bottom on the box's top. When false, it
     * sits under the box's bottom. positionMenu returns the new value.
     */
    boolean menuBelow;
    /**
     * This is set as soon as a second pointer appears and cleared only on ACTION_UP, so
     * single-finger moves stay ignored for the rest of that gesture.
     */
    boolean multiTouch;
    /**
     * This records whether any nonzero move happened, so ACTION_UP reports only real drags.
     */
    boolean moved;

    public DiscussDragView(@NonNullable Context context) {
        super(context);
        initGestures();
    }

    public DiscussDragView(@NonNullable Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    public DiscussDragView(@NonNullable Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestures();
    }

    private void initGestures() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(@NonNullable MotionEvent e) {
                Rect globalRect;
                int x = (int) e.getX();
                int y = (int) e.getY();
                // A hidden box means the overlay is in the tip state left by setText, so this tap
                // places the box.
                if (contentView.getVisibility() != VISIBLE) {
                    // The tap point is clamped to the bounds' top-left corner before it is used as
                    // the box origin.
                    if (x < bounds.left) {
                        x = bounds.left;
                    }
                    if (y < bounds.top) {
                        y = bounds.top;
                    }
                    int boundsWidth = bounds.width();
                    // The box is measured AT_MOST two thirds of the bounds width and the full
                    // bounds height. A bounds width of 900 allows 600.
                    boundsWidth = boundsWidth * 2 / 3;
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(boundsWidth, View.MeasureSpec.AT_MOST);
                    int boundsHeight = bounds.height();
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(boundsHeight, View.MeasureSpec.AT_MOST);
                    contentView.measure(widthSpec, heightSpec);
                    // The menu may use the whole view width but shares the bounds-height limit.
                    widthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.AT_MOST);
                    menuView.measure(widthSpec, heightSpec);
                    LayoutParams contentParams = (LayoutParams) contentView.getLayoutParams();
                    contentParams.leftMargin = x;
                    contentParams.topMargin = y;
                    LayoutParams menuParams = (LayoutParams) menuView.getLayoutParams();
                    // The menu's right edge lines up with the box's right edge, directly under it.
                    // For example, x 100, box width 400 and menu width 200 give a menu left of
                    // 300.
                    menuParams.leftMargin = contentView.getMeasuredWidth() + x - menuView.getMeasuredWidth();
                    menuParams.topMargin = contentView.getMeasuredHeight() + y;
                    // If the box overflows the right of bounds, the box and menu are both
                    // right-aligned to bounds.right.
                    if (bounds.right - x < contentView.getMeasuredWidth()) {
                        contentParams.leftMargin = bounds.right - contentView.getMeasuredWidth();
                        menuParams.leftMargin = bounds.right - menuView.getMeasuredWidth();
                    }
                    // If the box overflows the bottom, the box ends at bounds.bottom and the menu
                    // goes below it, provided the space under bounds fits the menu. Otherwise the
                    // box and menu are stacked against the bottom of this view.
                    if (bounds.bottom - y < contentView.getMeasuredHeight()) {
                        if (getHeight() - bounds.bottom >= menuView.getMeasuredHeight()) {
                            contentParams.topMargin = bounds.bottom - contentView.getMeasuredHeight();
                            menuParams.topMargin = bounds.bottom;
                        } else {
                            contentParams.topMargin = getHeight() - contentView.getMeasuredHeight() - menuView.getMeasuredHeight();
                            menuParams.topMargin = getHeight() - menuView.getMeasuredHeight();
                        }
                    }
                    if (menuParams.leftMargin < bounds.left) {
                        menuParams.leftMargin = bounds.left;
                    }
                    contentView.setLayoutParams(contentParams);
                    menuView.setLayoutParams(menuParams);
                    // Showing the box and menu and hiding the tip switches later taps to the else
                    // branch.
                    contentView.setVisibility(VISIBLE);
                    menuView.setVisibility(VISIBLE);
                    tipView.setVisibility(GONE);
                } else {
                    // Taps on the placed box are checked against the sure view first, then the
                    // cancel view.
                    globalRect = new Rect();
                    sureView.getGlobalVisibleRect(globalRect);
                    if (globalRect.contains(x, y)) {
                        // The same Rect is passed to computeInnerBounds and then stored as this
                        // view's tag for the listener to read.
                        contentView.computeInnerBounds(globalRect);
                        if (contentClickListener != null) {
                            // The overlay is hidden only when a listener is registered.
                            setVisibility(GONE);
                            setTag(globalRect);
                            contentClickListener.onClick(DiscussDragView.this);
                        }
                    } else {
                        // The rect is cleared before it is reused for the cancel view. The cancel
                        // path stores a null tag, which separates it from a sure tap.
                        globalRect.setEmpty();
                        cancelView.getGlobalVisibleRect(globalRect);
                        if (globalRect.contains(x, y)) {
                            setVisibility(GONE);
                            setTag(null);
                            contentClickListener.onClick(DiscussDragView.this);
                        }
                    }
                }
                return super.onSingleTapConfirmed(e);
            }
        });

        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(@NonNullable ScaleGestureDetector detector) {
                // Pinches do nothing until the box has been placed.
                if (contentView.getVisibility() == VISIBLE) {
                    float factor = detector.getScaleFactor();
                    LayoutParams aniParams = (LayoutParams) contentView.getLayoutParams();
                    // The change is SCALE_STEP times the factor, truncated. A factor of 1.1 adds
                    // 22 pixels, 0.9 removes 18, and exactly 1 leaves the width alone.
                    if (factor > 1) {
                        int w = aniParams.width + (int) (SCALE_STEP * factor);
                        menuBelow = resizeWidth(w, menuBelow);
                    } else if (factor < 1) {
                        int w = aniParams.width - (int) (SCALE_STEP * factor);
                        menuBelow = resizeWidth(w, menuBelow);
                    }
                }
                // Returning true lets the detector treat every step as handled.
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // The pinch start is passed to CompatStubs.resetAll along with the comic id set
                // through setComicId.
                CompatStubs.resetAll("e2-7", comicId);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must supply children with ids content, menu and tip, and sure and cancel
        // inside the menu. The content child must be a DiscussFitView, or the cast throws.
        contentView = (DiscussFitView) findViewById(R.id.content);
        menuView = findViewById(R.id.menu);
        tipView = findViewById(R.id.tip);
        sureView = menuView.findViewById(R.id.sure);
        cancelView = menuView.findViewById(R.id.cancel);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout sets the default, so later size changes do not update bounds.
        if (bounds == null) {
            bounds = new Rect(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(@NonNullable MotionEvent ev) {
        // Both detectors see every event before the drag handling below.
        gestureDetector.onTouchEvent(ev);
        scaleDetector.onTouchEvent(ev);
        // Events with several pointers go only to the detectors, which keeps a pinch from also
        // dragging the box.
        if (ev.getPointerCount() > 1) {
            multiTouch = true;
            contentView.setTopLeftDecor(true);
            return true;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch) {
                    return true;
                }
                int offX = x - lastX;
                int offY = y - lastY;
                if (offX != 0 || offY != 0) {
                    contentView.setBottomDecor(true);
                    moved = true;
                }
                if (contentView.getVisibility() == VISIBLE) {
                    // When a leftward move would cross bounds.left, the box is pinned there.
                    // Resizing is then requested with the negative offX, which narrows the width:
                    // 400 becomes 390 for offX -10.
                    if (offX < 0) {
                        if (contentView.getLeft() + offX < bounds.left) {
                            contentView.offsetLeftAndRight(bounds.left - contentView.getLeft());
                            if (contentView.getLeft() == bounds.left) {
                                menuBelow = resizeWidthDefault(offX, menuBelow);
                            }
                        } else {
                            contentView.offsetLeftAndRight(offX);
                            // The menu moves with the box but never past x 0.
                            if (menuView.getLeft() + offX >= 0) {
                                menuView.offsetLeftAndRight(offX);
                            } else {
                                menuView.offsetLeftAndRight(-menuView.getLeft());
                            }
                        }
                    } else {
                        // Pushing the box against bounds.right narrows it by offX, because the
                        // negated value is passed.
                        if (contentView.getRight() + offX > bounds.right) {
                            contentView.offsetLeftAndRight(bounds.right - contentView.getRight());
                            if (bounds.right == contentView.getRight()) {
                                menuBelow = resizeWidthDefault(-offX, menuBelow);
                            }
                        } else {
                            contentView.offsetLeftAndRight(offX);
                            // The menu follows only while its right edge matches the box's. If a
                            // resize left the box's right edge past the menu's, the menu is
                            // realigned to it.
                            if (menuView.getRight() == contentView.getRight()) {
                                menuView.offsetLeftAndRight(offX);
                            } else if (contentView.getRight() > menuView.getRight()) { // resize restore
                                menuView.offsetLeftAndRight(contentView.getRight() - menuView.getRight());
                            }
                        }
                    }
                    if (offY < 0) {
                        // Pushing against bounds.top passes -offY, which is positive, so the box
                        // is widened by that amount.
                        if (contentView.getTop() + offY < bounds.top) {
                            contentView.offsetTopAndBottom(bounds.top - contentView.getTop());
                            if (contentView.getTop() == bounds.top) {
                                menuBelow = resizeWidthDefault(-offY, menuBelow);
                            }
                        } else {
                            contentView.offsetTopAndBottom(offY);
                        }
                        // If the menu is above the box and there is now room under the box for it,
                        // the menu moves back under the box.
                        if (menuBelow) {
                            if (getHeight() - contentView.getBottom() > menuView.getMeasuredHeight()) {
                                positionMenuBelow();
                                menuBelow = false;
                            } else {
                                menuView.offsetTopAndBottom(offY);
                            }
                        } else {
                            if (contentView.getTop() + offY < bounds.top) {
                                menuView.offsetTopAndBottom(bounds.top - contentView.getTop());
                            } else {
                                menuView.offsetTopAndBottom(offY);
                            }
                        }
                        // The menu is finally snapped flush to the box's top or bottom edge,
                        // according to menuBelow.
                        if (menuBelow) {
                            int menuOffY = menuView.getBottom() - contentView.getTop();
                            if (menuOffY != 0) {
                                menuView.offsetTopAndBottom(-menuOffY);
                            }
                        } else {
                            int menuOffY = menuView.getTop() - contentView.getBottom();
                            if (menuOffY != 0) {
                                menuView.offsetTopAndBottom(-menuOffY);
                            }
                        }
                    } else {
                        // Pushing against bounds.bottom also widens the box by offY. If the space
                        // under bounds cannot hold the menu, forceBelow puts the menu above the
                        // box.
                        if (contentView.getBottom() + offY > bounds.bottom) {
                            contentView.offsetTopAndBottom(bounds.bottom - contentView.getBottom());
                            if (getHeight() - bounds.bottom > menuView.getMeasuredHeight()) {
                                menuView.offsetTopAndBottom(bounds.bottom - contentView.getBottom());
                                if (bounds.bottom == contentView.getBottom()) {
                                    menuBelow = resizeWidthWithMenu(offY, menuBelow, false);
                                }
                            } else {
                                if (bounds.bottom == contentView.getBottom()) {
                                    menuBelow = resizeWidthWithMenu(offY, menuBelow, true);
                                }
                            }
                        } else {
                            contentView.offsetTopAndBottom(offY);
                            if (!menuBelow) {
                                // A menu under the box follows it until it would leave this view.
                                // At that point it is moved above the box.
                                if (menuView.getBottom() + offY <= getHeight()) {
                                    menuView.offsetTopAndBottom(offY);
                                } else {
                                    positionMenuAbove();
                                    menuBelow = true;
                                }
                            }
                        }
                        if (menuBelow) {
                            int menuOffY = menuView.getBottom() - contentView.getTop();
                            if (menuOffY != 0) {
                                menuView.offsetTopAndBottom(-menuOffY);
                            }
                        } else {
                            int menuOffY = menuView.getTop() - contentView.getBottom();
                            if (menuOffY != 0) {
                                menuView.offsetTopAndBottom(-menuOffY);
                            }
                        }
                    }
                }
                // The last position is updated even when the box is hidden, so the next delta
                // starts from here.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    // A finished drag is reported through CompatStubs.resetAll with the comic id.
                    CompatStubs.resetAll("e2-6", comicId);
                }
                moved = false;
                multiTouch = false;
                contentView.showAllDecor();
                break;
        }
        // All events are consumed, because this view has already intercepted them.
        return true;
    }

    /**
     * An absolute width is passed here. The menu flag changes only when fitWithin accepts the
     * width.
     */
    private boolean resizeWidth(int w, boolean aniMenuBelow) {
        if (contentView.fitWithin(w, bounds, false)) {
            return positionMenu(false);
        }
        return aniMenuBelow;
    }

    private boolean resizeWidthDefault(int w, boolean aniMenuBelow) {
        return resizeWidthWithMenu(w, aniMenuBelow, false);
    }

    private boolean resizeWidthWithMenu(int w, boolean aniMenuBelow, boolean forceBelow) {
        LayoutParams aniParams = (LayoutParams) contentView.getLayoutParams();
        // w arrives as a delta. The base is the layout-params width, or the measured width when
        // the params hold a negative constant such as WRAP_CONTENT.
        w += aniParams.width < 0 ? contentView.getMeasuredWidth() : aniParams.width;
        if (contentView.fitWithin(w, bounds, false)) {
            return positionMenu(forceBelow);
        }
        return aniMenuBelow;
    }

    /**
     * This places the menu right-aligned to the box using the box's margins and resize size, with
     * the left clamped to 0. It returns true when the menu went above the box.
     */
    private boolean positionMenu(boolean forceBelow) {
        int l = contentView.getLeftMargin();
        int t = contentView.getTopMargin();
        int w = contentView.getResizeWidth();
        int h = contentView.getResizeHeight();
        boolean below = false;
        LayoutParams menuParams = (LayoutParams) menuView.getLayoutParams();
        menuParams.leftMargin = l + w - menuView.getWidth();
        if (menuParams.leftMargin < 0) {
            menuParams.leftMargin = 0;
        }
        // For example, with height 1000, top 700, box height 250 and menu height 80, only 50
        // pixels remain, so the menu's top becomes 620.
        if (forceBelow || getHeight() - t - h < menuView.getHeight()) { // height overflow
            menuParams.topMargin = t - menuView.getHeight();
            below = true;
        } else {
            menuParams.topMargin = t + h;
        }
        menuView.setLayoutParams(menuParams);
        return below;
    }

    private void positionMenuAbove() {
        // Nothing moves unless fitWithin accepts the current width. A negative left margin falls
        // back to bounds.left, as it does in positionMenuBelow.
        if (contentView.fitWithin(contentView.getWidth(), bounds, true)) {
            LayoutParams menuParams = (LayoutParams) menuView.getLayoutParams();
            menuParams.leftMargin = contentView.getRight() - menuView.getWidth();
            menuParams.topMargin = contentView.getTop() - menuView.getHeight();
            if (menuParams.leftMargin < 0) {
                menuParams.leftMargin = bounds.left;
            }
            menuView.setLayoutParams(menuParams);
        }
    }

    private void positionMenuBelow() {
        if (contentView.fitWithin(contentView.getWidth(), bounds, true)) {
            LayoutParams menuParams = (LayoutParams) menuView.getLayoutParams();
            menuParams.leftMargin = contentView.getRight() - menuView.getWidth();
            menuParams.topMargin = contentView.getBottom();
            if (menuParams.leftMargin < 0) {
                menuParams.leftMargin = bounds.left;
            }
            menuView.setLayoutParams(menuParams);
        }
    }

    public void setText(String text) {
        // This resets to the tip state: the overlay is shown, the box hidden and the menu
        // invisible, so the next single tap places the box again.
        contentView.setText(text);
        setVisibility(VISIBLE);
        contentView.setVisibility(GONE);
        menuView.setVisibility(INVISIBLE);
        tipView.setVisibility(VISIBLE);
    }

    public String getText() {
        return contentView.getText();
    }

    public void setRect(@Nullable2 RectF bounds) {
        // A null rect keeps the previous bounds. Float edges are truncated to ints, and a rect set
        // before the first layout also stops onLayout from using the whole view.
        if (bounds != null) {
            this.bounds = new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right,
                    (int) bounds.bottom);
        }
    }

    public Rect getRect() {
        return bounds;
    }

    public void setContentClickListener(View.OnClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting everything means the sure and cancel views never receive touches directly;
        // taps on them are hit-tested in onSingleTapConfirmed instead.
        return true;
    }
}
