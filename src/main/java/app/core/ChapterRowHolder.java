/*
 * Fills one list row with up to ten chapter views. Each DownloadItem gets its own inflated child
 * view, bound by a ChapterItemHolder, and an analytics call is made for each item shown, with its
 * position.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

import java.util.List;

public class ChapterRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private InfoAdapter             adapter;
    private LinearLayout            container;
    private CategoryInfo comicInfo;

    public ChapterRowHolder(InfoAdapter adapter, @NonNull View itemView) {
        super(itemView);
        this.container = (LinearLayout) itemView.findViewById(R.id.container);

    }

    public void bindChapters(@NonNull CategoryInfo info, @NonNull List<DownloadItem> items) {
        // Clearing first lets a recycled row be rebound without keeping the child views from its
        // previous binding.
        container.removeAllViews();
        if (items.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) itemView.getContext().getSystemService(StringDecoder.decode(new byte[]{}));
            // The loop stops at ten children, so a list of 25 items shows items 0 to 9 only.
            for (int i = 0; i < items.size() && i < 10; i++) {
                View v = inflater.inflate(R.layout.gs, container, false);
                ChapterItemHolder holder = new ChapterItemHolder(v);
                DownloadItem item = items.get(i);
                // The index is passed along, so each child knows its position in the row.
                holder.bind(item, info, i);
                container.addView(v);
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), item.getId(), String.valueOf(i));
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
