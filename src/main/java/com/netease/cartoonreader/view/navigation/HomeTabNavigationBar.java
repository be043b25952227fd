/*
 * Builds the home screen's horizontal row of tabs on top of TabNavigation, inflating one
 * HomeTabView per call to addTab or addTabWithLoginState and giving each tab equal width. Each new
 * tab is appended to the inherited tabs list and added as a child, so list index and child order
 * both follow call order. While attached to a window the bar is registered in ObjectRegistry.
 * During that time, onEventMainThread restyles the tab at index 4 from the current login state
 * when a SuccessMessageEvent of a matching type arrives. setHomeTab switches the current tab and
 * runs the selection callback directly.
 */
package com.netease.cartoonreader.view.navigation;

import app.core.ObjectRegistry;
import app.core.TabNavigation;
import app.core.NonNull2;
import app.core.Nullable2;
import app.core.CommonUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.wm.netease.skin.view.SkinImageView;
import com.wm.netease.skin.view.SkinTextView;

public class HomeTabNavigationBar extends TabNavigation {

    public HomeTabNavigationBar(@NonNull2 Context context) {
        super(context);
    }

    public HomeTabNavigationBar(@NonNull2 Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only from attach to detach; onDetachedFromWindow undoes it, so a
        // detached bar is not left in ObjectRegistry.
        ObjectRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObjectRegistry.unregister(this);
    }

    public
    @NonNull2
    HomeTabView addTab(int pos, int titleId, int iconId) {
        // Passing false for attachToRoot returns the inflated tab without adding it; addView below
        // adds it with the weighted params.
        HomeTabView tabView = (HomeTabView) inflater.inflate(R.layout.lk, this, false);
        tabView.setup(pos, titleId, iconId);
        tabView.setFocusable(true);
        tabView.setOnClickListener(onTabClickListener);
        tabs.add(tabView);
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Weight 1 on every tab splits the bar's width evenly, e.g. five tabs in a 1000px bar get
        // 200px each.
        params.weight = 1;
        addView(tabView, params);
        return tabView;
    }

    public HomeTabView addTabWithLoginState(int pos, int titleId, int iconId) {
        HomeTabView tabView;
        // The layout is chosen once, when the tab is created: lk when logged in, ll otherwise;
        // setLoginState then applies the matching colors and icon.
        if (CommonUtils.isLoggedIn()) {
            tabView = (HomeTabView) inflater.inflate(R.layout.lk, this, false);
        } else {
            tabView = (HomeTabView) inflater.inflate(R.layout.ll, this, false);
        }
        tabView.setup(pos, titleId, iconId);
        tabView.setFocusable(true);
        tabView.setOnClickListener(onTabClickListener);
        tabs.add(tabView);
        setLoginState(tabView);
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.weight = 1;
        addView(tabView, params);
        return tabView;
    }

    public void onEventMainThread(@NonNull2 SuccessMessageEvent event) {
        if (event.type == 258
                || event.type == 346) {
            // Expects at least five tabs to have been added; index 4 is the fifth tab, the one
            // styled by login state.
            View tabFinal = tabs.get(4);
            setLoginState(tabFinal);
        }
    }

    private void setLoginState(@Nullable2 View tabFinal) {
        if (tabFinal != null) {
            SkinTextView titleView = (SkinTextView) tabFinal.findViewById(R.id.home_tabview_title);
            SkinImageView iconView = (SkinImageView) tabFinal.findViewById(R.id.home_tabview_icon);
            // Clears the title and swaps the text color selector and icon drawable to the
            // logged-in or logged-out skin variant.
            if (CommonUtils.isLoggedIn()) {
                titleView.setText("");
                titleView.setTextSkinColorResId(R.color.skin_color_home_tab_text_selector);
                iconView.setImageResource(R.drawable.skin_home_tab_myself_selector);
            } else {
                titleView.setText("");
                titleView.setTextSkinColorResId(R.color.skin_color_home_tab_text_selector_login);
                iconView.setImageResource(R.drawable.skin_home_tab_myself_selector_unlogin);
            }
        }
    }

    @NonNull2
    @Override
    public TabNavigation.Direction getDirection() {
        return TabNavigation.Direction.HORIZONTAL;
    }

    /**
     * Only marks the view selected; unlike setHomeTab it neither changes the current tab nor runs
     * onTabSelected.
     */
    public void setSelected(int position) {
        tabs.get(position).setSelected(true);
    }

    public void setHomeTab(int position) {
        int index = position;
        setCurrentTab(index);
        // onTabSelected is called directly after setCurrentTab so the selection handling runs for
        // the tab at this position.
        onTabSelected(index, tabs.get(index));
    }
}
