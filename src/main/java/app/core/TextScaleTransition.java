/*
 * A Transition that records a TextView's horizontal scale at the start and end of a scene change
 * and animates between the two. Both captures store scaleX under one key. createAnimator reads
 * both values, treats a missing value as 1, and drives a ValueAnimator that sets scaleX and scaleY
 * on the end view.
 */
package app.core;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RestrictTo;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TextScaleTransition extends Transition {
    private static final String PROPNAME_SCALE = "android:textscale:scale";

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureScale(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureScale(transitionValues);
    }

    private void captureScale(TransitionValues transitionValues) {
        // Views other than TextView record nothing.
        if (!(transitionValues.view instanceof TextView)) {
            return;
        }
        TextView view = (TextView) transitionValues.view;
        transitionValues.values.put(PROPNAME_SCALE, view.getScaleX());
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        Animator animator = null;
        // Returns no animator when either side is missing or is not a TextView.
        if (startValues == null || endValues == null || !(startValues.view instanceof TextView) || !(endValues.view instanceof TextView)) {
            return null;
        }
        final TextView endView = (TextView) endValues.view;
        Map<String, Object> startVals = startValues.values;
        Map<String, Object> endVals = endValues.values;
        // A missing value counts as 1.0, the unscaled size.
        float startSize = startVals.get(PROPNAME_SCALE) != null ? ((Float) startVals.get(PROPNAME_SCALE)).floatValue() : 1.0f;
        float endSize = endVals.get(PROPNAME_SCALE) != null ? ((Float) endVals.get(PROPNAME_SCALE)).floatValue() : 1.0f;
        // Equal start and end scales need no animation, so null is returned.
        if (startSize == endSize) {
            return null;
        }
        ValueAnimator animator2 = ValueAnimator.ofFloat(startSize, endSize);
        animator = animator2;
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float) animation.getAnimatedValue()).floatValue();
                // Only scaleX was captured, but both axes are set, so the view scales evenly. For
                // example, going from 1.0 to 1.5 grows the text in width and height together.
                endView.setScaleX(value);
                endView.setScaleY(value);
            }
        });
        return animator;
    }
}
