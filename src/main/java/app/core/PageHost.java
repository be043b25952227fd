package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * Host a reader page uses to show or hide comments and images.
 * The comic detail screen hosts the comment rows: it shows no comment or image over a page, and
 * answers a row's praise, its "more replies" and its menu.
 */
public interface PageHost {
    default void showComment(Comment comment) {
    }

    default void showImage(Comment user, String url, View currentWindow) {
    }

    default void hideComment(Comment comment) {
    }

    ViewGroup getContainer();

    void onPraise(Comment comment);

    void loadReplies(Comment comment);

    void onCommentMenu(Comment comment, String commentId, View anchor);
}
