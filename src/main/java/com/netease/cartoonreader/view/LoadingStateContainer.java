/*
 * Switches between four placeholder screens (loading, load error, no content and no network), kept
 * as children of a ViewAnimator at fixed indices 0 to 3. The constructors inflate default layouts
 * for all four and cache their text views and image; setLayoutIds and setViews can swap a child in
 * place. Each show method makes the container visible and selects one child, while hide makes it
 * GONE. Clicks on the default retry and no-content buttons are forwarded to the StateListener set
 * through setDefaultListener.
 */
package com.netease.cartoonreader.view;

import app.core.NonNull;
import app.core.Nullable2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.netease.cartoonreader.R;

public class LoadingStateContainer extends ViewAnimator implements View.OnClickListener{

    /**
     * Child indices; every replacement removes and re-adds at the same index so these stay valid.
     */
    private static final int CHILD_LOADING = 0;
    private static final int CHILD_ERROR = 1;
    private static final int CHILD_NO_CONTENT = 2;
    private static final int CHILD_NO_NETWORK = 3;
    /**
     * May be null; onClick checks it before each callback.
     */
    StateListener defaultListener;
    private ImageView noContentImg;
    private TextView loadingText;
    private TextView loadErrorTitle;
    private TextView loadErrorButton;
    private TextView noContentTitle;
    private TextView noContentButton;
    private TextView noNetWorkTitle;
    private TextView noNetWorkButton;

    public LoadingStateContainer(Context context) {
        super(context);
        initViews(context);
    }

