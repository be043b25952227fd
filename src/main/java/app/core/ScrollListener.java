package app.core;

import android.view.View;

/** Hears a pulled view move: by how much at a time, how far out of how far it may, and when it settled back. */
public interface ScrollListener {

    void onScrollChanged(View who, int l, int t, int oldl);

    void onOverScrolled(View head, int yDiff, int yMax);

    void onScrollEnd();
}
