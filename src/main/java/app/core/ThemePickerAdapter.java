/*
 * Adapter that lists ThemeItem2 entries and marks one of them as selected by id. selectItem moves
 * the selection, sets the chosen item's expiry to -1 and requests a rebind of both the new and the
 * previous position. indexOf finds positions by a linear scan of items. ThemeViewHolder binds the
 * cover, title, download count, new-item badge and a type or price tag. It also binds a bottom
 * label that shows the in-use state for the selected item or the expiry state of an unselected
 * type 3 item.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.util.List;

public class ThemePickerAdapter  extends BaseAdapter2<ThemeItem2> {
    /**
     * Id of the selected theme, compared while binding; it stays null until set, and then no item
     * counts as selected.
     */
    private  String selectedId;
    public ThemePickerAdapter(List<ThemeItem2> data, boolean adjust)
    {
        super(data, adjust);
    }

    public void setSelectedId(String id)
    {
        selectedId = id;
    }

    @Nullable
    public ThemeItem2 selectItem(@NonNull  String id)
    {
        // lastIndex is looked up before selectedId changes, so both positions are refreshed; an id
        // that is not found keeps the old selection, which is refreshed all the same.
        int index = indexOf(id);
        int lastIndex = indexOf(selectedId);
        ThemeItem2 item = null;
        if (index > -1)
        {
            selectedId = id;
            item = items.get(index);
            // An expiry of -1 makes a type 3 item show the forever label whenever it is later
            // bound unselected.
            item.setExpiryTime(-1L);
            notifyItemChanged(index);
        }
        if (lastIndex > -1)
        {
            notifyItemChanged(lastIndex);
        }
        return item;
    }
    public int indexOf(@NonNull String id)
    {
        // A null or empty id, or no items, give -1; otherwise the first item with an equal id
        // wins.
        if (TextUtils.isEmpty(id) || items == null)
        {
            return -1;
        }
        int count = 0;
        for (ThemeItem2 theme : items)
        {
            if (id.equals(theme.getId()))
                return count;
            ++count;
        }
        return -1;
    }
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so the layout params on its root are not
        // applied from any parent.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kl, null);
        ItemViewHolder holder = new ThemeViewHolder(contentView);
        return holder;
    }


    class ThemeViewHolder extends ItemViewHolder
    {
        private View selectView;
        private CoverRoundedImageView coverImage;
        private TextView tagView;
        private TextView titleView;
        private TextView descView;
        private TextView bottomTagView;
        private ImageView newBadge;
        private Drawable tagDrawable;
        private int tagPadding;
        private View coverTagView;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = (CoverRoundedImageView) itemView.findViewById(R.id.pick_item_img);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tagView = (TextView) itemView.findViewById(R.id.pick_item_tag);
            titleView = (TextView) itemView.findViewById(R.id.pick_item_tv);
            descView = (TextView) itemView.findViewById(R.id.pick_item_des);
            coverTagView = itemView.findViewById(R.id.cover_top_tag);
            selectView = itemView.findViewById(R.id.select_hook);
            bottomTagView = (TextView) itemView.findViewById(R.id.cover_bottom_tag);
            newBadge = (ImageView) itemView.findViewById(R.id.isNew_img);
            // One tag drawable per holder, with bounds set to its minimum size, because
            // setCompoundDrawables draws with the bounds already set.
            tagDrawable = itemView.getResources().getDrawable(R.drawable.tl);
            tagDrawable.setBounds(0, 0, tagDrawable.getMinimumWidth(), tagDrawable.getMinimumHeight());
            tagPadding = CommonUtils.dpToPx(itemView.getContext(), 5.0F);
        }

        @Override
        protected void onBindViewHolder(int position) {
            ThemeItem2 bookItem = items.get(position);
            if (bookItem != null) {
                // Id "0" marks the default theme, which gets a local cover image and no download
                // text.
                boolean defaultTheme = "0".equals(bookItem.getId());
                if (defaultTheme)
                {
                    coverImage.setImageResource(R.drawable.tj);
                }
                else
                {
                    ImageLoader.loadCircleImage(coverImage, bookItem.getCoverUrl(), R.drawable.xg);
                }

                titleView.setText(bookItem.getName());
                itemView.setTag(this);

                int type = bookItem.getType();
                // The selected item shows the in-use label and has its new flag cleared, so the
                // badge check below hides the badge for it.
                if (selectedId != null && selectedId.equals(bookItem.getId()))
                {
                    coverTagView.setVisibility(View.GONE);
                    bottomTagView.setVisibility(View.VISIBLE);
                    bottomTagView.setText(R.string.user_customize_in_using_txt);
                    bookItem.setNewFlag(0);
                    selectView.setVisibility(View.VISIBLE);
                }
                else
                {
                    selectView.setVisibility(View.GONE);
                    // An unselected type 3 item shows the cover tag and bottom label only while
                    // valid: a negative expiry shows the forever label, a future time shows the
                    // formatted date, and a past time hides both.
                    if (type == 3) {
                        if (bookItem.getExpiryTime() < 0)
                        {
                            coverTagView.setVisibility(View.VISIBLE);
                            bottomTagView.setVisibility(View.VISIBLE);
                            bottomTagView.setText(R.string.user_customize_dead_time_forever);
                        }
                        else if (bookItem.getExpiryTime() > System.currentTimeMillis())
                        {
                            coverTagView.setVisibility(View.VISIBLE);
                            bottomTagView.setVisibility(View.VISIBLE);

                            String timeText = CommonUtils.formatDate(bookItem.getExpiryTime());
                            String btmTag = bottomTagView.getResources().getString(R.string.user_customize_dead_time, timeText);
                            bottomTagView.setText(btmTag);
                        }
                        else
                        {
                            coverTagView.setVisibility(View.GONE);
                            bottomTagView.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        coverTagView.setVisibility(View.GONE);
                        bottomTagView.setVisibility(View.GONE);
                    }
                }

                if (!defaultTheme) {
                    String downLoadCount = CommonUtils.formatCount(bookItem.getDownloadCount());
                    descView.setText(coverTagView.getResources().getString(R.string.user_theme_download_times, downLoadCount));
                } else {
                    descView.setText("");
                }
                if (bookItem.getNewFlag() == 1) {
                    newBadge.setVisibility(View.VISIBLE);
                } else {
                    newBadge.setVisibility(View.GONE);
                }

                String tag = getTypeLabel(type);
                // Type 3 shows its price next to the tag drawable; other types use the type label.
                // Padding and drawable are cleared there because holders are reused.
                if (type == 3) {
                    tag = String.valueOf(bookItem.getPrice());
                    tagView.setCompoundDrawablePadding(tagPadding);
                    tagView.setCompoundDrawables(tagDrawable, null, null, null);
                } else {
                    tagView.setCompoundDrawablePadding(0);
                    tagView.setCompoundDrawables(null, null, null, null);
                }
                tagView.setText(tag);
            }
        }

        private String getTypeLabel(int type) {
            String[] labels = itemView.getResources().getStringArray(R.array.user_theme_type_labels);
            // A type outside the array's range gets no label text.
            return type >= 0 && type < labels.length ? labels[type] : "";
        }
    }
}
