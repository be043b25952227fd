/*
 * Lists tag search results for the current keyword. setData builds the rows and binding draws each
 * tag with the keyword's first match coloured. The keyword is read both when the rows are built
 * and when they are drawn, so it should be set before setData.
 */
package app.core;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags found for what was typed, the typed text marked in each; when none is named exactly so,
 * the first row offers the typed text as a new tag.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<SearchTag> tags = new ArrayList<>();
    private String keyword;

    public SearchResultAdapter(String keyword) {
        this.keyword = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setData(List<SearchTag> found) {
        tags.clear();
        // Checks every found tag. When none has exactly the keyword as its name, a new-label row
        // holding the keyword goes first; the found tags follow in order, duplicates kept.
        boolean exact = false;
        for (SearchTag tag : found) {
            exact |= keyword.equals(tag.name);
        }
        if (!exact) {
            SearchTag typed = new SearchTag();
            typed.name = keyword;
            typed.isNewLabel = true;
            tags.add(typed);
        }
        tags.addAll(found);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchTag tag = tags.get(position);
        SpannableStringBuilder name = new SpannableStringBuilder(tag.name);
        int start = tag.name.indexOf(keyword);
        // Only the first match is coloured. An empty keyword is skipped because indexOf would
        // return 0 and give an empty span.
        if (start >= 0 && !keyword.isEmpty()) {
            int color = holder.itemView.getResources().getColor(R.color.tx_color_ff5031);
            name.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TagAdapter.bindTag(holder.itemView, tag, name);
    }
}
