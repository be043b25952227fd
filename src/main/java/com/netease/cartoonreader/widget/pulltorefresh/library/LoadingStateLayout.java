/*
 * Overlays four state views (loading, error, tip and empty) on this layout and shows at most one
 * of them at a time. Every show method sets the visibility of all four, so the result does not
 * depend on the previous state. The show methods that hide the loading view also stop its
 * animation, and showContent hides all four, leaving the layout's other children visible. An
 * optional listener hears when loading is shown animated or static.
 */
package com.netease.cartoonreader.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public class LoadingStateLayout extends RelativeLayout {

    private LoadingView loadingView;
    private ErrorView errorView;
    private TipView tipView;
    private EmptyView emptyView;
    /**
     * One LayoutParams instance is shared by all four state views, so each fills the layout and is
     * centred.
     */
    private LayoutParams layoutParams;
    /**
     * Optional; may stay null, so every call through it is guarded.
     */
    private LoadingStateListener loadingListener;

    public interface LoadingStateListener {
        void onLoadingShown();
        void onLoadingIdle();
    }

    public LoadingStateLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public LoadingStateLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        // The loading, error and tip views receive this layout as well as the context; the empty
        // view receives only the context.
        loadingView = new LoadingView(context, this);
        errorView = new ErrorView(context, this);
        tipView = new TipView(context, this);
        emptyView = new EmptyView(context);

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        layoutParams.addRule(CENTER_IN_PARENT);
        this.addView(loadingView, layoutParams);
        this.addView(errorView, layoutParams);
        this.addView(tipView, layoutParams);
        this.addView(emptyView, layoutParams);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // The animation starts only after the view is made visible.
        loadingView.startLoading();

        errorView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        if (loadingListener != null) {
            loadingListener.onLoadingShown();
        }
    }

    public void showLoadingStatic() {
        // Unlike showLoading, this makes the loading view visible without calling startLoading,
        // and it reports onLoadingIdle instead of onLoadingShown.
        loadingView.setVisibility(View.VISIBLE);

        errorView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        if (loadingListener != null) {
            loadingListener.onLoadingIdle();
        }
    }

    public void showContent() {
        loadingView.setVisibility(View.GONE);
        // Hiding alone would leave the animation running, so it is stopped as well.
        loadingView.stopLoading();

        errorView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void showError() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();

        errorView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void showTip() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();

        errorView.setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void showTipText(int resId) {
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();

        errorView.setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The text is set after the tip view is shown; resId is passed straight to the tip view.
        tipView.setTipText(resId);
    }

    public void showEmpty() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();

        errorView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /** Shows the loading state again, as a tap on the error state asks. */
    public void reload() {
        // Because this goes through showLoading, the listener also receives onLoadingShown.
        showLoading();
    }

    public void setOnLoadingListener(LoadingStateListener listener) {
        // Passing null clears the listener, and later state changes then notify no one.
        loadingListener = listener;
    }
}
