/*
 * A BaseView subclass whose one-argument constructor passes a null AttributeSet to the
 * two-argument one.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;

public class StyledView extends BaseView {

    public StyledView(Context context) {
        this(context, null);
    }

    public StyledView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
