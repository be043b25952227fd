package app.core;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.netease.cartoonreader.R;

/**
 * A tapped topic or name inside rich text: shown in the link colour without underline, it hands
 * its text to the view's listener.
 */
public class RichTextClickSpan extends ClickableSpan {

    private final Context context;
    private final String text;
    private final ViewActionListener listener;
    private int start;

    public RichTextClickSpan(Context context, String text, ViewActionListener listener) {
        this.context = context;
        this.text = text;
        this.listener = listener;
    }

    /** Marks the text from start to end (exclusive) with this span. */
    public void apply(Spannable spannable, int start, int end) {
        this.start = start;
        spannable.setSpan(this, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onViewAction(widget, text, start, widget.getTag());
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(SkinManager.getInstance(context).getColor(R.color.skin_txtcolor1));
        paint.setUnderlineText(false);
    }

    /** The link colour of updateDrawState. */
    public int getNormalColor() {
        return SkinManager.getInstance(context).getColor(R.color.skin_txtcolor1);
    }

    /** The link colour, half see-through, while a finger is on it. */
    public int getPressedColor() {
        return getNormalColor() & 0x80FFFFFF;
    }
}
