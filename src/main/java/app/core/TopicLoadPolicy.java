package app.core;

import android.graphics.Rect;
import android.view.View;

/** When a topic's video may play: its view shows at least the given hundredths of its height. */
public class TopicLoadPolicy {

    public boolean isShownEnough(View view, int percent) {
        if (view == null || view.getHeight() <= 0 || !view.isShown()) {
            return false;
        }
        Rect visible = new Rect();
        return view.getLocalVisibleRect(visible) && visible.height() * 100 >= view.getHeight() * percent;
    }
}
