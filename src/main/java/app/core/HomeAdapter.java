/*
 * Adapter positions map onto the sections list, which is held by reference. Position 0 is the
 * banner, positions 1 to n show items.get(position - 1), and position n + 1 is the footer. Three
 * sections give five rows, and an empty list still gives the banner and the footer. The view type
 * chosen for a position decides both the holder made and the bind step, and homeData feeds the
 * banner and the footer.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.AvgViewPager;
import com.netease.cartoonreader.view.HomeRecBanner;

import java.util.List;

/**
 * The home page's list: the banner with the shortcuts on top, then a row a section of comics (or of
 * games), and last the footer that loads the next page.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_GAMES = 2;
    private static final int TYPE_FOOTER = 3;
    /** The ad slot of the home banner. */
    private static final int BANNER_AD_SLOT = 2;

    private final LayoutInflater inflater;
    private final List<BookSection> items;
    private final HomeData homeData;
    /**
     * When set, showEnd puts the footer in its end state whatever homeData.next holds.
     */
    private final boolean showEnd;

    public HomeAdapter(Context context, List<BookSection> items, HomeData homeData, boolean showEnd) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.homeData = homeData;
        this.showEnd = showEnd;
    }

    public boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /** The section at a list position, null for the banner and the footer. */
    public BookSection getItem(int position) {
        // The bounds check keeps 0 and items.size() + 1 out. With three sections, position 4
        // returns null instead of throwing.
        return position > 0 && position <= items.size() ? items.get(position - 1) : null;
    }

    /** A row that shows no comics, so no divider goes under it. */
    public boolean isSpacerItem(int position) {
        BookSection section = getItem(position);
        // A section counts as empty only when both its lists are null or empty. The banner and the
        // footer count as spacers too, since getItem gives null for them.
        return section == null || ((section.list == null || section.list.isEmpty())
                && (section.gameList == null || section.gameList.isEmpty()));
    }

    /**
     * Both notify methods pass positions through unchanged, so callers give adapter positions, one
     * more than the index in items.
     */
    public void notifyGameInserted(int position) {
        notifyItemInserted(position);
    }

    public void notifyRangeInserted(int position, int count) {
        notifyItemRangeInserted(position, count);
    }

    @Override
    public int getItemCount() {
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_BANNER;
        }
        // Any position past the last section is the footer.
        if (position > items.size()) {
            return TYPE_FOOTER;
        }
        // A non-null gameList, even an empty one, makes the row a games row.
        return items.get(position - 1).gameList != null ? TYPE_GAMES : TYPE_SECTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_BANNER:
                // The banner and games rows use a plain holder; binding reaches their views
                // through itemView.
                return new EmptyHolder(inflater.inflate(R.layout.home_banner, parent, false));
            case TYPE_SECTION:
                return new RecommendViewHolder(inflater.inflate(R.layout.home_section, parent, false));
            case TYPE_GAMES:
                return new EmptyHolder(inflater.inflate(R.layout.home_games, parent, false));
            default:
                return new FooterViewHolder(inflater.inflate(R.layout.kz, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_BANNER:
                ((HomeRecBanner) holder.itemView).setData(homeData.shortCut, homeData.banner, BANNER_AD_SLOT);
                break;
            case TYPE_SECTION:
                ((RecommendViewHolder) holder).bind(items.get(position - 1));
                break;
            case TYPE_GAMES:
                ((AvgViewPager) holder.itemView.findViewById(R.id.avg_view_pager)).setData(items.get(position - 1).gameList);
                break;
            case TYPE_FOOTER:
                // A null or empty next means no page is left to load, and the footer shows the
                // same end state when showEnd is set. Otherwise it shows loading.
                if (showEnd || homeData.next == null || homeData.next.isEmpty()) {
                    ((FooterViewHolder) holder).showEnd();
                } else {
                    ((FooterViewHolder) holder).showLoading();
                }
                break;
            default:
                break;
        }
    }
}
