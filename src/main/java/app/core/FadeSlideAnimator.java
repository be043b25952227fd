/*
 * Builds an animation that runs two ObjectAnimators together on the view: one float property goes
 * from 1 to 0, and another goes to minus 75 dp converted to pixels.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.view.View;

public class FadeSlideAnimator extends BaseViewAnimator {

  @Override protected void animateView(@NotNull View view) {
    getAnimatorSet().playTogether(
        ObjectAnimator.ofFloat(view, ByteStringDecoder.decode(new byte[] {}), 1.0F, 0.0F),
        ObjectAnimator.ofFloat(view, ByteStringDecoder.decode(new byte[] {}), -CommonUtils.dpToPx(view.getContext(), 75.0F))
    );
  }
}
