/*
 * Binds one DownloadItem to a RecyclerView row. The constructor looks up the child views once and
 * makes the whole row report clicks with its adapter position. bind loads the cover and a
 * shortened title, and updateViews decides which optional fields are shown for this book.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.BookLabelView;

public class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context context;

    private ImageView cover;

    private BookLabelView category;

    private TextView title;

    private TextView hitCount;

    private TextView latestSection;

    private TextView brief;

    private OnItemClickListener listener;

    public BookViewHolder(@NonNull View view, OnItemClickListener listener) {
        super(view);
        context = view.getContext();
        this.listener = listener;
        cover = view.findViewById(R.id.image);
        category = view.findViewById(R.id.category);
        title = view.findViewById(R.id.title);
        hitCount = view.findViewById(R.id.hit);
        latestSection = view.findViewById(R.id.latest);
        brief = view.findViewById(R.id.brief);
        // The whole row view is the click target, so a tap anywhere on it reaches onClick.
        view.setOnClickListener(this);
    }

    public void bind(@NonNull DownloadItem book) {
        ImageLoader2.loadImage(cover, book.getCover(), R.drawable.yy);
        updateViews(book);
        String title = book.getTitle();
        // Titles longer than eight characters are cut to eight plus an ellipsis, so a
        // ten-character title such as ABCDEFGHIJ shows as ABCDEFGH...; titles of eight or fewer
        // characters are shown whole.
        if (title.length() > 8) {
            title = title.substring(0, 8) + "...";
        }
        this.title.setText(title);
    }

    private void updateViews(DownloadItem book) {
        // Holders are reused across rows, so every optional view is hidden first and shown again
        // only when this book has a value for it; without this a previous book's category, brief,
        // hit count or latest text would stay visible.
        category.setVisibility(View.GONE);
        brief.setVisibility(View.GONE);
        latestSection.setVisibility(View.GONE);
        hitCount.setVisibility(View.GONE);

        String labelColor = book.getColor();
        if (!TextUtils.isEmpty(labelColor)) {
            category.setBgColor(Color.parseColor(labelColor));
        }

        String _category = book.getCategory();
        if (!TextUtils.isEmpty(_category)) {
            category.setVisibility(View.VISIBLE);
            category.setText(book.getCategory());
        }
        long _hit = book.getHit();
        // A hit count of zero or less leaves the count view hidden.
        if(_hit > 0){
            hitCount.setVisibility(View.VISIBLE);
            hitCount.setText(String.format(context.getString(R.string.home_hit_count), CommonUtils.formatCount(_hit)));
        }
        String _brief = book.getBrief();
        String _latest = book.getLatest();

        if(!TextUtils.isEmpty(_brief)) {
            brief.setVisibility(View.VISIBLE);
            brief.setText(_brief);
        }

        if(!TextUtils.isEmpty(_latest)) {
            latestSection.setVisibility(View.VISIBLE);
            // An integrity of 1 shows the total section count in place of the date of the latest
            // update.
            if(book.getIntegrity() == 1){
                latestSection.setText(String.format(latestSection.getContext().getString(R.string.home_total_section), book.getTotalSection()));
            }else {
                latestSection.setText(String.format(latestSection.getContext().getString(R.string.home_update_to), CommonUtils.formatDate(_latest) ));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition can return RecyclerView.NO_POSITION while the adapter is changing,
        // and the listener receives that value unchanged.
        if (listener != null) {
            listener.onItemClick(itemView, getAdapterPosition());
        }
    }
}
