package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that the app's GIF covers build on; it shows the drawable it is given.
 */
public class BaseGifImageView extends ImageView {

    public BaseGifImageView(Context context) {
        super(context);
    }

    public BaseGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseGifImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
