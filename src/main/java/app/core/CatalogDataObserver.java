package app.core;

import android.content.Context;

import app.common.SectionDecoration;

/**
 * The spacing of a four-column chapter grid as the chapter adapters hand it their list: mode 0 is
 * the reader's catalogue, mode 1 the download list, whose last row stays clear of its button bar.
 */
public class CatalogDataObserver extends SectionDecoration {

    public CatalogDataObserver(Context context, int mode) {
        super(4, CommonUtils.dpToPx(context, 1.0f),
                CommonUtils.dpToPx(context, 12.0f), mode == 1 ? CommonUtils.dpToPx(context, 50.0f) : 0,
                CommonUtils.dpToPx(context, 8.0f), null);
        requireDownloaded = mode == 1;
    }
}
