/*
 * Records enter through enqueue, which posts them to workerHandler. There they wait in the
 * six-slot pending array until six accumulate or a delayed flush message fires one second after
 * the first unsent record scheduled it. A flush passes the records to callbackHandler, which puts
 * them in an Intent with the optional redirectConfig and starts NeuronLocalService, trying
 * NeuronRemoteService first while the static primaryServiceOk flag is false. If the local service
 * cannot be started, the flag is cleared and the records are saved to MessageStore on
 * workerHandler; pending and pendingCount are touched only from code run on workerHandler.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.bilibili.lib.neuron.internal.NeuronLocalService;
import com.bilibili.lib.neuron.internal.NeuronRemoteService;
import com.bilibili.lib.neuron.model.config.RedirectConfig;

import java.util.ArrayList;

// Buffers records on the worker handler and hands them to the service in batches of up to MAX_BATCH.
class EventBatcher {
    /**
     * Wait before a partial batch is sent, counted from when the first unsent record scheduled the
     * flush.
     */
    private static final int DELAY_MS = 1000;
    /**
     * The array size and the batch thresholds below use the literal 6, so they must change
     * together with this value.
     */
    private static final int MAX_BATCH = 6;
    /**
     * Marks the delayed flush message so hasMessages and removeMessages can find it among other
     * work on workerHandler.
     */
    private static final int MSG_FLUSH = 2814515;
    private static final String encodedKey = ByteStringDecoder.decode(new byte[]{});
    /**
     * Static, so shared by every instance. It turns false after the local service failed to start,
     * which makes the next dispatch try the remote service first.
     */
    private static boolean primaryServiceOk = true;
    private final Context context;
    private final boolean debugEnabled;
    @Nullable2
    private RedirectConfig redirectConfig;
    private final Handler callbackHandler;
    private final Handler workerHandler;
    private final MessageRecord[] pending;
    private int pendingCount;
    /**
     * Runs when the delayed message fires; it does nothing if a size-triggered flush has already
     * emptied the buffer.
     */
    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            if (EventBatcher.this.pendingCount > 0) {
                EventBatcher.this.flush();
            }
        }
    };

    public EventBatcher(Context context2) {
        this.context = context2;
        this.workerHandler = BackgroundTasks.createHandler(1);
        this.callbackHandler = BackgroundTasks.createHandler(0);
        this.pending = new MessageRecord[6];
        // Read once here, so a later config change does not toggle debug logging for this
        // instance.
        this.debugEnabled = ConfigHolder.getInstance().getConfig().debugEnabled;
    }

    /**
     * Null or empty lists are ignored. The list itself, not a copy, is queued and later sent, so
     * the caller should not change it afterwards.
     */
    public void enqueue(ArrayList<MessageRecord> messages) {
        if (this.context != null && messages != null && !messages.isEmpty()) {
            final ArrayList<MessageRecord> records = messages;
            this.workerHandler.post(new Runnable() {
                public void run() {
                    EventBatcher.this.enqueueAll(records);
                }
            });
        }
    }

    public void enqueue(MessageRecord message) {
        if (this.context != null && message != null && message.isValid()) {
            final MessageRecord record = message;
            this.workerHandler.post(new Runnable() {
                public void run() {
                    EventBatcher.this.addAndMaybeFlush(record);
                }
            });
        }
    }

    @Traced
    private void enqueueAll(@Nullable ArrayList<MessageRecord> messages) {
        // Example: 4 pending plus 3 new gives 7, so all are sent now as one batch, which may
        // exceed six. 2 pending plus 3 new gives 5, which still fits the six slots and waits for
        // the timer.
        int total = messages.size() + this.pendingCount;
        if (total >= 6) {
            this.workerHandler.removeMessages(MSG_FLUSH);
            ArrayList<MessageRecord> all = new ArrayList<>(total);
            for (int i = 0; i < this.pendingCount; i++) {
                MessageRecord pendingMessage = this.pending[i];
                if (pendingMessage != null && pendingMessage.isValid()) {
                    all.add(pendingMessage);
                }
                this.pending[i] = null;
            }
            all.addAll(messages);
            try {
                dispatchBatch(all);
                this.pendingCount = 0;
            } catch (Throwable th) {
                // The slots were already nulled in the loop, so the count is reset even when
                // dispatch throws.
                this.pendingCount = 0;
                throw th;
            }
        } else {
            for (MessageRecord added : messages) {
                this.pending[this.pendingCount++] = added;
            }
            scheduleFlush();
        }
    }

    @Traced
    private void addAndMaybeFlush(@Nullable MessageRecord message) {
        // Defensive flush when the buffer is already full; reaching six below flushes at once, so
        // the buffer does not normally stay full.
        if (this.pendingCount >= 6) {
            flush();
        }
        MessageRecord[] messageRecordArr = this.pending;
        int i = this.pendingCount;
        this.pendingCount = i + 1;
        messageRecordArr[i] = message;
        // A size-triggered flush leaves any scheduled delayed message in place, so records added
        // afterwards go out when that message fires, not a full second after they arrive.
        if (this.pendingCount == 6) {
            flush();
        } else {
            scheduleFlush();
        }
    }

    private void scheduleFlush() {
        // Only one delayed flush is queued at a time, so later records do not push the deadline
        // back.
        if (!this.workerHandler.hasMessages(MSG_FLUSH)) {
            // Message.obtain with a Runnable makes the handler run flushTask when the message is
            // delivered at uptime plus DELAY_MS.
            Message m = Message.obtain(this.workerHandler, this.flushTask);
            m.what = MSG_FLUSH;
            this.workerHandler.sendMessageAtTime(m, SystemClock.uptimeMillis() + DELAY_MS);
        }
    }

    @Traced
    private void flush() {
        // A single record is sent on its own through dispatchSingle; otherwise the records go as a
        // list. Both paths null the slots so sent records are no longer referenced here.
        if (this.pendingCount == 1) {
            try {
                MessageRecord m = this.pending[0];
                if (m != null) {
                    dispatchSingle(m);
                }
                this.pending[0] = null;
                this.pendingCount = 0;
            } catch (Throwable th) {
                this.pending[0] = null;
                this.pendingCount = 0;
                throw th;
            }
        } else {
            try {
                ArrayList<MessageRecord> arr = new ArrayList<>(this.pendingCount);
                for (int i = 0; i < this.pendingCount; i++) {
                    MessageRecord record = this.pending[i];
                    if (record != null && record.isValid()) {
                        arr.add(record);
                    }
                    this.pending[i] = null;
                }
                // Only valid records are included, so the batch may be smaller than pendingCount.
                dispatchBatch(arr);
                this.pendingCount = 0;
            } catch (Throwable th2) {
                this.pendingCount = 0;
                throw th2;
            }
        }
    }

    private void dispatchBatch(ArrayList<MessageRecord> records) {
        final ArrayList<MessageRecord> records2 = records;
        this.callbackHandler.post(new Runnable() {
            public void run() {
                if (EventBatcher.this.debugEnabled) {
                    AppLog2.debug(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}) + records2.size() + ByteStringDecoder.decode(new byte[]{}));
                }
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(ByteStringDecoder.decode(new byte[]{}), records2);
                if (EventBatcher.this.redirectConfig != null) {
                    intent.putExtra(ByteStringDecoder.decode(new byte[]{}), EventBatcher.this.redirectConfig);
                }
                // Example: a failed local start sets the flag false and stores the batch. On the
                // next dispatch the remote service is tried; if that also fails, the flag is set
                // true again and the local service is tried.
                if (!EventBatcher.primaryServiceOk) {
                    intent.setClass(EventBatcher.this.context, NeuronRemoteService.class);
                    if (EventBatcher.this.startServiceSafely(intent, true)) {
                        return;
                    }
                    EventBatcher.primaryServiceOk = true;
                }
                intent.setClass(EventBatcher.this.context, NeuronLocalService.class);
                // Records are persisted only when the local start fails; a failed remote attempt
                // alone just falls through to the local one.
                if (!EventBatcher.this.startServiceSafely(intent, false)) {
                    EventBatcher.primaryServiceOk = false;
                    EventBatcher.this.saveBatch(records2);
                }
            }
        });
    }

    private void dispatchSingle(MessageRecord single) {
        final MessageRecord messageRecord = single;
        this.callbackHandler.post(new Runnable() {
            public void run() {
                if (EventBatcher.this.debugEnabled) {
                    AppLog2.debug(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
                }
                Intent intent = new Intent();
                intent.putExtra(ByteStringDecoder.decode(new byte[]{}), messageRecord.requestId);
                intent.putExtra(ByteStringDecoder.decode(new byte[]{}), messageRecord);
                if (EventBatcher.this.redirectConfig != null) {
                    intent.putExtra(ByteStringDecoder.decode(new byte[]{}), EventBatcher.this.redirectConfig);
                }
                if (!EventBatcher.primaryServiceOk) {
                    intent.setClass(EventBatcher.this.context, NeuronRemoteService.class);
                    if (EventBatcher.this.startServiceSafely(intent, true)) {
                        return;
                    }
                    EventBatcher.primaryServiceOk = true;
                }
                intent.setClass(EventBatcher.this.context, NeuronLocalService.class);
                if (!EventBatcher.this.startServiceSafely(intent, false)) {
                    EventBatcher.primaryServiceOk = false;
                    EventBatcher.this.saveOne(messageRecord);
                }
            }
        });
    }

    @Guarded
    private boolean startServiceSafely(Intent intent, boolean isFallback) {
        try {
            return this.context.startService(intent) != null;
        } catch (Exception e) {
            StatsLogger.getInstance().logError(new AvgException(e.getMessage(), isFallback ? 3003 : 3002));
            return false;
        }
    }

    private void saveBatch(@Nullable ArrayList<MessageRecord> records) {
        final ArrayList<MessageRecord> messageRecords = records;
        this.workerHandler.post(new Runnable() {
            public void run() {
                MessageStore.getInstance(EventBatcher.this.context).save(messageRecords);
            }
        });
    }

    private void saveOne(@Nullable MessageRecord record) {
        final MessageRecord messageRecord = record;
        this.workerHandler.post(new Runnable() {
            public void run() {
                MessageStore.getInstance(EventBatcher.this.context).save(messageRecord);
            }
        });
    }

    /**
     * Posted dispatch runnables read the field when they run, so a change also reaches batches
     * already flushed but not yet sent.
     */
    public void setRedirectConfig(@Nullable RedirectConfig config) {
        AppLog2.info(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}), config);
        this.redirectConfig = config;
    }
}
