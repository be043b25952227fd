/*
 * Shows DownloadItems as a ranked list. Each row gets a cover, a title cut to eight characters,
 * the author or authorizer, a rank badge and up to three subject tags, and tapping a row opens the
 * comic detail screen for that item's id. Row counts and view types come from the items list.
 * TYPE_ITEM rows are bound by ComicViewHolder, and the header slot gets an EmptyHolder inflated
 * from a layout. The list given to the constructor is handed to the base adapter; call refresh
 * after changing it.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.widget.CircularTextView;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.util.List;

public class ComicListAdapter extends BaseRecyclerAdapter<DownloadItem> {
    private static final int TYPE_ITEM = 1;

    public ComicListAdapter(Context context, List<DownloadItem> data) {
        super(context, data);
    }

    @Override
    protected int getDataCount() {
        // Null and empty lists both count as zero rows.
        if (items == null || items.size() <= 0) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || items.size() <= 0) {
            return super.getItemViewType(position);
        } else {
            // Positions past the last item, such as 3 in a three-item list, get view type 0
            // instead of TYPE_ITEM.
            if (position < items.size()) {
                return TYPE_ITEM;
            }
            return 0;
        }
    }

    @Override
    protected @NonNull RecyclerView.ViewHolder createItemViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gu, parent, false);
        return new ComicViewHolder(v);
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int itemViewType, int position) {
        // Only TYPE_ITEM rows are bound, and position indexes items directly, so it must be below
        // items.size().
        if (itemViewType == TYPE_ITEM) {
            ((ComicViewHolder) holder).bind(items.get(position), position);
        }
    }

    @Override
    protected @NonNull BaseHolder createHeaderViewHolder() {
        View footView = View.inflate(context, R.layout.l0, null);
        return new EmptyHolder(footView);
    }

    @Override
    protected void animateEnter(View holder) {
    }

    class ComicViewHolder extends RecyclerView.ViewHolder {
        protected CoverRoundedImageView coverImage;
        private DownloadItem item;
        private TextView titleView;
        protected TextView authorView;
        private LinearLayout categoryLayout;
        private TextView rankView;

        public ComicViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = (CoverRoundedImageView) itemView.findViewById(R.id.cover);
            titleView = (TextView) itemView.findViewById(R.id.title);
            authorView = (TextView) itemView.findViewById(R.id.author);
            categoryLayout = (LinearLayout) itemView.findViewById(R.id.category);
            rankView = (TextView) itemView.findViewById(R.id.rank);
            // The listener is set once per holder and reads the item field at click time. A
            // recycled holder therefore opens whichever item was bound last, and a click before
            // any bind does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    if (item != null) {
                        ComicDetailActivity.start(v.getContext(), item.getId());
                    }
                }
            });
        }

        public void bind(@NonNull DownloadItem item, int pos) {
            this.item = item;
            ImageLoader.loadImage(coverImage, item.getCover(), R.drawable.z1);
            String title = item.getTitle();
            // Titles longer than eight characters are cut and marked, so "ABCDEFGHIJ" becomes
            // "ABCDEFGH...".
            if (title.length() > 8) {
                title = title.substring(0, 8) + "...";
            }
            titleView.setText(title);
            // The author is shown when present, and also when both are empty. The authorizer is
            // used only when the author is empty and the authorizer is not.
            if (!TextUtils.isEmpty(item.getAuthor()) || TextUtils.isEmpty(item.getAuthorizer())) {
                authorView.setText(item.getAuthor());
            } else {
                authorView.setText(item.getAuthorizer());
            }
            // Positions 0 to 2 get a tinted badge drawable with no text. Later rows show a
            // one-based number, so position 5 shows "6".
            if (pos == 0) {
                ViewTintHelper.tint(rankView, context.getResources().getDrawable(R.drawable.a0x));
                rankView.setText("");
            } else if (pos == 1) {
                ViewTintHelper.tint(rankView, context.getResources().getDrawable(R.drawable.a0y));
                rankView.setText("");
            } else if (pos == 2) {
                ViewTintHelper.tint(rankView, context.getResources().getDrawable(R.drawable.a0z));
                rankView.setText("");
            } else {
                // An empty drawable replaces any badge left on a recycled view.
                ViewTintHelper.tint(rankView, new BitmapDrawable());
                rankView.setText(String.valueOf(pos + 1));
            }
            // Recycled holders still carry the previous item's tag views, so they are removed
            // before new ones are added.
            categoryLayout.removeAllViews();
            String[] subjects = item.getSubjects();
            if (subjects == null || subjects.length <= 0) {
                categoryLayout.setVisibility(View.GONE);
                return;
            }
            categoryLayout.setVisibility(View.VISIBLE);
            int n = 0;
            for (String subject : subjects) {
                // Stops after three tags; each tag after the first gets a 5 dp left margin.
                if (n == 3) {
                    break;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (n != 0) {
                    layoutParams.leftMargin = CacheFiles.dpToPx(context, 5.0F);
                }
                // context is the outer adapter's field, reachable because ComicViewHolder is an
                // inner class.
                CircularTextView tv = (CircularTextView) View.inflate(context, R.layout.gh, null);
                tv.setText(subject);
                categoryLayout.addView(tv, layoutParams);
                n++;
            }
        }
    }

    /** Shows the list again after its items changed. */
    public void refresh() {
        // Rebinds every row rather than animating single changes.
        notifyDataSetChanged();
    }
}
