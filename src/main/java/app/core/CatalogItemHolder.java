/*
 * Binds one chapter cell of a comic's catalog grid and opens that chapter when the cell is tapped.
 * bind fixes the cell size, records the comic, chapter list and chapter, and passes them to
 * bindItemView. bindItemView styles the current chapter, shows the downloaded, new, discount and
 * VIP badges, and registers this holder as the click listener. updateLockState either picks a
 * discount badge or falls back to updateVipLock for the lock row. The holder's context must be a
 * ComicDetailActivity, because a click casts it both to open the chapter and to refresh state.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;

import java.util.List;

public class CatalogItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context context;
    private DownloadItem comic;
    private SectionBuilder chapterList;
    private String currentChapterId;
    private DownloadRecord selectedChapter;
    private FrameLayout itemLayout;
    /**
     * Cell size in pixels, converted once from 79 by 40 dp in the constructor and reapplied on
     * every bind.
     */
    private int itemWidth;
    private int itemHeight;

    public CatalogItemHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        itemLayout = itemView.findViewById(R.id.catalog_item_layout);
        itemWidth = CommonUtils.dpToPx(itemView.getContext(), 79.0F);
        itemHeight = CommonUtils.dpToPx(itemView.getContext(), 40.0F);
    }

    public void bind(@NonNull DownloadItem comic, @NonNull SectionBuilder chapterList, @NonNull DownloadRecord chapter) {
        // The size is applied only when the view already has layout params.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
        }
        this.comic = comic;
        // The comic's section id decides which cell gets the highlighted style in
        // isCurrentChapter.
        currentChapterId = comic.getSecId();
        this.chapterList = chapterList;
        selectedChapter = chapter;
        // True when this chapter is the last leaf item, the only one that can get the new badge.
        // The leaf list must not be empty, because get(size - 1) would then be get(-1) and throw.
        boolean isNewSection = TextUtils.equals(((DownloadRecord) chapterList.getLeafItems().get(chapterList.getLeafItems().size() - 1)).getChapterId(), chapter.getChapterId());
        bindItemView(itemLayout, chapter, comic, isNewSection);
    }

    private void bindItemView(final View itemView, @NonNull final DownloadRecord item, DownloadItem comic,
                              boolean isNewChapter) {
        final boolean isCurrentChapter = isCurrentChapter(item);
        // isLocked just reads the marked flag, and that flag drives the downloaded icon as well as
        // the discount and lock logic.
        final boolean locked = isLocked(item);
        final TextView btnView = itemView.findViewById(R.id.catalog_index);
        final ImageView dlIcon = itemView.findViewById(R.id.downloaded);
        final TextView vipDesc = itemView.findViewById(R.id.tv_catalog_vip_lock_desc);
        final LinearLayout vipContainer = itemView.findViewById(R.id.ll_catalog_vip_lock_container);
        final ImageView vipIcon = itemView.findViewById(R.id.iv_catlog_vip_lock);
        final ImageView discountIcon = itemView.findViewById(R.id.free_or_discount);
        if (isCurrentChapter) {
            itemView.setBackgroundResource(R.drawable.c_);
            btnView.setTextColor(context.getResources().getColor(R.color.txtcolor1));
        } else {
            itemView.setBackgroundResource(R.drawable.c4);
            btnView.setTextColor(context.getResources().getColor(R.color.detailbtntxtcolor4));
        }
        btnView.setText(item.getIndex());
        if (locked) {
            dlIcon.setVisibility(View.VISIBLE);
        } else {
            dlIcon.setVisibility(View.GONE);
        }
        // Reset first because the holder is reused. Some paths in updateVipLock leave the
        // container untouched, such as isBaoyue true, a VIP user and a non-VIP chapter, so without
        // this reset the cell would keep the previous chapter's visibility.
        vipContainer.setVisibility(View.GONE);
        updateLockState(locked, comic, item, vipDesc, vipContainer, vipIcon, discountIcon);
        // The new badge needs a cell that is not the current chapter, is last in the list, and
        // belongs to a comic that isNewChapter still counts as recent.
        if (!isCurrentChapter && isNewChapter(isNewChapter)) {
            itemView.findViewById(R.id.new_icon).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.new_icon).setVisibility(View.GONE);
        }
        // The tag carries this cell's chapter, but onClick works from selectedChapter rather than
        // the tag.
        itemView.setTag(item);
        itemView.setOnClickListener(this);
    }

    /**
     * Sets the lock row when no discount badge applies, and always makes the lock icon visible, so
     * the container's visibility alone decides what shows. An unmarked chargeable chapter shows
     * the container without the description. Otherwise, for isBaoyue comics, a VIP user sees the
     * container with the description and the a1z icon only on VIP chapters, and a non-VIP user
     * sees nothing.
     */
    private void updateVipLock(boolean locked, DownloadItem comic, DownloadRecord chapter, TextView vipDesc, LinearLayout vipContainer, ImageView lock){
        lock.setVisibility(View.VISIBLE);
        if (comic.isBaoyue()) {
            if (!locked && CacheFiles.isChargeable(comic, chapter)) {
                vipContainer.setVisibility(View.VISIBLE);
                vipDesc.setVisibility(View.GONE);
            } else if (VipManager.getInstance().isVip()) {
                if (chapter.isVip()) {
                    vipContainer.setVisibility(View.VISIBLE);
                    vipDesc.setVisibility(View.VISIBLE);
                    lock.setImageResource(R.drawable.a1z);
                }
            } else {
                vipContainer.setVisibility(View.GONE);
            }
        } else {
            if (!locked && CacheFiles.isChargeable(comic, chapter)) {
                vipContainer.setVisibility(View.VISIBLE);
                vipDesc.setVisibility(View.GONE);
            } else {
                vipContainer.setVisibility(View.GONE);
            }
        }
    }

    private void updateLockState(boolean locked, DownloadItem comic, DownloadRecord chapter, TextView vipDesc, LinearLayout vipContainer, ImageView lock, ImageView discountIcon) {
        // If any argument is missing, every view stays as the caller's reset left it.
        if (comic == null || chapter == null || vipDesc == null || vipContainer == null || lock == null || discountIcon == null) {
            return;
        }
        // Discount badges apply only to unmarked, chargeable chapters; every other chapter goes to
        // updateVipLock.
        if (locked || !CacheFiles.isChargeable(comic, chapter)) {
            discountIcon.setVisibility(View.GONE);
            updateVipLock(locked, comic, chapter, vipDesc, vipContainer, lock);
        } else {
            // For example, an unmarked chargeable chapter with discount type 2 hides the lock row
            // and shows the p3 badge, while types 3 and 4 show the lock row with the a1w icon
            // instead of a badge.
            switch (chapter.getDiscountType()) {
                case 1:
                    vipContainer.setVisibility(View.GONE);
                    discountIcon.setVisibility(View.VISIBLE);
                    discountIcon.setImageResource(R.drawable.p5);
                    break;
                case 2:
                    vipContainer.setVisibility(View.GONE);
                    discountIcon.setVisibility(View.VISIBLE);
                    discountIcon.setImageResource(R.drawable.p3);
                    break;
                case 3:
                    vipContainer.setVisibility(View.VISIBLE);
                    discountIcon.setVisibility(View.GONE);
                    vipDesc.setVisibility(View.GONE);
                    lock.setImageResource(R.drawable.a1w);
                    break;
                case 4:
                    vipContainer.setVisibility(View.VISIBLE);
                    discountIcon.setVisibility(View.GONE);
                    vipDesc.setVisibility(View.GONE);
                    lock.setImageResource(R.drawable.a1w);
                    break;
                    // Any other discount type reaches updateVipLock with locked false and a
                    // chargeable chapter, so it shows the lock row without the description.
                    default:
                    discountIcon.setVisibility(View.GONE);
                    updateVipLock(locked, comic, chapter, vipDesc, vipContainer, lock);
                    break;
            }
        }
    }

    /**
     * An empty current id means no cell is highlighted.
     */
    private boolean isCurrentChapter(@Nullable DownloadRecord item) {
        if (TextUtils.isEmpty(currentChapterId)) {
            return false;
        }
        return item != null && TextUtils.equals(
                item.getChapterId(), currentChapterId);
    }

    private boolean isLocked(DownloadRecord item) {
        return item.isMarked();
    }

    /**
     * Age is measured against ComicDetailAdapter.START_TIME_MILLIS, not the clock at bind time,
     * and uses the comic's latest publish time, not this chapter's; 259200000 ms is 3 × 24 × 3600
     * × 1000.
     */
    private boolean isNewChapter(boolean isNewChapter) {
        // new if published within the last three days
        return (isNewChapter &&
                ComicDetailAdapter.START_TIME_MILLIS - comic.getLatestPublishTime()
                        < 259200000L);
    }

    @Override
    public void onClick(View v) {
        // Opens the chapter at once, then asks the activity to refresh its book state 300 ms
        // later; new Handler() binds to the calling thread's looper, which for a click listener is
        // the main thread.
        openSelectedChapter();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ComicDetailActivity) context).refreshBookState();
            }
        }, 300);
    }

    /**
     * Opens the first list entry whose id equals the selected chapter's id; if no entry matches,
     * nothing is opened.
     */
    private void openSelectedChapter() {
        List<DownloadRecord> items = chapterList.getLeafItems();
        final String chapterId = selectedChapter.getChapterId();
        for (int i = 0, size = items.size(); i < size; i++) {
            DownloadRecord item = items.get(i);
            if (item.getChapterId().equals(chapterId)) {
                AppConfig.openChapter(((ComicDetailActivity) context), comic,
                        item, 0);
                break;
            }
        }
    }
}
