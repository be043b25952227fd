/*
 * Fills a three-slot ranking header from the first three Subscribe entries of a list.
 * onFinishInflate must run before setData, because it looks up every slot's views and computes the
 * two cover sizes. setData stores the CategoryInfo and passes each present entry to bindItem: slot
 * 1 gets the larger cover size, and slots 2 and 3 get the smaller one. bindItem loads the cover
 * and the text, and its click listener opens the comic detail and logs a statistic that depends on
 * the category. bindLevelText picks the metric shown, and the fan row is filled only for ctype
 * 9999 with type 5.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.util.StatUtils;
import com.netease.cartoonreader.util.Utils;
import com.netease.cartoonreader.transaction.data.CategoryInfo;
import com.netease.cartoonreader.transaction.data.FanInfo;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.cartoonreader.widget.CircularImageView;
import com.netease.cartoonreader.widget.CoverRoundedImageView;
import com.netease.image.loader.ImageLoader;

import java.util.List;

public class RankListHeaderView extends RelativeLayout {
    /**
     * Views of slot 2, bound from list index 1 with the smaller cover size.
     */
    private CoverRoundedImageView coverView2 = null;
    private TextView titleView2 = null;
    private TextView authorView2 = null;
    private TextView levelView2 = null;
    private LinearLayout fanLayout2 = null;
    private CircularImageView profileView2 = null;
    private TextView nicknameView2 = null;

    /**
     * Views of slot 1, bound from list index 0 with the larger cover size.
     */
    private CoverRoundedImageView coverView1 = null;
    private TextView titleView1 = null;
    private TextView authorView1 = null;
    private TextView levelView1 = null;
    private LinearLayout fanLayout1 = null;
    private CircularImageView profileView1 = null;
    private TextView nicknameView1 = null;

    /**
     * Views of slot 3, bound from list index 2 with the smaller cover size.
     */
    private CoverRoundedImageView coverView3 = null;
    private TextView titleView3 = null;
    private TextView authorView3 = null;
    private TextView levelView3 = null;
    private LinearLayout fanLayout3 = null;
    private CircularImageView profileView3 = null;
    private TextView nicknameView3 = null;

    /**
     * Category of the current data. Click listeners read this field when tapped, so after a later
     * setData they log with the newer category.
     */
    private CategoryInfo categoryInfo;

    /**
     * Cover sizes in pixels, computed in onFinishInflate and zero before it.
     */
    private int coverWidth150 = 0;
    private int coverHeight150 = 0;
    private int coverWidth186 = 0;
    private int coverHeight186 = 0;

    /**
     * Fan row background shared by all three slots; any bind in the fan ranking makes it visible.
     */
    private View fanBackView;

    public RankListHeaderView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child views exist only once inflation finishes, which is why the lookups happen here and
        // not in the constructor.
        coverView2 = (CoverRoundedImageView) findViewById(R.id.cover_2);
        titleView2 = (TextView) findViewById(R.id.title_2);
        authorView2 = (TextView) findViewById(R.id.author_2);
        levelView2 = (TextView) findViewById(R.id.level_2);
        fanLayout2 = (LinearLayout) findViewById(R.id.fan_layout_2);
        profileView2 = (CircularImageView) findViewById(R.id.profile_2);
        nicknameView2 = (TextView) findViewById(R.id.nickname_2);

        coverView1 = (CoverRoundedImageView) findViewById(R.id.cover_1);
        titleView1 = (TextView) findViewById(R.id.title_1);
        authorView1 = (TextView) findViewById(R.id.author_1);
        levelView1 = (TextView) findViewById(R.id.level_1);
        fanLayout1 = (LinearLayout) findViewById(R.id.fan_layout_1);
        profileView1 = (CircularImageView) findViewById(R.id.profile_1);
        nicknameView1 = (TextView) findViewById(R.id.nickname_1);

        coverView3 = (CoverRoundedImageView) findViewById(R.id.cover_3);
        titleView3 = (TextView) findViewById(R.id.title_3);
        authorView3 = (TextView) findViewById(R.id.author_3);
        levelView3 = (TextView) findViewById(R.id.level_3);
        fanLayout3 = (LinearLayout) findViewById(R.id.fan_layout_3);
        profileView3 = (CircularImageView) findViewById(R.id.profile_3);
        nicknameView3 = (TextView) findViewById(R.id.nickname_3);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // With a 1080 px screen and dip2px(84) returning 252, (1080 - 252) / 3.22 gives 257 px
        // wide, and 257 * 1.4 gives 359 px high.
        coverWidth150 = (int) ((screenWidth - Utils.dip2px(getContext(), 84.0f)) / 3.22f);
        coverHeight150 = (int) (coverWidth150 * 1.4f);
        // The larger cover is 1.22 times wider and keeps the 1.4 ratio: 257 * 1.22 = 313 wide, and
        // 313 * 1.4 = 438 high.
        coverWidth186 = (int) (coverWidth150 * 1.22f);
        coverHeight186 = (int) (coverWidth186 * 1.4f);
        fanBackView = findViewById(R.id.fan_back);
    }

    /**
     * Entries past index 2 are ignored. With fewer than three entries, unfilled slots keep their
     * earlier content, and an empty list binds nothing. subscribeList must be non-null, and
     * categoryInfo must be non-null whenever an entry is bound.
     */
    public void setData(CategoryInfo categoryInfo, List<Subscribe> subscribeList) {
        this.categoryInfo = categoryInfo;
        if (subscribeList.size() > 1) {
            bindItem(1, subscribeList.get(1), coverView2, coverWidth150, coverHeight150, R.drawable.pub_img_bookempty_150,
                titleView2, authorView2, levelView2, 2,
                fanLayout2, nicknameView2, profileView2);
        }
        if (subscribeList.size() > 0) {
            bindItem(0, subscribeList.get(0), coverView1, coverWidth186, coverHeight186, R.drawable.pub_img_bookempty_186,
                titleView1, authorView1, levelView1, 1,
                fanLayout1, nicknameView1, profileView1);
        }
        if (subscribeList.size() > 2) {
            bindItem(2, subscribeList.get(2), coverView3, coverWidth150, coverHeight150, R.drawable.pub_img_bookempty_150,
                titleView3, authorView3, levelView3, 3,
                fanLayout3, nicknameView3, profileView3);
        }
    }

    /**
     * position is the 0-based list index and is the value logged with h1-19. categoryInfo is read
     * from the field, so setData assigns it before binding.
     */
    private void bindItem(final int position, final Subscribe subscribe, CoverRoundedImageView coverView, int width, int height, int defaultDrawable, TextView titleView, TextView authorView,
                          TextView levelView, final int level, final LinearLayout fanLayout,
                          TextView nicknameView, CircularImageView profileView) {
        ImageLoader.loadImage(coverView, subscribe.getCover(), width, height, defaultDrawable);
        titleView.setText(subscribe.getTitle());
        authorView.setText(subscribe.getAuthor());

        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ComicDetailActivity.start(getContext(), subscribe, v);
                // ctype 9999 logs h1-15 with the comic id and the category text. ctype 1 with type
                // 5 logs h1-19 with the list index. Any other category only opens the detail page.
                if (categoryInfo.ctype == 9999) {
                    StatUtils.onEvent("h1-15", subscribe.getComicId(), categoryInfo.text);
                } else if (categoryInfo.ctype == 1 && categoryInfo.type == 5) {
                    StatUtils.onEvent("h1-19", subscribe.getComicId(), String.valueOf(position));
                }
            }
        });

        bindLevelText(levelView, categoryInfo, subscribe);

        // For other categories the fan views' visibility is left as it was. Only the first fan is
        // shown, and when fans is null or empty the nickname and avatar keep their previous
        // content.
        if (categoryInfo.ctype == 9999 && categoryInfo.type == 5) {
            fanBackView.setVisibility(VISIBLE);
            fanLayout.setVisibility(VISIBLE);
            FanInfo[] fans = subscribe.getFans();
            if (fans != null && fans.length > 0) {
                FanInfo fanInfo = fans[0];
                nicknameView.setText(fanInfo.nickname);
                ImageLoader.loadAvatar(profileView, fanInfo.avatar, R.drawable.me_pic_head_none);
            }
        }
    }

    /**
     * For ctype 9999 the type picks the metric: 1 shows the hot value, 2 the subscription count, 3
     * the update time with an icon, and 5 the fan value via formatLongCount. ctype 1 shows the hot
     * value only for type 5. Any other combination leaves the text unchanged.
     */
    private void bindLevelText(TextView levelView, CategoryInfo categoryInfo, Subscribe subscribe) {
        if (categoryInfo.ctype == 9999) {
            switch (categoryInfo.type) {
                case 1:
                    levelView.setText(Utils.formatCount(subscribe.getHotValue()));
                    break;
                case 2:
                    levelView.setText(Utils.formatCount(subscribe.getSubscribeCount()));
                    break;
                case 3:
                    levelView.setText(Utils.formatTime(subscribe.getUpdateTime()));
                    Drawable drawable = getResources().getDrawable(R.drawable.pub_ic20_time);

                    // setCompoundDrawables draws nothing from a drawable without bounds, so its
                    // intrinsic size is set first.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    levelView.setCompoundDrawables(drawable, null, null, null);
                    break;
                case 5:
                    levelView.setText(Utils.formatLongCount(subscribe.getFanValue()));
                    break;
                default:
                    break;
            }
        } else if (categoryInfo.ctype == 1) {
            if (categoryInfo.type == 5) {
                levelView.setText(Utils.formatCount(subscribe.getHotValue()));
            }
        }
    }
}
