/*
 * Shows one pad page's items in a grid: text faces as centered text, other items as images whose
 * url SystemInfo2 looks up by the item's code. Each cell is given the fixed height passed in, so
 * the rows fill the pad. A tap passes the position, the item and the tab name to the listener set
 * on the adapter.
 */
package app.core;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * One page of the comment pad: its items as a grid, the text faces as text and the emoji and
 * stickers as their images. A tap hands the item's code or text, with its tab, to the listener.
 */
public class EmojiGridAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void onItemClick(int position, String item, String tab);
    }

    private final List<String> items;
    private final String tab;
    private final boolean asText;
    private final int itemHeight;
    private ItemClickListener listener;

    public EmojiGridAdapter(List<String> items, String tab, boolean asText, int itemHeight) {
        this.items = items;
        this.tab = tab;
        this.asText = asText;
        this.itemHeight = itemHeight;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String item = items.get(position);
        View view;
        if (asText) {
            // A recycled view is reused only when it is the kind this page needs; otherwise a new
            // one is made.
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(item);
            view = text;
        } else {
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            // Items are codes; the image url comes from SystemInfo2's lookup, and a missing entry
            // passes null.
            UrlInfo info = SystemInfo2.INSTANCE.lookup(item);
            ImageLoader2.loadImage(image, info == null ? null : info.url, 0);
            view = image;
        }
        // Set on each bind so recycled views get this page's height as well.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        view.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after binding still gets the taps.
            if (listener != null) {
                listener.onItemClick(position, item, tab);
            }
        });
        return view;
    }
}
