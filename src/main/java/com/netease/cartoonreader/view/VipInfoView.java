/*
 * Renders a membership card: a state line, a tip, an expiry or privilege line, a call-to-action
 * label with a right-hand icon and text colour, a background image, a row of tag labels and one
 * extra tip view. Child views are looked up in onFinishInflate, so every public setter must run
 * after inflation or it meets null fields. Each public setter rewrites the card for one case and
 * installs a fresh click listener that logs through Analytics and opens ComicPayActivity with the
 * arguments 5 and 10. setLoginState branches on getFakeVip() and VipManager; the other three
 * setters draw non-member variants and share updateVipBadge for icon, colour and background.
 */
package com.netease.cartoonreader.view;

import app.core.BitmapCallback;
import app.core.CacheFiles;
import app.core.ImageLoader;
import app.core.ImageLoader2;
import app.core.Nullable;
import app.core.NonNull;
import app.core.Analytics;
import app.core.StringDecoder;
import app.core.UserInfo;
import app.core.VipManager;
import app.core.ViewTintHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicPayActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VipInfoView extends FrameLayout {
    private ImageView bgImage;
    private TextView vipState;
    private TextView vipTip;
    private TextView vipExpire;
    private TextView openVip;
    private LinearLayout userTagLayout;
    private View fuliTip;
    /**
     * Stored from the constructor and used for resource lookups, image loading and starting
     * ComicPayActivity; the inner listeners reach it through VipInfoView.this.
     */
    private Context context;
    /**
     * One formatter shared by all calls, with its pattern decoded at construction;
     * SimpleDateFormat keeps mutable state, so it should be used from the UI thread only.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}));

    public VipInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only once inflation has finished, so the lookups below must follow the
        // super call; until this method runs every view field is null.
        super.onFinishInflate();
        bgImage = (ImageView) findViewById(R.id.bgimg);
        vipState = (TextView) findViewById(R.id.vip_state);
        userTagLayout = (LinearLayout) findViewById(R.id.user_tag_layout);
        vipTip = (TextView) findViewById(R.id.vip_tip);
        vipExpire = (TextView) findViewById(R.id.vip_expire);
        openVip = (TextView) findViewById(R.id.open_vip);
        fuliTip = findViewById(R.id.fuli_tip);
    }

    public void setLoginState(@NonNull UserInfo user) {
        // Read once and reused for the text branch, the label choice and updateUserTags, so those
        // three agree within this call.
        boolean isVip = VipManager.getInstance().isVip();

        // A getFakeVip() value of 1 is checked first, so it takes precedence over isVip and shows
        // the member texts.
        if (user.getFakeVip() == 1) {
            vipState.setText(R.string.vip_state_2);
            // Subtracting one millisecond shows the last instant before getTo(); an end time of
            // exactly midnight therefore prints the previous day's date.
            vipExpire.setText(context.getString(R.string.info_else_vip_expire_time,
                    dateFormat.format(new Date(user.getTo() - 1))));
            vipTip.setText(String.format(context.getString(R.string.vip_tip_2), user.getVipDays()));
        } else if (isVip) {
            vipState.setText(R.string.vip_state_2);
            vipExpire.setVisibility(View.VISIBLE);
            // Auto-renewing members get a fixed privilege text instead of an end date.
            if (user.isAutoRenewal()) {
                vipExpire.setText(R.string.info_else_vip_privilege_des);
            } else {
                vipExpire.setText(context.getString(R.string.info_else_vip_expire_time, dateFormat.format(new Date(user.getTo() - 1))));
            }
            vipTip.setText(String.format(context.getString(R.string.vip_tip_2), user.getVipDays()));
        } else {
            vipState.setText(R.string.vip_state_1);
            // INVISIBLE rather than GONE keeps the expiry line's space, so the layout does not
            // shift between member and non-member states.
            vipExpire.setVisibility(View.INVISIBLE);
            vipTip.setText(R.string.vip_tip_1);
        }
        // Gates the custom background, the rank-specific label styling and the extra tip further
        // down.
        boolean showVipAttr = VipManager.getInstance().isVip();
        // Only the label text depends on membership here; both listeners log and open
        // ComicPayActivity with 5 and 10.
        if (isVip) {
            openVip.setText(R.string.vip_tip_4);
            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                    ComicPayActivity.start(VipInfoView.this.context, 5, 10);
                }
            });
        } else {
            openVip.setText(R.string.vip_tip_3);
            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                    ComicPayActivity.start(VipInfoView.this.context, 5, 10);
                }
            });
        }

        // Needs both the member flag and a non-empty background URL; otherwise updateVipBadge
        // applies the packaged background for the rank with buyQuan false.
        if (showVipAttr && !TextUtils.isEmpty(user.getVipBg())) {
            ImageLoader2.loadBitmapCallback(context, user.getVipBg(), -1, -1, new BitmapCallback() {
                @Override
                public void onUiGetImage(Bitmap bitmap) {
                    ViewTintHelper.tint(bgImage, new BitmapDrawable(bitmap));
                }
            });
            // Rank 1 selects R.drawable.nr and any other rank R.drawable.ns, the same choice
            // updateVipBadge makes, but here the background is left to the loaded image.
            int vipIcon = user.getRank() == 1 ? R.drawable.nr : R.drawable.ns;
            // Context.getDrawable exists only from API 21; older devices go through
            // Resources.getDrawable.
            Drawable right = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? context
                    .getDrawable(vipIcon) : context.getResources().getDrawable(vipIcon);
            // setCompoundDrawables draws the drawable with the bounds it already has, so they are
            // set to the intrinsic size first or the icon would not show.
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
            openVip.setCompoundDrawables(null, null, right, null);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the decoded colour strings must stay valid.
            int color = Color.parseColor(user.getRank() == 1 ? StringDecoder
                    .decode(new byte[]{}) : StringDecoder
                    .decode(new byte[]{}));
            openVip.setTextColor(color);
        } else {
            updateVipBadge(user.getRank(), false);
        }

        // Undoes the GONE set by the other setters when the same view is reused.
        userTagLayout.setVisibility(VISIBLE);
        updateUserTags(user, isVip);

        // Shown only for members whose getFuliToday() is exactly 0; any other value, or no
        // membership, hides it without keeping space.
        if (showVipAttr && user.getFuliToday() == 0) {
            fuliTip.setVisibility(View.VISIBLE);
        } else {
            fuliTip.setVisibility(View.GONE);
        }
    }

    /**
     * Needs no user: draws the non-member texts and the rank-1 badge with the regular background,
     * and hides the tag row and extra tip.
     */
    public void setNonVipState() {
        vipState.setText(R.string.vip_state_1);
        vipExpire.setVisibility(View.INVISIBLE);
        vipTip.setText(R.string.vip_tip_1);
        updateVipBadge(1, false);
        openVip.setText(R.string.vip_tip_3);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                ComicPayActivity.start(VipInfoView.this.context, 5, 10);
            }
        });
        userTagLayout.setVisibility(GONE);
        fuliTip.setVisibility(View.GONE);
    }

    /**
     * Non-member texts combined with the user's rank badge on the buyQuan background; the label
     * shows the getQuanAmount() value when it is positive.
     */
    public void setLoginStateRank(@NonNull UserInfo user) {
        userTagLayout.setVisibility(GONE);
        vipState.setText(R.string.vip_state_1);
        vipExpire.setVisibility(View.INVISIBLE);
        vipTip.setText(StringDecoder.decode(new byte[]{}));

        updateVipBadge(user.getRank(), true);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.resetAll(""); //$NON-NLS-1$
                ComicPayActivity.start(VipInfoView.this.context, 5, 10);
            }
        });
        int quans = user.getQuanAmount();
        if (quans > 0) {
            // Integer division by 100 drops the remainder: 250 becomes "2" and 99 becomes "0",
            // though 99 still takes this branch.
            openVip.setText(String.format(context.getString(R.string.vip_tip_5), String.valueOf(quans / 100)));
        } else {
            openVip.setText(R.string.vip_tip_3);
        }
    }

    /**
     * Same look as setLoginStateRank for rank 1 without a user, always with the plain vip_tip_3
     * label; fuliTip keeps whatever visibility it had.
     */
    public void showNonVipRank() {
        userTagLayout.setVisibility(GONE);
        vipState.setText(R.string.vip_state_1);
        vipExpire.setVisibility(View.INVISIBLE);
        vipTip.setText(StringDecoder.decode(new byte[]{}));
        updateVipBadge(1, true);
        openVip.setText(R.string.vip_tip_3);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.resetAll(""); //$NON-NLS-1$
                ComicPayActivity.start(VipInfoView.this.context, 5, 10);
            }
        });
    }

    /**
     * Clears the row first so repeated calls never stack tags, then adds at most one tag: year
     * membership first, then a fake VIP value of 1, then a positive level for members.
     */
    private void updateUserTags(UserInfo user, boolean isVip) {
        userTagLayout.setVisibility(VISIBLE);
        userTagLayout.removeAllViews();
        if (user.isYearVip()) {
            TextView tag = createTagView(StringDecoder.decode(new byte[]{}));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            userTagLayout.addView(tag, params);
        } else if (user.getFakeVip() == 1) {
            TextView tag = createTagView(StringDecoder.decode(new byte[]{}));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (user.isAuthor() || user.isYearVip()) {
                params.leftMargin = CacheFiles.dpToPx(context, 6);
            }
            userTagLayout.addView(tag, params);
        } else {
            // CacheFiles.parseInt turns the level string into a number; only a positive value for
            // a member adds a tag, otherwise the row stays visible but empty.
            if (CacheFiles.parseInt(user.getLevel()) > 0 && isVip) {
                TextView levelTag = createTagView(user.getLevel());
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (user.isAuthor() || user.isYearVip()) {
                    lp2.leftMargin = CacheFiles.dpToPx(context, 6);
                }
                userTagLayout.addView(levelTag, lp2);
            }
        }
    }

    @NonNull
    private TextView createTagView(String text) {
        TextView tagView = new TextView(context);
        tagView.setGravity(Gravity.CENTER);
        ViewTintHelper.tint(tagView, getResources().getDrawable(R.drawable.nx));
        tagView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{})));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tagView.setText(text);
        return tagView;
    }

    /**
     * Rank 1 versus any other rank picks the icon, the label colour and the background; buyQuan
     * switches between two background pairs, so rank 3 with buyQuan true gives R.drawable.a0h.
     */
    private void updateVipBadge(int rank, boolean buyQuan) {
        int vipIcon = rank == 1 ? R.drawable.nr : R.drawable.ns;
        Drawable right = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? context
                .getDrawable(vipIcon) : context.getResources().getDrawable(vipIcon);
        right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        openVip.setCompoundDrawables(null, null, right, null);
        int color = Color
                .parseColor(rank == 1 ? StringDecoder.decode(new byte[]{})
                        : StringDecoder.decode(new byte[]{}));
        openVip.setTextColor(color);
        int bg;
        if (buyQuan) {
            bg = rank == 1 ? R.drawable.a0g :R.drawable.a0h;
        } else {
            bg = rank == 1 ? R.drawable.nt : R.drawable.nu;
        }

        ViewTintHelper.tint(bgImage, getResources().getDrawable(bg));
    }

    @NonNull
    private SpannableStringBuilder buildVipTipText(int leftDays, String date) {
        String tips = String.format(getContext().getString(R.string.vip_tip_2), leftDays);
        String tipText = tips + date + ""; //$NON-NLS-1$
        SpannableStringBuilder ssb = new SpannableStringBuilder(tipText);
        // The true flag makes 15 a dp size; SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the
        // start of the date take that size, while text added after it does not.
        ssb.setSpan(new AbsoluteSizeSpan(15, true), tips.length(), tips.length() + date.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    @NonNull
    private SpannableStringBuilder buildNonVipTipText(String date) {
        String tips = getContext().getString(R.string.vip_tip_1);
        String tipText = tips + date + ""; //$NON-NLS-1$
        SpannableStringBuilder ssb = new SpannableStringBuilder(tipText);
        ssb.setSpan(new AbsoluteSizeSpan(15, true), tips.length(), tips.length() + date.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return ssb;
    }

}
