/*
 * A vertical pull-to-refresh container whose content is a RelativeLayout inflated from
 * R.layout.mm. A pull is allowed only when the RecyclerView with id ugc_recyclerview in that
 * layout shows item 0 at its top and the optional ExtraConditionListener agrees. The listener is
 * stored by setOnExtraCondition and read on every readiness check, so it can be replaced or
 * cleared at any time. Pulling from the end is disabled.
 */
package com.netease.cartoonreader.widget.pulltorefresh.common;

import app.core.ExtraConditionListener;
import app.core.NonNull;
import app.core.Nullable;
import app.core.PullContainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

public class UgcPullContainer extends PullContainer<RelativeLayout> {

    /**
     * While null, readiness rests on the list position alone.
     */
    private ExtraConditionListener extraCondition;

    public UgcPullContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @NonNull
    public ScrollDirection getPullToRefreshScrollDirection() {
        return ScrollDirection.VERTICAL;
    }

    @NonNull
    @Override
    public View createView(Context context, AttributeSet attrs) {
        return createRelativeLayout(context, attrs);
    }

    @NonNull
    protected RelativeLayout createRelativeLayout(Context context, AttributeSet attrs) {
        // Inflated from getContext() without a parent; the context and attrs arguments are not
        // passed on.
        RelativeLayout relativeLayout = (RelativeLayout) View.inflate(getContext(), R.layout.mm, null);
        relativeLayout.setId(R.id.relativelayout);
        return relativeLayout;
    }

    @Override
    public boolean isReadyForPull() {
        RelativeLayout relativeLayout = (RelativeLayout) getRefreshableView();
        // Looked up anew on every check; a layout lacking this id leaves the container never
        // ready.
        RecyclerView recyclerView = relativeLayout.findViewById(R.id.ugc_recyclerview);
        return isFirstChildAtTop(recyclerView);
    }

    private boolean isFirstChildAtTop(@Nullable RecyclerView recyclerView) {
        // No list or no layout manager means the position cannot be judged, so a pull is refused.
        if (recyclerView == null) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }

        // Item 0 must be laid out as the first child with its top equal to getTopDecorationHeight of it. If
        // extraCondition is set, isMet must also return true.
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
