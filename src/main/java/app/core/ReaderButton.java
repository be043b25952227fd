/*
 * A Button subclass that only passes each standard constructor form on to Button, so it works from
 * both code and XML layouts.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ReaderButton extends Button {
    public ReaderButton(Context context) {
        super(context);
    }

    public ReaderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
