/*
 * A touch handler for TextViews that recolours and clicks RichTextClickSpans. When a tap lands
 * outside every span, it opens a topic screen described by the view's tag. One lazily created
 * instance is shared. Only down and up events are examined: the touch point becomes a character
 * offset, and the first span at that offset decides the outcome.
 */
package app.core;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.valtazo.util.RichTextClickEvent;
import com.netease.cartoonreader.activity.TopicDetailActivity;

public class RichTextLinkMovement extends LinkMovementMethod {

    private static RichTextLinkMovement INSTANCE;

    /**
     * Creates the instance on the first call, with no locking; later calls return the same object.
     */
    public static RichTextLinkMovement getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RichTextLinkMovement();
        }
        return INSTANCE;
    }

    private RichTextLinkMovement() {
    }

    @Override
    public boolean onTouchEvent(@NonNull TextView widget, @NonNull Spannable buffer, @NonNull MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll. For example, a touch at x 50 with 16 left padding and scroll 0 maps to 34.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // getSpans with equal start and end returns the spans covering that offset; only the
            // first one found is used.
            RichTextClickSpan[] viewStateHolders = buffer.getSpans(off, off, RichTextClickSpan.class);
            if (viewStateHolders.length != 0) {
                RichTextClickSpan in = viewStateHolders[0];
                int start = buffer.getSpanStart(in);
                int end = buffer.getSpanEnd(in);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A press adds a span with the pressed colour over the whole clickable
                        // range.
                        buffer.setSpan(new ForegroundColorSpan(in.getPressedColor()), start, end,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;

                    case MotionEvent.ACTION_UP:
                        // A release triggers the click, then adds a span with the normal colour
                        // over the range.
                        viewStateHolders[0].onClick(widget);
                        buffer.setSpan(new ForegroundColorSpan(in.getNormalColor()), start, end,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;

                    case MotionEvent.ACTION_MOVE:
                    default:
                        buffer.setSpan(new ForegroundColorSpan(in.getNormalColor()), start, end,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;

                }
                // Returns false even after handling a span, as every path here does, so the event
                // is reported as not consumed.
                return false;
            } else if (action == MotionEvent.ACTION_UP) {
                // A release outside any span clears the selection and falls back to the event
                // stored in the widget's tag.
                Selection.removeSelection(buffer);
                if (widget.getTag() != null) {
                    RichTextClickEvent event1 = (RichTextClickEvent) widget.getTag();
                    if (event1 != null) {
                        int inTag = event1.type;
                        Object data = event1.params;
                        // The first params element is the topic id passed to
                        // TopicDetailActivity.start. Type 6 also reads the second element, so it
                        // needs at least two entries; other types besides 1, 2 and 6 only open the
                        // screen.
                        if (data != null && data instanceof String[]) {
                              String id =((String[])data)[0];
                              TopicDetailActivity.start(widget.getContext(),id);
                              switch (inTag) {
                                  case 1:
                                     CompatStubs.resetAll( ByteStringDecoder.decode(new byte[] {}),id);
                                     break;
                                  case 2:
                                      CompatStubs.resetAll( ByteStringDecoder.decode(new byte[] {}),id);
                                      break;
                                  case 6:
                                      CompatStubs.resetAll( "",((String[])data)[1],id);
                                        break;
                              }
                        }
                    }
                }
            }

        }
        return false;
    }
}
