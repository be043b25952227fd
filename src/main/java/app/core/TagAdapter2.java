/*
 * RecyclerView tag adapter that picks one of two item layouts by the compact flag, and supplies
 * each row's text view and click handling to the TagAdapter base.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

import java.util.List;

public class TagAdapter2 extends TagAdapter {
    private boolean compact;

    /**
     * The three-argument constructor leaves compact false, which selects the regular layout.
     */
    public TagAdapter2(List<String> tagList, int selectedColor, int deSelectedColor, boolean compact2) {
        this(tagList, selectedColor, deSelectedColor);
        this.compact = compact2;
    }

    public TagAdapter2(List<String> tagList, int selectedColor, int deSelectedColor) {
        super(tagList, selectedColor, deSelectedColor);
    }

    @Override
    @Nullable
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View item;
        if (this.compact) {
            // Inflating with a null parent means the root's layout_ attributes are not applied as
            // RecyclerView layout params.
            item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bg, null);
        } else {
            item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mu, null);
        }
        return new ViewHolder(item);
    }

    @Override
    protected String getLabel() {
        return ByteStringDecoder.decode(new byte[]{});
    }

    @Override
    protected TextView getTextView(@Nullable RecyclerView.ViewHolder holder) {
        // The cast needs a holder created by this adapter's onCreateViewHolder.
        return ((ViewHolder) holder).textView;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ViewHolder(@Nullable View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.yan_text);
            // Every row shares the base class's clickListener.
            itemView.setOnClickListener(TagAdapter2.this.clickListener);
        }
    }
}
