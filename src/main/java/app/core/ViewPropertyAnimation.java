/*
 * Adds one animator to the shared animator set. It moves a float view property, whose name
 * ByteStringDecoder decodes at run time, from 0 to 0.8.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.view.View;

public class ViewPropertyAnimation extends BaseViewAnimator {

    @Override
    protected void animateView(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, ByteStringDecoder.decode(new byte[]{100, 105, 117, 109, 100}), 0.0F, 0.8F);

        getAnimatorSet().playTogether(animator);
    }
}
