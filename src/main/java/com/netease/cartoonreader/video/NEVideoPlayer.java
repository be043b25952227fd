/*
 * Video player container that links its texture view, its control bar and a VideoPlayerController
 * once it is inflated. The controller acts as the texture's surface listener and gets the control
 * bar to update. The bar's user actions go back through a PlayerControlCallback bound to this
 * view. setUp, pause and play forward to the controller.
 */
package com.netease.cartoonreader.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.cartoonreader.R;

public class NEVideoPlayer extends FrameLayout {

    private TextureView textureView;

    NEVideoControlView controlView;

    VideoPlayerController controller;

    public NEVideoPlayer(Context context) {
        super(context);
    }

    public NEVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NEVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textureView = (TextureView)findViewById(R.id.texture);
        controlView = (NEVideoControlView)findViewById(R.id.bar);
        controlView.setPlayListener(new PlayerControlCallback(this));

        controller = new VideoPlayerController(getContext(),controlView);

        textureView.setSurfaceTextureListener(controller);
        controlView.setVisibility(View.INVISIBLE);
        setOnClickListener(new PlayerClickListener(this));
    }

    /**
     * Needs onFinishInflate to have run first, since unlike pause and play it does not check for a
     * null controller.
     */
    public void setUp(String path) {
        controller.setVideoPath(path);
    }

    public void pause() {
        if (controller != null)
            controller.pause();
    }

    public void play() {
        if (controller != null)
            controller.play();
    }

}
