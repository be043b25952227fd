package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

import java.util.List;
import java.util.Map;

/**
 * The comics bought with auto-pay (the answer of request 327, one map per comic), each with its cover,
 * its title and a button that turns auto-pay off for it (request 329); the screen then removes it by id.
 */
public class AutoBuyAdapter extends RecyclerView.Adapter<AutoBuyAdapter.Holder> {
    private final List<Object> items;

    @SuppressWarnings("unchecked")
    public AutoBuyAdapter(List items) {
        this.items = items;
    }

    /** Removes the comic of that id and gives how many are left. */
    public int removeItem(String comicId) {
        for (int i = 0; i < items.size(); i++) {
            if (field(items.get(i), "id").equals(comicId)) {
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_buy_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = items.get(position);
        holder.comicId = field(item, "id");
        holder.title.setText(field(item, "title"));
        ImageLoader2.loadImage(holder.cover, field(item, "cover"), R.drawable.yy);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** A field of the comic as text; numbers read as JSON come as doubles and lose their ".0". */
    private static String field(Object item, String key) {
        Object value = item instanceof Map ? ((Map<?, ?>) item).get(key) : null;
        if (value instanceof Double && (Double) value == Math.floor((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        String comicId;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            itemView.findViewById(R.id.auto_buy_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScoreManager.getInstance().sendStringAS(comicId);
                }
            });
        }
    }
}
