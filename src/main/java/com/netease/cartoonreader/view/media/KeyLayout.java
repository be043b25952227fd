package com.netease.cartoonreader.view.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valtazo.util.BackKeyEvent;
import com.valtazo.util.EventBusHelper;

public class KeyLayout extends LinearLayout {

	public KeyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 让LinearLayout获取焦点，以接收按键事件
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Children may take focus first; the layout keeps focus only when none of them do.
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		requestFocus();
	}

	@Override
	public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
		// Every back key event, down and up alike, is consumed; only the up event is posted as a
		// BackKeyEvent, so one press posts once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				EventBusHelper.getInstance().post(new BackKeyEvent());
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
