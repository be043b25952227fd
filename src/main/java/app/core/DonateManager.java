package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cartoonreader.R;

/**
 * Opens the reward panel (R.layout.dashang_view, a DialogContentView) of a comic over a screen:
 * create makes it for the screen's view group, show also puts it in.
 */
public final class DonateManager {
    private DonateManager() {
    }

    public static DialogContentView create(ViewGroup root, DownloadItem comic, ComicDetailView listener) {
        DialogContentView panel = (DialogContentView) LayoutInflater.from(root.getContext())
                .inflate(R.layout.dashang_view, root, false);
        panel.setViewGrop(root);
        panel.setSubscribe(comic);
        panel.setDialogListener(listener);
        return panel;
    }

    public static DialogContentView show(ViewGroup root, DownloadItem comic, ComicDetailView listener) {
        DialogContentView panel = create(root, comic, listener);
        root.addView((View) panel);
        return panel;
    }
}
