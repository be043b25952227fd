/*
 * Fluent builder whose append methods each return a ChainBuilder for chaining. The methods flush
 * and release return nothing, so either one ends a call chain.
 */
package app.core;

public interface ChainBuilder {
    ChainBuilder appendValue(Object value);

    @NonNull
    ChainBuilder append(int count);

    @NonNull
    ChainBuilder appendAll(String... args);

    @NonNull
    ChainBuilder appendGroups(String[]... args);

    @NonNull
    ChainBuilder appendOption(DownloadCallback option);

    @Deprecated
    void release();

    void flush();
}
