/*
 * Comic page pager that turns taps into page turns by screen zone and passes double taps and long
 * presses to a ComicListener. dispatchTouchEvent feeds every event to a GestureDetector before
 * normal dispatch. Once the listener claims a long press, later events go to onLongPressMove and
 * are kept from the pager until the finger lifts, when a cancel is sent instead.
 * onInterceptTouchEvent and onTouchEvent record in inTouchEvent whether the pager itself last
 * handled an event, and the tap handler checks the current page's image and error views only when
 * it did not. Exceptions thrown by the pager's own touch handling are printed and the event is
 * treated as unhandled.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cartoonreader.R;
import app.core.ComicPagerAdapter;
import com.netease.cartoonreader.view.displayer.port.ItemComicPortSegment;
import com.netease.cartoonreader.view.listener.ComicListener;
import com.netease.cartoonreader.widget.CustomViewPager;

public class ComicViewPager extends CustomViewPager {

    /**
     * True from a long press the listener claims until the next up or cancel; while it is set,
     * dispatchTouchEvent keeps events from the pager.
     */
    private boolean longPressActive;
    @Nullable
    private GestureDetector gestureDetector;
    private ComicListener comicListener;
    /**
     * Cleared in onInterceptTouchEvent and set in onTouchEvent, so it tells whether the latest
     * event reached this view's own onTouchEvent.
     */
    private boolean inTouchEvent;

    public ComicViewPager(Context context) {
        super(context);
        initGestureDetector();
    }

    public ComicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public void setComicListener(ComicListener listener) {
        comicListener = listener;
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                //触摸事件未由本控件自身处理时才检查当前页面状态
                if (!inTouchEvent) {
                    // The adapter must be a ComicPagerAdapter; a tap with no adapter or no current
                    // page is left unhandled.
                    ComicPagerAdapter adapter = (ComicPagerAdapter) getAdapter();
                    if (adapter == null) {
                        return super.onSingleTapConfirmed(e);
                    }
                    View zoomimage = null;
                    View currentPageView = adapter.getCurrentView();
                    if (currentPageView == null) {
                        return super.onSingleTapConfirmed(e);
                    }

                    //ItemComicPortSegment 页面不检查图片和错误视图
                    if (!(currentPageView instanceof ItemComicPortSegment)) {
                        zoomimage = currentPageView.findViewById(R.id.zoomimage);
                        View error = currentPageView.findViewById(R.id.error);

                        // While the error view is visible, a tap inside the retry button's screen
                        // bounds is left unhandled instead of turning a page, and taps elsewhere
                        // still turn pages. Raw coordinates are used because getLocationOnScreen
                        // gives screen positions.
                        if (error != null && error.getVisibility() == VISIBLE) {
                            View totry = error.findViewById(R.id.totry);
                            int[] location = new int[2];
                            totry.getLocationOnScreen(location);
                            if (e.getRawX() >= location[0] && e.getRawX() <= (location[0] + totry.getWidth())
                                    && e.getRawY() >= location[1]
                                    && e.getRawY() <= (location[1] + totry.getHeight())) {
                                return super.onSingleTapConfirmed(e);
                            }
                        } else {
                            //zoomimage为空或不可见时直接返回
                            if (zoomimage == null || zoomimage.getVisibility() != VISIBLE) {
                                return super.onSingleTapConfirmed(e);
                            }
                        }
                    }
                }

                if (comicListener == null) {
                    return super.onSingleTapConfirmed(e);
                }

                // For a 900x1500 view both values are 300. x below 300 goes back, and x from 300
                // to 599 with y below 300 also goes back. x above 600 goes forward, as does x
                // above 300 with y above 1200. Every other tap, such as x of exactly 600 outside
                // the bottom strip, opens the menu.
                int thirdWidth = getWidth() / 3;
                int fifthHeight = getHeight() / 5;
                //左侧区域翻上一页
                if (e.getX() < thirdWidth) {
                    comicListener.onPrevious();
                    return true;
                }
                //中间上部区域翻上一页
                if (e.getX() < thirdWidth * 2 && e.getY() < fifthHeight) {
                    comicListener.onPrevious();
                    return true;
                }
                //翻下一页
                if (e.getX() > thirdWidth * 2) {
                    comicListener.onNext();
                    return true;
                }
                //中间下部区域翻下一页
                if (e.getX() > thirdWidth && e.getY() > getHeight() * 4 / 5) {
                    comicListener.onNext();
                    return true;
                }
                //其他位置等同于点了menu
                comicListener.onMenu();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (comicListener != null) {
                    comicListener.onDoubleTap(e);
                }
                // The super call returns false, so the double tap is not reported as consumed.
                return super.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (comicListener != null) {
                    // If the listener claims the long press, the following moves are routed to it;
                    // otherwise the listener runs its default action and the pager keeps getting
                    // events.
                    if (comicListener.isLongPressHandled(e)) {
                        longPressActive = true;
                    } else {
                        longPressActive = false;
                        comicListener.onLongPressDefault(e);
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent e) {
        if (gestureDetector != null) {
            // The detector sees every event, including the ones kept from the pager below, so it
            // can still recognise taps and long presses.
            gestureDetector.onTouchEvent(e);
        }

        if (longPressActive) {
            if (comicListener != null) {
                comicListener.onLongPressMove(e);
            }

            if (e.getAction() == MotionEvent.ACTION_UP
                    || e.getAction() == MotionEvent.ACTION_CANCEL) {
                longPressActive = false;
                // 长按结束时向父类传递一个cancel
                MotionEvent cancel = MotionEvent.obtain(e);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                return super.dispatchTouchEvent(cancel);
            } else {
                // Consuming the event here keeps the pager from scrolling while the long press is
                // active.
                return true;
            }
        } else {
            return super.dispatchTouchEvent(e);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An exception from the pager's intercept logic is printed, and the event is treated as
        // not intercepted.
        try {
            inTouchEvent = false;
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An exception from the pager's touch handling is printed, and the event is reported as
        // not consumed.
        try {
            inTouchEvent = true;
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
