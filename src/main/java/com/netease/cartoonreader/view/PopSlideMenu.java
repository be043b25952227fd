/*
 * Floating remark menu whose last child is a toggle button. The earlier children slide upward from
 * the toggle's position when expanded and back down when collapsed, each starting 40 ms after the
 * one before. onFinishInflate splits the children, restores the selected and enabled state from
 * PrefsManager and reads the spacing between items. expandChildren builds and caches its animation
 * set and stores each child's start and end y in that view's tag, which collapseChildren reads. A
 * collapse animation can therefore only be built after an expand has run. A size change drops both
 * cached sets.
 */
package com.netease.cartoonreader.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.prefs.PrefsManager;
import com.netease.cartoonreader.util.StatisticsUtils;

import java.util.ArrayList;

public class PopSlideMenu extends FrameLayout {

    private static final int STAGGER_DELAY_MS = 40;
    private static final int ANIM_DURATION_MS = 60;
    private static final int ALPHA_DELAY_MS   = 5;

	private View toggleButton;
	
	private TextView remarkNumView;
	private View     showToggleView;
	private View     playSwitchView;
    private View     discussEditView;

	private AnimatorSet expandAnimator;
	private AnimatorSet psAnimator;
	private ArrayList<View> childViews = new ArrayList<View>();
	/**
	 * toggle flips this flag, while collapse acts only when it is true.
	 */
	private boolean          expanded;
	private int              childSpacing;

    private String comicId;

    public void setComicId(String id) {
        comicId = id;
    }
	
	public PopSlideMenu(Context context) {
		super(context);
	}

	public PopSlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PopSlideMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        // the last child is the toggle button, the others slide out
        for (int ii = 0; ii < count; ++ii) {
            if (ii != count - 1)
                childViews.add(getChildAt(ii));
            else
                toggleButton = getChildAt(ii);
        }
        toggleButton.setOnClickListener(new ToggleClickListener(this));
        remarkNumView = (TextView)toggleButton.findViewById(R.id.remark_num);

        showToggleView = (View) findViewById(R.id.show_toggle);
        playSwitchView = (View) findViewById(R.id.play_switch);
        discussEditView = (View) findViewById(R.id.discuss_edit);

        // A stored true selects the show toggle and the toggle button and enables the play switch.
        // The flag is then reset to false, so a stored true is applied once only.
        if (PrefsManager.getInstance().isRemarkShown()) {
            showToggleView.setSelected(true);
            setForbid(false);
            setButtonsEnable(true);
        } else {
            showToggleView.setSelected(false);
            setForbid(true);
            setButtonsEnable(false);
        }
        PrefsManager.getInstance().setRemarkShown(false);

        childSpacing = getResources().getDimensionPixelSize(R.dimen.button_remark_child_distance);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached expand and collapse animations hold positions from the old layout; they are
        // rebuilt from the toggle's current top on the next expand and collapse.
        expandAnimator = null;
        psAnimator = null;
    }

    /**
     * Unlike collapse, this also logs a statistics event with comicId and the direction.
     */
    final void toggle() {
        if (!expanded) {
            expanded = true;
            toggleButton.setHovered(true);
			expandChildren();
            StatisticsUtils.onEvent("e2-1", comicId, "expand");

		}
        else {
            expanded = false;
            toggleButton.setHovered(false);
			collapseChildren();
            StatisticsUtils.onEvent("e2-1", comicId, "shrink");

		}
	}

    public void collapse() {
        if (expanded) {
            expanded = false;
            toggleButton.setHovered(false);
            collapseChildren();
        }
    }

	private void expandChildren() {
		if (childViews.size() == 0)
			return;
		if (expandAnimator == null) {
			expandAnimator = new AnimatorSet();
			ArrayList<Animator> animList = new ArrayList<Animator>();
			int top = toggleButton.getTop();
			// Child ii ends at top − childSpacing × (ii + 1). With top 800 and spacing 100, the
			// first child ends at 700 and the second at 600, starting 40 ms later.
			int targetTop = top - childSpacing;
			int ii = 0;
            Animator anim;
			for (View v : childViews) {
                // The {start, end} pair kept in the tag is what collapseChildren reads to animate
                // the child back.
                v.setTag(new int[]{top, targetTop - childSpacing * ii});
				anim = createExpandAnimator(v, top, targetTop - childSpacing * ii, STAGGER_DELAY_MS * ii);
				++ii;
				animList.add(anim);
			}
            expandAnimator.playTogether(animList);
		}
		expandAnimator.start();
	}
	
	private void collapseChildren() {
		if (childViews.size() == 0)
			return;
		if (psAnimator == null) {
			psAnimator = new AnimatorSet();
			ArrayList<Animator> animList = new ArrayList<Animator>();
			int ii = 0;
            Animator anim;
			for (View v : childViews) {
                // Reads the tags written by expandChildren. The cached set keeps these positions
                // until onSizeChanged clears it.
                int[] pos = (int[])v.getTag();
				anim = createCollapseAnimator(v, pos[1], pos[0], STAGGER_DELAY_MS * ii);
				++ii;
				animList.add(anim);
			}
            psAnimator.playTogether(animList);
		}
		psAnimator.start();
	}
	
	private AnimatorSet createExpandAnimator(View target, int startY, int endY, int delay) {
		AnimatorSet as = new AnimatorSet();
		ObjectAnimator y = ObjectAnimator.ofFloat(target, "y", startY, endY);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
        // The fade-in starts 5 ms into the 60 ms slide, counted after the set's own stagger delay.
        alpha.setStartDelay(ALPHA_DELAY_MS);
        as.playTogether(y, alpha);
		as.setDuration(ANIM_DURATION_MS);
		as.setInterpolator(new AccelerateInterpolator());
		as.setStartDelay(delay);
		return as;
	}
	
	private AnimatorSet createCollapseAnimator(View target, int startY, int endY, int delay) {
		AnimatorSet as = new AnimatorSet();
		ObjectAnimator y = ObjectAnimator.ofFloat(target, "y", startY, endY);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
		as.playTogether(y, alpha);
		as.setDuration(ANIM_DURATION_MS);
		as.setInterpolator(new AccelerateInterpolator());
		as.setStartDelay(delay);
		return as;
	}
	
	/**
	 * The listener goes only to the slide-out children, not to this layout itself. The toggle
	 * keeps its own ToggleClickListener.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		for (View v : childViews)
			v.setOnClickListener(listener);
	}

    /**
     * Shows count as decimal text on the toggle's remark counter. Calls made before inflation has
     * found that view are ignored.
     */
    public void setNum(int count) {
        if (remarkNumView != null)
            remarkNumView.setText(""+count);
    }

    public boolean isToggleSelected() {
        return showToggleView.isSelected();
    }

    public void setButtonsEnable(boolean enable) {
        playSwitchView.setEnabled(enable);
    }

    /**
     * Forbidding is shown as the toggle button being unselected.
     */
    public void setForbid(boolean fb) {
        toggleButton.setSelected(!fb);
    }

    /**
     * Sets the same state as the remark-shown branch of onFinishInflate.
     */
    public void enableMenu() {
        showToggleView.setSelected(true);
        setButtonsEnable(true);
        setForbid(false);
    }
}
