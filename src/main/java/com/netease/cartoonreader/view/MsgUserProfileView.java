/*
 * Shows a user's avatar with an unread-count badge and a VIP mark. The child views are looked up
 * once in onFinishInflate, so setUserInfo must only be called after inflation. Each call hides
 * both marks first and then shows only the ones its arguments ask for.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.CommonUtils;
import app.core.ImageLoader2;
import app.core.NonNull2;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.CircularImageView;

public class MsgUserProfileView extends FrameLayout
{
    /**
     * Kept for the dp-to-pixel conversion of the badge padding.
     */
    private Context context;
    private CircularImageView avatarView;
    private TextView msgNumView;
    private ImageView vipImage;

    public MsgUserProfileView(@NonNull2 Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    protected void onFinishInflate()
    {
        super.onFinishInflate();
        avatarView = (CircularImageView)findViewById(R.id.user_profile);
        msgNumView = findViewById(R.id.msg_num);
        vipImage = findViewById(R.id.msg_vip);
    }

    public void setUserInfo(int cmtStatus, String icon, int number, boolean isVip)
    {
        // Hiding first lets a reused view drop the badge and mark left from its previous user.
        msgNumView.setVisibility(View.GONE);
        vipImage.setVisibility(View.GONE);
        // cmtStatus only picks which placeholder drawable the loader gets; the icon is loaded in
        // both cases.
        if (cmtStatus != 0) {
            ImageLoader2.loadImage(avatarView, icon, R.drawable.u9);
        } else {
            ImageLoader2.loadImage(avatarView, icon, R.drawable.u6);
        }
        if (number > 0) {
            msgNumView.setVisibility(View.VISIBLE);
            // Counts of two or more digits get 8dp side padding so the wider text fits the badge.
            if (number > 9) {
                msgNumView.setPadding(CommonUtils.dpToPx(context, 8.0F),0,CommonUtils.dpToPx(context, 8.0F),0);
            }
            msgNumView.setText(CommonUtils.formatCount(number));
        }
        if (isVip) {
            vipImage.setVisibility(View.VISIBLE);
        }
    }
}
