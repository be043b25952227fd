/*
 * Shows a row of fan avatars (listContent) plus a separate updateView for the current user, and
 * animates them. bindUrgeList fills the trailing children of the row with fan data and records in
 * index where the current user appears; animateItemsIn, tryAnimateIndex and animateIndexShift then
 * move those children. The current user's FanUser is built lazily from UserManager and cached in
 * selfUser until resetSelf clears it. bindItemView tags each item with the user id as a string,
 * and updateFansRank and resetSelf find items by parsing that tag back. onFinishInflate must run
 * first, because every other method reads listContent or updateView.
 */
package com.netease.cartoonreader.view;

import com.netease.cartoonreader.util.AppUtils;
import app.core.FanUser;
import app.core.ImageLoader;
import app.core.NonNull;
import app.core.Nullable2;
import app.core.UserInfo;
import app.core.UserManager;
import app.core.VipManager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class ComicUrgeListView extends FrameLayout {
    private ViewGroup listContent;
    private ViewGroup updateView;
    /**
     * Built once by buildSelfUser, so the fansRank passed on later calls is ignored until
     * resetSelf clears this field.
     */
    @Nullable2
    private FanUser selfUser;
    /**
     * Number of children holding fan data; bindUrgeList caps it at the child count.
     */
    private int dataCount = 0;
    /**
     * -1 means the current user was not found in the bound data.
     */
    private int index = -1;
    private float itemOffset;

    public ComicUrgeListView(@NonNull Context context) {
        super(context);
    }

    public ComicUrgeListView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicUrgeListView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateView = (ViewGroup) findViewById(R.id.item_ani);
        listContent = (ViewGroup) findViewById(R.id.urge_list_content);
        itemOffset = getResources().getDimension(R.dimen.ef);
    }

    /**
     * 用于在一些时候获取动画需要达到的位置
     *
     * @return Item data的左起始位置
     */
    public float  getDataLeft() {
        return listContent.getX();
    }

    public View getUpdateView() {
        return updateView;
    }

    /**
     * 用当前用户信息刷新更新item的状态
     *
     * @param fansRank 用户的粉丝排名
     */
    public void showUpdateItem(int fansRank) {
        // Passes alpha false, so updateView's visibility is left as it is.
        bindItemView(updateView, buildSelfUser(fansRank), false);
    }

    public int getDataCount() {
        return dataCount;
    }

    /**
     * 数据填充后的ListView的初始化动画
     */
    public void animateItemsIn() {
        if (dataCount == 0) {
            return;
        }

        AnimatorSet set = new AnimatorSet();
        ArrayList<Animator> anims = new ArrayList<>();
        int childCount = listContent.getChildCount();
        int delay = 0;
        float offset = 1;
        // Items slide by their full width when every child is bound, and by half their width when
        // only the trailing children are bound.
        if (dataCount != childCount) {
            offset = 0.5f;
        }
        // Walks only the last dataCount children, which are the bound ones, with a 60 ms stagger;
        // for example, 5 children and 3 items give children 2, 3 and 4 delays of 0, 60 and 120 ms.
        for (int i = childCount - dataCount; i < childCount; ++i, ++delay) {
            final View item = listContent.getChildAt(i);
            float x = item.getX();

            ObjectAnimator move = ObjectAnimator.ofFloat(item, "", x, x + item.getWidth() * offset);
            move.setStartDelay(60 * delay);
            anims.add(move);
        }

        set.playTogether(anims);
        set.start();
    }

    public void bindUrgeList(@Nullable2 List<FanUser> data, int self) {
        // Null or empty data leaves dataCount, index and the bound views unchanged.
        if (data == null || data.size() == 0) {
            return;
        }
        dataCount = data.size();
        int childCount = listContent.getChildCount();

        FanUser user = buildSelfUser(self);

        // With fewer items than children, data fills the last children, and each is shifted left
        // by offset * itemOffset / 2; for example, 5 children and 3 items give offset 2, so data
        // 0..2 go into children 2..4, each translated by -itemOffset.
        if (dataCount < childCount) {
            int offset = childCount - dataCount;
            for (int i = offset, k = 0; i < childCount && k < dataCount; ++i, ++k) {
                FanUser fanUser = data.get(k);
                // index stores the position in the data list, not the child position;
                // animateIndexShift adds the offset back.
                if (user != null && fanUser.userId == user.userId) index = k;
                ViewGroup item = (ViewGroup) listContent.getChildAt(i);
                item.setTranslationX(-offset * itemOffset / 2);
                bindItem(item, fanUser);
            }
        } else {
            // When there are at least as many items as children, only the first childCount entries
            // are shown.
            dataCount = childCount;
            for (int i = 0; i < childCount; ++i) {
                FanUser fanUser = data.get(i);
                if (user != null && fanUser.userId == user.userId) index = i;
                bindItem((ViewGroup) listContent.getChildAt(i), fanUser);
            }
        }
    }

    public boolean hasRankAccess(int self) {
        // Access is granted for a positive rank or for any VIP user.
        return self > 0 || VipManager.getInstance().isVip();
    }

    public void  setIndex(int index) {
        this.index = index;
    }

    /**
     * 当前用户在列表中时播放移动动画并返回`true`，否则返回`false`
     */
    public boolean tryAnimateIndex() {
        // Only a user located in the list (index 0 or more) triggers the shift; animateIndexShift
        // itself also returns early for index 0.
        if (index >= 0) {
            animateIndexShift();
            return true;
        }
        return false;
    }

    /**
     * 展示更新item的进入动画
     *
     * @param fansRank 用户的粉丝排名
     */
    private void animateUpdateEntry(int fansRank) {
        // Binds the current user into updateView and slides it in, moves every child except the
        // last one width to the right, then hides the last child.
        bindItem(updateView, buildSelfUser(fansRank));
        ObjectAnimator updateAni = ObjectAnimator.ofFloat(updateView, "", 0, listContent.getLeft());

        AnimatorSet set = new AnimatorSet();
        ArrayList<Animator> anims = new ArrayList<>();
        anims.add(updateAni);

        for (int i = 0, count = listContent.getChildCount() - 1; i < count; ++i) {
            View item = listContent.getChildAt(i);
            int l = item.getLeft();
            ObjectAnimator ani = ObjectAnimator.ofFloat(item, "", l, l + item.getWidth());
            anims.add(ani);
        }

        set.playTogether(anims);
        set.start();

        View item = listContent.getChildAt(listContent.getChildCount() - 1);
        item.setVisibility(INVISIBLE);
    }

    /**
     * 将当前用户所在的item移到列表数据起始位置，其前面的item依次右移
     */
    public void animateIndexShift() {
        // Index 0 is already at the start, and -1 means not found, so neither case animates.
        if (index <= 0) return;
        int offset = listContent.getChildCount() - dataCount;
        // Converts the data position into a child position and stores it back in the field.
        index += offset;

        final View item = listContent.getChildAt(index);
        int left = item.getLeft();

        // Example: 5 children, 3 items and data index 2 give offset 2 and child 4, which moves
        // left by two widths while children 2 and 3 each move right by one width.
        ObjectAnimator updateAni = ObjectAnimator.ofFloat(item, "", left, left - (index - offset) * item.getWidth());
        AnimatorSet set = new AnimatorSet();
        ArrayList<Animator> anims = new ArrayList<>();
        anims.add(updateAni);

        for (int i = offset; i < index; ++i) {
            View other = listContent.getChildAt(i);
            int l = other.getLeft();
            anims.add(ObjectAnimator.ofFloat(other, "", l, l + other.getWidth()));
        }

        set.playTogether(anims);
        set.start();
    }

    @Nullable2
    private FanUser buildSelfUser(int fansRank) {
        if (selfUser == null) {
            UserInfo userInfo = UserManager.getCurrentUser();
            // With no logged-in user, nothing is cached, so the next call tries again.
            if (userInfo == null) return null;
            selfUser = new FanUser();
            selfUser.avatar = userInfo.getAvatar();
            // level is set only for regular users and stays at its default otherwise.
            if (userInfo.isRegularUser()) selfUser.level = userInfo.getLevel();
            selfUser.nickname = userInfo.getNickname();
            selfUser.userId = userInfo.getUserId();
            selfUser.fansRank = fansRank;
            // fansType is 0 for rank 0 and 1 for any other rank.
            if (fansRank == 0) selfUser.fansType = 0;
            else selfUser.fansType = 1;
        }

        return selfUser;
    }

    private void bindItem(ViewGroup item, FanUser user) {
        bindItemView(item, user, true);
    }



    private void bindItemView(@Nullable2 ViewGroup item, @Nullable2 FanUser user, boolean alpha) {
        if (item == null || user == null) return;

        // Items are tagged with the user id as a decimal string; updateFansRank and resetSelf
        // parse it back to match users.
        item.setTag("" + user.userId);

        CircularImageView avatar = (CircularImageView) item.findViewById(R.id.ava);
        ImageLoader.loadImage(avatar, user.avatar, R.drawable.u9);

        ImageView level = (ImageView) item.findViewById(R.id.vip_lev);
        // Ranks 1 to 3 get their own icons; rank 0 and a non-empty level share one icon, and other
        // ranks with an empty level get another.
        if (user.fansRank == 0) {
            level.setImageResource(R.drawable.a28);
        } else if (user.fansRank == 1) {
            level.setImageResource(R.drawable.a25);
        } else if (user.fansRank == 2) {
            level.setImageResource(R.drawable.a27);
        } else if (user.fansRank == 3) {
            level.setImageResource(R.drawable.a24);
        } else {
            if (TextUtils.isEmpty(user.level)) {
                level.setImageResource(R.drawable.a26);
            } else {
                level.setImageResource(R.drawable.a28);
            }
        }

        // Only bindItem passes true, which makes the item visible; showUpdateItem leaves
        // visibility alone.
        if (alpha) item.setVisibility(VISIBLE);
    }

    public void updateFansRank(int fansRank) {
        FanUser user = buildSelfUser(fansRank);
        if (user == null) return;
        // Needed because buildSelfUser returns the cached instance, which may hold an older rank.
        user.fansRank = fansRank;
        int count = listContent.getChildCount();
        for (int i = 0; i < count; ++i) {
            final View item = listContent.getChildAt(i);
            Object obj = item.getTag();
            if (obj != null && obj instanceof String) {
                // Any String tag that is not a number makes parseLong throw NumberFormatException.
                long id = Long.parseLong((String)obj);
                if (id == user.userId) {
                    ImageView level = (ImageView) item.findViewById(R.id.vip_lev);
                    // Unlike bindItemView, rank 0 here takes its icon from the user's level
                    // through AppUtils.getLevelIcon.
                    if (user.fansRank == 0) {
                        level.setImageResource(AppUtils.getLevelIcon(user.level));
                    } else if (user.fansRank == 1) {
                        level.setImageResource(R.drawable.a25);
                    } else if (user.fansRank == 2) {
                        level.setImageResource(R.drawable.a27);
                    } else if (user.fansRank == 3) {
                        level.setImageResource(R.drawable.a24);
                    } else {
                        level.setImageResource(R.drawable.a26);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 清空并重新获取用户信息，记录其在列表中的index
     */
    public void resetSelf() {
        // Clearing the cache makes buildSelfUser read fresh user info, which starts with rank 0.
        selfUser = null;
        FanUser user = buildSelfUser(0);
        if (user == null) return;
        int count = listContent.getChildCount();
        for (int i = 0; i < count; ++i) {
            final View item = listContent.getChildAt(i);
            Object obj = item.getTag();
            if (obj != null && obj instanceof String) {
                long id = Long.parseLong((String)obj);
                if (id == user.userId) {
                    // Stores the child position of the matching item, not its position in the data
                    // list.
                    index = i;
                    break;
                }
            }
        }
    }

}
