/*
 * Shows the end-of-game pass result as a line with a count plus a horizontal strip of reward
 * entries. After inflation, the count text and the list are looked up. The list gets a horizontal
 * layout manager, a decoration that staggers items vertically, and a scroll listener that logs a
 * statistics event whenever scrolling comes to rest. setData fills both views from a
 * PlayPassRewardResult and makes the view visible; a null result leaves the view as it was.
 */
package com.netease.liveplay.view;

import android.content.Context;
import android.graphics.Rect;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.StatisticsUtils;
import com.netease.cartoonreader.transaction.data.PlayPassRewardResult;
import com.netease.liveplay.view.adapter.PassRewardAdapter;

public class EndPassView extends FrameLayout {
    private TextView passNumView;
    private RecyclerView passListView;

    public EndPassView(Context context) {
        super(context);
    }

    public EndPassView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EndPassView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        passNumView = (TextView) findViewById(R.id.pass_num);
        passListView = (RecyclerView) findViewById(R.id.pass_list);

        // Horizontal and not reversed, so adapter position 0 sits at the left edge.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        passListView.setLayoutManager(layoutManager);
        passListView.addItemDecoration(new PassItemDecoration(getContext()));
        passListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state counts, so the event is logged once each time the list
                // settles, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    StatisticsUtils.onEvent("t2-14");
                }
            }
        });
    }

    /**
     * Must run after onFinishInflate, because it uses the views found there.
     */
    public void setData(PlayPassRewardResult result) {
        if (result != null) {
            // The formatted resource string is parsed as HTML, so any markup in it is rendered as
            // styled text around the count.
            String can = getResources().getString(R.string.play_live_pass_people, result.count);
            passNumView.setText(Html.fromHtml(can));
            // Each call installs a new adapter, which replaces any earlier list.
            passListView.setAdapter(new PassRewardAdapter(result.list));
            setVisibility(View.VISIBLE);
        }
    }

    // Staggers the items vertically: odd positions low, every fourth position high
    private class PassItemDecoration extends RecyclerView.ItemDecoration {
        int multipleOfFourSpacing, oddItemSpacing, defaultSpacing;

        public PassItemDecoration(Context context) {
            // Sizes are given in dp and converted to pixels once, when the decoration is built.
            multipleOfFourSpacing = AppUtils.dip2px(context, 18.0F);
            oddItemSpacing = AppUtils.dip2px(context, 87.0F);
            defaultSpacing = AppUtils.dip2px(context, 34.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The odd test runs first, so even positions alternate between the two other values.
            // For positions 0 to 4 the top offsets are 18, 87, 34, 87 and 18 dp. Since -1 % 2 is
            // -1, a view with no adapter position takes the odd branch.
            if (position % 2 != 0) {
                outRect.top = oddItemSpacing;
            } else if (position % 4 == 0) {
                outRect.top = multipleOfFourSpacing;
            } else {
                outRect.top = defaultSpacing;
            }
        }
    }
}
