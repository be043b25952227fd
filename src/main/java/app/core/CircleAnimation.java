package app.core;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Flies the detail screen's floating "continue reading" button from the read button it copies
 * (at x, y with the read button's width and height) to the screen's lower right corner, shrinking
 * it from the read button's size to its own target size.
 */
public class CircleAnimation extends BaseViewAnimator {

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int targetWidth;
    private final int targetHeight;
    private final int margin;
    private final DisplayMetrics metrics;

    public CircleAnimation(Context context, int x, int y, int width, int height, int targetWidth, int targetHeight) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.margin = CommonUtils.dpToPx(context, 16.0f);
        this.metrics = context.getResources().getDisplayMetrics();
    }

    @Override
    protected void animateView(View target) {
        float viewWidth = target.getLayoutParams() != null ? target.getLayoutParams().width : targetWidth;
        float viewHeight = target.getLayoutParams() != null ? target.getLayoutParams().height : targetHeight;
        target.setPivotX(0);
        target.setPivotY(0);
        float endX = metrics.widthPixels - margin - targetWidth - x;
        float endY = metrics.heightPixels - margin - targetHeight - y;
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, View.SCALE_X, width / viewWidth, targetWidth / viewWidth),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, height / viewHeight, targetHeight / viewHeight),
                ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 0, endX),
                ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0, endY));
    }
}
