/*
 * Shows full-screen chat-style tip overlays inside a caller-supplied container, and removes them
 * again: clip, exit, reward, update, fan-top, rank and be-fan. Each show method inflates its own
 * layout, keeps it in a view field, sets a showing flag, wires the click handlers and adds the
 * overlay to the container at full size. It then passes the dim layer, avatar, bottom panel,
 * nickname and tip views to typeTextIn, which animates them in order and types out the tip text.
 * Each hide method clears its flag first and then hands the stored view to dismissView, which
 * shrinks the overlay and removes it from the container. dismissView then fires the single shared
 * DismissCallback once and clears it.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.activity.NewComicLoginActivity;
import com.netease.cartoonreader.activity.RewardRankActivity;
import com.netease.cartoonreader.activity.UserPageActivity;
import com.netease.cartoonreader.transaction.data.CategoryInfo;
import com.netease.cartoonreader.view.ComicUpdateFillLayout;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.util.List;

public class ConversationTipView {
    private Context context;
    private ViewGroup container;
    /**
     * Each showClipTip call replaces this reference, so hideClipTip acts only on the clip overlay
     * shown most recently.
     */
    private View clipTipView;
    /**
     * Set true by showClipTip and false at the start of hideClipTip, so it already reads false
     * while the exit animation is still running.
     */
    private boolean clipTipShowing;
    private View exitTipView;
    private boolean exitTipShowing;
    private View rewardView;
    private boolean rewardShowing;
    private View updateView;
    private boolean updateShowing;
    private View fanTopView;
    private boolean fanTopShowing;
    private View rankView;
    private boolean rankShowing;
    private View beFanView;
    private boolean beFanShowing;
    private UpdateCloseListener updateCloseListener;
    private LoginCloseListener loginCloseListener;
    /**
     * Only showBeFanTip sets this, but dismissView calls and clears it on whichever overlay
     * finishes removal first.
     */
    @Nullable
    private DismissCallback dismissCallback;

    /**
     * hideUpdateTip calls this on every hide, even when no update overlay was ever added.
     */
    public interface UpdateCloseListener {
        void onClose();
    }

    /**
     * hideRewardTip calls this on every hide, including the path taken after the login button is
     * tapped.
     */
    public interface LoginCloseListener {
        void onClose();
    }

    /**
     * Receives the full list passed to showUpdateTip, not only the first four items that are
     * displayed.
     */
    public interface ComicListCallback {
        void onSelect(List<DownloadItem> comicList);
    }

    /**
     * Called once when an overlay has been taken out of the container, then dropped, so a second
     * dismissal does not call it again.
     */
    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * Invoked only when the reward action button is tapped on the final day, that is when nowDay
     * equals totalDay.
     */
    public interface RewardCallback {
        void onReward();
    }

    /**
     * The context inflates layouts, resolves strings and starts activities, and the exit tip casts
     * it to Activity. The container receives every overlay, and each hide method needs it to still
     * be set before it removes anything.
     */
    public ConversationTipView(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    public void showClipTip(@NonNull final PopupItem popup) {
        // Inflated with a null parent; the full-size layout params are supplied when it is added
        // to the container further down.
        clipTipView = View.inflate(context, R.layout.lj, null);
        clipTipShowing = true;
        final LinearLayout bottomLayout = (LinearLayout) clipTipView.findViewById(R.id.bottom_layout);
        final View layer = clipTipView.findViewById(R.id.layer);
        final TextView nickname = (TextView) clipTipView.findViewById(R.id.nickname);
        final LinearLayout coverLayout = (LinearLayout) clipTipView.findViewById(R.id.cover_layout);
        CoverRoundedImageView cover = (CoverRoundedImageView) clipTipView.findViewById(R.id.cover);
        final TextView tip = (TextView) clipTipView.findViewById(R.id.tip);
        TextView title = (TextView) clipTipView.findViewById(R.id.title);
        ImageView tipImg = (ImageView) clipTipView.findViewById(R.id.tip_img);
        // The avatar is loaded the same way on both branches, so the user check here does not
        // change what is shown.
        UserInfo user = UserManager.getCurrentUser();
        if (user != null && user.isRegularUser()) {
            ImageLoader2.loadImage(tipImg, ByteStringDecoder.decode(new byte[]{}), 0);
        } else {
            ImageLoader2.loadImage(tipImg, ByteStringDecoder.decode(new byte[]{}), 0);
        }
        // When logged in, the name of the user fetched above is formatted into the greeting;
        // otherwise a fixed greeting string is used.
        if (CommonUtils.isLoggedIn()) {
            nickname.setText(String.format(context.getResources().getString(R.string.conversation_nickname), user.getNickname()));
        } else {
            nickname.setText(R.string.conversation_nickname_hi);
        }
        title.setText(popup.title);
        ImageLoader2.loadImage(cover, popup.cover, R.drawable.xe);
        // A tap on the dim backdrop dismisses with animation, which in portrait slides the avatar
        // out before the view is removed.
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideClipTip(true);
            }
        });
        // An empty listener still makes the avatar clickable, so taps on it are consumed instead
        // of passing through to the views underneath.
        tipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The overlay is hidden without animation before the detail screen opens, so in portrait
        // it leaves the container at once.
        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideClipTip(false);
                ComicDetailActivity.start(context, popup.id);
                CompatStubs.resetAll("");
            }
        });
        // The root consumes taps that no child handles, so touches on empty parts of the overlay
        // never reach the screen behind it.
        clipTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        // The view is attached before typeTextIn runs, so the animated views are already in the
        // hierarchy when the posted animation starts.
        container.addView(clipTipView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        typeTextIn(layer, tipImg, bottomLayout, nickname, tip, context.getResources().getString(R.string.conversation_clip_search_tip));
    }

    public boolean isClipTipShowing() {
        return clipTipShowing;
    }

    /**
     * The flag is cleared even when there is no view or container to remove, so calling this
     * before showClipTip is harmless.
     */
    public void hideClipTip(boolean animate) {
        clipTipShowing = false;
        if (clipTipView != null && container != null) {
            dismissView(clipTipView, animate);
        }
    }

    /**
     * Both the action button and the backdrop finish the hosting screen, so the context given to
     * the constructor must be an Activity or the cast throws ClassCastException.
     */
    public void showExitTip() {
        exitTipView = View.inflate(context, R.layout.lp, null);
        exitTipShowing = true;
        LinearLayout bottomLayout = (LinearLayout) exitTipView.findViewById(R.id.bottom_layout);
        View layer = exitTipView.findViewById(R.id.layer);
        final TextView nickname = (TextView) exitTipView.findViewById(R.id.nickname);
        final TextView tip = (TextView) exitTipView.findViewById(R.id.tip);
        TextView goToSee = (TextView) exitTipView.findViewById(R.id.go_to_see);
        ImageView tipImg = (ImageView) exitTipView.findViewById(R.id.tip_img);
        UserInfo user = UserManager.getCurrentUser();
        if (user != null && user.isRegularUser()) {
            ImageLoader2.loadImage(tipImg, ByteStringDecoder.decode(new byte[]{}), 0);
        } else {
            ImageLoader2.loadImage(tipImg, ByteStringDecoder.decode(new byte[]{}), 0);
        }
        goToSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
        tipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        exitTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        container.addView(exitTipView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        typeTextIn(layer, tipImg, bottomLayout, nickname, tip, context.getResources().getString(R.string.conversation_update_tip4));
    }

    public boolean isExitTipShowing() {
        return exitTipShowing;
    }

    /**
     * Unlike the reward and update hides, this one notifies no listener.
     */
    public void hideExitTip(boolean animate) {
        exitTipShowing = false;
        if (exitTipView != null && container != null) {
            dismissView(exitTipView, animate);
        }
    }

    /**
     * Shows login-streak progress as a bar with a day marker placed at the matching fraction of
     * the width. Logged-in users see their real day, and the last day triggers the reward
     * callback. Logged-out users are shown day 1 and sent to login.
     */
    public void showRewardTip(@NonNull final DayInfo dayInfo, @Nullable final RewardCallback callback) {
        rewardView = View.inflate(context, R.layout.lr, null);
        rewardShowing = true;
        LinearLayout bottomLayout = (LinearLayout) rewardView.findViewById(R.id.bottom_layout);
        final View layer = rewardView.findViewById(R.id.layer);
        final TextView nickname = (TextView) rewardView.findViewById(R.id.nickname);
        final TextView tip = (TextView) rewardView.findViewById(R.id.tip);
        ImageView tipImg = (ImageView) rewardView.findViewById(R.id.tip_img);
        TextView goToSee = (TextView) rewardView.findViewById(R.id.go_to_see);
        RelativeLayout progressLayout = (RelativeLayout) rewardView.findViewById(R.id.progress_layout);
        LinearLayout tipLayout = (LinearLayout) rewardView.findViewById(R.id.tip_layout);
        ProgressBar bar = (ProgressBar) rewardView.findViewById(R.id.login_progress);
        TextView dayTip = (TextView) rewardView.findViewById(R.id.day_tip);
        final ImageView imgVipBottom = (ImageView) rewardView.findViewById(R.id.img_vip_bottom);

        // Declared final so the pre-draw listener below can read it after either branch has set
        // it.
        final float progressValue;
        if (CommonUtils.isLoggedIn()) {
            UserInfo user = UserManager.getCurrentUser();
            if (user != null && user.isRegularUser()) {
                ImageLoader2.loadImage(tipImg, ByteStringDecoder.decode(new byte[]{}), 0);
            } else {
                ImageLoader2.loadImage(tipImg, ByteStringDecoder.decode(new byte[]{}), 0);
            }
            nickname.setText(String.format(context.getResources().getString(R.string.conversation_nickname), user.getNickname()));
            // Float division gives the streak fraction. For example, nowDay 3 and totalDay 7 give
            // about 0.4286, which becomes a progress of 42.
            progressValue = dayInfo.nowDay * 1.0f / dayInfo.totalDay;
            int progress = (int) (progressValue * 100);
            // Both ends of the range are shown as a full bar labelled VIP. A fraction of 0 (nowDay
            // 0) or 100 (nowDay equal to totalDay) therefore hides the day number.
            if (progress == 0 || progress == 100) {
                bar.setProgress(100);
                dayTip.setText("VIP");
            } else {
                bar.setProgress(progress);
                dayTip.setText(String.valueOf(dayInfo.nowDay));
            }
            // The button text is chosen here and the tap handler checks the same condition again,
            // so the label and the action always agree.
            if (dayInfo.nowDay == dayInfo.totalDay) {
                goToSee.setText(R.string.conversation_login_reward_try_soon);
            } else {
                goToSee.setText(R.string.conversation_login_reward_tomorrow);
            }
            goToSee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dayInfo.nowDay == dayInfo.totalDay) {
                        hideRewardTip(false);
                        CategoryInfo info = new CategoryInfo();
                        info.url = dayInfo.url;
                        info.text = dayInfo.title;
                        if (callback != null) {
                            callback.onReward();
                        }
                    } else {
                        // Before the last day the button only dismisses the overlay, with
                        // animation.
                        hideRewardTip(true);
                    }
                }
            });
        } else {
            ImageLoader2.loadImage(tipImg, ByteStringDecoder.decode(new byte[]{}), 0);
            nickname.setText(R.string.conversation_nickname_hi);
            // A logged-out user is always placed at day 1. With totalDay 7 this gives 1/7, about
            // 0.1429, so the bar shows 14 and the label shows 1.
            progressValue = 1 * 1.0f / dayInfo.totalDay;
            int progress = (int) (progressValue * 100);
            bar.setProgress(progress);
            dayTip.setText(String.valueOf(1));
            goToSee.setText(R.string.conversation_login_reward_go_to_login);
            imgVipBottom.setImageResource(R.drawable.s_);
            goToSee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay is removed at once, which also fires the login close listener,
                    // before the login screen starts.
                    hideRewardTip(false);
                    NewComicLoginActivity.start(context);
                    CompatStubs.resetAll("");
                }
            });
        }
        // The marker's left margin can only be set after a layout pass, so this one-shot pre-draw
        // listener sets it. The margin is (screen width minus 48dp) times the fraction. On a
        // 1080px screen at density 3, 48dp is 144px, so 936 × 0.4286 gives a margin of 401px.
        progressLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int totalWidth = context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(context, 48.0f);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipLayout.getLayoutParams();
                params.leftMargin = (int) (totalWidth * progressValue);
                tipLayout.setLayoutParams(params);
                // Removing the listener makes the margin apply once; without this, every frame
                // would set the layout params again and trigger another layout.
                progressLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning true lets the current frame draw with the margin that was just set.
                return true;
            }
        });
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRewardTip(true);
            }
        });
        tipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rewardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        container.addView(rewardView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        typeTextIn(layer, tipImg, bottomLayout, nickname, tip, dayInfo.tips);
    }

    public boolean isRewardTipShowing() {
        return rewardShowing;
    }

    /**
     * The login close listener is notified whether or not a reward view existed, so callers get a
     * close signal for every hide.
     */
    public void hideRewardTip(boolean animate) {
        rewardShowing = false;
        if (rewardView != null && container != null) {
            dismissView(rewardView, animate);
            CompatStubs.resetAll("");
        }
        if (loginCloseListener != null) {
            loginCloseListener.onClose();
        }
    }

    public void setLoginCloseListener(LoginCloseListener listener) {
        loginCloseListener = listener;
    }

    /**
     * Lists updated comics as a grid of at most four covers, and the tip text reports the full
     * count. Tapping a cover opens that comic, and the action button passes the whole list to the
     * callback.
     */
    public void showUpdateTip(@NonNull final List<DownloadItem> comicList, @Nullable final ComicListCallback callback) {
        updateView = View.inflate(context, R.layout.l8, null);
        updateShowing = true;
        final LinearLayout bottomLayout = (LinearLayout) updateView.findViewById(R.id.bottom_layout);
        final View layer = updateView.findViewById(R.id.layer);
        final ImageView tipImg = (ImageView) updateView.findViewById(R.id.tip_img);
        final TextView nickname = (TextView) updateView.findViewById(R.id.nickname);
        final TextView tip = (TextView) updateView.findViewById(R.id.tip);
        TextView goToSee = (TextView) updateView.findViewById(R.id.go_to_see);
        ComicUpdateFillLayout comicFillLayout = (ComicUpdateFillLayout) updateView.findViewById(R.id.comic_fill_layout);
        // Only the first four entries are shown. With six items, the grid gets indices 0 to 3
        // through a subList view of the same list.
        comicFillLayout.fillItems(comicList.size() > 4 ? comicList.subList(0, 4) : comicList);
        UserInfo user = UserManager.getCurrentUser();
        if (user != null && user.isRegularUser()) {
            ImageLoader2.loadImage(tipImg, ByteStringDecoder.decode(new byte[]{}), 0);
        } else {
            ImageLoader2.loadImage(tipImg, ByteStringDecoder.decode(new byte[]{}), 0);
        }
        if (CommonUtils.isLoggedIn()) {
            nickname.setText(String.format(context.getResources().getString(R.string.conversation_nickname), user.getNickname()));
        } else {
            nickname.setText(R.string.conversation_nickname_hi);
        }
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideUpdateTip(true);
            }
        });
        tipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        goToSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideUpdateTip(false);
                if (callback != null) {
                    callback.onSelect(comicList);
                }
            }
        });
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        // Grid indices line up with the list because the grid holds its first items in order. The
        // bounds check is made against the full list size.
        comicFillLayout.setOnItemClickListener(new ColumnGridLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (index >= 0 && index < comicList.size()) {
                    DownloadItem item = comicList.get(index);
                    ComicDetailActivity.start(context, item, true);
                    // The detail screen starts before the hide, and the hide in turn fires the
                    // update close listener.
                    hideUpdateTip(false);
                    CompatStubs.resetAll("", item.getId(), String.valueOf(index));
                }
            }
        });
        container.addView(updateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The count is the full list size, so six updates read as six even though only four covers
        // appear.
        typeTextIn(layer, tipImg, bottomLayout, nickname, tip, String.format(context.getResources().getString(R.string.conversation_comic_update_tip), comicList.size()));
    }

    public boolean isUpdateTipShowing() {
        return updateShowing;
    }

    /**
     * The close listener runs even when no update overlay was shown, matching the pattern of
     * hideRewardTip.
     */
    public void hideUpdateTip(boolean animate) {
        updateShowing = false;
        if (updateView != null && container != null) {
            dismissView(updateView, animate);
            CompatStubs.resetAll("");
        }
        if (updateCloseListener != null) {
            updateCloseListener.onClose();
        }
    }

    public void setUpdateCloseListener(UpdateCloseListener listener) {
        updateCloseListener = listener;
    }

    /**
     * Shows a tip built from the comic title. It has no action button, so only the backdrop
     * dismisses it.
     */
    public void showFanTopTip(String comicTitle) {
        fanTopView = View.inflate(context, R.layout.li, null);
        fanTopShowing = true;
        final LinearLayout bottomLayout = (LinearLayout) fanTopView.findViewById(R.id.bottom_layout);
        final View layer = fanTopView.findViewById(R.id.layer);
        final ImageView tipImg = (ImageView) fanTopView.findViewById(R.id.tip_img);
        final TextView nickname = (TextView) fanTopView.findViewById(R.id.nickname);
        final TextView tip = (TextView) fanTopView.findViewById(R.id.tip);
        UserInfo user = UserManager.getCurrentUser();
        if (user != null && user.isRegularUser()) {
            ImageLoader2.loadImage(tipImg, ByteStringDecoder.decode(new byte[]{}), 0);
        } else {
            ImageLoader2.loadImage(tipImg, ByteStringDecoder.decode(new byte[]{}), 0);
        }
        // Unlike the clip and update tips, the greeting here uses the fetched user's name without
        // checking login state.
        nickname.setText(String.format(context.getResources().getString(R.string.conversation_nickname), user.getNickname()));
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFanTopTip(true);
            }
        });
        tipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        fanTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        container.addView(fanTopView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        typeTextIn(layer, tipImg, bottomLayout, nickname, tip, String.format(context.getResources().getString(R.string.conversation_fan_top_tip), comicTitle));
    }

    public boolean isFanTopTipShowing() {
        return fanTopShowing;
    }

    public void hideFanTopTip(boolean animate) {
        fanTopShowing = false;
        if (fanTopView != null && container != null) {
            dismissView(fanTopView, animate);
            CompatStubs.resetAll("");
        }
    }

    /**
     * The tip text is shown as given. The id is captured so that the action button can open the
     * ranking screen for it.
     */
    public void showRankTip(@NonNull String tips, final String id) {
        rankView = View.inflate(context, R.layout.lh, null);
        rankShowing = true;
        LinearLayout bottomLayout = (LinearLayout) rankView.findViewById(R.id.bottom_layout);
        View layer = rankView.findViewById(R.id.layer);
        ImageView tipImg = (ImageView) rankView.findViewById(R.id.tip_img);
        TextView nickname = (TextView) rankView.findViewById(R.id.nickname);
        TextView tip = (TextView) rankView.findViewById(R.id.tip);
        TextView goToSee = (TextView) rankView.findViewById(R.id.go_to_see);
        UserInfo user = UserManager.getCurrentUser();
        if (user != null && user.isRegularUser()) {
            ImageLoader2.loadImage(tipImg, ByteStringDecoder.decode(new byte[]{}), 0);
        } else {
            ImageLoader2.loadImage(tipImg, ByteStringDecoder.decode(new byte[]{}), 0);
        }
        nickname.setText(String.format(context.getResources().getString(R.string.conversation_nickname), user.getNickname()));

        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRankTip(true);
            }
        });
        tipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        rankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        goToSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed without animation before the ranking screen opens.
                hideRankTip(false);
                RewardRankActivity.start(context, id);
            }
        });
        container.addView(rankView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        typeTextIn(layer, tipImg, bottomLayout, nickname, tip, tips);
    }

    public boolean isRankTipShowing() {
        return rankShowing;
    }

    /**
     * The flag is cleared even when there is no view to dismiss; no listener is notified.
     */
    public void hideRankTip(boolean animate) {
        rankShowing = false;
        if (rankView != null && container != null) {
            dismissView(rankView, animate);
        }
    }

    /**
     * Stores the dismiss callback before the view is shown, replacing any earlier callback that
     * has not yet run. Shows the comic title and cover image, and puts the fan name into the tip
     * text.
     */
    public void showBeFanTip(String fanName, String comicTitle, String comitUrl, DismissCallback dismissCallback) {
        beFanView = View.inflate(context, R.layout.ky, null);
        beFanShowing = true;
        ConversationTipView.this.dismissCallback = dismissCallback;
        LinearLayout bottomLayout = beFanView.findViewById(R.id.bottom_layout);
        View layer = beFanView.findViewById(R.id.layer);
        TextView nickname = beFanView.findViewById(R.id.nickname);
        ImageView img = beFanView.findViewById(R.id.img);
        TextView tip = beFanView.findViewById(R.id.tip);
        TextView title = beFanView.findViewById(R.id.title);
        ImageView tipImg = beFanView.findViewById(R.id.tip_img);
        TextView goToSee = beFanView.findViewById(R.id.go_to_see);

        UserInfo userInfo = UserManager.getCurrentUser();
        if (userInfo != null && userInfo.isRegularUser()) {
            ImageLoader2.loadImage(tipImg, ByteStringDecoder.decode(new byte[]{}), 0);
        } else {
            ImageLoader2.loadImage(tipImg, ByteStringDecoder.decode(new byte[]{}), 0);
        }
        nickname.setText(String.format(context.getResources().getString(R.string.conversation_nickname), userInfo.getNickname()));
        title.setText(comicTitle);
        // The image URL loads into the cover view, with a drawable shown in its place until it
        // loads.
        ImageLoader2.loadImage(img, comitUrl, R.drawable.xu);

        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBeFanTip(true);
            }
        });
        tipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        beFanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        goToSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding without animation removes the view, and fires the stored dismiss
                // callback, before the user page starts.
                hideBeFanTip(false);
                UserPageActivity.start(context, 3);
                CompatStubs.resetAll("");
            }
        });
        container.addView(beFanView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        typeTextIn(layer, tipImg, bottomLayout, nickname, tip, String.format(context.getResources().getString(R.string.conversation_fan_be_fan_tip), fanName));
    }

    public boolean isBeFanTipShowing() {
        return beFanShowing;
    }

    public void hideBeFanTip(boolean animate) {
        beFanShowing = false;
        if (beFanView != null && container != null) {
            dismissView(beFanView, animate);
            CompatStubs.resetAll("");
        }
    }

    /**
     * Runs the entry sequence on a posted message so that it starts after the current pass of the
     * message loop. First the bottom panel fades in over 400ms, and at its start the backdrop
     * fades over 1000ms and the avatar over 500ms. When the panel finishes, the name scales in
     * over 600ms and is made visible as that starts. When the name finishes, the 600ms typing
     * timer starts.
     */
    private void typeTextIn(View layer,
                            ImageView tipImg,
                            View bottomLayout,
                            @NonNull final TextView nameView,
                            @NonNull final TextView textView,
                            final String text) {
        // Ticks are spread so that about one character appears per tick. A 30-character text gives
        // 600/30 = 20ms. Math.max keeps an empty text from dividing by zero, giving a single 600ms
        // interval.
        final int interval = 600 / Math.max(1, text.length());
        final CountDownTimer timer = new CountDownTimer(600, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The number of characters shown grows in proportion to elapsed time. For 30
                // characters with 400ms left, 200ms have passed and 200 × 30 / 600 = 10 characters
                // appear. Elapsed time stays within 0 to 600, so the substring end stays within
                // the text.
                final int length = (int) ((1.0f * (600 - millisUntilFinished)* text.length()) / 600);
                textView.setText(text.substring(0, length));
            }

            @Override
            public void onFinish() {
                // The last tick can stop a few characters short, so the finish step always writes
                // the whole text.
                textView.setText(text);
                cancel();
            }
        };
        // Without an argument, the Handler binds to the calling thread's Looper, so the show
        // methods must be called on a thread that has one, normally the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                new AnimatorBuilder(new FadeInAnimator()).setDuration(400).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        new AnimatorBuilder(new FadeInAnimator()).setDuration(1000).animateView(layer);
                        new AnimatorBuilder(new FadeInAnimator()).setDuration(500).animateView(tipImg);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        new AnimatorBuilder(new ScaleInAnimator()).setDuration(600).addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                nameView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                timer.start();
                            }
                        }).animateView(nameView);
                    }
                }).animateView(bottomLayout);
            }
        });
    }

    /**
     * Fades the given view in over 400ms, and starts the backdrop fading over 1000ms at the same
     * moment. Nothing is done when the animation ends, and the text is not typed.
     */
    private void fadeInViews(final View layer, final View view) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                new AnimatorBuilder(new FadeInAnimator()).setDuration(400).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        new AnimatorBuilder(new FadeInAnimator()).setDuration(1000).animateView(layer);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // do nothing
                    }
                }).animateView(view);
            }
        });
    }

    /**
     * Looks up layer, bottom_layout and tip_img by id, so every overlay layout must contain them.
     * The backdrop always shrinks over 300ms. In portrait the bottom panel also shrinks, and
     * animate chooses between removing the view at once and waiting for a 450ms slide of the
     * avatar. In landscape animate is ignored and removal waits for the 300ms shrink of the bottom
     * panel.
     */
    private void dismissView(final View view, boolean animate) {
        new AnimatorBuilder(new ShrinkOutEffect()).setDuration(300).animateView(view.findViewById(R.id.layer));
        // Orientation is read from the view's own context at dismissal time, not when the overlay
        // was shown.
        if (view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            new AnimatorBuilder(new ShrinkOutEffect()).setDuration(300).animateView(view.findViewById(R.id.bottom_layout));
            if (animate) {
                new AnimatorBuilder(new FadeSlideAnimator()).setDuration(450).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removal and the callback run when the avatar animation ends, so the
                        // shrink animations are still running while the view is in the container.
                        container.removeView(view);
                        if (dismissCallback != null) {
                            dismissCallback.onDismiss();
                            // Clearing the callback after its call makes it one-shot across all
                            // overlays sharing this instance.
                            dismissCallback = null;
                        }
                    }
                }).animateView(view.findViewById(R.id.tip_img));
            } else {
                // Immediate removal: the shrink animations started above act on views that are
                // leaving the container.
                container.removeView(view);
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                    dismissCallback = null;
                }
            }
        } else {
            // In landscape, removal is tied to the end of the bottom panel's shrink instead of the
            // avatar animation.
            new AnimatorBuilder(new ShrinkOutEffect()).setDuration(300).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    container.removeView(view);
                    if (dismissCallback != null) {
                        dismissCallback.onDismiss();
                        dismissCallback = null;
                    }
                }
            }).animateView(view.findViewById(R.id.bottom_layout));
        }
    }
}
