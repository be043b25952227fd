/*
 * Adds a hide effect on one view to the base class's animator set. A nested set plays a 100 ms
 * animator together with two 50 ms ones, then a 350 ms one. Alongside it, a 400 ms animator runs
 * from 0 to minus 20 dp. The view is made visible when the run starts and gone when it ends.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleHideAnimation extends BaseViewAnimator {

    @Override
    protected void animateView(@NonNull final View view) {
        AnimatorSet animatorSet = getAnimatorSet();

        // Minus 20 dp, converted to pixels by CommonUtils.dp2px.
        int distance = -CommonUtils.dp2px(view.getContext(), 20.0F);

        ObjectAnimator offsetAnimator = ObjectAnimator.ofFloat(view, ByteStringDecoder.decode(new byte[]{}), 0.0F, distance).setDuration(400);

        ObjectAnimator growAnimator = ObjectAnimator.ofFloat(view, ByteStringDecoder.decode(new byte[]{}), 1.0F, 1.6F).setDuration(50);
        ObjectAnimator secondGrowAnimator = ObjectAnimator.ofFloat(view, ByteStringDecoder.decode(new byte[]{}), 1.0F, 1.6F).setDuration(50);

        ObjectAnimator swingAnimator = ObjectAnimator.ofFloat(view, ByteStringDecoder.decode(new byte[]{}), 0.0F, 25.0F).setDuration(100);

        // A fixed pivot of 32 by 32 pixels, applied before the animators run.
        view.setPivotX(32);
        view.setPivotY(32);
        ObjectAnimator endAnimator = ObjectAnimator.ofFloat(view, ByteStringDecoder.decode(new byte[]{}), 1.0F, 0.0F).setDuration(350);

        AnimatorSet animationSet = new AnimatorSet();

        // The 350 ms animator starts after the 100 ms one finishes; the 50 ms animators end
        // earlier.
        animationSet.play(swingAnimator).with(growAnimator).with(secondGrowAnimator).before(endAnimator);

        // The listener sits on the outer set, so visibility follows the whole run.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });

        animatorSet.playTogether(animationSet,offsetAnimator);
    }
}
