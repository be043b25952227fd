/*
 * Measures as a RelativeLayout at a fixed size, ignoring the specs its parent passes in.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FixedSizeLayout extends RelativeLayout {
    static final float SCALE = 0.75f;public FixedSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getChildCount();
        int height = CommonUtils.dp2px(getContext(), 20);
        // Width is a raw 300 pixels while height is converted from 20 dp, so only the height
        // scales with density.
        super.onMeasure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
