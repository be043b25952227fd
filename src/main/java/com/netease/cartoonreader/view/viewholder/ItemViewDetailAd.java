/*
 * Shows one advertisement inside a list row and handles taps on it. bindAd fetches an AdItem from
 * AdManagerHelper and fills in the avatar, title, text and image. It also stores adItem and
 * videoUrl in fields, and onClick and playVideo read those fields later. A tap on the video area
 * plays the video if the ad has one, otherwise it opens the ad; a tap on "more" always opens the
 * ad. Before a video plays, playVideo checks the active network and may ask the user to confirm
 * mobile-data use. An impression is recorded whenever the window becomes visible after an ad has
 * been bound.
 */
package com.netease.cartoonreader.view.viewholder;

import app.core.AdManagerHelper;
import app.core.ByteStringDecoder;
import app.core.CommonUtils;
import app.core.CompatStubs;
import app.core.DeviceInfo3;
import app.core.DialogFactory;
import app.core.ImageLoader2;
import app.core.NonNull;
import app.core.Nullable2;
import app.core.SettingsStore;
import app.core.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.ad.document.AdItem;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.activity.FullScreenVideoPlayActivity;
import com.netease.exposurestatis.view.ExposureLinearLayout;

import java.util.HashMap;

public class ItemViewDetailAd extends ExposureLinearLayout implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView adTextView;
    private ImageView adImageView;
    private ImageView videoTagView;

    /**
     * Set only by bindAd and null until an ad is found; onClick, playVideo and
     * onWindowVisibilityChanged all read it.
     */
    private AdItem adItem;
    /**
     * Non-empty only when the bound ad carries a video, and this decides whether a video-area tap
     * plays or opens the ad.
     */
    private String videoUrl;
    private Context context;

    public ItemViewDetailAd(Context context, @Nullable2 AttributeSet attrs) {
        super(context, attrs);
        // Kept so onClick can cast it to Activity, so this view must be inflated with an Activity
        // context or those casts throw.
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatarView = findViewById(R.id.avatar);
        nicknameView = findViewById(R.id.nickname);
        adTextView = findViewById(R.id.adtext);
        adImageView = findViewById(R.id.adimg);
        videoTagView = findViewById(R.id.video_tag);
        // Only the video area and the "more" view get this listener, so onClick only needs to tell
        // these two ids apart.
        findViewById(R.id.video_click_area).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
    }

    public void bindAd() {
        // When no ad is returned, all views and the videoUrl field keep their previous contents.
        adItem = AdManagerHelper.getDefaultAdItem(20);
        if (adItem != null) {
            nicknameView.setText(adItem.getMainTitle());
            ImageLoader2.loadImage(avatarView,adItem.getSponsorAvatar(),R.drawable.u9);
            adTextView.setText(adItem.getContent());
            // Both the picture URL and the video URL come from this one map, looked up under two
            // different keys.
            HashMap<String,String> images = AdManagerHelper.buildImageMap(adItem);
            String adImageUrl = images.get(ByteStringDecoder.decode(new byte[]{}));
            videoUrl = images.get(ByteStringDecoder.decode(new byte[]{}));
            // The marker is set in both branches because a reused row could still show the marker
            // from an earlier ad.
            if (!TextUtils.isEmpty(videoUrl)) {
                videoTagView.setVisibility(View.VISIBLE);
            } else {
                videoTagView.setVisibility(View.GONE);
            }
            // With no image URL the image view is left untouched rather than cleared.
            if (!TextUtils.isEmpty(adImageUrl)) {
                ImageLoader2.loadImage(adImageView, adImageUrl,-1);
            }
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        // This extra call runs before either branch, and only when the tapped view sits in a
        // ComicDetailActivity.
        if (v.getContext() instanceof ComicDetailActivity) {
            CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}));
        }

        if (v.getId() == R.id.video_click_area) {
            if (!TextUtils.isEmpty(videoUrl)) {
                playVideo();
            } else {
                // If bindAd never found an ad, adItem is still null at this point.
                AdManagerHelper.openAd((Activity)context,adItem);
            }
        } else if (v.getId() == R.id.more) {
            AdManagerHelper.openAd((Activity)context,adItem);
        }
    }

    private void playVideo() {
        // A null result is treated as having no connection at all, so only a toast is shown.
        NetworkInfo info = DeviceInfo3.getActiveNetworkInfo2(context);
        if (info == null) {
            ToastUtils.showResourceToast(context, R.string.topic_play_media_no_network);
        } else if ((info.getType() != ConnectivityManager.TYPE_WIFI) && (!CommonUtils.isMobileDataAllowed() && SettingsStore.isNetworkTipEnabled()) ) {
            DialogFactory.showTwoButtonContentDialog(context, context.getResources().getString(R.string.topic_play_media_network_tip_title), context.getResources().getString(R.string.topic_play_media_network_tip_content),
                    context.getResources().getString(R.string.topic_play_media_network_tip_cancel_str),
                    context.getResources().getString(R.string.topic_play_media_network_tip_confirm_str), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Storing the permission means later plays on mobile data skip this dialog.
                    CommonUtils.setMobileDataAllowed(true);
                    FullScreenVideoPlayActivity.launch(getContext(), videoUrl, 0);
                    AdManagerHelper.recordClick(adItem);
                }
            }, null).show();
        } else {
            // Wi-Fi, an allowed mobile connection, or disabled tips all reach this path, which
            // also records the click.
            FullScreenVideoPlayActivity.launch(getContext(), videoUrl, 0);
            AdManagerHelper.recordClick(adItem);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // This fires on every change to visible, so an ad shown, hidden and shown again records
        // more than one impression.
        if (visibility == View.VISIBLE) {
            if (adItem != null) {
                AdManagerHelper.recordImpression(adItem);
            }
        }
    }
}
