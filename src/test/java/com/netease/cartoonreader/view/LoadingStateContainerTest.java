/*
 * Builds a CategoryPullContainer and finds the LoadingStateContainer and recycler view inside its
 * refreshable content. The test shows the load-error, no-network and no-content states in turn and
 * clicks each state's button. It checks that the buttons reach the matching listener callbacks in
 * that order, and that hide makes the container GONE.
 */
package com.netease.cartoonreader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.pulltorefresh.common.CategoryPullContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingStateContainerTest {

    @Test
    public void theCategoryContainerShowsItsStatesAndRetriesFromThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CategoryPullContainer pull = new CategoryPullContainer(activity, null);
        FrameLayout content = (FrameLayout) pull.getRefreshableView();
        LoadingStateContainer states = content.findViewById(R.id.loading_state_layout);
        assertNotNull(content.findViewById(R.id.category_recyclerview));
        // No layout manager yet, so the list cannot say it shows its start.
        assertFalse(pull.isReadyForPull());

        List<String> calls = new ArrayList<>();
        // The default listener records which callback each button reaches.
        states.setDefaultListener(new LoadingStateContainer.StateListener() {
            @Override public void onNoNetworkRetry() { calls.add("network"); }
            @Override public void onLoadErrorRetry() { calls.add("error"); }
            @Override public void onNoContentClick() { calls.add("empty"); }
        });

        // Each show is followed by a click on that state's button, so the calls list follows the
        // order error, network, empty.
        states.showLoadError();
        assertEquals(View.VISIBLE, states.getVisibility());
        states.getLoadErrorButton().performClick();
        states.showNoNetwork();
        states.getNoNetWorkButton().performClick();
        states.showNoContent();
        states.getNoContentButton().performClick();
        assertEquals(List.of("error", "network", "empty"), calls);

        states.hide();
        assertEquals(View.GONE, states.getVisibility());
    }
}
