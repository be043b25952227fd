/*
 * A URLSpan that keeps its link colour but draws no underline.
 */
package com.netease.cartoonreader.style;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.URLSpan;

import androidx.annotation.NonNull;

public class URLNoUnderlineSpan extends URLSpan {

	public URLNoUnderlineSpan(String url) {
		super(url);
	}

	public URLNoUnderlineSpan(@NonNull Parcel src) {
		super(src);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// super turns the underline on, so clearing it has to come after.
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
