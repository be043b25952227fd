/*
 * Adds two text patterns to BaseRichTextView and styles each reported match in onMatch by its
 * type. One type runs IconSpanParser over the whole text at the current text size. The other turns
 * the matched range into a RichTextClickSpan wired to the listener.
 */
package com.netease.cartoonreader.view.richtext;

import app.core.ViewActionListener;
import app.core.ByteStringDecoder;
import app.core.RichTextClickSpan;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;

public class RichTextView extends BaseRichTextView {
    private ViewActionListener richTextClickListener;
    private Context context;

    public void setOnRichTextClickListener(ViewActionListener listener) {
        this.richTextClickListener = listener;
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addPattern(ByteStringDecoder.decode(new byte[]{}));
        addPattern(ByteStringDecoder.decode(new byte[]{}));
    }

    @Override
    public void onMatch(String type, int start, int end) {
        // The current text is cast to Spannable, so it must already be spannable when matches are
        // reported.
        Spannable s = (Spannable) getText();
        if (TextUtils.equals(type, ByteStringDecoder.decode(new byte[]{}))) {
            IconSpanParser.getInstance(context).parseIcons(s, getTextSize());
        } else if (TextUtils.equals(type, ByteStringDecoder.decode(new byte[]{}))) {
            String text = s.subSequence(start, end).toString();
            // The listener is captured when the span is built, so setOnRichTextClickListener must
            // be called before the text is matched for clicks to reach it.
            new RichTextClickSpan(context, text, richTextClickListener).apply(s, start, end);
        }
    }
}
