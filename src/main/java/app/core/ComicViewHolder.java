/*
 * Binds a DownloadItem to a list row: cover, title, a brief line that depends on whether the work
 * is finished, and an optional continue-reading icon. Taps on the whole row go to the
 * OnItemClickListener with the holder's current adapter position.
 */
package app.core;

import com.netease.cartoonreader.transaction.data.LabelInfo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

public class ComicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context context;
    private OnItemClickListener listener;

    private CoverRoundedImageView cover;
    private TextView title;
    private TextView brief;
    private ImageView continueRead;

    public ComicViewHolder(OnItemClickListener listener, @NonNull View itemView) {
        super(itemView);

        this.listener = listener;
        this.context = itemView.getContext();

        // The holder itself handles row taps; see onClick.
        itemView.setOnClickListener(this);

        cover = (CoverRoundedImageView) itemView.findViewById(R.id.cover);
        title = (TextView) itemView.findViewById(R.id.title);
        brief = (TextView) itemView.findViewById(R.id.brief);
        continueRead = (ImageView) itemView.findViewById(R.id.continue_read);
    }

    public void bind(@Nullable2 DownloadItem item, boolean shelfItem) {
        if (item == null) {
            return;
        }
        // This overload always hides the continue-reading icon.
        bind(item, false, shelfItem);
    }

    public void bind(@Nullable2 DownloadItem item, boolean showContinue, boolean shelfItem) {
        if (item == null) {
            return;
        }
        ImageLoader.loadImage(cover, item.getCover(), R.drawable.z1);
        final Context context = itemView.getContext();

        title.setText(item.getTitle());
        // Only integrity 1 shows the total section count; any other value shows the latest update
        // formatted by CacheFiles.formatLatest.
        if (item.getIntegrity() == 1) {
            // 已完结
            brief.setText(String.format(context.getString(R.string.home_total_section), item.getTotalSection()));
        } else {
            brief.setText(String.format(context.getString(R.string.home_update_to), CacheFiles.formatLatest(item.getLatest())));
        }
        setContinueReadVisible(showContinue);
    }

    private void setContinueReadVisible(boolean visible) {
        // Visibility is set on every bind, so a recycled row never keeps the previous item's icon
        // state.
        continueRead.setVisibility(View.GONE);
        if (visible) {
            continueRead.setVisibility(View.VISIBLE);
        }
    }

    private void bindFirstSection(DownloadItem model, boolean shelfItem) {
        LabelInfo[] labels = model.getLabels();
        // Binds at most one label. For shelf items it takes the first label whose type is not 3,
        // otherwise the first label; null or empty labels bind nothing.
        if (labels != null && labels.length > 0) {
            for (LabelInfo label : labels) {
                if (shelfItem) {
                    if (3 != label.type) {
                        bindSection(model, label);
                        break;
                    }
                } else {
                    bindSection(model, label);
                    break;
                }
            }
        }
    }

    private void bindSection(DownloadItem model, LabelInfo label) {
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The position is read at tap time, so it follows moves made since binding;
            // RecyclerView gives NO_POSITION when the holder is not bound.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
