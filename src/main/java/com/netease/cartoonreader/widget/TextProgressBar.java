/*
 * Draws a progress bar with centered text on it. Attributes set the text, its size and color, and
 * a blending switch. With blending on, onDraw paints the background, the progress and the text
 * into an offscreen layer, with the text drawn in XOR so it shows inverted against the drawn bar.
 * With blending off, the standard bar is drawn and the text is painted plainly on top.
 */
package com.netease.cartoonreader.widget;

import app.core.NonNull;
import app.core.StyleableIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带文字的进度条
 */
public class TextProgressBar extends ProgressBar {

	private Paint		textPaint;
	private int			textSize;
	private boolean		textVisible;
	private CharSequence	text;
	private ColorStateList	textColor;

	public TextProgressBar(@NonNull Context context) {
		this(context, null);
	}

	public TextProgressBar(@NonNull Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextProgressBar(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.TextProgressBar);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);

		int count = a.getIndexCount();
		// Defaults used when an attribute is absent: 15 px, blending on, black and empty text.
		int textSize = 15;
		boolean textVisible = true;
		ColorStateList textColor = null;
		CharSequence text = "";
		for (int i = 0; i < count; ++i) {
			int id = a.getIndex(i);
			// 属性下标：0 颜色，1 混合开关，2 字号，3 文字
			switch (id) {
				case 0:
					textColor = a.getColorStateList(id);
					break;
				case 2:
					textSize = a.getDimensionPixelSize(id, textSize); break;
				case 1:
					textVisible = a.getBoolean(id, true); break;
				case 3:
					text = a.getText(id); break;
			}
		}

		a.recycle();

		this.textSize = textSize;
		this.textVisible = textVisible;
		this.textColor = textColor != null ? textColor : ColorStateList.valueOf(Color.BLACK);
		this.text = text;

		// The color is resolved once, against the drawable state at this moment, and stored in the
		// paint.
		int color = this.textColor.getColorForState(this.getDrawableState(), 0);
		this.textPaint.setColor(color);
		this.textPaint.setTextSize(this.textSize);
	}

	/**
	 * Used from the next draw on.
	 */
	public void setText(CharSequence text) {
		this.text = text;
	}

	public void setTextColor(ColorStateList color) {
		this.textColor = color;

		int c = this.textColor.getColorForState(this.getDrawableState(), 0);
		this.textPaint.setColor(c);

	}

	public void setTextSize(int size) {
		this.textSize = size;
		this.textPaint.setTextSize(this.textSize);
	}

	@Override
	synchronized protected void onDraw(@NonNull Canvas canvas) {
		// 没有文字则跟系统一样
		if (0 == text.length()) {
			super.onDraw(canvas);
			return;
		}
		// 不需要关闭反馈的进度条,效率高一点
		if (!textVisible) {
			super.onDraw(canvas);
			drawText(canvas);
			return;
		}

		// The offscreen layer limits the XOR to this view's own pixels instead of whatever lies
		// behind it in the window.
		int sc = canvas.saveLayer(	0, 0, getMeasuredWidth(), getMeasuredHeight(),
					null, Canvas.ALL_SAVE_FLAG );
		// 如果没有background则不出错
		Drawable bg = getBackground();
		if (null != bg) {
			bg.draw(canvas);
		}
		// 如果没有进度条则不出错
		Drawable pr = getProgressDrawable();
		if (null != pr) {
			int sc2 = canvas.save();
			pr.draw(canvas);
			canvas.restoreToCount(sc2);

			if (text.length() > 0) {
				// 设置混合模式
				textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
				drawText(canvas);
				textPaint.setXfermode(null);
			}
		}

		canvas.restoreToCount(sc);
	}

	private void drawText(Canvas canvas) {
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		// Gives the baseline that centers the text box vertically; ascent is negative. E.g. height
		// 40, ascent -14, descent 4: (40 - 4 - 14) / 2 + 14 = 25.
		int y = (getMeasuredHeight() - fm.descent + fm.ascent) / 2 - fm.ascent;
		canvas.drawText(text, 0, text.length(), getMeasuredWidth() / 2, y, textPaint);
	}
}
