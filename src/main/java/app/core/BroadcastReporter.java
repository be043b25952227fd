/*
 * Drains two static, comma-separated buffers into one message. flushPending takes each non-empty
 * buffer and keeps its last ten entries. It appends the results in primary-then-secondary order
 * with no separator, then empties each buffer.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

public class BroadcastReporter extends BaseReporter {

    public static String pendingPrimary = "";
    public static String pendingSecondary = "";


    public BroadcastReporter(Context context, int loggerType) {
        super(context, loggerType);
    }

    @Override
    public int getType() {
        return 12;
    }

    @Override
    public ReportChannel getChannel() {
        return ReportChannel.BroadcastAction;
    }

    @Override
    public String flushPending() {
        String broadcastMessage = "";

        // 只取后10条数据上报

        if (!TextUtils.isEmpty(pendingPrimary)) {
            broadcastMessage += appendLastEntries(ReportKeys.PRIMARY, pendingPrimary);
            pendingPrimary = "";
        }

        if (!TextUtils.isEmpty(pendingSecondary)) {
            broadcastMessage += appendLastEntries(ReportKeys.SECONDARY, pendingSecondary);
            pendingSecondary = "";
        }

        return broadcastMessage;
    }

    private String appendLastEntries(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return "";
        }
        String[] dataArray = value.split(",");
        // Twelve entries a1..a12 yield the key followed by a3,...,a12. With ten or fewer entries,
        // the value comes back unchanged and without the key.
        int count = 10; // 取之后count条数据上报
        if (dataArray.length > count) {
            StringBuilder builder = new StringBuilder(key);
            for (int i = dataArray.length - count; i < dataArray.length; i++) {
                builder.append(dataArray[i]);
                if (i < dataArray.length - 1) {
                    builder.append(',');
                }
            }
            value = builder.toString();
        }
        return value;
    }
}
