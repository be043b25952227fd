/*
 * Animates a praise counter: praiseNum slides up 15dp while bottomText, holding the new count,
 * rises from 15dp below into place, both over 500ms. The children with ids praise_num and bottom
 * are looked up in onFinishInflate, so every method relies on inflation having finished.
 */
package com.netease.cartoonreader.view;

import app.core.CacheFiles;
import app.core.NeverNull;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;

public class TopicPraiseTextLayout extends LinearLayout {

    private TextView praiseNum;
    private TextView bottomText;
    /**
     * 15dp in pixels; the resting offset of bottomText and the starting value of its animation.
     */
    private int slideDistance;

    private ObjectAnimator topAnimator;
    private ObjectAnimator bottomAnimator;

    public TopicPraiseTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        praiseNum = (TextView) findViewById(R.id.praise_num);
        bottomText = (TextView) findViewById(R.id.bottom);

        slideDistance = CacheFiles.dpToPx(getContext(), 15.0F);
    }

    @NeverNull
    public ObjectAnimator getTopAnimator() {
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("", 0, -CacheFiles.dpToPx(getContext(), 15.0F));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(praiseNum, holder);
        animator.setDuration(500);
        return animator;
    }

    @NeverNull
    public ObjectAnimator getBottomAnimator() {
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("", slideDistance, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bottomText, holder);
        animator.setDuration(500);
        return animator;
    }

    /**
     * Puts both texts back at their start positions, undoing an earlier showIncrement, and shows
     * count in praiseNum.
     */
    public void setCount(int count) {
        praiseNum.setY(0);
        bottomText.setY(slideDistance);
        praiseNum.setText(String.valueOf(count));
    }

    /**
     * Builds fresh animators on each call and starts both together so the two texts move in step.
     */
    public void showIncrement(int count) {
        praiseNum.clearAnimation();
        bottomText.clearAnimation();
        topAnimator = getTopAnimator();
        bottomText.setText(String.valueOf(count));
        bottomText.setVisibility(VISIBLE);
        bottomAnimator = getBottomAnimator();
        topAnimator.start();
        bottomAnimator.start();
    }

    /**
     * Does nothing before inflation has found praiseNum.
     */
    public void highlightPraise() {
        if (praiseNum != null) {
            praiseNum.setTextColor(getContext().getResources().getColor(R.color.tx_color_f5a623));
        }
    }

    public void resetPraise() {
        if (praiseNum != null) {
            praiseNum.setTextColor(getContext().getResources().getColor(R.color.tx_color_a6acae));
        }
    }
}
