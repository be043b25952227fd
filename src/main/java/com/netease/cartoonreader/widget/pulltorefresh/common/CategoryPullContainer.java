/*
 * A vertical pull-to-refresh container whose content is a FrameLayout inflated from R.layout.l4. A
 * pull is allowed only while the RecyclerView with id category_recyclerview inside that layout
 * shows its first item flush at the top. isReadyForPull looks that list up on each call.
 * isFirstChildAtTop then applies the position check, followed by the optional condition stored by
 * setOnExtraCondition. Pulling from the end is turned off.
 */
package com.netease.cartoonreader.widget.pulltorefresh.common;

import app.core.ExtraConditionListener;
import app.core.NonNull;
import app.core.Nullable;
import app.core.PullContainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

/**
 * CategoryPullContainer 增加对category_recyclerview当前位置判断的PullToRefresh
 */
public class CategoryPullContainer extends PullContainer<FrameLayout> {

    /**
     * Optional gate set by setOnExtraCondition; while null, the position check alone decides
     * readiness.
     */
    private ExtraConditionListener extraCondition;

    public CategoryPullContainer(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    public PullContainer.ScrollDirection getPullToRefreshScrollDirection() {
        return PullContainer.ScrollDirection.VERTICAL;
    }

    @NonNull
    @Override
    public View createView(Context context, AttributeSet attrs) {
        return createFrameLayout(context, attrs);
    }

    @NonNull
    protected FrameLayout createFrameLayout(Context context, AttributeSet attrs) {
        // Inflated from getContext() with no parent, so the context and attrs arguments are not
        // passed on; the id is assigned after inflation.
        FrameLayout frameLayout = (FrameLayout) View.inflate(getContext(), R.layout.l4, null);
        frameLayout.setId(R.id.framelayout);
        return frameLayout;
    }


    @Override
    public boolean isReadyForPull() {
        FrameLayout frameLayout = (FrameLayout) getRefreshableView();
        // Looked up on every call rather than kept, so a layout without this id gives null here
        // and false below.
        RecyclerView recyclerView = frameLayout.findViewById(R.id.category_recyclerview);
        return isFirstChildAtTop(recyclerView);
    }

    private boolean isFirstChildAtTop(@Nullable RecyclerView recyclerView) {
        // With no list or no layout manager the position cannot be judged, so a pull is refused.
        if (recyclerView == null) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }

        // Position 0 must be laid out and be the first attached child, and its top must equal getTopDecorationHeight of
        // that child. Only then is extraCondition, if set, asked.
        return layoutManager.findViewByPosition(0) != null && recyclerView.getChildAt(0) != null
                && layoutManager.findViewByPosition(0) == recyclerView.getChildAt(0)
                && recyclerView.getChildAt(0).getTop() == layoutManager.getTopDecorationHeight(recyclerView.getChildAt(0))
                && (extraCondition == null || (extraCondition != null && extraCondition.isMet()));
    }


    public void setOnExtraCondition(ExtraConditionListener extraCondition) {
        this.extraCondition = extraCondition;
    }

    @Override
    public boolean isPullEndEnabled() {
        return false;
    }

}
