/*
 * One row of the tab header, showing a link's label and title. A click opens the link's action URL
 * through ComicNavigator and records the click with the row's current index in its parent. The
 * header calls setActive and reportShow; an analytics event is sent on each reportShow and
 * whenever an active row turns inactive.
 */
package com.netease.cartoonreader.view.topictab;

import app.core.Analytics;
import app.core.ClickStats;
import app.core.ComicNavigator;
import app.core.NonNull;
import app.core.Nullable;
import app.core.StringDecoder;
import com.netease.cartoonreader.transaction.data.TopicTabLink;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;

/**
 * Tab 头单项
 */
public class TopicTabHeaderItem extends LinearLayout {
    private TextView titleView;
    private TextView labelView;
    private TopicTabLink tabInfo;
    private boolean selected;
    private int position;

    public TopicTabHeaderItem(Context context) {
        super(context);
    }

    public TopicTabHeaderItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicTabHeaderItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.des);
        labelView = findViewById(R.id.label);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabInfo != null) {
                    ComicNavigator.dispatch(getContext(), tabInfo.actionUrl);

                    // The index is read from the parent at click time rather than from the stored
                    // position. The cast requires the parent to be a ViewGroup.
                    final int pos = ((ViewGroup) getParent()).indexOfChild(TopicTabHeaderItem.this);
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}), String.valueOf(pos), tabInfo.actionUrl);
                    ClickStats.reportClick(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), tabInfo.actionUrl);
                }
            }
        });
    }

    public void setData(@NonNull TopicTabLink info, int pos) {
        tabInfo = info;
        position = pos;
        labelView.setText(info.label);
        titleView.setText(info.title);
        // Makes the row visible again after the header has hidden it for lack of data.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void setActive(boolean value) {
        // Sends its event only on a change from active to inactive. A true-to-false change reports
        // once; a repeated false or any switch to true sends nothing.
        if (selected && !value) {
            if (tabInfo != null) {
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), String.valueOf(position), tabInfo.actionUrl);
            }
        }
        selected = value;
    }

    public void reportShow() {
        if (tabInfo != null) {
            // Unlike setActive, this reports on every call, without checking or changing the
            // selected state.
            Analytics.resetAll(StringDecoder.decode(new byte[]{}), String.valueOf(position), tabInfo.actionUrl);
        }
    }
}
