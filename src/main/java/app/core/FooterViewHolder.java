/*
 * Finds the footer row's progress view and text once in the constructor, then switches them
 * between the loading state and the end-of-list state.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

/** A list's last row: loading the next page, or the end of the list. */
public class FooterViewHolder extends RecyclerView.ViewHolder {
    private final View progress;
    private final TextView text;

    public FooterViewHolder(View itemView) {
        super(itemView);
        progress = itemView.findViewById(R.id.footer_progress);
        text = itemView.findViewById(R.id.footer_text);
    }

    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
        text.setText(R.string.common_load_more_loading);
    }

    public void showEnd() {
        // GONE rather than INVISIBLE, so the hidden progress takes no room beside the end text.
        progress.setVisibility(View.GONE);
        text.setText(R.string.load_more_no_more);
    }
}
