/*
 * Shows a horizontally scrolling strip of recommendation cards. onFinishInflate finds the inner
 * container, and setData clears it and rebuilds one card per item. A single item gets a card the
 * full screen width at 16:9 with larger text. Several items get cards 5/8 of the screen width at
 * 16:9, separated by 5dp margins and with smaller text. A type-1 item shows the game layout and
 * its label instead of a join count. Tapping a card dispatches its actionUrl through
 * ComicNavigator and logs the strip's index and the title. After the rebuild, the strip scrolls
 * back to its left edge after a delay.
 */
package com.netease.cartoonreader.view.topictab;

import app.core.Analytics;
import app.core.CacheFiles;
import com.netease.cartoonreader.util.AppUtils;
import app.core.ComicNavigator;
import app.core.ImageLoader2;
import app.core.Nullable2;
import app.core.StringDecoder;
import com.netease.cartoonreader.transaction.data.TopicTabRecInfo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import java.util.List;
import java.util.Random;

/**
 * desc: 横向滚动的 View
 */

public class TopicHorizontalView extends HorizontalScrollView {

    // 多个item时，item宽度占屏幕宽度的比例
    private static final float ITEM_WIDTH_RATIO = 5 / 8.0f;

    private final String[] backgroundColors = {};

    private LinearLayout container;

    private Context context;

    public TopicHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = (LinearLayout) findViewById(R.id.container);
    }

    /**
     * index identifies this strip; it is used only in the click analytics.
     */
    public void setData(@Nullable2 final List<TopicTabRecInfo> dataList , final int index){
        container.removeAllViews();

        if(dataList != null  && dataList.size() > 0){

            if(dataList.size() == 1){
                FrameLayout itemView = (FrameLayout) View.inflate(context , R.layout.ie , null);
                itemView.setBackgroundColor(Color.parseColor(backgroundColors[0]));

                ImageView image = (ImageView) itemView.findViewById(R.id.image);
                LinearLayout gameLayout = (LinearLayout) itemView.findViewById(R.id.game_layout);
                TextView tagTypeText = (TextView) itemView.findViewById(R.id.tag_type);
                TextView titleText = (TextView) itemView.findViewById(R.id.title);
                TextView hit = (TextView) itemView.findViewById(R.id.hit);
                View leftDivider = itemView.findViewById(R.id.left_divider);
                View rightDivider = itemView.findViewById(R.id.right_divider);

                final TopicTabRecInfo item = dataList.get(0);

                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                titleText.setText(item.title);

                // For type 1, the dividers are hidden, the label replaces the join-count text and
                // the game layout is shown. Other types hide the game layout and show the
                // formatted hit count.
                if(item.type == 1){
                    leftDivider.setVisibility(View.GONE);
                    rightDivider.setVisibility(View.GONE);
                    hit.setText(item.label);

                    gameLayout.setVisibility(View.VISIBLE);

                    tagTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP , 20);

                }else{
                    gameLayout.setVisibility(View.GONE);
                    hit.setText(String.format(context.getResources().getString(R.string.topic_tag_join) , AppUtils.formatCount(item.hit)));
                }
                hit.setTextSize(TypedValue.COMPLEX_UNIT_SP , 16);

                int width = context.getResources().getDisplayMetrics().widthPixels;
                // On a 1080px-wide screen the single card is 1080 by 607 px, since 1080*9/16 =
                // 607.5 is truncated.
                int height = (int)(width * 9 * 1.0f / 16);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width , height);
                this.container.addView(itemView , lp);

                // The image is loaded after the card is added, with -1 passed as the placeholder
                // resource.
                ImageLoader2.loadImage(image , dataList.get(0).cover , -1);

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ComicNavigator.dispatch(context , item.actionUrl);
                        Analytics.resetAll(StringDecoder.decode(new byte[]{}) , String.valueOf(index) , item.title , item.title);
                    }
                });

            }else {

                // On a 1080px-wide screen each card is 675 px wide, since 1080*5/8 = 675, and 379
                // px tall, since 675*9/16 = 379.69 is truncated.
                int width = (int) (context.getResources().getDisplayMetrics().widthPixels * ITEM_WIDTH_RATIO);
                int height = (int) (width * 9 * 1.0f / 16);

                Random random = new Random();

                for (int i = 0; i < dataList.size(); i++) {

                    // item view
                    FrameLayout itemView = (FrameLayout) View.inflate(context, R.layout.ie, null);
                    itemView.setBackgroundColor(Color.parseColor(backgroundColors[random.nextInt(3)]));

                    ImageView image = (ImageView) itemView.findViewById(R.id.image);
                    LinearLayout gameLayout = (LinearLayout) itemView.findViewById(R.id.game_layout);
                    TextView tagTypeText = (TextView) itemView.findViewById(R.id.tag_type);
                    TextView titleText = (TextView) itemView.findViewById(R.id.title);
                    TextView hit = (TextView) itemView.findViewById(R.id.hit);
                    View leftDivider = itemView.findViewById(R.id.left_divider);
                    View rightDivider = itemView.findViewById(R.id.right_divider);

                    final TopicTabRecInfo item = dataList.get(i);

                    titleText.setText(item.title);
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                    if (item.type == 1) {
                        leftDivider.setVisibility(View.GONE);
                        rightDivider.setVisibility(View.GONE);
                        hit.setText(item.label);

                        gameLayout.setVisibility(View.VISIBLE);

                        tagTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    } else {
                        gameLayout.setVisibility(View.GONE);
                        hit.setText(String.format(context.getResources().getString(R.string.topic_tag_join), AppUtils.formatCount(item.hit)));
                    }
                    hit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    int marginRight = CacheFiles.dp(context, 5f);
                    // The first card gets only a right margin, the last only a left one, and
                    // middle cards get both. Neighbouring cards are therefore 10dp apart and the
                    // outer edges have none. With two items the first has right 5dp and the second
                    // left 5dp.
                    if(i == 0){
                        lp.rightMargin = marginRight;
                    }else if(i == dataList.size() - 1){
                        lp.leftMargin = marginRight;
                    }else{
                        lp.rightMargin = marginRight;
                        lp.leftMargin = marginRight;
                    }
                    this.container.addView(itemView, lp);

                    ImageLoader2.loadImage(image, dataList.get(i).cover, -1);
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ComicNavigator.dispatch(context , item.actionUrl);
                            Analytics.resetAll(StringDecoder.decode(new byte[]{}) , String.valueOf(index) , item.title , item.title);
                        }
                    });
                }
            }
        }

        // 滚回到最左
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs 200 ms after setData so the newly added cards have been laid out
                // before the scroll. It is posted with a Handler created on the calling thread, so
                // setData must be called from a looper thread such as the UI thread.
                fullScroll(FOCUS_LEFT);
            }
        } , 200);
    }
}
