/*
 * Base activity that tracks whether a load is running and whether loading starts automatically,
 * and keeps both flags across recreation through the saved-state Bundle. loadIfNeeded reads the
 * two flags together with the canLoad hook and either hands off to onLoadData or marks a load as
 * started. Subclasses override canLoad and onLoadData; the base versions load nothing.
 */
package app.core;

import android.os.Bundle;

public abstract class BaseLoadActivity extends BaseActivity implements LoadListener {
    private long startTime;

    protected boolean loading = false;

    protected boolean autoLoad = true;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return this.loading;
    }

    /**
     * If auto-load is off or a load is already running, onLoadData is called. Otherwise loading
     * becomes true only when canLoad agrees. With the defaults (autoLoad true, loading false,
     * canLoad false), nothing changes.
     */
    public void loadIfNeeded() {
        if (!this.autoLoad || this.loading) {
            onLoadData();
        } else {
            if (this.canLoad()) {
                this.loading = true;
            }
        }
    }

    @Override
    public void onCreate(@Nullable2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null Bundle means a fresh start, so the field defaults stay.
        if (savedInstanceState != null) {
            // Restored defaults match the field initialisers: loading false, autoLoad true.
            this.loading = savedInstanceState.getBoolean(
                    ByteStringDecoder.decode(new byte[]{}), false);

            this.autoLoad = savedInstanceState.getBoolean(
                    ByteStringDecoder.decode(new byte[]{}), true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must be the same ones onCreate reads back, or the restore silently falls back
        // to its defaults.
        outState.putBoolean(
                ByteStringDecoder.decode(new byte[]{}), this.loading);
        outState.putBoolean(
                ByteStringDecoder.decode(new byte[]{}), this.autoLoad);
    }

    @Override
    public void onLoad() {

    }

    protected boolean canLoad() {
        return false;
    }

    protected void onLoadData() {

    }

}
