/*
 * Builds common view animations and provides helpers that start them immediately. The
 * ObjectAnimator builders pair view properties with PropertyValuesHolders and return animators
 * that have not been started. collapseHeight and expandHeight run an Animation that rewrites the
 * layout height on each frame. flipViews chains two rotationY animators to swap which of two views
 * is shown.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

public class ViewAnimations {
    @NonNull
    public static Animation createRotateAnimation() {
        // Turns counterclockwise about the view's centre at 500 ms per turn, linear and restarting
        // forever, so it ends only when cleared or cancelled.
        Animation rotateAnimation = new RotateAnimation(0, -359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        return rotateAnimation;
    }

    @NonNull
    public static ObjectAnimator scaleAnimator(View view, float start, float end) {
        // Both axes get the same start and end, so the view scales uniformly.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", start, end);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", start, end);
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder);
    }
    @NonNull
    public static ObjectAnimator alphaAnimator(View view, float start, float end) {
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", start, end);
        return ObjectAnimator.ofPropertyValuesHolder(view, alphaHolder);
    }
    @NonNull
    public static ObjectAnimator xAnimator(View view, int start, int end) {
        // Int positions are widened to float; x is the view's position in its parent, left plus
        // translationX.
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("x", start, end);
        return ObjectAnimator.ofPropertyValuesHolder(view, xHolder);
    }

    @NonNull
    public static ObjectAnimator yAnimator(View view, int start, int end) {
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("y", start, end);
        return ObjectAnimator.ofPropertyValuesHolder(view, yHolder);
    }

    @NonNull
    public static ObjectAnimator translationXAnimator(View view, int end) {
        // With only one value, the animator reads the current translationX as its start, so the
        // view moves from where it already is.
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("translationX",  end);
        return ObjectAnimator.ofPropertyValuesHolder(view, xHolder);
    }

    @NonNull
    public static ObjectAnimator translationYAnimator(View view, int end) {
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("translationY", end);
        return ObjectAnimator.ofPropertyValuesHolder(view, yHolder);
    }


    @NonNull
    public static ObjectAnimator translationAnimator(View view, int end, int end2) {
        // Each axis gets a single end value and starts from its current translation.
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("translationX", end);
        PropertyValuesHolder xHolder2 = PropertyValuesHolder.ofFloat("translationY", end2);
        return ObjectAnimator.ofPropertyValuesHolder(view, xHolder, xHolder2);
    }


    @NonNull
    public static ObjectAnimator xAlphaAnimator(View view, int x, int x2, float alpha, float alpha2) {
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("x", x, x2);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", alpha, alpha2);
        return ObjectAnimator.ofPropertyValuesHolder(view, xHolder, alphaHolder);
    }

    @NonNull
    public static ObjectAnimator xyAnimator(View view, int x, int x2, int y, int y2) {
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("x", x, x2);
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("y", y, y2);
        return ObjectAnimator.ofPropertyValuesHolder(view, xHolder, yHolder);
    }
    @NonNull
    public static ObjectAnimator rotationAnimator(View view, int value, float pivotX, float pivotY) {
        // With a single value, rotation starts from the view's current rotation.
        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofFloat("rotation", value);
        // The pivot is set on the view right away rather than when the animator starts, and it
        // stays set after the animation ends.
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        return ObjectAnimator.ofPropertyValuesHolder(view, rotationHolder);
    }
    public static void collapseHeight(View v, @Nullable Animation.AnimationListener listener, long duration) {
        v.clearAnimation();
        // The starting height comes from the last measure; a view never measured gives 0, and it
        // is simply hidden at the end.
        final int initialHeight = v.getMeasuredHeight();
        final View view = v;
        final int height = initialHeight;
        final View v2 = v;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams layoutParams = v2.getLayoutParams();
                // Shrinks linearly with interpolated time: a 300 px view is 150 at 0.5 and 0 at 1.
                layoutParams.height = height - (int) (height * interpolatedTime);
                v2.requestLayout();
                // Hiding at the end takes the view out of layout; its height param stays at 0, and
                // expandHeight writes it again.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (listener != null) {
            a.setAnimationListener(listener);
        }
        a.setDuration(duration);
        v.startAnimation(a);
    }

    public static void expandHeight(View v, int height, @Nullable Animation.AnimationListener listener, long duration) {
        v.clearAnimation();
        final int finalHeight = height;
        // The view is made visible first so the growth from height 0 can be seen.
        v.setVisibility(View.VISIBLE);
        final int i = finalHeight;
        final View v2 = v;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams layoutParams = v2.getLayoutParams();
                // Grows from 0 to the given height; for example, 400 at 0.25 gives 100. The final
                // height comes from the caller, since nothing is measured here.
                layoutParams.height = (int) (i * interpolatedTime);
                v2.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (listener != null) {
            a.setAnimationListener(listener);
        }
        a.setDuration(duration);
        v.startAnimation(a);
    }

    public static void flipViews(View v1, View v2) {
        // Arranges v1 as the view being hidden and v2 as the one to reveal; if v1 is already gone,
        // the two are swapped.
        if (v1.getVisibility() == View.GONE) {
            View temp = v2;
            v2 = v1;
            v1 = temp;
        }
        final View n1 = v1;
        final View n2 = v2;
        // The shown view turns edge-on over 250 ms. The other view starts edge-on at 90 and turns
        // back to 0 over another 250 ms.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(v1, "rotationY", new float[]{0, -90});
        anim1.setDuration(250);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(v2, "rotationY", new float[]{90, 0});
        anim2.setDuration(250);
        anim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility swaps only once the first view is edge-on, and then the second half
                // starts, so the whole flip takes 500 ms.
                n1.setVisibility(View.GONE);
                n2.setVisibility(View.VISIBLE);
                n2.setSelected(true);
                anim2.start();
            }
        });
        anim1.start();
    }
}
