/*
 * Holds one home tab: an icon, a title, a new-version marker and a message-count badge, whose
 * child views are looked up by id in onFinishInflate. The setters write straight to those
 * children, so they work only on an instance inflated from a layout holding those ids, as
 * HomeTabNavigationBar does. setup sets index, icon and title in one call.
 */
package com.netease.cartoonreader.view.navigation;

import app.core.NonNull2;
import app.core.CommonUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.wm.netease.skin.view.SkinImageView;

public class HomeTabView extends FrameLayout {

    private SkinImageView iconView;

    private TextView titleView;

    private ImageView newVersionView;

    private TextView newMessageView;

    /**
     * Tab position as passed to setup; stays 0 until set.
     */
    private int index = 0;

    public HomeTabView(@NonNull2 Context context) {
        super(context);
    }

    public HomeTabView(@NonNull2 Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTabView(@NonNull2 Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iconView = (SkinImageView) findViewById(R.id.home_tabview_icon);
        titleView = (TextView) findViewById(R.id.home_tabview_title);
        newVersionView = (ImageView) findViewById(R.id.home_tabview_new_version_icon);
        // A field stays null if the layout lacks its id, so each setter needs its id present in
        // the inflated layout.
        newMessageView = (TextView) findViewById(R.id.home_tabview_new_message_icon);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIcon(int iconId) {
        iconView.setImageResource(iconId);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setNewVersionVisible(boolean visible) {
        newVersionView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setNewMessageCount(int count) {
        // A count of 0 or less hides the badge. A count of 12 shows the badge and widens its
        // horizontal padding to 8dp a side, because it is above 9. The badge text is then set to
        // CommonUtils.formatCount(12).
        if (count > 0) {
            newMessageView.setVisibility(View.VISIBLE);
            if (count > 9) {
                newMessageView.setPadding(CommonUtils.dipToPx(getContext(), 8), 0,
                        CommonUtils.dipToPx(getContext(), 8), 0);
            }
            newMessageView.setText(CommonUtils.formatCount(count));
        } else {
            newMessageView.setVisibility(View.GONE);
        }
    }

    public void setup(int index, int titleId, int iconId) {
        setIndex(index);
        setIcon(iconId);
        setTitle(titleId);
    }
}
