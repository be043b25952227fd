/*
 * Root layout that turns a touch-down anywhere on it into showing or hiding the video's media
 * controller. The toggle needs an attached VideoView that is in a playback state and has a
 * controller. On KitKat it further needs an available network that is connected or connecting.
 */
package com.netease.cartoonreader.view.media;

import app.core.ByteStringDecoder;
import app.core.NonNull;
import app.core.Nullable2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class VideoRootView extends RelativeLayout {
    @Nullable2 private VideoView videoView;

    public VideoRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null is ignored, so this method cannot clear a view once set.
     */
    public void setVideoView(@Nullable2 VideoView view) {
        if (null != view) {
            videoView = view;
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only ACTION_DOWN is handled. Other actions return false, and a down returns true even
        // when nothing is toggled.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        if (null != videoView
                && videoView.isInPlaybackState()
                && videoView.getMediaController() != null) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                videoView.toggleMediaController();
            } else {
                NetworkInfo network = getActiveNetworkInfo(getContext());
                if (network != null) {
                    videoView.toggleMediaController();
                }
            }
        }

        return true;
    }

    /**
     * Returns the first entry that is both available and connected or connecting, skipping null
     * entries. It returns null when there is no service, no list, or no match.
     */
    @Nullable2 private NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(ByteStringDecoder.decode(new byte[]{}));
        if (connectivity == null) {
            return null;
        }
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info == null) {
            return null;
        }
        for (int i = 0; i < info.length; i++) {
            if (info[i] == null) {
                continue;
            }

            if (info[i].isAvailable() && info[i].isConnectedOrConnecting()) {
                return info[i];
            }
        }

        return null;
    }
}
