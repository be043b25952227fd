/*
 * Uploads feedback comments one at a time for a bound client, with retries triggered by a start
 * intent. Queue entries are Object arrays, [comment, timestamp] or [comment, timestamp,
 * CommentImage]. startNextUpload sends the head entry, either through an image upload first
 * (success type 415) or straight to sendFeedback (success type 315). The head is polled only on
 * the final success or on an error. An error moves the entry to failedQueue, where a retry intent
 * finds it by timestamp and puts it back at the front.
 */
package com.netease.service;

import app.core.CommentImage;
import app.core.EventBus;
import app.common.NonNull;
import app.common.Nullable;
import app.core.ScoreManager;
import app.common.StringDecoder;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FeedbackUploadService extends Service
{
    public static final String actionRetry = StringDecoder.decode(new byte[]{});
    public static final String extraTimestamp = StringDecoder.decode(new byte[]{});
    /**
     * Id of the last request started. Events carrying another id are ignored.
     */
    private int currentTaskId;
    /**
     * Set while a client is bound. It decides whether an empty queue stops the service.
     */
    private boolean bound;
    private long userId;

    @NonNull
    private UploadListener listener;
    @Nullable
    private LocalBinder binder;
    /**
     * Uploads still to run, oldest first. The head is the entry in progress.
     */
    @Nullable
    private Queue<Object[]> pendingQueue;
    /**
     * Entries whose upload failed. A retry looks them up by timestamp.
     */
    @Nullable
    private Queue<Object[]> failedQueue;

    public FeedbackUploadService() {
        this.binder = new LocalBinder();
        this.pendingQueue = new LinkedList<Object[]>();
        this.failedQueue = new LinkedList<Object[]>();
    }

    public void setListener(final UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        this.bound = true;
        return this.binder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        this.bound = false;
        // The listener is dropped on unbind, so results arriving later are not reported to the
        // departed client.
        this.listener = null;
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(@NonNull final Intent intent, final int n, final int n2) {
        if (intent != null) {
            final String action = intent.getAction();
            if (StringDecoder.decode(new byte[]{}).equals(action)) {
                // Zero is the default when the extra is missing, and the check below then ignores
                // the retry.
                final long longExtra = intent.getLongExtra(StringDecoder.decode(new byte[]{}), 0L);
                if (longExtra > 0L) {
                    Object[] array = null;
                    for (final Object[] array2 : this.failedQueue) {
                        // Compares the unboxed Long timestamp. If two entries share one
                        // millisecond, the first one found is retried.
                        if (longExtra == (long)array2[1]) {
                            array = array2;
                            break;
                        }
                    }
                    if (array != null) {
                        this.failedQueue.remove(array);
                        ((LinkedList<Object[]>) this.pendingQueue).addFirst(array);
                        this.startNextUpload();
                    }
                }
            }
        }
        return super.onStartCommand(intent, n, n2);
    }

    /**
     * Only queues the comment; a caller must then call startNextUpload. The returned timestamp
     * identifies the entry in listener calls and retries. An empty comment is not queued and
     * returns 0.
     */
    public long enqueue(final String comment) {
        long n = 0;
        if (!TextUtils.isEmpty(comment)) {
            n = System.currentTimeMillis();
            this.pendingQueue.add(new Object[] { comment, n });
        }
        return n;
    }

    @Nullable
    public List<Object[]> getPendingQueue() {
        // Returns a copy, so callers cannot change the service's queue through it.
        return new ArrayList<Object[]>(this.pendingQueue);
    }

    /**
     * The first argument is not used.
     */
    public void setUserId(final long ignored, final long userId) {
        this.userId = userId;
    }

    /**
     * It does not check currentTaskId, so each call sends the current head entry again.
     */
    public void startNextUpload() {
        final Object[] array = this.pendingQueue.peek();
        if (array != null) {
            // A third element exists only on entries restored from failedQueue with an uploaded
            // image, so the image step is skipped for them.
            if (array.length == 3 && array[2] instanceof CommentImage) {
                this.currentTaskId = ScoreManager.getInstance().sendFeedback(this.userId, (CommentImage)array[2], (long)array[1]);
            }
            else {
                this.currentTaskId = ScoreManager.getInstance().uploadFeedbackImage((String)array[0]);
            }
        }
        // The service stops only when nothing is pending and no client is bound. While bound, it
        // stays alive for new enqueue calls.
        if (this.pendingQueue.isEmpty() && !this.bound) {
            this.stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(@Nullable final SuccessMessageEvent successMessageEvent) {
        // A type 415 result is the image step. Its CommentImage and the head entry's timestamp
        // feed sendFeedback, and the entry stays at the head until the 315 result arrives.
        if (415 == successMessageEvent.requestType && this.currentTaskId == successMessageEvent.requestId) {
            final CommentImage comment = (CommentImage)successMessageEvent.data;
            final Object[] array = this.pendingQueue.peek();
            this.currentTaskId = ScoreManager.getInstance().sendFeedback(this.userId, comment, (long)array[1]);
        }
        else if (315 == successMessageEvent.requestType && this.currentTaskId == successMessageEvent.requestId) {
            // A type 315 result ends the entry, so it is removed and reported as succeeded with
            // its comment and timestamp.
            final Object[] array2 = this.pendingQueue.poll();
            if (this.listener != null) {
                this.listener.onUploadSucceeded((String)array2[0], (long)array2[1]);
            }
            this.startNextUpload();
        }
    }

    public void onEventMainThread(@Nullable final ErrorMessageEvent errorMessageEvent) {
        // An error from either step removes the head entry and reports it as failed before it is
        // kept for retry.
        if ((415 == errorMessageEvent.requestType || 315 == errorMessageEvent.requestType) && this.currentTaskId == errorMessageEvent.requestId) {
            final Object[] array = this.pendingQueue.poll();
            if (this.listener != null) {
                this.listener.onUploadFailed((String)array[0], (long)array[1]);
            }
            // Keep an already uploaded image so a retry can skip the upload step
            if (errorMessageEvent.data instanceof CommentImage) {
                this.failedQueue.add(new Object[] { array[0], array[1], errorMessageEvent.data });
            }
            else {
                // With no image in the error event, the original two-element entry is kept, so a
                // retry starts from the image upload again.
                this.failedQueue.add(array);
            }
            this.startNextUpload();
        }
    }

    public interface UploadListener
    {
        void onUploadSucceeded(final String p0, final long p1);

        void onUploadFailed(final String p0, final long p1);
    }

    /**
     * Lets a client in the same process get this service instance directly to call enqueue,
     * setListener and startNextUpload.
     */
    public class LocalBinder extends Binder
    {
        @Nullable
        public FeedbackUploadService getService() {
            return FeedbackUploadService.this;
        }
    }
}
