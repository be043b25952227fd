package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * Host a reader page uses to show or hide comments and images.
 */
public interface PageHost {
    void showComment(Comment comment);

    void showImage(Comment user, String url, View currentWindow);

    void hideComment(Comment comment);

    ViewGroup getContainer();
}
