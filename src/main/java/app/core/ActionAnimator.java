/*
 * Plays a one-shot on-screen action effect on four views placed over an anchor view.
 * positionAndAnimate places the views with FrameLayout margins, then create builds the animation
 * and start runs it. create sets the start coordinates, attaches the listener and builds the
 * sequence in one chain. playSequence combines a scale-in, a delayed fade-out and a show, pulse
 * and trajectory sequence into the shared animatorSet. The trajectory captures startX and startY
 * when it is built, so they must be set before playSequence runs. Callers get the single end
 * callback from animatorSet, or a direct callback when no animation can run.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

public class ActionAnimator {

    /**
     * startX and startY are the values the trajectory reads. They become the target point of its
     * curve and are captured when playSequence builds it.
     */
    private float startX;
    private float startY;
    private float midX;
    private float midY;
    private float endX;
    private float endY;
    private float shakeX;
    private float scaleX;
    private float scaleY;
    private float alpha;
    private float delay;

    public float getStartY() {
        return startY;
    }

    @NonNull
    public ActionAnimator setStartY(float startY) {
        this.startY = startY;
        return this;
    }

    public float getStartX() {
        return startX;
    }

    @NonNull
    public ActionAnimator setStartX(float startX) {
        this.startX = startX;
        return this;
    }

    public float getMidX() {
        return midX;
    }

    @NonNull
    public ActionAnimator setMidX(float midX) {
        this.midX = midX;
        return this;
    }

    public float getEndX() {
        return endX;
    }

    @NonNull
    public ActionAnimator setEndX(float endX) {
        this.endX = endX;
        return this;
    }

    public float getMidY() {
        return midY;
    }

    @NonNull
    public ActionAnimator setMidY(float midY) {
        this.midY = midY;
        return this;
    }

    public float getShakeX() {
        return shakeX;
    }

    @NonNull
    public ActionAnimator setShakeX(float shakeX) {
        this.shakeX = shakeX;
        return this;
    }

    public float getScaleX() {
        return scaleX;
    }

    @NonNull
    public ActionAnimator setScaleX(float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    public float getEndY() {
        return endY;
    }

    @NonNull
    public ActionAnimator setEndY(float endY) {
        this.endY = endY;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    @NonNull
    public ActionAnimator setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public float getScaleY() {
        return scaleY;
    }

    @NonNull
    public ActionAnimator setScaleY(float scaleY) {
        this.scaleY = scaleY;
        return this;
    }

    public float getDelay() {
        return delay;
    }

    @NonNull
    public ActionAnimator setDelay(float delay) {
        this.delay = delay;
        return this;
    }

    /**
     * Holds every animator that playSequence builds. start() runs it, and listeners added to it
     * see the start and end of the whole combined effect.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    private Animator.AnimatorListener listener;

    @NonNull
    public static ActionAnimator create(View[] views, float startX, float startY, Animator.AnimatorListener l) {
        ActionAnimator animator = new ActionAnimator();
        animator.setStartX(startX).setStartY(startY).setListener(l).playSequence(views);
        return animator;
    }

    @NonNull
    public ActionAnimator setListener(Animator.AnimatorListener l) {
        this.listener = l;
        // A null listener is stored but not attached, so nothing is notified when the set ends.
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        return this;
    }

    public void start() {
        animatorSet.start();
    }

    /**
     * The animated value is a PointF offset from the view's layout position. It is applied as
     * translation, while the same fraction drives a stepped scale curve and a final fade. The view
     * is visible only while this animator runs.
     */
    private ValueAnimator createTrajectoryAnimator(@NonNull final View view) {

        // This is the only value passed to ofObject. A ValueAnimator given one value treats it as
        // the end value, so the evaluator reads it through endPointF.
        final PointF pointF = new PointF(startX, startY);

        // Horizontal offset follows a piecewise swing curve, vertical offset grows linearly.
        ValueAnimator anim = ValueAnimator.ofObject(new TypeEvaluator() {
            @Override
            @NonNull
            public PointF evaluate(float fraction, Object startPointF, Object endPointF) {

                // Only the end point is used. Every offset is a multiple of its x or y, so x
                // scales the sideways swing and y sets the final height.
                PointF point = ((PointF) endPointF);

                float x;
                // The pieces join almost exactly at their boundaries. At 0.25 the first gives
                // about 0.924·x and the second also gives 0.924·x; at 0.55 both give about
                // −2.92·x; at 0.65 both give about −2.92·x.
                if (fraction <= .25) {

                    x = (float) (point.x * Math.sin(Math.PI * 5 * fraction / 2));
                } else if (fraction <= .55) {
                    double offset = (fraction - .3) * -12.806300163269043 + 0.2834799885749817;
                    x = (float) (offset * point.x);
                } else if (fraction <= .65) {
                    x = (float) (Math.sin((fraction - 0.6 + 1) * Math.PI * 3 / 2) * 3 * point.x);
                } else {
                    // At fraction 1 this gives 0, so the sideways swing ends where it began.
                    x = point.x * ((fraction - 1) * 8.3346F);

                }

                // The vertical offset runs linearly from 0 to point.y. With the start point set
                // from −72 dp, the view rises 72 dp over the run.
                float y = (point.y) * (fraction);
                return new PointF(x, y);
            }
        }, pointF);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                PointF p = (PointF) valueAnimator.getAnimatedValue();
                view.setTranslationX(p.x);
                view.setTranslationY(p.y);
                // The scale rises 1.0→1.2→1.9, then falls 1.9→1.6→1.5 at progress 0, 0.2, 0.4, 0.6
                // and 0.8, with no jumps. For example, at 0.4 the second branch gives 0.2·3.5+1.2
                // = 1.9, and the third branch also starts at 1.9.
                final float progress = valueAnimator.getAnimatedFraction();
                float scale;
                if (progress <= .2) {
                    scale = 1 + progress;
                } else if (progress <= 0.4) {
                    scale = (float) ((progress - 0.2) * 3.5 + 1 + 0.2f);
                } else if (progress <= 0.6) {
                    scale = (0.4f - progress) * 1.5f + 1f + 0.9f;
                } else if (progress <= 0.8) {
                    scale = (0.6f - progress) * 0.5f + 1f + 0.6f;
                } else {
                    scale = 1.5f;
                    // The alpha falls linearly over the last fifth of the run. At progress 0.8 it
                    // is 1.0, at 0.9 it is 0.5, and at 1.0 it is 0.
                    view.setAlpha((1f - progress) * 5f);
                }

                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        anim.setDuration(960);
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                // Resetting the translation returns the view to its layout position for a later
                // run. Scale is left at 1.5 and alpha at 0, and alpha is restored in
                // onAnimationStart.
                view.setTranslationX(0);
                view.setTranslationY(0);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // The alpha is reset because the previous run ended with the view faded to 0.
                view.setAlpha(1);
                view.setVisibility(View.VISIBLE);
            }
        });

        return anim;
    }

    @NonNull
    private ValueAnimator createScaleInAnimator(@NonNull View view) {
        // The property names come from ByteStringDecoder. Two holders animate from 0 to 0.8 and
        // one from 0 to 1, all on the same view over 165 ms.
        PropertyValuesHolder va4 = PropertyValuesHolder.ofFloat(ByteStringDecoder.decode(new byte[]{}), .0f, .8f);
        PropertyValuesHolder va5 = PropertyValuesHolder.ofFloat(ByteStringDecoder.decode(new byte[]{}), .0f, .8f);
        PropertyValuesHolder va6 = PropertyValuesHolder.ofFloat(ByteStringDecoder.decode(new byte[]{}), .0f, 1);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, va6, va4, va5);
        anim.setDuration(165);
        // The view becomes visible when the animator is built, not when it starts.
        view.setVisibility(View.VISIBLE);
        return anim;
    }

    @NonNull
    private ValueAnimator createFadeOutAnimator(@NonNull final View view1, @NonNull final View view2, @NonNull final View view3) {
        // This animates only view1, then hides all three views at the end. With the 100 ms delay
        // and 200 ms duration, it ends 300 ms after the set starts.
        PropertyValuesHolder va2 = PropertyValuesHolder.ofFloat(ByteStringDecoder.decode(new byte[]{}), 0.4f, .9f);
        PropertyValuesHolder va3 = PropertyValuesHolder.ofFloat(ByteStringDecoder.decode(new byte[]{}), 0.4f, .9f);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view1, va2, va3);
        anim.setDuration(200);
        anim.setStartDelay(100);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // By 300 ms the show and pulse on views[0] have finished, at 230 ms, so views[0]
                // is hidden while the trajectory on views[1] is still running.
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
            }
        });
        return anim;
    }

    @NonNull
    private ValueAnimator createShowAnimator(@NonNull View view) {
        // A single-property 0→1 animation over 100 ms. As with scale-in, the view is made visible
        // at build time.
        PropertyValuesHolder va1 = PropertyValuesHolder.ofFloat(ByteStringDecoder.decode(new byte[]{}), 0, 1);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, va1);
        anim.setDuration(100);
        view.setVisibility(View.VISIBLE);
        return anim;
    }

    @NonNull
    private ValueAnimator createPulseAnimator(View view) {

        // Each property goes out to 1.6 and back to 1 within 130 ms, so the view ends at its
        // starting value.
        PropertyValuesHolder va7 = PropertyValuesHolder.ofFloat(ByteStringDecoder.decode(new byte[]{}), 1f, 1.6f, 1);
        PropertyValuesHolder va8 = PropertyValuesHolder.ofFloat(ByteStringDecoder.decode(new byte[]{}), 1f, 1.6f, 1);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, va7, va8);
        anim.setDuration(130);
        return anim;
    }

    /**
     * Role by index: views[0] is shown, pulsed and later hidden; views[1] flies the trajectory;
     * views[2] scales in; views[3] fades out. After the fade, views[0], [2] and [3] are hidden.
     */
    protected void playSequence(View[] views) {
        ValueAnimator va1 = createShowAnimator(views[0]);
        ValueAnimator va7 = createPulseAnimator(views[0]);
        ValueAnimator trajectory = createTrajectoryAnimator(views[1]);
        AnimatorSet set1 = new AnimatorSet();
        // The sequential chain takes 100 + 130 + 960 = 1190 ms, which is the longest branch, so it
        // sets when the whole set ends.
        set1.playSequentially(va1, va7, trajectory);

        ValueAnimator out = createFadeOutAnimator(views[3], views[2], views[0]);
        ValueAnimator in = createScaleInAnimator(views[2]);
        // The three branches start together, and animatorSet ends when the longest one, set1,
        // ends.
        this.animatorSet.play(in).with(out).with(set1);
    }

    /**
     * Views are placed with FrameLayout margins, so each of the four must have
     * FrameLayout.LayoutParams or the casts throw.
     */
    public static void positionAndAnimate(@NonNull Activity activity, @Nullable View lokes[], @NonNull View anchor, @Nullable Animator.AnimatorListener listener) {

        // Exactly four views are required. Otherwise no animation runs, and the listener is ended
        // at once so the caller still gets its completion.
        if (lokes != null && lokes.length == 4) {
            final int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            Rect rect = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);

            View createLoke = lokes[0];
            View crossLoke = lokes[1];
            View sideLoke = lokes[2];
            View textLoke = lokes[3];

            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) createLoke.getLayoutParams();
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) crossLoke.getLayoutParams();
            FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) sideLoke.getLayoutParams();
            FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) textLoke.getLayoutParams();

            int widthTab = anchor.getWidth();
            int heightTab = anchor.getHeight();
            // Below API 21 the top of the visible display frame is subtracted from the on-screen
            // y. From 21 on, the raw screen y is used as the top margin.
            if (Build.VERSION.SDK_INT < 21) {
                params2.topMargin = location[1] - rect.top;
                // Views 0, 2 and 3 are centred vertically on the anchor. For example, an anchor 48
                // px high and a view 24 px high give an extra (48 − 24) / 2 = 12 px.
                params1.topMargin = location[1] - rect.top + (heightTab - params1.height) / 2;
                params3.topMargin = location[1] - rect.top + (heightTab - params3.height) / 2;
                params4.topMargin = location[1] - rect.top + (heightTab - params4.height) / 2;
            } else {
                params2.topMargin = location[1];
                params1.topMargin = location[1] + (heightTab - params1.height) / 2;
                params3.topMargin = location[1] + (heightTab - params3.height) / 2;
                params4.topMargin = location[1] + (heightTab - params4.height) / 2;
            }

            // crossLoke is aligned to the anchor's top-left corner, while the other three are
            // centred horizontally in the same way as vertically.
            params2.leftMargin = location[0];
            params1.leftMargin = location[0] + (widthTab - params1.width) / 2;
            params3.leftMargin = location[0] + (widthTab - params3.width) / 2;
            params4.leftMargin = location[0] + (widthTab - params4.width) / 2;

            crossLoke.setLayoutParams(params2);
            // 10 dp becomes the x factor of the sideways swing, and −72 dp becomes the final
            // upward offset of the trajectory.
            ActionAnimator act = create(
                    lokes,
                    CommonUtils.dipToPixels(activity, 10),
                    -CommonUtils.dipToPixels(activity, 72),
                    listener);

            act.start();
        } else if (listener != null) {
            // A null Animator is passed, so the listener must not dereference its argument.
            listener.onAnimationEnd(null);
        }
    }
}
