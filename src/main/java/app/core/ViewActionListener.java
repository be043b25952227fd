package app.core;

import android.view.View;

/**
 * Told when a marked part of a view's text is acted on: the view, the text, where it starts and the
 * view's tag. Returns whether it handled the action.
 */
public interface ViewActionListener {
    boolean onViewAction(View view, String text, int start, Object obj);
}
