/*
 * Shows comic pages in a zoomable ListView and reports taps, double taps, long presses and drags
 * to a ComicListener. A GestureDetector sees each touch first, and a ZoomController supplies the
 * drawing matrix. A long-press drag sends later events to the listener instead of the list until
 * the finger lifts. Detaching releases the controller and drops the detector and listener.
 */
package com.netease.cartoonreader.view.displayer.land;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cartoonreader.view.listener.ComicListener;
import com.netease.cartoonreader.widget.ZoomController;

/**
 * 描述:漫画横向阅读
 */
public class ComicListView extends ListView {

    @Nullable
    private ZoomController zoomController;
    @Nullable
    private GestureDetector gestureDetector;
    /**
     * True from a long press that the listener accepts as a drag start until the next up or cancel
     * event.
     */
    private boolean dragging;
    private ComicListener comicListener;

    public ComicListView(Context context) {
        super(context);
        initGestures();
    }

    public ComicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    public ComicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestures();
    }

    public void setComicListener(ComicListener comicListener) {
        this.comicListener = comicListener;
    }

    private void initGestures() {
        zoomController = new ZoomController(this, false, true);
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                        if (comicListener == null) {
                            return super.onSingleTapConfirmed(e);
                        }
                        // Taps in the top third of the height go to onTopTap; below that, the
                        // middle third of the width is center and both side columns count as
                        // bottom, e.g. at 900x1500 a tap at (450, 800) is center and (100, 800) is
                        // bottom.
                        if (e.getY() < getHeight()/3 ) {
                            comicListener.onTopTap();
                        }else {
                            int offset = getWidth() / 3;
                            if (e.getX() > offset && e.getX() < offset * 2) {
                                comicListener.onCenterTap();
                            } else {
                                comicListener.onBottomTap();
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        zoomController.onDoubleTap(e);
                        if (comicListener != null) {
                            comicListener.onDoubleTap(e);
                        }
                        return super.onDoubleTap(e);
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (comicListener != null) {
                            // A drag start takes priority; a plain long press is passed on only
                            // when no drag starts and the listener allows it, and nothing happens
                            // without a listener.
                            if (comicListener.shouldStartDrag(e)) {
                                dragging = true;
                            } else if (comicListener.canLongPress(e)) {
                                dragging = false;
                                comicListener.onLongPress(e);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        if (zoomController != null) {
            // Concatenating before the list draws makes the rows render through the current zoom
            // and pan; after detach the controller is null and drawing is unzoomed.
            canvas.concat(zoomController.getZoomMatrix());
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        // Any exception while handling makes the event report unhandled rather than propagate.
        try {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(ev);
            }
            if (dragging) {
                if (comicListener != null) {
                    comicListener.onDrag(ev);
                }
                // When a drag ends, the list gets a cancel copy instead of the real event, so it
                // drops its pending touch state rather than treating the lift as its own gesture;
                // the copy is recycled because obtain allocated it.
                if (ev.getAction() == MotionEvent.ACTION_UP
                        || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    dragging = false;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    zoomController.setTouchActive(true);
                    boolean handled = super.onTouchEvent(cancel);
                    cancel.recycle();
                    return handled;
                }
                // While dragging, the controller ignores touch and the list receives nothing, so
                // neither scrolls nor zooms under the drag.
                zoomController.setTouchActive(false);
                return true;
            }
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (zoomController != null) {
            zoomController.release();
            zoomController = null;
        }
        gestureDetector = null;
        setComicListener(null);
        super.onDetachedFromWindow();
    }

    public void resetZoom() {
        if (zoomController != null && zoomController.getScale() != 1.0f) {
            // Animates back to scale 1 around the view center, e.g. pivot (540, 960) for
            // 1080x1920; integer division rounds odd sizes down.
            zoomController.animateScale(1.0f, getWidth() / 2, getHeight() / 2, true);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfoForItem(View view, int position,
            AccessibilityNodeInfo nodeInfo) {
        try {
            // Exceptions from the list's item accessibility setup are dropped, leaving that node
            // as far as it got.
            super.onInitializeAccessibilityNodeInfoForItem(view, position, nodeInfo);
        } catch (Exception ignored) {
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // A failing draw of the children is dropped so the exception does not escape the draw
            // pass.
            super.dispatchDraw(canvas);
        } catch (Exception ignored) {
        }
    }

    public void stopZoom() {
        if (zoomController != null) {
            zoomController.stop();
        }
    }
}
