/*
 * Animates a float property of the target view from 0 to 1 through the base class's animator set.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.view.View;

public class FadeInAnimator extends BaseViewAnimator {
    @Override
    protected void animateView(View target) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, ByteStringDecoder.decode(new byte[]{}), new float[]{0.0f, 1.0f}));
    }
}