    public LoadingStateContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Layouts are inflated without a parent, so their root layout_ attributes are dropped and the
     * container's default params apply. Children must be added in this order to match the CHILD_
     * constants. The error and no-content titles share an id, each found in its own layout.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View loading = inflater.inflate(R.layout.lz, null, false);
        View loadErrorView = inflater.inflate(R.layout.lx, null, false);
        loadingText = loading.findViewById(R.id.pulllist_loading_text);
        loadErrorTitle = loadErrorView.findViewById(R.id.pulllist_error_text);
        loadErrorButton = loadErrorView.findViewById(R.id.pulllist_error_text2);
        View noContentView = inflater.inflate(R.layout.m1,null,false);
        noContentTitle = noContentView.findViewById(R.id.pulllist_error_text);
        noContentButton = noContentView.findViewById(R.id.no_content);
        noContentImg = noContentView.findViewById(R.id.no_content_img);
        View noNetWorkView = inflater.inflate(R.layout.lu, null, false);
        noNetWorkTitle = noNetWorkView.findViewById(R.id.pulllist_nonetwork_text);
        noNetWorkButton = noNetWorkView.findViewById(R.id.pulllist_nonetwork_text2);
        addView(loading);
        addView(loadErrorView);
        addView(noContentView);
        addView(noNetWorkView);
        // Only the default layouts' buttons are wired to onClick.
        loadErrorButton.setOnClickListener(this);
        noContentButton.setOnClickListener(this);
        noNetWorkButton.setOnClickListener(this);
    }

    /**
     * An id of 0 or below keeps the current child. The cached text and image fields are not
     * re-read, so they keep referring to the views from initViews, and buttons in new layouts get
     * no click listener here.
     */
    public void setLayoutIds(int loading, int loadError, int noContent, int noNetWork) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        if (loading > 0) {
            removeViewAt(0);
            View loadingView = inflater.inflate(loading, null, false);
            addView(loadingView, 0);
        }
        if (loadError > 0) {
            removeViewAt(1);
            View loadErrorView = inflater.inflate(loadError, null, false);
            addView(loadErrorView, 1);
        }
        if (noContent > 0) {
            removeViewAt(2);
            View noContentView = inflater.inflate(noContent, null, false);
            addView(noContentView, 2);
        }
        if (noNetWork > 0) {
            removeViewAt(3);
            View noNetWorkView = inflater.inflate(noNetWork, null, false);
            addView(noNetWorkView, 3);
        }
    }

    /**
     * Null keeps the current child; otherwise the given view takes the same index, with the same
     * caching rule as setLayoutIds.
     */
    public void setViews(@Nullable2 View loading, @Nullable2 View loadError, @Nullable2 View noContent, @Nullable2 View noNetWork) {
        if (loading != null) {
            removeViewAt(0);
            addView(loading, 0);
        }
        if (loadError != null) {
            removeViewAt(1);
            addView(loadError, 1);
        }
        if (noContent != null) {
            removeViewAt(2);
            addView(noContent, 2);
        }
        if (noNetWork != null) {
            removeViewAt(3);
            addView(noNetWork, 3);
        }
    }

    public void showLoading() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        setDisplayedChild(CHILD_LOADING);
    }

    public void showLoadingText(int textId) {
        showLoading();
        // Forces the loading text back to one line, undoing an earlier showLoadingTextMultiLine.
        loadingText.setSingleLine();
        loadingText.setText(textId);
    }

    public void showLoadingTextMultiLine(int textId, int lines) {
        showLoading();
        loadingText.setSingleLine(false);
        // setLines fixes the height at exactly this many lines, not a maximum.
        loadingText.setLines(lines);
        loadingText.setText(textId);
    }

    public void showLoadError() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        setDisplayedChild(CHILD_ERROR);
    }

    public View getLoadErrorLayout() {
        // Returns whatever child sits at index 1, including a replacement.
        return getChildAt(1);
    }

    public void showLoadErrorText(int textId) {
        showLoadError();
        loadErrorTitle.setText(textId);
    }

    public void showNoContent() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        setDisplayedChild(CHILD_NO_CONTENT);
    }

    /**
     * Reports only which child is selected, not whether the container is visible.
     */
    public boolean isNoContentShowing() {
        if (getDisplayedChild() == CHILD_NO_CONTENT) {
            return true;
        } else {
            return false;
        }
    }

    public void hideNoContentHint() {
        // INVISIBLE keeps the title and image occupying their space in the layout.
        noContentTitle.setVisibility(View.INVISIBLE);
        noContentImg.setVisibility(View.INVISIBLE);
    }

    public void showNoContentHint () {
        noContentTitle.setVisibility(View.VISIBLE);
        noContentImg.setVisibility(View.VISIBLE);
    }

    public View getNoContentLayout() {
        return getChildAt(2);
    }

    public View getNoContentImg() {
        return noContentImg;
    }

    public View getLoadErrorImg() {
        View pulllist_error_layout = getLoadErrorLayout();
        // Looks up the no-network image id inside the error layout; findViewById returns null if
        // that layout has no such view.
        return pulllist_error_layout.findViewById(R.id.pulllist_nonetwork_image);
    }

    public View getNoNetWorkImg() {
        return getNoNetworkLayout().findViewById(R.id.pulllist_nonetwork_image);
    }

    public void showNoContentText(int textId) {
        showNoContent();
        noContentTitle.setText(textId);
    }

    public void showNoContentWithButton(int textId, int noContentButtonTxt) {
        showNoContent();
        noContentTitle.setText(textId);
        // The button stays visible afterwards; showNoContentText does not hide it.
        noContentButton.setVisibility(View.VISIBLE);
        noContentButton.setText(noContentButtonTxt);
    }

    public View getNoNetworkLayout() {
        return getChildAt(3);
    }

    public void showNoNetwork() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        setDisplayedChild(CHILD_NO_NETWORK);
    }

    public void hide() {
        // GONE also gives up the container's space in its parent.
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    public void setNoContentImg(int resId) {
        if (noContentImg != null) {
            noContentImg.setImageResource(resId);
        }
    }

    public void setDefaultListener(StateListener listener) {
        this.defaultListener = listener;
    }

    public TextView getLoadErrorTitle() {
        return loadErrorTitle;
    }

    public TextView getLoadErrorButton() {
        return loadErrorButton;
    }

    public TextView getNoContentTitle() {
        return noContentTitle;
    }

    public TextView getNoContentButton() {
        return noContentButton;
    }

    public TextView getNoNetWorkTitle() {
        return noNetWorkTitle;
    }

    public TextView getNoNetWorkButton() {
        return noNetWorkButton;
    }


    @Override
    public void onClick(@NonNull View view) {
        // Dispatches by view id: no-network retry, load-error retry and the no-content button each
        // map to one listener call.
        if(view.getId() == R.id.pulllist_nonetwork_text2) {
            if(defaultListener != null) {
                defaultListener.onNoNetworkRetry();
            }
        }else if(view.getId() == R.id.pulllist_error_text2){
            if (defaultListener != null) {
                defaultListener.onLoadErrorRetry();
            }
        }else if(view.getId() == R.id.no_content){
            if (defaultListener != null) {
                defaultListener.onNoContentClick();
            }
        }
    }

    public interface StateListener{
        void onNoNetworkRetry();
        void onLoadErrorRetry();
        void onNoContentClick();
    }

    /**
     * Empty implementation, so a caller can override only the callbacks it needs.
     */
    public static class StateListenerAdapter implements StateListener{
        @Override
        public void onNoNetworkRetry() { }
        @Override
        public void onLoadErrorRetry(){ }
        @Override
        public void onNoContentClick() { }
    }
}
