/*
 * RecyclerView adapter over download records. Each record's download state picks a view type, the
 * view type picks the inflated layout and the holder class, and binding passes the record to that
 * holder. getPositionInGroup gives a record's slot, modulo 3, after the nearest preceding state-0
 * record.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter {
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;
    private Context context;
    @Nullable
    private LayoutInflater inflater;
    private DownloadItem listener;
    private SectionBuilder callback;
    private List<DownloadRecord> items;

    public ItemAdapter(Context context, DownloadItem listener, SectionBuilder callback, List<DownloadRecord> items) {
        this.context = context;
        // Gets the inflater as a system service named by a decoded string.
        this.inflater = (LayoutInflater)this.context.getSystemService(StringDecoder.decode(new byte[]{}));
        this.listener = listener;
        this.callback = callback;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null or empty list yields no holder.
        if (items == null || items.size() <= 0) {
            return null;
        }
        if (viewType == TYPE_PRIMARY) {
            View convertView = inflater.inflate(R.layout.gc, parent, false);
            return new CatalogItemHolder(convertView);
        } else if (viewType == TYPE_SECONDARY) {
            View convertView = inflater.inflate(R.layout.gm, parent, false);
            return new RollViewHolder(convertView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same view type as creation, so each cast matches the holder built for it.
        int type = getItemViewType(position);
        if (type == TYPE_PRIMARY) {
            CatalogItemHolder normal = (CatalogItemHolder)holder;
            normal.bind(listener, callback, items.get(position));
        } else if (type == TYPE_SECONDARY) {
            RollViewHolder collecting = (RollViewHolder)holder;
            collecting.bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // State 0 maps to TYPE_SECONDARY and state 1 to TYPE_PRIMARY; any other state falls back
        // to the superclass, which returns 0 by default.
        if (items != null && items.size() > 0) {
            int type = items.get(position).getDownloadState();
            if (type == 0) {
                return TYPE_SECONDARY;
            }
            if (type == 1) {
                return TYPE_PRIMARY;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * An out-of-range position gives 0, and so does a record with no earlier state-0 record. For
     * example, with a state-0 record at index 2 and position 7, the result is (7 - 2 - 1) % 3 = 1.
     */
    public int getPositionInGroup(int position) {
        if (position < 0 || position >= items.size()) {
            return 0;
        }
        for (int i = position - 1; i >= 0; i--) {
            DownloadRecord record = items.get(i);
            if (record.getDownloadState() == 0) {
                return (position - i - 1) % 3;
            }
        }
        return 0;
    }
}
