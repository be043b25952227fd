/*
 * Base text view that shows spannable text and runs registered regex patterns over it, reporting
 * each match through its own onMatch callback. The constructor creates a RichTextMatcher and
 * registers the view as its listener, so onMatch, left abstract here, must come from concrete
 * subclasses. setRichText feeds setSpannableText, which sets the text and then runs the matcher.
 */
package com.netease.cartoonreader.view.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public abstract class BaseRichTextView extends TextView implements RichTextTarget , RichTextMatchListener
{
    protected RichTextMatcher processor;

    public BaseRichTextView(Context context) {
        this(context, null, 0);
    }

    public BaseRichTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRichTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        processor = new RichTextMatcher();
        processor.setListener(this);
    }

    @Override
    public void setRichText(CharSequence text)
    {
        // Plain text is wrapped so later span changes have a mutable Spannable to act on.
        Spannable spannable = (text instanceof Spannable) ? (Spannable) text : new SpannableStringBuilder(text);

        setSpannableText(spannable);
        setMovementMethod(ClickableSpanMovementMethod.getInstance());
        setFocusable(true);
        setClickable(false);
        setLongClickable(true);
    }

    @Override
    public void addPattern(String pattern)
    {
        processor.addPattern(pattern);
    }

    @Override
    public void setRichTextEnable(boolean enable)
    {
        // With the listener cleared, highlightMatches skips all pattern work; enabling registers
        // this view again.
        if(enable) {
            processor.setListener(this);
        } else {
            processor.setListener(null);
        }
    }

    @Override
    public void setSpannableText(Spannable spannable) {
        setText(spannable, BufferType.SPANNABLE);

        // Report every pattern match to the listener.
        processor.highlightMatches(spannable);
    }
}
