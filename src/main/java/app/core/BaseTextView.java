package app.core;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that the app's rich texts build on: each text set goes through {@link #setTextWithMode},
 * where a subclass puts its spans in, and shows as it was handed on.
 */
public class BaseTextView extends TextView {

    /** DEFAULT for a text as it was set, HANDLED for one a subclass has put its spans in. */
    public enum DisplayMode {
        DEFAULT, HANDLED
    }

    private boolean showing;

    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (showing) {
            super.setText(text, type);
        } else {
            setTextWithMode(text == null ? "" : text, DisplayMode.DEFAULT);
        }
    }

    /** Shows the text (spannable, so spans can be added later). */
    public void setTextWithMode(CharSequence text, DisplayMode mode) {
        showing = true;
        try {
            super.setText(text, BufferType.SPANNABLE);
        } finally {
            showing = false;
        }
    }

    /** The layout of the text at the given width. */
    public Layout makeLayout(CharSequence text, TextPaint paint, int wantWidth, Layout.Alignment alignment,
                             float spacingMult, float spacingAdd, boolean includePad) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(wantWidth, 0))
                .setAlignment(alignment).setLineSpacing(spacingAdd, spacingMult).setIncludePad(includePad).build();
    }
}
