package app.core;

import android.view.ViewGroup;

/**
 * A panel that shows over a screen inside the screen's own view group (the reward panel): it
 * knows the comic it stands for, the screen that hears it, and the group to leave on dismiss.
 */
public interface DialogContentView {
    /** Leaves the screen; false when it was never shown in one. */
    boolean dismiss();

    boolean isShowing();

    void setDialogListener(@Nullable ComicDetailView listener);

    void setSubscribe(DownloadItem subscribe);

    void setViewGrop(ViewGroup parent);
}
