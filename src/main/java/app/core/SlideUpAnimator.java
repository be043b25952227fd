/*
 * Animates a view's float property from 0 to minus 60 dp, converted to pixels for its context.
 * StringDecoder produces the property name from the byte array at run time.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.view.View;

public class SlideUpAnimator extends BaseViewAnimator {

    @Override
    protected void animateView(@NonNull View view) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view,
                StringDecoder.decode(new byte[]{113,119,100,107,118,105,100,113,108,106,107,93}),
                new float[]{0.0f, -CacheFiles.dipToPx(view.getContext(), 60.0f)}));

    }
}
