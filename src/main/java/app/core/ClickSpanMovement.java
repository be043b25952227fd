/*
 * Turns touches on a TextView's clickable spans into clicks only when the finger lifts soon after
 * pressing. onTouchEvent maps the touch into the text layout, finds the ClickableSpan under it,
 * selects that span and records the time on down, and fires it on up. Other actions and touches
 * outside spans fall through to LinkMovementMethod. getInstance hands out one shared object, so
 * lastDownTime is shared by every widget using it.
 */
package app.core;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickSpanMovement extends LinkMovementMethod {
    /**
     * A down at 1000 ms and an up at 1499 ms clicks; an up at 1500 ms does not, as the check is
     * strict.
     */
    private static final long CLICK_TIMEOUT_MS = 500;

    private long lastDownTime;

    // 只有按下后在CLICK_TIMEOUT_MS内抬起才视为点击
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Turns view coordinates into layout coordinates: a tap at x=50 with 10 px left padding
        // and no scroll becomes 40.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // A zero-width range returns every span that covers this character.
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        if (spans.length == 0) {
            // Clears any span highlight left from an earlier press.
            Selection.removeSelection(buffer);
            return super.onTouchEvent(widget, buffer, event);
        }
        if (action == MotionEvent.ACTION_UP) {
            // Only elapsed time is checked, not whether the up lands on the same span as the down.
            if (System.currentTimeMillis() - lastDownTime < CLICK_TIMEOUT_MS) {
                spans[0].onClick(widget);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
            lastDownTime = System.currentTimeMillis();
        }
        // Consuming both events on a span keeps them from the base handler.
        return true;
    }

    private static ClickSpanMovement instance;

    public static ClickSpanMovement getInstance() {
        if (instance == null) {
            instance = new ClickSpanMovement();
        }
        return instance;
    }
}
