package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class EventReporter {

    private Context context;
    private volatile static EventReporter instance;

    private EventReporter(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field; only the context from the first call is kept,
     * later ones are ignored.
     */
    public static EventReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter(context);
                }
            }
        }

        return instance;
    }

    /**
     * Only MessageEvent and ErrorEvent are written; other event types are dropped silently.
     */
    private void dispatch(Event event) {
        if (event instanceof MessageEvent) {
            EventWriter.write(context, (MessageEvent) event);
            return;
        }

        if (event instanceof ErrorEvent) {
            EventWriter.write(context, (ErrorEvent) event);
            return;
        }
    }

    /**
     * 原始上报方法
     * @param code 事件编号
     * @param key 上报的key
     * @param time 上报的时间
     */
    public void reportRaw(int code, long key, long time) {
        // Negative codes or times and non-positive keys are ignored.
        if (code < 0 || key <= 0 || time < 0) {
            return;
        }

        dispatch(EventFactory.createRaw(context, code, key, time));
    }

    /**
     * 上报{@link Intent}请求事件
     * @param intent 事件请求{@link Intent}
     */
    public void reportIntent(Intent intent, int eventCode, String level) {
        if (intent == null) {
            return;
        }

        String key = intent.getStringExtra("messageId");
        // A missing extra gives -1, which is passed to typeName unchanged.
        int eventMessageType = intent.getIntExtra("eventMessageType", -1);
        report(EventFactory.typeName(eventMessageType), key, eventCode, System.currentTimeMillis(), level);
    }

    /**
     * 上报{@link Intent}请求事件
     * @param intent 事件请求{@link Intent}
     */
    public void reportIntentMessage(Intent intent, String level) {
        if (intent == null) {
            return;
        }

        String key = intent.getStringExtra("messageId");
        int eventMessageType = intent.getIntExtra("eventMessageType", -1);
        // Uses code 5001, the same as the error reporters, not the 5002 used by reportMessage.
        report(EventFactory.typeName(eventMessageType), key, 5001, System.currentTimeMillis(), level);
    }

    /**
     * 上报{@link Intent}请求事件
     * @param intent 事件请求{@link Intent}
     */
    public void reportIntentError(Intent intent, Throwable error) {
        if (intent == null) {
            return;
        }

        String key = intent.getStringExtra("messageId");
        int eventMessageType = intent.getIntExtra("eventMessageType", -1);
        // The error's message is passed in the level slot.
        report(EventFactory.typeName(eventMessageType), key, 5001, System.currentTimeMillis(), error.getMessage());
    }

    /**
     * 编码事件上报
     * @param type 事件类型
     * @param key 事件key
     * @param code 事件编号
     * @param time 事件触发时间
     * @param level 事件等级
     */
    public void report(String type, String key, int code, long time, String level) {
        // Events without a type or key are dropped, so an intent lacking "messageId" reports
        // nothing.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(key)) {
            return;
        }

        Event event = EventFactory.create(context, type, key, code, time, level);
        // A null event from the factory is skipped.
        if (event != null) {
            dispatch(event);
        }
    }

    /**
     * 编码事件上报
     * @param type 事件类型
     * @param key 事件key
     * @param code 事件编号
     * @param level 事件等级
     */
    public void reportCoded(String type, String key, int code, String level) {
        report(type, key, code, System.currentTimeMillis(), level);
    }

    /**
     * 普通消息事件上报
     * @param type 事件类型
     * @param key 事件key
     * @param message 消息内容
     */
    public void reportMessage(String type, String key, String message) {
        // The message text travels in the level parameter; codes are 5002 for messages, 5001 for
        // errors and 4002 for notices.
        report(type, key, 5002, System.currentTimeMillis(), message);
    }

    /**
     * 异常捕获上报
     * @param type 事件类型
     * @param key 事件key
     * @param error 异常信息
     */
    public void reportException(String type, String key, Throwable error) {
        report(type, key, 5001, System.currentTimeMillis(), error.getMessage());
    }

    /**
     * 异常捕获上报
     * @param type 事件类型
     * @param key 事件key
     * @param errorMsg 异常信息
     */
    public void reportError(String type, String key, String errorMsg) {
        report(type, key, 5001, System.currentTimeMillis(), errorMsg);
    }

    /**
     * 普通事件通知上报
     * @param type 事件类型
     * @param key 事件key
     * @param message 消息内容
     */
    public void reportNotice(String type, String key, String message) {
        report(type, key, 4002, System.currentTimeMillis(), message);
    }
}
