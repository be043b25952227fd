/*
 * Contract for a reporter set up through init with a context and a name, then used to report
 * metrics, events, errors and tagged codes, and to flush.
 */
package app.core;

import io.reactivex.disposables.Disposable;

import android.content.Context;

public interface Reporter {
    public void flush();

    public boolean isEnabled();

    public void reportMetric(@Nullable Metric metric);

    public void reportEvent(@Nullable Disposable event);

    public void reportError(@NotNull Throwable t);

    public boolean shouldReport(@NotNull Throwable cause);

    Reporter init(Context context, String name);

    void report(String tag, int code, String first, String second);
}
