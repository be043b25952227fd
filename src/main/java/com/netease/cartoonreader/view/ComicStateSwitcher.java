/*
 * Switches between three inflated panels: a waiting view, an end-of-comic view and an urge-update
 * view that lists related comics. initViews adds them in that order, so their child indices match
 * STATE_WAITING, STATE_END and STATE_URGE. Each show method picks a panel, and for the urge panel
 * it passes the related list first.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ViewAnimator;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.RelateInfo;
import com.netease.cartoonreader.transaction.local.SendInfo;

import java.util.List;

public class ComicStateSwitcher extends ViewAnimator {

    /**
     * These values are child indices and must follow the addView order in initViews.
     */
    private static final int STATE_WAITING = 0;
    private static final int STATE_END = 1;
    private static final int STATE_URGE = 2;

    private ComicUrgeView urgeView;

    public ComicStateSwitcher(Context context) {
        super(context);
        initViews(context, null);
    }

    /**
     * Only this constructor gives the urge view a SendInfo; the others pass null.
     */
    public ComicStateSwitcher(Context context, SendInfo info) {
        super(context);
        initViews(context, info);
    }

    public ComicStateSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, null);
    }

    private void initViews(Context context, SendInfo info) {
        LayoutInflater inflater = LayoutInflater.from(context);
        addView(inflater.inflate(R.layout.comic_read_waiting, null, false));
        addView(inflater.inflate(R.layout.comic_reach_end, null, false));
        urgeView = (ComicUrgeView) inflater.inflate(R.layout.comic_urge_update, null, false);
        urgeView.setSendInfo(info);
        addView(urgeView);
    }

    public void showWaiting() {
        setDisplayedChild(STATE_WAITING);
    }

    /**
     * A finished comic shows the end panel and ignores relateInfos; otherwise the list goes to the
     * urge panel before it is shown.
     */
    public void showRelated(List<RelateInfo> relateInfos, boolean isFinished) {
        if (isFinished) {
            setDisplayedChild(STATE_END);
        } else {
            urgeView.setRelateInfos(relateInfos, true);
            setDisplayedChild(STATE_URGE);
        }
    }

    public void showUpdateList(List<RelateInfo> relateInfos) {
        urgeView.updateRelateInfos(relateInfos);
        setDisplayedChild(STATE_URGE);
    }

}
