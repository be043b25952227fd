/*
 * Feeds a RecyclerView with a fan ranking screen: position 0 is a header showing the subject's
 * cover, totals and two tabs, and each later position shows one entry of whichever list the
 * selected tab points to. buildLists splits a FanList into a weekly list and a total list, gives
 * either one a placeholder entry when it would be empty, and points currentItems at the one
 * matching tab. The header's tab clicks call showWeek or showTotal, which swap currentItems and
 * refresh the whole list. getItemViewType and onBindViewHolder both read currentItems at position
 * minus one.
 */
package app.core;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.CurrentWeekRewardActivity;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends RecyclerView.Adapter{

    /**
     * Builds both lists at once, so currentItems is set before the adapter is first asked for its
     * size; tab starts at zero, which is TAB_WEEK.
     */
    public RankAdapter (@NonNull FanList rankData) {
        this.rankData = rankData;
        buildLists(this.rankData);
    }

    public void update (@NonNull FanList rankData) {
        // currentItems points at weekItems or totalItems, so clearing it empties one of them. Both
        // are then cleared before rebuilding, and tab is kept, so the rebuilt data opens on the
        // same tab.
        if(this.currentItems != null){
            this.currentItems.clear();
        }
        weekItems.clear();
        totalItems.clear();
        this.rankData = rankData;
        buildLists(this.rankData);
        // A full refresh is used because the item count and every view type may change.
        notifyDataSetChanged();
    }

    /**
     * The user's own entry goes first and is forced to TYPE_ITEM, while entries from each list
     * keep the uiType they already carry, which decides between top and plain rows. For example, a
     * week rank with a user entry and three list entries gives weekItems of four, and getItemCount
     * then returns five with the header.
     */
    private void buildLists(FanList rankData){
        if(rankData.weekRank != null){
            if(rankData.weekRank.userRank != null){
                rankData.weekRank.userRank.uiType = TYPE_ITEM;
                weekItems.add(rankData.weekRank.userRank);
            }

            if(rankData.weekRank.list != null && rankData.weekRank.list.size() > 0) {
                weekItems.addAll(rankData.weekRank.list);
            }
        }
        // An empty list still gets one TYPE_EMPTY entry, so a tab with no data shows the empty
        // view rather than only the header.
        if(weekItems.size() == 0) {
            FanList.RankEntry empty = new FanList.RankEntry();
            empty.uiType = TYPE_EMPTY;
            weekItems.add(empty);
        }

        if(rankData.totalRank != null){
            if(rankData.totalRank.userRank != null){
                rankData.totalRank.userRank.uiType = TYPE_ITEM;
                totalItems.add(rankData.totalRank.userRank);
            }

            if(rankData.totalRank.list != null && rankData.totalRank.list.size() > 0) {
                totalItems.addAll(rankData.totalRank.list);
            }
        }
        if(totalItems.size() == 0) {
            FanList.RankEntry empty = new FanList.RankEntry();
            empty.uiType = TYPE_EMPTY;
            totalItems.add(empty);
        }

        // Selects by the current tab so that a rebuild in update keeps showing the tab the user
        // picked.
        if(tab == TAB_WEEK){
            currentItems = weekItems;
        }else{
            currentItems = totalItems;
        }
    }

    private FanList rankData;
    /**
     * Holds TAB_WEEK or TAB_TOTAL; read by the header to mark the selected tab and by
     * TopRankHolder to decide on badges.
     */
    private int tab;
    /**
     * Only ever assigned weekItems or totalItems, so it aliases one of them rather than holding
     * its own copy.
     */
    private List<FanList.RankEntry> currentItems;
    @NonNull private List<FanList.RankEntry> weekItems = new ArrayList<>();
    @NonNull private List<FanList.RankEntry> totalItems = new ArrayList<>();
    private static final int TAB_WEEK = 0;
    private static final int TAB_TOTAL = 1;
    /**
     * View type values; TYPE_TOP, TYPE_ITEM and TYPE_EMPTY come from each entry's uiType, while
     * TYPE_HEADER is returned only for position 0.
     */
    private static final int TYPE_TOP = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_HEADER = 3;

    /*
    week & total tabs
     */
    class RankHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView cover;
        private TextView title;

        private TextView author;

        private TextView value;

        private TextView rank;

        private View weekTab, totalTab;

        private View weekDivider, totalDivider;

        private ImageView rankImage;

        public RankHeaderHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            author = itemView.findViewById(R.id.author);
            value = itemView.findViewById(R.id.value);
            rank = itemView.findViewById(R.id.rank);
            rankImage = itemView.findViewById(R.id.rank_pic);

            weekTab = itemView.findViewById(R.id.week_list);
            weekDivider = itemView.findViewById(R.id.div_week_list);
            totalTab = itemView.findViewById(R.id.all_list);
            totalDivider = itemView.findViewById(R.id.div_all_list);
            weekTab.setOnClickListener(this);
            totalTab.setOnClickListener(this);
            itemView.findViewById(R.id.last_list).setOnClickListener(this);

        }

        /**
         * Reads the adapter's rankData rather than a list entry, so the header always describes
         * the whole ranking.
         */
        public void bind() {
            ImageLoader2.loadImage(cover, rankData.cover, R.drawable.q0);
            title.setText(rankData.title);
            author.setText(rankData.author);
            value.setText(Html.fromHtml(value.getResources().getString(R.string.fans_all_fans_value, CommonUtils.formatCount(rankData.fansValue))));
            // Ranks 1 to 99 show as a number, and anything else, including zero or negatives,
            // shows the no-rank text. Ranks 1, 2 and 3 each get their own image, and every other
            // rank gets the default one.
            if (rankData.rank <= 99 && rankData.rank  > 0) {
                rank.setText(String.valueOf(rankData.rank));
            } else {
                rank.setText(R.string.fans_rank_title_no);
            }

            if (rankData.rank == 1){
                rankImage.setImageResource(R.drawable.pg);
            }else if (rankData.rank == 2){
                rankImage.setImageResource(R.drawable.ph);
            }else if (rankData.rank == 3){
                rankImage.setImageResource(R.drawable.pi);
            }else {
                rankImage.setImageResource(R.drawable.pf);
            }

            // Re-applies the tab highlighting on every bind, since the holder is rebound after
            // each refresh.
            updateTabs(tab == TAB_WEEK);
        }

        /**
         * Exactly one tab is selected and shows its divider; the other is deselected, and its
         * divider is hidden but still takes up space.
         */
        private void updateTabs(boolean week){
            if(week) {
                totalTab.setSelected(false);
                totalDivider.setVisibility(View.INVISIBLE);
                weekTab.setSelected(true);
                weekDivider.setVisibility(View.VISIBLE);
            }else{
                weekTab.setSelected(false);
                weekDivider.setVisibility(View.INVISIBLE);
                totalTab.setSelected(true);
                totalDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(@NonNull View v) {
            switch (v.getId()){
                case R.id.week_list:
                    // Tapping the tab that is already selected does nothing, which avoids a
                    // needless full refresh.
                    if(weekTab.isSelected()){
                        return;
                    }
                    // Updates the tab views at once; the refresh in showWeek then rebinds the
                    // header, which sets them again the same way.
                    updateTabs(true);
                    showWeek();
                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}));
                    break;
                case R.id.all_list:
                    if(totalTab.isSelected()){
                        return;
                    }
                    updateTabs(false);
                    showTotal();
                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}));
                    break;
                case R.id.last_list:
                    // Opens the reward screen without changing the tab or the list.
                    CurrentWeekRewardActivity.start(v.getContext());
                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}));
                    break;
            }
        }
    }

    class TopRankHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private ImageView badge;
        private TextView name;
        private TextView value;
        private TextView rank;
        private ImageView rankImage;
        private int textColor;
        private int accentColor;

        public TopRankHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            badge = itemView.findViewById(R.id.avatar_badge);
            name = itemView.findViewById(R.id.name);
            value = itemView.findViewById(R.id.value);
            rank = itemView.findViewById(R.id.rank);
            rankImage = itemView.findViewById(R.id.rank_img);
            // Both colors are read once per holder so that bind can switch between them without
            // further lookups.
            textColor = itemView.getResources().getColor(R.color.mainTextColor);
            accentColor = itemView.getResources().getColor(R.color.mainColor);
        }

        /**
         * Every branch sets the rank views and the name color, and the badge is hidden first,
         * because a recycled holder keeps whatever the previous entry set. Ranks 1 to 3 replace
         * the number with a medal image and use the accent color, and the badge appears only on
         * the total tab. Any other rank, even zero, shows as plain number text.
         */
        public void bind(@NonNull FanList.RankEntry info) {
            ImageLoader2.loadImage(avatar, info.avatar, R.drawable.u9);
            name.setText(info.nickname);
            value.setText(value.getResources().getString(R.string.fans_item_fans_value, CommonUtils.formatCount(info.fansValue)));
            badge.setVisibility(View.GONE);

            if (info.fansRank == 1) {
                rank.setVisibility(View.INVISIBLE);
                rankImage.setImageResource(R.drawable.a0x);
                rankImage.setVisibility(View.VISIBLE);
                name.setTextColor(accentColor);
                if (tab == TAB_TOTAL) {
                    badge.setImageResource(R.drawable.z4);
                    badge.setVisibility(View.VISIBLE);
                }

            } else if (info.fansRank == 2) {
                rank.setVisibility(View.INVISIBLE);
                rankImage.setImageResource(R.drawable.a0y);
                rankImage.setVisibility(View.VISIBLE);
                name.setTextColor(accentColor);
                if (tab == TAB_TOTAL) {
                    badge.setImageResource(R.drawable.z3);
                    badge.setVisibility(View.VISIBLE);
                }

            } else if (info.fansRank == 3) {
                rank.setVisibility(View.INVISIBLE);
                rankImage.setImageResource(R.drawable.a0z);
                rankImage.setVisibility(View.VISIBLE);
                name.setTextColor(accentColor);
                if (tab == TAB_TOTAL) {
                    badge.setImageResource(R.drawable.z5);
                    badge.setVisibility(View.VISIBLE);
                }
            } else {
                rank.setText(String.valueOf(info.fansRank));
                rank.setVisibility(View.VISIBLE);
                rankImage.setVisibility(View.INVISIBLE);
                name.setTextColor(textColor);
            }
        }
    }

    class FansRankHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nameView;
        private TextView valueView;
        private TextView rankView;

        public FansRankHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            valueView = itemView.findViewById(R.id.value);
            rankView = itemView.findViewById(R.id.rank);
        }

        /**
         * Unlike the top row, ranks outside 1 to 99 show the no-rank text here, so a rank of 100
         * or 0 shows that text instead of a number.
         */
        public void bind(@NonNull FanList.RankEntry item) {
            ImageLoader2.loadImage(avatar, item.avatar, R.drawable.u9);
            nameView.setText(item.nickname);
            valueView.setText(Html.fromHtml(valueView.getResources().getString(R.string.fans_item_fans_value, CommonUtils.formatCount(item.fansValue))));
            int rank = item.fansRank;
            if (rank <= 99 && rank  > 0) {
                rankView.setText(String.valueOf(rank));
            } else {
                rankView.setText(R.string.fans_rank_title_no);
            }
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than header, top or item, including TYPE_EMPTY, gets an EmptyHolder
        // whose layout carries no data.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy, parent, false);
            holder = new RankHeaderHolder(v);

        } else if (viewType == TYPE_TOP) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx, parent, false);
            holder = new TopRankHolder(v);

        } else if (viewType == TYPE_ITEM) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fz, parent, false);
            holder = new FansRankHolder(v);

        } else {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.g0, parent, false);
            holder = new EmptyHolder(v);

        }
        return holder;
    }



    private void showWeek() {
        tab = TAB_WEEK;
        currentItems = weekItems;
        notifyDataSetChanged();
    }

    private void showTotal() {
        tab = TAB_TOTAL;
        currentItems = totalItems;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header binds from adapter fields, entry rows subtract one to skip the header, and an
        // EmptyHolder has nothing to bind.
        if (holder instanceof RankHeaderHolder) {
            ((RankHeaderHolder)holder).bind();
        } else if (holder instanceof TopRankHolder) {
            ((TopRankHolder) holder).bind(currentItems.get(position - 1));
        }else if (holder instanceof FansRankHolder) {
            ((FansRankHolder) holder).bind(currentItems.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header; because of the placeholder entries, a built adapter reports
        // at least two rows.
        if(currentItems != null){
            return currentItems.size() + 1;
        }
        return 1; //header
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // The type comes from the stored entry, so it must match the holder class that
        // onBindViewHolder's instanceof checks expect from onCreateViewHolder.
        return currentItems.get(position - 1).uiType;
    }

}
