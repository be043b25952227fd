/*
 * Lays out the rewards of one sign-in day as a horizontal row of icon-and-amount columns.
 * setRewards turns the positive hongbao, coin and VIP-day amounts into one to three equally
 * weighted columns and appends them to this layout. Icon size, text size, margins and padding
 * depend on how many kinds are present, on whether VIP is one of a pair, and on whether the day
 * number is 7.
 */
package com.netease.cartoonreader.widget;

import app.core.CommonUtils;
import app.core.Nullable;
import app.core.SignInInfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import java.util.ArrayList;
import java.util.List;

public class SignInItemRewardsContainer extends LinearLayout {

    /**
     * Reward kinds; they choose the icon and the spacing rules in createRewardItem.
     */
    private static final int TYPE_HONGBAO = 0;
    private static final int TYPE_COIN = 1;
    private static final int TYPE_VIP = 2;

    public SignInItemRewardsContainer(Context context) {
        super(context);
    }

    public SignInItemRewardsContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SignInItemRewardsContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Existing children are not removed, so each call appends another set of columns.
     */
    public void setRewards(SignInInfo.Rewards rewards) {
        List<LinearLayout> items = buildRewardItems(rewards);
        addRewardViews(items);
    }

    /**
     * 由签到信息建造布局
     * @param rewards 签到信息
     * @return 布局列表
     */
    private List<LinearLayout> buildRewardItems(SignInInfo.Rewards rewards) {
        List<LinearLayout> items = new ArrayList<>();

        // Only positive amounts count. When none is positive the list is empty and nothing is
        // added.
        boolean hasHongbao = rewards.hongbao > 0;
        boolean hasCoin = rewards.coin > 0;
        boolean hasVip = rewards.vipDays > 0;

        // Whatever kinds are present, the columns are always ordered VIP, coin, hongbao.
        if (hasHongbao && hasCoin && hasVip) { // 3个
            items.add(createRewardItem(TYPE_VIP, 3, rewards.vipDays, rewards.days == 7, false));
            items.add(createRewardItem(TYPE_COIN, 3, rewards.coin, rewards.days == 7, false));
            items.add(createRewardItem(TYPE_HONGBAO, 3, rewards.hongbao, rewards.days == 7, false));
        } else if (hasHongbao && hasCoin){ // 2个
            items.add(createRewardItem(TYPE_COIN, 2, rewards.coin, rewards.days == 7, false));
            items.add(createRewardItem(TYPE_HONGBAO, 2, rewards.hongbao, rewards.days == 7, false));
        } else if (hasHongbao && hasVip) { // 2个
            // alignCenter is true only for the two pairs that include VIP.
            items.add(createRewardItem(TYPE_VIP, 2, rewards.vipDays, rewards.days == 7, true));
            items.add(createRewardItem(TYPE_HONGBAO, 2, rewards.hongbao, rewards.days == 7, true));
        } else if (hasCoin && hasVip) { // 2个
            items.add(createRewardItem(TYPE_VIP, 2, rewards.vipDays, rewards.days == 7, true));
            items.add(createRewardItem(TYPE_COIN, 2, rewards.coin, rewards.days == 7, true));
        } else if (hasHongbao) { // 1个
            items.add(createRewardItem(TYPE_HONGBAO, 1, rewards.hongbao, rewards.days == 7, false));
        } else if (hasCoin) { // 1个
            items.add(createRewardItem(TYPE_COIN, 1, rewards.coin, rewards.days == 7, false));
        } else if (hasVip) { // 1个
            items.add(createRewardItem(TYPE_VIP, 1, rewards.vipDays, rewards.days == 7, false));
        }

        return items;
    }

    /**
     * 创建每个奖励item
     * @param type 奖励类型
     * @param count 奖励种类总数
     * @param reward 奖励数量
     * @param isWeeklyReward 是否是周奖励
     * @param alignCenter 是否居中对齐
     */
    private LinearLayout createRewardItem(int type, int count, int reward, boolean isWeeklyReward, boolean alignCenter) {
        LinearLayout rewardContainer = new LinearLayout(getContext());
        rewardContainer.setGravity(Gravity.CENTER);
        rewardContainer.setOrientation(LinearLayout.VERTICAL);

        final ImageView icon = new ImageView(getContext());
        // The icon is 28 dp for a weekly reward or a single kind, and 22 dp otherwise.
        final int iconSize = isWeeklyReward ? CommonUtils.dipToPx(getContext(), 28f) : CommonUtils.dipToPx(getContext(), count == 1 ? 28f : 22f);
        icon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        int iconId;
        if (type == TYPE_HONGBAO) {
            iconId = R.drawable.rp;
        } else if (type == TYPE_COIN) {
            iconId = R.drawable.rr;
        } else {
            iconId = R.drawable.s2;
        }
        final Drawable iconDrawable = getContext().getResources().getDrawable(iconId);
        icon.setImageDrawable(iconDrawable);
        rewardContainer.addView(icon);

        final TextView value = new TextView(getContext());
        value.setText("+" + reward);
        // The size is in sp: 12 for one or three kinds, 10 for two.
        value.setTextSize(count == 1 || count == 3 ? 12f : 10f);
        value.setTextColor(getContext().getResources().getColor(R.color.text_color_00));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rewardContainer.addView(value, layoutParams);

        // Weight 1 with a wrap-content width shares the spare width evenly between the columns.
        LinearLayout.LayoutParams wParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        // Extra spacing applies only to coin and hongbao columns; VIP columns never get a margin
        // or padding.
        if (type == TYPE_COIN || type == TYPE_HONGBAO) {
            if (count == 2) {
                // In a VIP pair the second column, coin or hongbao, gets the left margin; in the
                // coin and hongbao pair only hongbao, the second, gets it. E.g. on day 7 with coin
                // and hongbao, coin has no margin and hongbao gets 33 dp.
                if (alignCenter) {
                    if (isWeeklyReward) {
                        wParams.leftMargin = CommonUtils.dipToPx(getContext(), 33f);
                    } else {
                        wParams.leftMargin = CommonUtils.dipToPx(getContext(), 2f);
                    }
                } else {
                    if (type == TYPE_HONGBAO) {
                        if (isWeeklyReward) {
                            wParams.leftMargin = CommonUtils.dipToPx(getContext(), 33f);
                        } else {
                            wParams.leftMargin = CommonUtils.dipToPx(getContext(), 2f);
                        }
                    }
                }
            } else if (count == 3) {
                // With three kinds, the coin and hongbao columns are padded 12 dp on the left and
                // VIP is not.
                rewardContainer.setPadding(CommonUtils.dipToPx(getContext(), 12f), 0, 0, 0);
            }
        }
        rewardContainer.setLayoutParams(wParams);

        return rewardContainer;
    }

    private void addRewardViews(List<LinearLayout> views) {
        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i));
        }
    }
}
