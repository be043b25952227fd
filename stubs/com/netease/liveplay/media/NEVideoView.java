/*
 * Stand-in for the live-video player SDK's video view: no player runs here, so it plays nothing and reports an
 * error.
 */
package com.netease.liveplay.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 * The live screen's video view. With no player SDK, start() plays nothing: it tells the error
 * listener, on the main thread, that the stream can't be played (what -1).
 */
public class NEVideoView extends SurfaceView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private NELivePlayer.OnErrorListener errorListener;
    private boolean released;

    public NEVideoView(Context context) {
        super(context);
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaType(String type) {
    }

    public void setVideoPath(String path) {
    }

    public void switchContentUrl(String path) {
        setVideoPath(path);
        start();
    }

    public void start() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!released && errorListener != null) {
                    errorListener.onError(null, -1, 0);
                }
            }
        });
    }

    public void release() {
        released = true;
        main.removeCallbacksAndMessages(null);
    }

    public void setOnCurrentRealTimeListener(NELivePlayer.OnCurrentRealTimeListener listener) {
    }

    public void setOnCompletionListener(NELivePlayer.OnCompletionListener listener) {
    }

    public void setOnErrorListener(NELivePlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(NELivePlayer.OnInfoListener listener) {
    }
}
