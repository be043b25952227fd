/*
 * Shows local comic pages in a pager that splits single taps into top, center and bottom zones for
 * a ComicListener and forwards long presses. Every event passes through a GestureDetector in
 * dispatchTouchEvent before normal dispatch, so taps are recognised even when a page consumes
 * them. Exceptions from the pager's own touch handling are logged and reported as unhandled.
 */
package com.netease.cartoonreader.view.localbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cartoonreader.view.listener.ComicListener;
import com.netease.cartoonreader.widget.CustomViewPager;

/**
 * Describe:本地查看漫画
 */
public class LocalViewPager extends CustomViewPager {
    @Nullable
    private GestureDetector gestureDetector;
    private ComicListener comicListener;
    public LocalViewPager(Context context) {
        super(context);
        initGestureDetector();
    }

    public LocalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public void setComicListener(ComicListener comicListener) {
        this.comicListener = comicListener;
    }

    private void initGestureDetector(){
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                        boolean wasTouching = touching;
                        if (comicListener == null) {
                            return super.onSingleTapConfirmed(e);
                        }
                        int offset = getWidth()/3;
                        int offsetTop = getHeight()/5;
                        // The left third, or the middle column's top fifth, is top; the right
                        // third, or the middle's bottom fifth, is bottom. E.g. at 900x1500 (zones
                        // 300 wide, 300 high): (200, 700) and (450, 100) are top, (450, 1400) and
                        // (700, 700) are bottom, and (450, 700) is center.
                        if(e.getX() < offset || (e.getX() < offset*2 && e.getY() < offsetTop)){
                            comicListener.onTopTap();
                        }else if(e.getX() > offset*2 || (e.getX() > offset && e.getY() > getHeight()*4/5)){
                            comicListener.onBottomTap();
                        }else{
                            comicListener.onCenterTap();
                        }
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (comicListener != null) {
                            comicListener.onLongPress(e);
                        }
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Cleared on each intercept check and set when an event reaches this pager's own onTouchEvent,
     * so it tells whether the latest event was handled by the pager itself.
     */
    boolean touching = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            touching = false;
            return super.onInterceptTouchEvent(ev);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try{
            touching = true;
            return super.onTouchEvent(ev);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
