package app.core;

import android.text.TextUtils;
import android.view.View;

import com.netease.cartoonreader.activity.ComicDetailActivity;

import java.util.function.IntSupplier;

/**
 * A comic's click in a home section: it opens the comic's link when it has one, else its detail
 * page, and counts the click with the section's place, the comic's index, the section's style and title.
 */
public class BookClickListener implements View.OnClickListener {
    private final DownloadItem book;
    private final IntSupplier sectionPosition;
    private final int index;
    private final int style;
    private final String sectionText;

    public BookClickListener(DownloadItem book, IntSupplier sectionPosition, int index, int style, String sectionText) {
        this.book = book;
        this.sectionPosition = sectionPosition;
        this.index = index;
        this.style = style;
        this.sectionText = sectionText;
    }

    @Override
    public void onClick(View view) {
        if (book == null) {
            return;
        }
        if (TextUtils.isEmpty(book.getActionUrl())) {
            ComicDetailActivity.start(view.getContext(), book);
        } else {
            ComicNavigator.dispatch(view.getContext(), book.getActionUrl());
        }
        Analytics.resetAll("", String.valueOf(sectionPosition.getAsInt()), String.valueOf(index),
                String.valueOf(style), sectionText, book.getId());
    }
}
