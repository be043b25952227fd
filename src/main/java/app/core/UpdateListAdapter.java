/*
 * Adapts a list of ComicItem entries for a RecyclerView as section headers (type 1) and book cells
 * (type 2). mode is either 3 or 2 and sets the cell layout, the cover size and which cover field
 * is loaded. collectNewKeys scans the items for book ids found in ItemCache or ChapterDao and
 * stores them in newComicKeys. Book cells use that set to show or hide the continue icon. Section
 * positions are derived from sectionCounts, with each earlier section taking its count plus one
 * header row.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.LabelInfo;
import com.netease.cartoonreader.widget.BookLabelView;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class UpdateListAdapter extends ItemClickListeners<ComicItem> {

    private List<String> newComicKeys; // 显示“继续阅读”图标的作品id
    private int itemWidth;
    private int itemHeight;
    /**
     * Also used as the number of columns in the width division. Values other than 2 or 3 leave
     * itemWidth and itemHeight at 0, and createBookHolder then returns null.
     */
    private int mode;

    public UpdateListAdapter(@NonNull Context context,List<ComicItem> comicItems, int mode) {
        super(context,comicItems);
         // Called before mode is set; it reads only items and the context.
         collectNewKeys();
        this.mode = mode;
        if (mode == 3) {
            // 占屏幕宽度的1/3
            int screenW = context.getResources().getDisplayMetrics().widthPixels;
            // Example: with a screen 1080 px wide and dpToPx(context,78) giving 234, the width is
            // (1080-234)/3 = 282 and the height is (int)(282*1.4) = 394.
            itemWidth = (screenW - CacheFiles.dpToPx(context,78.0F))/mode;
            itemHeight = (int) (itemWidth * 1.4f);
        } else if (mode == 2) {
            int screenW = context.getResources().getDisplayMetrics().widthPixels;
            // Example: with a screen 1080 px wide and dpToPx(context,48) giving 144, the width is
            // (1080-144)/2 = 468 and the height is (int)(468*0.56) = 262.
            itemWidth = (screenW - CacheFiles.dpToPx(context,48.0F))/mode;
            itemHeight = (int) (itemWidth * 0.56f);
        }
    }

    @Override
    public void refresh() {
        // Rebuilds only the continue-icon key set. The item list itself is not changed here.
        collectNewKeys();
    }

    @NonNull
    @Override
    public BaseHolder createEmptyHolder() {
        View empty = View.inflate(context, R.layout.l0,null);
        return new EmptyHolder(empty);
    }

    @Nullable
    @Override
    public ItemViewHolder createBookHolder() {
        View item = null;
        if (mode == 3) {
            item = inflater.inflate(R.layout.h6,null);
        } else if (mode == 2) {
            item = inflater.inflate(R.layout.gi,null);
        }
        return item != null ? new BookViewHolder(item) : null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int itemType = getTypeAt(position);
        // Any other view type binds nothing, so the holder keeps whatever content it had before.
        if (itemType == 1) {
            SectionViewHolder sectionHolder = (SectionViewHolder) viewHolder;
            sectionHolder.bindSectionHeader(items.get(position));
        } else if (itemType == 2) {
            BookViewHolder bookHolder = (BookViewHolder) viewHolder;
            bookHolder.bindBook(items.get(position));
        }
    }

    @Override
    public View getSectionHeaderView(int section) {
        View header = inflater.inflate(R.layout.h7,null);
        ImageView dayIcon = header.findViewById(R.id.day_icon);
        TextView updateCount = header.findViewById(R.id.update_count);
        TextView desc = header.findViewById(R.id.desc);
        View topDivider = header.findViewById(R.id.top_divider);
        topDivider.setVisibility(View.VISIBLE);

        // Converts a section number to the position of its header. For example, with sectionCounts
        // [3,2], section 1 starts at 4 and section 2 starts at 4+3 = 7.
        int index = 0;
        for (int i = 0; i < section; i++) {
            index += sectionCounts.get(i) + 1;
        }

        // Only the header at position 0 uses the on drawable and txtcolor1. Every later header
        // uses om and tx_color_535353. SectionViewHolder applies the same rule.
        if (index == 0) {
            dayIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.on));
            updateCount.setTextColor(context.getResources().getColor(R.color.txtcolor1));
            desc.setTextColor(context.getResources().getColor(R.color.txtcolor1));
        } else {
            dayIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.om));
            updateCount.setTextColor(context.getResources().getColor(R.color.tx_color_535353));
            desc.setTextColor(context.getResources().getColor(R.color.tx_color_535353));
        }

        ComicItem comic = items.get(index);
        updateCount.setText(String.format(context.getString(R.string.home_total_update_count), comic.title,
                comic.updateCount));
        desc.setText(comic.desc);
        return header;
    }

    public String getSectionTitle(int section) {
        // Uses the same position arithmetic as getSectionHeaderView, so both must stay in step
        // with how sectionCounts is laid out.
        int index = 0;
        for (int i = 0; i < section; i++) {
            index += sectionCounts.get(i) + 1;
        }
        return items.get(index).title;
    }

    private void collectNewKeys() {
        // When items is null or empty, the existing set is left exactly as it was.
        if (items != null && items.size() > 0) {
            if (newComicKeys == null) {
                newComicKeys = new ArrayList<>();
            } else {
                newComicKeys.clear();
            }
            for (ComicItem item : items) {
                if (item.type == 2) {
                    String key = item.book.getId();
                    // The continue skips the ChapterDao lookup once the cache already has the id,
                    // so each id is added at most once per pass.
                    if (ItemCache.get2(key) != null) {
                        newComicKeys.add(key);
                        continue;
                    }
                    if (ChapterDao.findRecord(context, key) != null) {
                        newComicKeys.add(key);
                    }
                }
            }
        }
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @NonNull
    @Override
    public ItemViewHolder createSectionHolder() {
        return new SectionViewHolder(inflater.inflate(R.layout.h7, null));
    }

    @NonNull
    @Override
    public ItemViewHolder createFallbackHolder() {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.l0,null,false));
    }

    @Override
    public int getItemViewType(@NonNull ComicItem comicItem) {
        switch (comicItem.type) {
            case 1:
                // Type 2 maps to book cells. Types 1 and any unknown value both map to section
                // headers.
                return 1;
            case 2:
                return 2;
            default:
                return 1;

        }
    }

    class SectionViewHolder extends ItemViewHolder {

        private ImageView dayIcon;
        private TextView updateCount;
        private TextView desc;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            dayIcon = itemView.findViewById(R.id.day_icon);
            updateCount = itemView.findViewById(R.id.update_count);
            desc = itemView.findViewById(R.id.desc);
        }

        public void bindSectionHeader(@NonNull ComicItem comicItem) {
            // The adapter position decides the style, matching the index == 0 rule in
            // getSectionHeaderView.
            int position = getPosition();
            if (position == 0) {
                dayIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.on));
                updateCount.setTextColor(context.getResources().getColor(R.color.txtcolor1));
                desc.setTextColor(context.getResources().getColor(R.color.txtcolor1));
            } else {
                dayIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.om));
                updateCount.setTextColor(context.getResources().getColor(R.color.tx_color_535353));
                desc.setTextColor(context.getResources().getColor(R.color.tx_color_535353));
            }
            updateCount.setText(String.format(context.getString(R.string.home_total_update_count), comicItem.title,
                    comicItem.updateCount));
            desc.setText(comicItem.desc);
        }
    }

    class BookViewHolder extends ItemViewHolder {

        private CoverRoundedImageView coverView;
        private TextView titleView;
        private TextView sectionView;
        private TextView relatedView;
        private ImageView continueIcon;
        private BookLabelView tagView;

        public BookViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.cover);
            titleView = itemView.findViewById(R.id.title);
            sectionView = itemView.findViewById(R.id.section);
            relatedView = itemView.findViewById(R.id.relatest);
            continueIcon = itemView.findViewById(R.id.continue_read);
            tagView = itemView.findViewById(R.id.tag);

            // The cover size is fixed once per holder from the size computed in the constructor.
            coverView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        }

        public void bindBook(@NonNull ComicItem item) {
            // Mode 3 loads the regular cover with the xg placeholder. Mode 2 loads the
            // recommendation cover with the xv placeholder and also fills relatedView.
            if (mode != 2) {
                ImageLoader.loadScaledImage(coverView, item.book.getCover(), itemWidth, itemHeight, R.drawable.xg);
            } else {
                ImageLoader.loadScaledImage(coverView, item.book.getRecCover(), itemWidth, itemHeight, R.drawable.xv);
                relatedView.setText(item.book.getRecLatest());
            }
            titleView.setText(item.book.getTitle());
            sectionView.setText(CacheFiles.formatLatest(item.book.getLatest()));
            DownloadItem dItem = item.book;

            if (newComicKeys.contains(dItem.getId())) {
                continueIcon.setVisibility(View.VISIBLE);
            } else {
                continueIcon.setVisibility(View.GONE);
            }

            // The tag is hidden first so that a recycled holder does not keep the previous book's
            // label when this book has no labels.
            tagView.setVisibility(View.GONE);
            LabelInfo[] labels = dItem.getLabels();
            if (labels != null && labels.length > 0) {
                tagView.setVisibility(View.VISIBLE);
                String color = dItem.getColor();
                // With no color string, the tag keeps its previous background. Color.parseColor
                // throws IllegalArgumentException for a string it cannot parse.
                if (!TextUtils.isEmpty(color)) {
                    tagView.setBgColor(Color.parseColor(color));
                }
                // Only the first label is shown.
                tagView.setText(labels[0].text);
            }
        }
    }
}
