package app.core;

import android.view.View;

import com.valtazo.util.RichTextClickEvent;

/** A tag tapped in a topic's title on a list: told on the event bus as a RichTextClickEvent of type 1 from that list. */
public class RichTextClickListener implements ViewActionListener {

    private final int listType;

    public RichTextClickListener(int listType) {
        this.listType = listType;
    }

    @Override
    public boolean onViewAction(View view, String text, int start, Object obj) {
        RichTextClickEvent event = new RichTextClickEvent();
        event.type = 1;
        event.subType = listType;
        event.text = text;
        EventBus.getInstance().post(event);
        return true;
    }
}
