package com.netease.cartoonreader.manager;

/**
 * What the network receiver keeps about the app's work: whether it is active (working in the background, so
 * that on mobile data the user is asked to go on) and whether mobile data may be used.
 */
public final class ComicStateManager {
    private static final ComicStateManager INSTANCE = new ComicStateManager();

    private volatile boolean active;
    private volatile boolean mobileAllowed = true;

    private ComicStateManager() {
    }

    public static ComicStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isMobileAllowed() {
        return mobileAllowed;
    }

    public void setMobileAllowed(boolean allowed) {
        mobileAllowed = allowed;
    }
}
