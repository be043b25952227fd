/*
 * Sends comics comments one at a time from a FIFO queue. enqueue packs a comment into a start
 * intent, and onStartCommand turns the intent into a PendingComment and starts work if the service
 * is idle. startNextRequest works on the queue head without removing it. The EventBus handlers
 * match results by currentTaskId, then poll the head, post a result event of type 368 carrying the
 * caller's timestamp, and continue with the next comment. A comment with a replyId goes through
 * two requests: an image step (success type 417) whose CommentImage is merged into the content,
 * then the send itself (success type 368).
 */
package com.netease.service;

import app.core.CommentImage;
import app.core.CacheStore;
import app.core.EventBus;
import app.common.NonNull;
import app.common.Nullable;
import app.core.ScoreManager;
import app.common.StringDecoder;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class ComicCommentService extends Service
{
    private static final String actionSendComment = StringDecoder.decode(new byte[]{});
    private static final String extraContent = StringDecoder.decode(new byte[]{});
    private static final String extraTimestamp = StringDecoder.decode(new byte[]{});
    private static final String extraReplyId = StringDecoder.decode(new byte[]{});
    private static final String extraResourceId = StringDecoder.decode(new byte[]{});
    private Queue<PendingComment> pendingRequests;
    /**
     * Holds the id of the request in flight, or -1 when idle. Result events with any other id are
     * ignored.
     */
    private int currentTaskId;

    @Nullable
    private Gson gson;

    public ComicCommentService() {
        // The Gson instance is used only to turn a CommentImage into JSON in the type 417 handler.
        this.gson = new Gson();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service stays registered for its whole lifetime so the onEventMainThread handlers
        // receive request results.
        EventBus.register(this);
        this.currentTaskId = -1;
        this.pendingRequests = new LinkedList<PendingComment>();
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);
        // Comments still queued when the service is destroyed are dropped without any result
        // event.
        this.pendingRequests.clear();
        super.onDestroy();
    }

    public static void enqueue(@Nullable final Context context, final String resourceId, final String content, final String replyId, final long timestamp) {
        // Empty content is dropped before any intent is built, so no result event is posted for
        // it.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final Intent intent = new Intent(context, ComicCommentService.class);
        intent.setAction(StringDecoder.decode(new byte[]{}));
        intent.putExtra(StringDecoder.decode(new byte[]{}), content);
        intent.putExtra(StringDecoder.decode(new byte[]{}), timestamp);
        intent.putExtra(StringDecoder.decode(new byte[]{}), resourceId);
        // replyId is optional. Without the extra, getStringExtra later returns null, which
        // TextUtils.isEmpty treats the same as empty.
        if (!TextUtils.isEmpty(replyId)) {
            intent.putExtra(StringDecoder.decode(new byte[]{}), replyId);
        }
        context.startService(intent);
    }

    @Override
    public int onStartCommand(@NonNull final Intent intent, final int n, final int n2) {
        if (intent != null) {
            final String action = intent.getAction();
            if (StringDecoder.decode(new byte[]{}).equals(action)) {
                final String stringExtra = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
                final String stringExtra2 = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
                final String stringExtra3 = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
                final long longExtra = intent.getLongExtra(StringDecoder.decode(new byte[]{}), -1L);
                // By the constructor's argument order, stringExtra3 is the resourceId. A comment
                // is queued only when it is present.
                if (stringExtra3 != null) {
                    final PendingComment pendingComment = new PendingComment(stringExtra3, stringExtra2, stringExtra, longExtra);
                    this.pendingRequests.offer(pendingComment);
                    // A new comment starts work only when the service is idle. Otherwise it waits
                    // until the current chain calls startNextRequest.
                    if (this.currentTaskId == -1) {
                        this.startNextRequest();
                    }
                }
            }
        }
        return super.onStartCommand(intent, n, n2);
    }

    /**
     * Uses peek, so the comment stays at the head until a final success or error handler polls it.
     * An empty queue stops the service.
     */
    private void startNextRequest() {
        if (this.pendingRequests.isEmpty()) {
            this.stopSelf();
        }
        else {
            final PendingComment pendingComment = this.pendingRequests.peek();
            if (TextUtils.isEmpty(pendingComment.replyId)) {
                // The request id returned here becomes currentTaskId so later results can be
                // matched to this comment.
                this.currentTaskId = ScoreManager.getInstance().sendComment(pendingComment.resourceId, pendingComment.content);
            }
            else {
                // A non-empty replyId selects the two-step path. This request's type 417 success
                // later calls sendComment.
                this.currentTaskId = ScoreManager.getInstance().uploadCommentImage(pendingComment.replyId);
            }
        }
    }

    public void onEventMainThread(@Nullable final ErrorMessageEvent errorMessageEvent) {
        // Only the request id is compared, so an error from either step drops the head comment,
        // reports it with its timestamp and moves on.
        if (this.currentTaskId == errorMessageEvent.requestId) {
            final PendingComment pendingComment = this.pendingRequests.poll();
            EventBus.getInstance().post(new ErrorMessageEvent(0, this.currentTaskId, 368, pendingComment.timestamp));
            this.currentTaskId = -1;
            this.startNextRequest();
        }
    }

    public void onEventMainThread(@Nullable final SuccessMessageEvent successMessageEvent) {
        // The type 417 result is the first of two steps. The CommentImage is serialized with Gson
        // and added under "img" to the content, which must parse as a JSON object. For example,
        // {"t":"hi"} becomes {"t":"hi","img":{...}}.
        if (417 == successMessageEvent.requestType && this.currentTaskId == successMessageEvent.requestId) {
            final CommentImage comment = (CommentImage)successMessageEvent.data;
            final PendingComment pendingComment = this.pendingRequests.peek();
            try {
                final JSONObject jsonObject = new JSONObject(this.gson.toJson(comment, CommentImage.class));
                final JSONObject jsonObject2 = new JSONObject(pendingComment.content);
                jsonObject2.put("img", jsonObject);
                // The comment stays at the head while currentTaskId moves to the send request, so
                // the 368 branch below completes it.
                this.currentTaskId = ScoreManager.getInstance().sendComment(pendingComment.resourceId, jsonObject2.toString());
            }
            catch (JSONException e) {
                // On a JSON error nothing is sent, and currentTaskId still holds the finished
                // image request's id.
                e.printStackTrace();
            }
        }
        else if (368 == successMessageEvent.requestType && this.currentTaskId == successMessageEvent.requestId) {
            final PendingComment pendingComment = this.pendingRequests.poll();
            // The cache is invalidated after a successful send, before the success event is
            // posted.
            CacheStore.invalidate();
            // The id is saved before the reset, so the event carries the finished request's id
            // while the service becomes idle for startNextRequest.
            final int currentTaskId = this.currentTaskId;
            this.currentTaskId = -1;
            EventBus.getInstance().post(new SuccessMessageEvent(0, currentTaskId, 368, pendingComment.timestamp));
            this.startNextRequest();
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding is not supported. The service is driven only through start intents.
        return null;
    }

    /**
     * One queued comment. timestamp is the caller's value, echoed back in the result events, and
     * is -1 when the intent had none.
     */
    static class PendingComment
    {
        String resourceId;
        String content;
        String replyId;
        long timestamp;

        public PendingComment(final String resourceId, final String content, final String replyId, final long timestamp) {
            this.resourceId = resourceId;
            this.replyId = replyId;
            this.timestamp = timestamp;
            this.content = content;
        }
    }
}
