/*
 * Builds string maps of report parameters: one for an error, with its code, message and sub-code,
 * and one for app state, with a background flag and network type. Both add the top activity name
 * and the current thread name.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

final class ReportParams {

    /**
     * Keys come from ByteStringDecoder.decode and are fixed when the class initialises.
     */
    public static final String KEY_1 = ByteStringDecoder.decode(new byte[]{});
    static final String KEY_2 = ByteStringDecoder.decode(new byte[]{});
    static final String KEY_3 = ByteStringDecoder.decode(new byte[]{});
    static final String KEY_4 = ByteStringDecoder.decode(new byte[]{});
    public static final String KEY_5 = ByteStringDecoder.decode(new byte[]{});
    static final String KEY_6 = ByteStringDecoder.decode(new byte[]{});
    static final String KEY_7 = ByteStringDecoder.decode(new byte[]{});
    static final String KEY_8 = ByteStringDecoder.decode(new byte[]{});
    static final String KEY_CODE = "code";
    static final String KEY_MESSAGE = "msg";

    static Map<String, String> buildErrorParams(@Nullness AvgException e) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_CODE, String.valueOf(e.getErrorCode()));
        String message = e.getMessage();
        // A null message is stored as empty text, so this key never maps to null.
        if (message == null) {
            message = "";
        }
        map.put(KEY_MESSAGE, message);
        // If two decoded keys give the same text, HashMap keeps only the last value put.
        map.put(ByteStringDecoder.decode(new byte[]{}), String.valueOf(e.getSubCode()));
        map.put(ByteStringDecoder.decode(new byte[]{}), ActivityTracker.getTopActivityName());
        map.put(ByteStringDecoder.decode(new byte[]{}), Thread.currentThread().getName());
        return map;
    }

    static Map<String, String> buildParams(boolean isBackground, boolean networkConnected, int networkType) {
        Map<String, String> map = new HashMap<>();
        // The background flag is written as 1 or 0.
        map.put(ByteStringDecoder.decode(new byte[]{}), String.valueOf(isBackground ? 1 : 0));
        // Both branches store networkType as a string under a decoded key.
        if (networkConnected) {
            map.put(ByteStringDecoder.decode(new byte[]{}), String.valueOf(networkType));
        } else {
            map.put(ByteStringDecoder.decode(new byte[]{}), String.valueOf(networkType));
        }
        map.put(ByteStringDecoder.decode(new byte[]{}), ActivityTracker.getTopActivityName());
        map.put(ByteStringDecoder.decode(new byte[]{}), Thread.currentThread().getName());
        return map;
    }
}
