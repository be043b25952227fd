/*
 * Makes the view pulse by animating two float properties from 1.0 to 1.1 and back to 1.0. Both
 * animations repeat Integer.MAX_VALUE times and are played together in the base class's animator
 * set.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.view.View;

public class ScalePulseAnimation extends BaseViewAnimator {

    @Override
    protected void animateView(final View view) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, StringDecoder.decode(new byte[]{}), 1.0f, 1.1f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, StringDecoder.decode(new byte[]{}), 1.0f, 1.1f, 1.0f);
        animatorX.setRepeatCount(Integer.MAX_VALUE);
        animatorY.setRepeatCount(Integer.MAX_VALUE);
        getAnimatorSet().playTogether(animatorX, animatorY);
    }
}
