/*
 * Chat row for a text message that sends pending messages itself and follows the result. bind()
 * fills in the time, text and avatar; if the message is pending, it clears that flag and sends the
 * message as a group or direct message, keeping the returned request id. Success and error events
 * with code 290 are matched against that id: success copies the server's key and content into the
 * message, and error shows the retry marker. Tapping the retry marker resends. The view registers
 * with EventBus on attach and in bind, and unregisters on detach.
 */
package com.netease.cartoonreader.view;

import app.core.CacheStore;
import app.core.ChatMessage;
import app.core.EventBus;
import app.core.ImageLoader;
import app.core.NonNull;
import app.core.Nullable;
import app.core.ScoreManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.AppUtils;

/**
 * 有错误提示的文字消息
 */
public class MessageItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Id returned by the last send from this row; bind sets it to 0 until a send replaces it.
     */
    int requestId;
    TextView timeView;
    TextView contentView;
    ImageView iconView;
    ImageView errorView;
    ChatMessage message;

    public MessageItemView(Context context) {
        super(context);
    }

    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeView = (TextView) findViewById(R.id.me_time);
        contentView = (TextView) findViewById(R.id.me_content);
        iconView = (ImageView) findViewById(R.id.me_icon);
        errorView = (ImageView) findViewById(R.id.me_error);
        errorView.setOnClickListener(this);
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.me_error) {
            v.setVisibility(GONE);
            // The retry calls sendGroupMessage whatever message.isGroup() returns, and stores the
            // new id for the result events.
            requestId = ScoreManager.getInstance().sendGroupMessage(message.getServerId(), message.getText(), message.getTime());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Attaching and detaching bound event delivery to the time the row is in a window.
        EventBus.register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    public TextView getContentView() {
        return contentView;
    }

    public void bind(@NonNull ChatMessage message, @Nullable ChatMessage prev) {
        // Registering here as well, before any send below, lets the result events for that send
        // reach this row.
        EventBus.register(this);
        this.message = message;
        requestId = 0;
        // Same marker rule as the image row: a non-zero id hides it, id 0 with the failed flag
        // shows it, and otherwise it is left alone.
        if (this.message.getId() != 0) {
            errorView.setVisibility(GONE);
        } else if (this.message.isFailed()) {
            errorView.setVisibility(VISIBLE);
        }
        if (prev == null) {
            timeView.setText(AppUtils.formatTime(message.getTime()));
            timeView.setVisibility(VISIBLE);
        } else if (message.getTime() - prev.getTime() > 3 * 60 * 1000) {
            timeView.setText(AppUtils.formatTime(message.getTime()));
            timeView.setVisibility(VISIBLE);
        } else {
            timeView.setVisibility(GONE);
        }
        contentView.setText(message.getText());
        ImageLoader.loadImage(iconView, message.getTitle(), R.drawable.a15);
        // Pending is cleared before sending so that binding the same message again does not send
        // it twice.
        if (message.isPending()) {
            message.setPending(false);
            if (message.isGroup())
                requestId = ScoreManager.getInstance().sendGroupMessage(message.getServerId(), message.getText(), message.getTime());
            else
                requestId = ScoreManager.getInstance().sendMessage(message.getServerId(), message.getText(), message.getTime());
        }
    }

    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        if (event.code == 290) {
            if (requestId == event.requestId) {
                requestId = 0;
                CacheStore.setLastFailedContent(null);
                // event.data is the server's copy: its id becomes the local key, its extra field
                // becomes the content, and the failure flag is cleared.
                ChatMessage message = (ChatMessage) event.data;
                if (message != null) {
                    this.message.setKey(message.getId());
                    this.message.setContent(message.getExtra());
                    this.message.setFailed(false);
                }
            }
        }
    }

    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        // A matching failure shows the retry marker, saves the text to CacheStore and flags the
        // message so a later bind shows the marker too.
        if (event.code == 290) {
            if (requestId == event.requestId) {
                requestId = 0;
                errorView.setVisibility(VISIBLE);
                CacheStore.setLastFailedContent(message.getText());
                message.setFailed(true);
            }
        }
    }
}
