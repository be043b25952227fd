package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cartoonreader.R;

import java.util.List;

/**
 * The search screen's suggestions as the user types: one row per comic, its name's match with the
 * typed keyword marked, and "continue reading" on a comic that has been read.
 */
public class AssociateAdapter extends BaseListAdapter<ComicSummary> {

    private String keyword;

    public AssociateAdapter(Context context, List<ComicSummary> items, String keyword) {
        super(context, items);
        this.keyword = keyword;
    }

    /** Shows these suggestions; the list given to the constructor holds them from now on. */
    public void updateData(List<ComicSummary> suggestions, String keyword) {
        if (suggestions != items) {
            items.clear();
            if (suggestions != null) {
                items.addAll(suggestions);
            }
        }
        this.keyword = keyword == null ? "" : keyword;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_associate_item, parent, false);
            convertView.setTag(new SearchResultViewHolder(convertView));
        }
        ComicSummary summary = getItem(position);
        ((SearchResultViewHolder) convertView.getTag())
                .bind(summary, keyword, ChapterInfos.getReadTime(context, summary.id) > 0);
        return convertView;
    }
}
