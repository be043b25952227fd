/*
 * Builds the vertical list of hot tags shown at the top of the topic tab. setData keeps the first
 * child, which comes from the layout, and removes every row after it. It then inflates one row per
 * tag with the tag's name, join count, an icon, and a right-aligned stack of overlapping avatars
 * of users who joined. Tapping a row opens that tag's topic list and logs an analytics event with
 * the tag name. A null or empty list leaves only the first child.
 */
package com.netease.cartoonreader.view.topictab;

import app.core.Analytics;
import app.core.CacheFiles;
import com.netease.cartoonreader.util.AppUtils;
import app.core.ImageLoader2;
import app.core.Nullable2;
import app.core.StringDecoder;
import com.netease.cartoonreader.transaction.data.TopicTabHotTag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.TagTopicListActivity;
import com.netease.cartoonreader.widget.CircularImageView;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.util.List;
import java.util.Random;

/**
 * desc: Tab的头部标签View
 */

public class TopicHeaderTagView extends LinearLayout {

    /**
     * Each successive avatar is shifted left by 75% of its width, so neighbours overlap by a
     * quarter.
     */
    private static final float OVERLAP_RATIO = 0.75f;

    /**
     * These are the icon placeholders; random.nextInt(3) relies on the array having exactly three
     * entries.
     */
    private static final int[] DEFAULT_AVATAR_IDS = {R.drawable.a4r , R.drawable.a4q , R.drawable.a4p};

    private Context mContext;

    public TopicHeaderTagView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setData(@Nullable2 List<TopicTabHotTag> tags){

        // clear
        if(getChildCount() > 1) {
            removeViews(1, getChildCount() - 1);
        }

        Random random = new Random();

        if(tags != null && tags.size() > 0){

            for(int i = 0 ; i < tags.size() ; i ++){

                final TopicTabHotTag tag = tags.get(i);

                // item view
                LinearLayout itemView = (LinearLayout) View.inflate(getContext() , R.layout.id , null);

                CoverRoundedImageView imageView = (CoverRoundedImageView) itemView.findViewById(R.id.avatar);
                TextView tagNameText = (TextView) itemView.findViewById(R.id.tag_name);
                RelativeLayout avatarContainer = (RelativeLayout) itemView.findViewById(R.id.avatar_container);
                TextView joinText = (TextView) itemView.findViewById(R.id.join);

                // The avatar strip is hidden when there are no joined users to show, or when the
                // join count is zero.
                if(tag.joinCount == 0 || tag.joinUsers == null || tag.joinUsers.length == 0){
                    avatarContainer.setVisibility(View.GONE);
                }

                tagNameText.setText(tag.name);
                joinText.setText(String.format(mContext.getResources().getString(R.string.topic_tag_join) , AppUtils.formatCount(tag.joinCount)));

                // A random placeholder from the three defaults shows until the tag icon loads.
                ImageLoader2.loadImage(imageView , tag.icon, DEFAULT_AVATAR_IDS[random.nextInt(3)]);

                if(tag.joinUsers != null && tag.joinUsers.length > 0){
                    // 背景头像
                    int avatarWidth = CacheFiles.dp(mContext , 20f);
                    int marginLeft = 0;

                    // Users are walked from last to first, so the last user sits against the right
                    // edge with margin 0, and the first user is placed furthest left and added
                    // last, which draws it on top. With three users and 20dp avatars, the right
                    // margins are 0, 15 and 30 dp.
                    for(int j = tag.joinUsers.length - 1 ; j >= 0 ; j --){
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(avatarWidth , avatarWidth);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.rightMargin = (int)(avatarWidth * marginLeft * OVERLAP_RATIO);

                        CircularImageView imageView1 = (CircularImageView) View.inflate(getContext() , R.layout.il , null);
                        avatarContainer.addView(imageView1 , lp);
                        ImageLoader2.loadImage(imageView1 , tag.joinUsers[j] , R.drawable.u8);

                        marginLeft ++;
                    }

                    LinearLayout.LayoutParams avatarContainerLp = (LinearLayout.LayoutParams) avatarContainer.getLayoutParams();

                    // The container is made just wide enough for the leftmost avatar. With three
                    // users that is (3-1)*20*0.75+20 = 50 dp.
                    avatarContainerLp.width = (int)((marginLeft - 1) * avatarWidth * OVERLAP_RATIO) + avatarWidth;

                }

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagTopicListActivity.start(mContext , tag.name);
                        Analytics.resetAll(StringDecoder.decode(new byte[]{}) , tag.name);
                    }
                });
                addView(itemView);
            }
        }
    }
}
