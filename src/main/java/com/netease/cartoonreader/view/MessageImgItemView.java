/*
 * Chat row for an image message. bind() fills in the time, avatar and failure marker from a
 * ChatMessage, then parses the message text as JSON describing an image. The image is loaded at a
 * size halved until both sides fit 180 dp. Tapping the image opens a preview of the parsed URL;
 * tapping the error marker hides it and starts FeedbackUploadService with the message time.
 * onEventMainThread marks the message failed when an error event with code 315 carries a matching
 * requestId.
 */
package com.netease.cartoonreader.view;

import app.core.CacheStore;
import app.core.ChatMessage;
import app.core.CommentImage;
import app.core.ImageLoader;
import app.core.ImageMessageBody;
import app.core.NonNull;
import app.core.Nullable;
import app.core.StringDecoder;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valtazo.util.ErrorMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.activity.FeedbackImgPreviewActivity;
import com.netease.service.FeedbackUploadService;

public class MessageImgItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Matched against incoming error events; bind sets it back to 0.
     */
    int requestId;
    TextView timeView;
    ImageView contentView;
    ImageView iconView;
    ImageView errorView;
    ChatMessage message;

    /**
     * 180 dp in pixels, the limit for both sides of the shown image.
     */
    private final int maxSize;

    public MessageImgItemView(@NonNull Context context) {
        this(context, null);
    }

    public MessageImgItemView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageImgItemView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeView = (TextView) findViewById(R.id.me_time);
        contentView = (ImageView) findViewById(R.id.me_content);
        contentView.setOnClickListener(this);
        iconView = (ImageView) findViewById(R.id.me_icon);
        errorView = (ImageView) findViewById(R.id.me_error);
        errorView.setOnClickListener(this);
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.me_error) {
            // Hidden at once; it reappears on a matching error event or when a failed message is
            // bound again.
            v.setVisibility(GONE);
            Intent intent = new Intent(v.getContext(), FeedbackUploadService.class);
            intent.setAction(StringDecoder.decode(new byte[]{}));
            intent.putExtra(StringDecoder.decode(new byte[]{}), message.getTime());
            v.getContext().startService(intent);
        } else if (v.getId() == R.id.me_content) {
            // imageUrl stays null until loadImage parses the body, and remains null if parsing
            // fails.
            FeedbackImgPreviewActivity.launch(v.getContext(), imageUrl);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public ImageView getContentView() {
        return contentView;
    }

    /**
     * Per-message state is reset first so values from an earlier bind do not carry over.
     */
    public void bind(@NonNull ChatMessage message, @Nullable ChatMessage prev) {
        imageUrl = null;
        this.message = message;
        requestId = 0;
        // A non-zero id hides the marker and id 0 with the failed flag shows it; id 0 without the
        // flag leaves the marker as it was.
        if (this.message.getId() != 0) {
            errorView.setVisibility(GONE);
        } else if (this.message.isFailed()) {
            errorView.setVisibility(VISIBLE);
        }
        // The time shows for the first row, or when more than 180000 ms (three minutes) passed
        // since prev: a 2-minute gap hides it and a 4-minute gap shows it.
        if (prev == null) {
            timeView.setText(AppUtils.formatTime(message.getTime()));
            timeView.setVisibility(VISIBLE);
        } else if (message.getTime() - prev.getTime() > 3 * 60 * 1000) {
            timeView.setText(AppUtils.formatTime(message.getTime()));
            timeView.setVisibility(VISIBLE);
        } else {
            timeView.setVisibility(GONE);
        }
        ImageLoader.loadImage(iconView, message.getTitle(), R.drawable.a15);
        loadImage(message.getText());
    }

    @Nullable
    String imageUrl;

    private static final Gson GSON = new Gson();

    private void loadImage(@NonNull String content) {
        assert content != null;
        try {
            ImageMessageBody body = GSON.fromJson(content, ImageMessageBody.class);
            CommentImage img = body.img;
            imageUrl = img.url;
            int[] slz = scaleToFit(img.width, img.height);
            ImageLoader.loadImageSized(contentView, img.url, R.drawable.xe, slz[0], slz[1]);
            // The cast needs contentView to sit in a RelativeLayout. New params are made when none
            // exist, otherwise the existing ones are resized in place.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(slz[0], slz[1]);
            } else {
                lp.width = slz[0];
                lp.height = slz[1];
            }
            contentView.setLayoutParams(lp);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            contentView.setImageResource(R.drawable.xe);
        }
    }

    // Halves both sides until they fit within maxSize
    @NonNull
    private int[] scaleToFit(int width, int height) {
        // With maxSize 540, 1600x900 becomes 800x450 and then 400x225. Shifting keeps the aspect
        // roughly and drops the odd pixel, and sizes of zero or less pass through unchanged.
        final int[] result = new int[2];
        while (width > maxSize || height > maxSize) {
            width = width >> 1;
            height = height >> 1;
        }
        result[0] = width;
        result[1] = height;
        return result;
    }

    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        // Only code 315 for this row's request counts. The failed text is saved to CacheStore and
        // the message is flagged, so a later bind shows the marker.
        if (event.code == 315) {
            if (requestId == event.requestId) {
                requestId = 0;
                errorView.setVisibility(VISIBLE);
                CacheStore.setLastFailedContent(message.getText());
                message.setFailed(true);
            }
        }
    }
}
