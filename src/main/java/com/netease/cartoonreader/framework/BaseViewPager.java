/*
 * A ViewPager whose paging can be switched off at runtime and which remembers the direction of the
 * last horizontal drag. After setAllowedScrolling(false) it neither intercepts nor handles touches
 * past ACTION_DOWN, so children get them. canScroll, which ViewPager consults while dragging,
 * records the sign of dx for isScrolledLeft.
 */
package com.netease.cartoonreader.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class BaseViewPager extends ViewPager {

	private boolean scrollingAllowed = true;
	private boolean scrolledLeft;

	public BaseViewPager(@NonNull Context context) {
		super(context);
	}

	public BaseViewPager(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAllowedScrolling(boolean allowedScrolling){
		this.scrollingAllowed = allowedScrolling;
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// A dx of 0 leaves scrolledLeft as it was, so the flag reflects the last non-zero drag.
		if(dx < 0){
			this.scrolledLeft = true;
		}else if(dx > 0){
			this.scrolledLeft = false;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// ACTION_DOWN still reaches super while disabled, so the pager's down-touch state
			// stays current for when paging is re-enabled.
			if (!scrollingAllowed && ev.getAction() != MotionEvent.ACTION_DOWN) {
				return false;
			}
			return super.onInterceptTouchEvent(ev);
		} catch (Exception e){
			//ignore
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try{
			boolean returnValue = false;
			if(scrollingAllowed){
				returnValue = super.onTouchEvent(ev);
			}
			return returnValue;
		} catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public boolean isScrolledLeft(){
		return this.scrolledLeft;
	}

}
