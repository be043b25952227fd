/*
 * Builds one ObjectAnimator that moves a view float property, named by a decoded string, from the
 * constructor's offset to the negated pixel size of dimension R.dimen.co, and adds it to the base
 * class's animator set.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.view.View;

import com.netease.cartoonreader.R;

public class SlideAnimator extends BaseViewAnimator {

    private float offset;

    public SlideAnimator(float value) {
        offset = value;
    }

    @Override
    protected void animateView(@NonNull View view) {
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(view, StringDecoder.decode(new byte[]{}), new float[] {offset, -view.getContext().getResources().getDimensionPixelSize(R.dimen.co)});
        getAnimatorSet().playTogether(animator);
    }
}
