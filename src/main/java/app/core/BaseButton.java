/*
 * Adds nothing to Button: its three constructors pass the context, attributes and default style
 * attribute straight through, so it can be created in code or inflated from XML.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that the app's round buttons build on.
 */
public class BaseButton extends Button {

    public BaseButton(Context context) {
        super(context);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
