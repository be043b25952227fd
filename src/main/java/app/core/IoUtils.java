/*
 * Closes a Closeable when it is non-null, logging an IOException at debug level instead of letting
 * it propagate.
 */
package app.core;

import java.io.Closeable;
import java.io.IOException;

/**
 * I/O辅助
 */
public final class IoUtils {

    /**
     * 关闭流,捕获关闭异常
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                HmsAgentLog.debug("close fail");
            }
        }
    }
}
