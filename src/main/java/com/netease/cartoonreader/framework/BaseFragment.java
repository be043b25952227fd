/*
 * Base fragment that tracks two load flags, needLoad and baseLoaded, and saves both in the
 * instance state so they survive recreation. loadIfNeeded sets baseLoaded once, and only when a
 * load is needed, none has been recorded yet, and canLoad agrees. It also holds a uniqueId, which
 * is not saved.
 */
package com.netease.cartoonreader.framework;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.netease.cartoonreader.home.PageLifecycle;

public abstract class BaseFragment extends Fragment implements PageLifecycle {

    public void setUniqueId(long id) {
        uniqueId = id;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public void setNeedLoad(boolean load) {
        needLoad = load;
    }

    public void setBaseLoaded(boolean loaded) {
        baseLoaded = loaded;
    }

    public boolean getBaseLoaded() {
        return baseLoaded;
    }

    @Override
    public void onPageShown() {
        // No-op by default
    }

    /**
     * Returns false here, so loadIfNeeded never sets baseLoaded unless a subclass overrides this.
     */
    protected boolean canLoad() {
        return false;
    }

    public void loadIfNeeded() {
        if (needLoad && !baseLoaded && canLoad()) {
            // Only the flag is set. Once it is true, later calls do nothing until
            // setBaseLoaded(false).
            baseLoaded = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match those written in onSaveInstanceState(). Missing keys fall back to not loaded and
        // load needed.
        if (savedInstanceState != null) {
            baseLoaded = savedInstanceState.getBoolean("save_base_loaded", false);
            needLoad = savedInstanceState.getBoolean("save_base_needload", true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("save_base_loaded", baseLoaded);
        outState.putBoolean("save_base_needload", needLoad);
    }
    
    protected boolean baseLoaded = false;
    protected boolean needLoad = true;

    /**
     * Not written to the saved state, so a recreated fragment starts with 0.
     */
    private long uniqueId;
}
