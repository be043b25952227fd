/*
 * Plays one animator on a decoded view property through keyframes 0, 45, -45, 15, -15, 6, -6 and
 * 0, in swings that shrink and settle at 0.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.view.View;

public class WobbleAnimator extends BaseViewAnimator {

    @Override
    protected void animateView(View view) {
        getAnimatorSet().playTogether(
            ObjectAnimator.ofFloat(view, StringDecoder.decode(new byte[]{}), 0, 45, -45, 15, -15, 6, -6, 0)
        );
    }

}
