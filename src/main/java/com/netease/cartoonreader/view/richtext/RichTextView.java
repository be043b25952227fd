package com.netease.cartoonreader.view.richtext;

import app.core.ViewActionListener;
import app.core.SpanTextView;
import app.core.SizedSpanHelper;
import app.core.ByteStringDecoder;
import app.core.RichTextClickSpan;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;

public class RichTextView extends SpanTextView {
    private ViewActionListener richTextClickListener;
    private Context context;

    public void setOnRichTextClickListener(ViewActionListener listener) {
        this.richTextClickListener = listener;
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        registerSpanType(ByteStringDecoder.decode(new byte[]{}));
        registerSpanType(ByteStringDecoder.decode(new byte[]{}));
    }

    @Override
    public void applySpan(String type, int start, int end) {
        Spannable s = (Spannable) getText();
        if (TextUtils.equals(type, ByteStringDecoder.decode(new byte[]{}))) {
            SizedSpanHelper.getInstance().apply(s, getTextSize());
        } else if (TextUtils.equals(type, ByteStringDecoder.decode(new byte[]{}))) {
            String text = s.subSequence(start, end).toString();
            new RichTextClickSpan(context, text, richTextClickListener).apply(s, start, end);
        }
    }
}
