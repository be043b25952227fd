package app.core;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Moves a view laid out at (fromLeft, fromTop) to (toLeft, toTop) while scaling it by the given
 * factor from its top left corner, as a picture flies between the album list and its pictures.
 */
public class ViewTransform extends BaseViewAnimator {

    private final float dx;
    private final float dy;
    private final float scale;

    public ViewTransform(int fromLeft, int fromTop, int toLeft, int toTop, float scale) {
        this.dx = toLeft - fromLeft;
        this.dy = toTop - fromTop;
        this.scale = scale;
    }

    @Override
    protected void animateView(View target) {
        target.setPivotX(0);
        target.setPivotY(0);
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 0, dx),
                ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0, dy),
                ObjectAnimator.ofFloat(target, View.SCALE_X, 1, scale),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, 1, scale));
    }
}
