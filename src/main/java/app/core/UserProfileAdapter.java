/*
 * Feeds a RecyclerView with one user's profile page: a user info row, a run of topic rows, a grid
 * of pick cells under its own header, a grid of production cells under another header, and a
 * load-more footer. The constructor pulls the three lists out of a UserHomeResponse. getItemCount
 * and getItemViewType derive every row's kind from those list sizes alone, and the bind code
 * reverses the same arithmetic to find each list index. Paging state lives in shared fields:
 * appendTopics and appendProductions grow the lists, the footer and topic flags steer the loading
 * texts, and ProfileActionListener receives the load requests. GridSpacingItemDecoration sizes the
 * grid cells and paints their gaps.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.RichTextClickEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.activity.TagTopicListActivity;
import com.netease.cartoonreader.activity.TopicDetailActivity;
import com.netease.cartoonreader.view.richtext.RichTextView;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends the raw Adapter type, so onBindViewHolder chooses the binding with instanceof checks on
 * the holder rather than through a type parameter.
 */
public class UserProfileAdapter extends RecyclerView.Adapter {
    /**
     * These values are what getItemViewType returns and what onCreateViewHolder and
     * GridSpacingItemDecoration compare against. Any int that onCreateViewHolder does not match,
     * TYPE_FOOTER included, gets the footer holder.
     */
    public static final int TYPE_USER_INFO = 0;
    public static final int TYPE_FAV_BOOKS = 3;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_PICK = 1;
    public static final int TYPE_PICK_ALT = 4;
    public static final int TYPE_PRODUCTIONS = 5;
    public static final int TYPE_TOPIC = 6;
    /**
     * Height-to-width ratio of a grid cover. An itemWidth of 300 px gives (int)(300 × 1.395) = 418
     * px tall. Used by applyPickItemSizes and computeContentHeight.
     */
    private static final float IMAGE_RATIO = 1.395F;

    /**
     * Stays null until the first onCreateViewHolder call fills it, together with the inflater, the
     * three colors and productionCountFormat, from the parent view. Binding code reads these,
     * which works because a holder is always created before it is bound.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Pixel width of one grid cell, and -1 until setItemWidth is called. Pick holders read it both
     * when they are created and when they are bound.
     */
    private int itemWidth = -1;
    /**
     * Read by FooterViewHolder.bindState. When false the footer text is hidden. When true,
     * footerLoading chooses between the loading text and the failure text.
     */
    private boolean footerVisible;
    private boolean footerLoading;
    /**
     * Read by TopicViewHolder.bindTopic for the more link on the last topic row. A more click sets
     * topicLoading, appendTopics clears both flags, and showTopicLoadFailed sets topicLoadFailed.
     */
    private boolean topicLoading;
    private boolean topicLoadFailed;
    private int colorUserType;
    private int colorVip;
    private int colorText;
    private ProfileActionListener listener;
    private UserInfo2 userInfo;
    /**
     * Taken from PicksMeta and passed to bindUser. It stays 0 when the response or its PicksMeta
     * is null.
     */
    private int productionCount;
    //话题列表
    private List<UserHomeResponse.TopicItem> topics;
    private List<UserHomeResponse.PickItem> picks;
    private List<UserHomeResponse.ProductionItem> productions;
    private String nextTopicsCursor; //话题列表下一页加载地址
    private String productionCountFormat;
    /**
     * Matches the first run of decimal digits anywhere in a string; used by parseLeadingInt.
     */
    private final Pattern digitPattern = Pattern.compile("\\d+");
    /**
     * True until the first non-null page reaches appendTopics. That first call replaces the topics
     * loaded by the constructor instead of adding to them.
     */
    private boolean firstTopicLoad = true;

    /**
     * A null response leaves the three lists empty. Otherwise the three lists are non-null when
     * this returns.
     */
    public UserProfileAdapter(@MaybeNull UserHomeResponse response) {
        if (response == null) {
            this.topics = Collections.emptyList();
            this.picks = Collections.emptyList();
            this.productions = Collections.emptyList();
            return;
        }
        // userInfo may still be null here. bindUser and the gender lookups in onBindViewHolder
        // both allow for that.
        this.userInfo = response.getUserInfo();
        UserHomeResponse.PicksMeta picksMeta = response.getPicksMeta();
        if (picksMeta != null) {
            this.productionCount = picksMeta.getCount();
            this.productions = picksMeta.getProductions();
        }
        this.picks = response.getPicks();
        UserHomeResponse.TopicsPage topicsPage = response.getTopicsPage();
        if (topicsPage != null) {
            this.topics = topicsPage.topics;
            this.nextTopicsCursor = topicsPage.next;
        }
        // Every list that is still null, whether it was missing from the response or its PicksMeta
        // or TopicsPage was absent, becomes an empty list. That lets every size and isEmpty call
        // elsewhere skip null checks.
        if (this.topics == null) {
            this.topics = Collections.emptyList();
        }
        if (this.picks == null) {
            this.picks = Collections.emptyList();
        }
        if (this.productions == null) {
            this.productions = Collections.emptyList();
        }
    }

    /**
     * When this is true the user row and the footer still exist, so getItemCount is 2.
     */
    public boolean isAllEmpty() {
        return topics.isEmpty() && picks.isEmpty() && productions.isEmpty();
    }

    public boolean hasTopics() {
        return !topics.isEmpty();
    }

    public boolean hasPicks() {
        return !picks.isEmpty();
    }

    public boolean hasProductions() {
        return !productions.isEmpty();
    }

    /**
     * The picks header comes right after the user row and all topics, so 3 topics put it at 4.
     * Returns -1 when there are no picks.
     */
    public int getPicksHeaderPosition() {
        return picks.isEmpty() ? -1 : topics.size() + 1;
    }

    /**
     * Skips the user row, the topics and, when picks exist, the picks header and the picks. For
     * example, 3 topics and 2 picks give 3 + 2 + 2 = 7, while 3 topics and no picks give 3 + 0 + 1
     * = 4.
     */
    public int getProductionsHeaderPosition() {
        if (productions.isEmpty()) return -1;
        return topics.size() + picks.size() + (picks.size() == 0 ? 1 : 2);
    }

    /**
     * The footer always takes the last position, so the last production is the row just before it.
     * With 13 items that is position 11.
     */
    public boolean isLastProduction(int pos) {
        return !productions.isEmpty() && pos == getItemCount() - 2;
    }

    /**
     * With 3 topics and 2 picks, the picks sit at 5 and 6, so the last pick is at 3 + 2 + 1 = 6.
     */
    public boolean isLastPick(int pos) {
        return !picks.isEmpty() && pos == topics.size() + picks.size() + 1;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @NeverNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Runs on the first call only. It caches the context, inflater, colors and format string,
        // and later holders and binds reuse them.
        if (context == null) {
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
            Resources res = context.getResources();
            colorText = res.getColor(R.color.txtcolor2);
            colorUserType = res.getColor(R.color.txtcolor10);
            colorVip = res.getColor(R.color.txtcolor11);
            productionCountFormat = context.getString(R.string.user_external_productions_hit);
        }
        // TYPE_PRODUCTIONS and TYPE_FAV_BOOKS inflate the same header layout. They get different
        // holders, which set different header strings.
        if (TYPE_PRODUCTIONS == viewType) {
            // Inflating with a null root drops the layout params declared on the item's root in
            // XML, so the RecyclerView supplies default ones.
            View view = inflater.inflate(R.layout.kq, null);
            return new ProductionHeaderViewHolder(view);
        } else if (TYPE_TOPIC == viewType) {
            View view = inflater.inflate(R.layout.kp, null);
            return new TopicViewHolder(view);
        } else if (TYPE_PICK_ALT == viewType) {
            View view = inflater.inflate(R.layout.km, null);
            applyPickItemSizes(view);
            return new PickRowViewHolder(view);
        } else if (TYPE_PICK == viewType) {
            View view = inflater.inflate(R.layout.km, null);
            applyPickItemSizes(view);
            return new PickViewHolder(view);
        } else if (viewType == TYPE_USER_INFO) {
            View view = inflater.inflate(R.layout.kn, null);
            return new UserInfoViewHolder(view);
        } else if (TYPE_FAV_BOOKS == viewType) {
            View view = inflater.inflate(R.layout.kq, null);
            return new ProductionViewHolder(view);
        }
        // Every other view type falls through to the footer.
        View footerView = inflater.inflate(R.layout.ca, null);
        return new FooterViewHolder(footerView);
    }

    /**
     * Sets the cover, title and description of a cell to itemWidth wide, and the cover to
     * itemWidth × IMAGE_RATIO tall. The -2 used for the text heights is WRAP_CONTENT. With the
     * default itemWidth of -1 the cover gets -1 for both sides, which LayoutParams reads as
     * MATCH_PARENT.
     */
    private void applyPickItemSizes(View view) {
        View imageView = view.findViewById(R.id.pick_item_img);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // When the layout supplied no params, new ones are created; otherwise the existing ones
        // are edited and then reapplied.
        if (params == null) {
            params = new LinearLayout.LayoutParams(itemWidth, (int) (itemWidth * IMAGE_RATIO));
        } else {
            params.width = itemWidth;
            params.height = (int) (itemWidth * IMAGE_RATIO);
        }
        imageView.setLayoutParams(params);
        View titleView = view.findViewById(R.id.pick_item_tv);
        params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(itemWidth, -2);
        } else {
            params.width = itemWidth;
        }
        titleView.setLayoutParams(params);
        View desView = view.findViewById(R.id.pick_item_tv_des);
        params = (LinearLayout.LayoutParams) desView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(itemWidth, -2);
        } else {
            params.width = itemWidth;
        }
        desView.setLayoutParams(params);
    }

    /**
     * Returns the first run of digits found anywhere in the text, not only at its start: "Lv12"
     * gives 12 and "7a3" gives 7. Null, empty text (TextUtils.isEmpty treats null as empty) and
     * text without digits all give 0.
     */
    private int parseLeadingInt(@NeverNull String text) {
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = digitPattern.matcher(text);
            if (matcher.find()) {
                return Integer.parseInt(matcher.group(0));
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // PickRowViewHolder is a subclass of PickViewHolder, so it must be tested first. Otherwise
        // it would match the PickViewHolder branch and bind as a production.
        if (holder instanceof PickRowViewHolder) {
            ((PickRowViewHolder) holder).bindItem(TYPE_PICK_ALT, position);
        } else if (holder instanceof PickViewHolder) {
            ((PickViewHolder) holder).bindItem(TYPE_PICK, position);
        } else if (holder instanceof UserInfoViewHolder) {
            ((UserInfoViewHolder) holder).bindUser(userInfo, productionCount);
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).bindState();
        } else if (holder instanceof ProductionViewHolder) {
            // Both header holders get gender 0 when userInfo is null. Only 1 selects their male
            // strings, so 0 selects the female ones.
            ProductionViewHolder hh = (ProductionViewHolder) holder;
            hh.bindGender(userInfo != null ? userInfo.gender : 0);
        } else if (holder instanceof TopicViewHolder) {
            ((TopicViewHolder) holder).bindTopic(position);
        } else if (holder instanceof ProductionHeaderViewHolder) {
            ProductionHeaderViewHolder hh = (ProductionHeaderViewHolder) holder;
            hh.bindGender(userInfo != null ? userInfo.gender : 0);
        }
    }

    /**
     * New rows go in at the footer's old position, so they appear just above it and the footer
     * shifts down. With 13 items and 4 new productions, rows 12–15 are inserted and the footer
     * moves to 16. A list rejected by CacheFiles.isNotEmpty hides the footer and refreshes it
     * instead.
     */
    public void appendProductions(@NeverNull List<UserHomeResponse.ProductionItem> newProductions) {
        if (CacheFiles.isNotEmpty(newProductions)) {
            int origSize = productions.size();
            // Must be read before addAll, because getItemCount grows with the list.
            int startPos = getItemCount() - 1;
            productions.addAll(newProductions);
            notifyItemRangeInserted(startPos, this.productions.size() - origSize);
        } else {
            hideFooter();
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * A non-null page ends the loading state and stores the next cursor. On the first call only,
     * it also drops the constructor's topics before appending. notifyDataSetChanged is used
     * because every row after the topics moves. A null page counts as a failed load.
     */
    public void appendTopics(@MaybeNull UserHomeResponse.TopicsPage topicsPage) {
        if (topicsPage != null) {
            topicLoading = false;
            topicLoadFailed = false;
            nextTopicsCursor = topicsPage.next;
            if (firstTopicLoad) {
                firstTopicLoad = false;
                this.topics.clear();
            }
            this.topics.addAll(topicsPage.topics);
            notifyDataSetChanged();
        } else {
            showTopicLoadFailed();
        }
    }

    public void setListener(ProfileActionListener listener) {
        this.listener = listener;
    }

    /**
     * Rows in order: the user row at 0, topics at 1..T, then (when picks exist) a TYPE_PRODUCTIONS
     * header and the TYPE_PICK_ALT picks, then (when productions exist) a TYPE_FAV_BOOKS header
     * and the TYPE_PICK productions, and the footer last. With 3 topics, 2 picks and 4
     * productions: topics 1–3, header 4, picks 5–6, header 7, productions 8–11, footer 12.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_USER_INFO; //第一个显示用户信息
        } else if (position == getItemCount() - 1) { //最后一个显示页脚
            return TYPE_FOOTER;
        } else if (topics.isEmpty()) {
            // With no topics and no picks, position 1 is the productions header and the rest are
            // productions. If productions are empty too, the count is 2 and position 1 has already
            // been returned as the footer.
            if (picks.isEmpty()) {
                return position == 1 ? TYPE_FAV_BOOKS : TYPE_PICK;
            } else {
                if (productions.isEmpty()) {
                    // With picks but no productions, every row between the picks header and the
                    // footer is a pick.
                    return position == 1 ? TYPE_PRODUCTIONS : TYPE_PICK_ALT;
                } else {
                    if (position == 1) {
                        return TYPE_PRODUCTIONS;
                    } else if (position < picks.size() + 2) {
                        return TYPE_PICK_ALT;
                    } else if (position == picks.size() + 2) {
                        return TYPE_FAV_BOOKS;
                    }
                    return TYPE_PICK;
                }
            }
        } else {
            if (picks.isEmpty()) {
                if (!productions.isEmpty()) {
                    if (position < topics.size() + 1) {
                        return TYPE_TOPIC;
                    } else if (position == topics.size() + 1) {
                        return TYPE_FAV_BOOKS;
                    } else {
                        return TYPE_PICK;
                    }
                } else {
                    // With topics only, every middle row is a topic.
                    return TYPE_TOPIC;
                }
            } else {
                if (productions.isEmpty()) {
                    if (position < topics.size() + 1) {
                        return TYPE_TOPIC;
                    } else if (position == topics.size() + 1) {
                        return TYPE_PRODUCTIONS;
                    }
                    return TYPE_PICK_ALT;
                } else {
                    if (position < topics.size() + 1) {
                        return TYPE_TOPIC;
                    } else if (position == topics.size() + 1) {
                        return TYPE_PRODUCTIONS;
                    } else if (position < topics.size() + picks.size() + 2) {
                        return TYPE_PICK_ALT;
                    } else if (position == topics.size() + picks.size() + 2) {
                        return TYPE_FAV_BOOKS;
                    } else {
                        return TYPE_PICK;
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Each non-empty grid list adds one header row; topics have none. With 3 topics, 2 picks
        // and 4 productions the total is 2 + 3 + 3 + 5 = 13.
        int itemCount = 2 /* 用户信息和页脚 */
                + topics.size()
                + (picks.isEmpty() ? 0 : picks.size() + 1)
                + (productions.isEmpty() ? 0 : productions.size() + 1);
        return itemCount;
    }

    /**
     * Only sets the flags. The footer shows the change after a rebind of its position, whereas
     * showFooterLoadFailed notifies the footer itself.
     */
    public void setFooterLoading() {
        footerVisible = true;
        footerLoading = true;
    }

    public void showFooterLoadFailed() {
        footerVisible = true;
        footerLoading = false;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Does not notify. appendProductions follows it with notifyItemChanged on the footer.
     */
    public void hideFooter() {
        footerVisible = false;
        footerLoading = false;
    }

    /**
     * Topics start at position 1, so the last topic row is at topics.size(). That row carries the
     * more link, whose text then shows the failure.
     */
    public void showTopicLoadFailed() {
        topicLoading = false;
        topicLoadFailed = true;
        notifyItemChanged(topics.size());
    }

    /**
     * onLoadMore comes from a footer tap or from binding the last production. onTopicsNext
     * receives the stored cursor from the more link.
     */
    public interface ProfileActionListener {
        void onLoadMore();

        void onTopicsNext(String nextHref);

        void onPickClick(int position, int type, String id, String title, View view);
    }

    /**
     * The whole item view is the tap target that asks for more productions.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView loadMoreText;

        public FooterViewHolder(@NeverNull View itemView) {
            super(itemView);
            loadMoreText = (TextView) itemView.findViewById(R.id.footer_load_more);
            loadMoreText.setBackgroundResource(R.color.bgcolor2);
            itemView.setOnClickListener(this);
        }

        public void hideLoadMoreText() {
            loadMoreText.setVisibility(View.GONE);
        }

        public void showLoadMoreText() {
            loadMoreText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Ignored while footerLoading is true. Otherwise it asks the listener for more and
            // shows the loading text at once, without a rebind.
            if (!footerLoading && listener != null) {
                listener.onLoadMore();
                loadMoreText.setText(R.string.common_load_more_loading);
            }
        }

        /**
         * Called from onBindViewHolder, so flag changes appear only once the footer position is
         * rebound.
         */
        public void bindState() {
            if (footerVisible) {
                showLoadMoreText();
                if (footerLoading) {
                    loadMoreText.setText(R.string.common_load_more_loading);
                } else {
                    loadMoreText.setText(R.string.common_load_more_failed);
                }
            } else {
                hideLoadMoreText();
            }
        }
    }

    /**
     * Adds no behavior of its own. Its distinct class is what routes TYPE_PICK_ALT binds to the
     * picks list.
     */
    class PickRowViewHolder extends PickViewHolder {

        public PickRowViewHolder(@NeverNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Gives the grid cells equal widths with a fixed gap and edge padding, and paints the gaps
     * white. A cell is in column 0 when its position minus the grid's start is a multiple of the
     * span count. altStart is used for TYPE_PICK_ALT rows and defaultStart for TYPE_PICK rows.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int gap;
        private int edgePadding; //左右的填充
        private int altStart; //(position - start) % count == 0 , 起始位置
        private int defaultStart;
        private int parentWidth;
        private Paint linePaint;
        @NeverNull
        private Rect tmpRect = new Rect();

        /**
         * start sets altStart, for the TYPE_PICK_ALT grid; start2 sets defaultStart, for the
         * TYPE_PICK grid. padding becomes edgePadding.
         */
        public GridSpacingItemDecoration(int padding, int gap, int parentWidth, int start, int start2) {
            this.edgePadding = padding;
            this.gap = gap;
            this.altStart = start;
            this.defaultStart = start2;
            this.parentWidth = parentWidth;
            this.linePaint = new Paint();
            this.linePaint.setColor(Color.WHITE);
        }

        // 按所在列分配左右偏移，使每列宽度相同、列间距为 gap
        @Override
        public void getItemOffsets(@NeverNull Rect outRect, View view, @NeverNull RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int viewType = parent.getAdapter().getItemViewType(position);
            // Full-width rows get no offsets.
            if (viewType == TYPE_USER_INFO || viewType == TYPE_FAV_BOOKS || viewType == TYPE_PRODUCTIONS
                    || viewType == TYPE_TOPIC || viewType == TYPE_FOOTER) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            // Requires a GridLayoutManager. The column is the position minus the grid's start,
            // modulo the span count.
            int columnCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int column = 0;
            if (viewType == TYPE_PICK_ALT) {
                column = (position - altStart) % columnCount;
            } else {
                column = (position - defaultStart) % columnCount;
            }
            // Example: parentWidth 1080, edgePadding 30, gap 15 and 3 columns give childWidth
            // (1080 − 60 − 30) / 3 = 330 and follow 360 − 330 = 30. The left/right offsets are
            // 30/0, 15/15 and 0/30. They always sum to follow, so each 360 px cell keeps 330 px:
            // 30–360, 375–705 and 720–1050.
            int childWidth = (parentWidth - edgePadding * 2 - (columnCount - 1) * gap) / columnCount;
            int follow = (parentWidth / columnCount - childWidth);
            outRect.left = edgePadding + column * (gap - follow);
            outRect.right = (column + 1) * follow - column * gap - edgePadding;
        }

        @Override
        public void onDraw(@NeverNull Canvas c, @NeverNull RecyclerView parent, RecyclerView.State state) {
            drawDividers(c, parent);
        }

        /**
         * For each attached child, draws a gap-wide white strip to its right. For a child in the
         * first column it also draws a strip from the parent's left padding to edgePadding. offset
         * marks the child index where the current grid began. With a header at child 0, cells at
         * 1–6 and 3 spans, offset is 1, so the cells at 1 and 4 get the left strip.
         */
        public void drawDividers(@NeverNull Canvas c, @NeverNull RecyclerView parent) {
            int childCount = parent.getChildCount();
            GridLayoutManager gm = (GridLayoutManager) parent.getLayoutManager();
            // Holds the span count, that is, the number of cells per row.
            int rowCount = gm.getSpanCount();
            int paddingLeft = parent.getPaddingLeft();
            //去掉三个特殊位置，有分隔线，没画
            int offset = 0;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int firstIndex = gm.getPosition(child);
                int viewType = parent.getAdapter().getItemViewType(firstIndex);
                if (viewType == TYPE_USER_INFO) {
                    offset++;
                } else if (viewType == TYPE_FAV_BOOKS || viewType == TYPE_PRODUCTIONS) {
                    // After a header row, offset moves to the child index just past it.
                    offset = i + 1;
                } else {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int top = child.getTop() - lp.topMargin;
                    int bottom = child.getBottom() + lp.bottomMargin;
                    int right = child.getRight() + lp.rightMargin;
                    int rightEnd = right + gap;

                    tmpRect.setEmpty();
                    tmpRect.set(right, top, rightEnd, bottom);
                    c.drawRect(tmpRect, linePaint);

                    //画竖间隔线
                    if ((i - offset) % rowCount == 0) {
                        tmpRect.set(paddingLeft, top, edgePadding, bottom);
                        c.drawRect(tmpRect, linePaint);
                    }
                }
            }
        }
    }

    /**
     * Binds one grid cell to a production (TYPE_PICK) or to a pick (TYPE_PICK_ALT). Each bind
     * clears the other field, so at most one of productionItem and pickItem is set, and onClick
     * uses whichever one is.
     */
    class PickViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @MaybeNull
        private UserHomeResponse.ProductionItem productionItem;
        @MaybeNull
        private UserHomeResponse.PickItem pickItem;
        private CoverRoundedImageView imageView;
        private TextView titleView;
        private TextView descView;
        /**
         * Index into the bound list. It is reused as the analytics position on click.
         */
        private int position;
        /**
         * Titles longer than 6 characters are forced onto a single line. Production descriptions
         * longer than 8 characters are cut with an end ellipsis.
         */
        private static final int TITLE_MAX_LENGTH = 6;
        private static final int DES_MAX_LENGTH = 8;

        public PickViewHolder(@NeverNull View itemView) {
            super(itemView);
            imageView = (CoverRoundedImageView) itemView.findViewById(R.id.pick_item_img);
            titleView = (TextView) itemView.findViewById(R.id.pick_item_tv);
            descView = (TextView) itemView.findViewById(R.id.pick_item_tv_des);
            imageView.setOnClickListener(this);
            titleView.setOnClickListener(this);
            descView.setOnClickListener(this);
        }

        protected void bindItem(int viewType, int position) {
            String title = null;
            String description = null;
            if (viewType == TYPE_PICK) {
                // With no picks, this subtracts the user row, the topics and the productions
                // header (2 + T). Otherwise it also subtracts the picks header and the picks (3 +
                // P + T). With 3 topics and 2 picks, position 8 gives 8 − 3 − 2 − 3 = 0.
                if (picks.size() == 0) {
                    this.position = position - 2 - topics.size();
                } else {
                    this.position = position - 3 - picks.size() - topics.size();
                }
                pickItem = null;
                this.productionItem = productions.get(this.position);
                if (this.productionItem != null) {
                    if (TextUtils.isEmpty(productionItem.getCover())) {
                        imageView.setImageResource(R.drawable.xg);
                    } else {
                        ImageLoader2.loadScaledImage(imageView, productionItem.getCover(), itemWidth, (int) (itemWidth * imageView.getRatio()), R.drawable.xg);
                    }
                    title = productionItem.getTitle();
                    description = productionItem.getDesc();

                    // Binding the row before the footer, which is the last production, requests
                    // the next page, so reaching the end loads more without a footer tap. This
                    // fires on every bind of that row.
                    if (position == getItemCount() - 2 && listener != null) {
                        listener.onLoadMore();
                    }
                }
            } else {
                // Skips the user row, the topics and the picks header. Position 5 with 3 topics
                // gives 0.
                this.position = position - 2 - topics.size();
                this.productionItem = null;
                this.pickItem = picks.get(this.position);
                if (this.pickItem != null) {
                    if (TextUtils.isEmpty(this.pickItem.getCover())) {
                        imageView.setImageResource(R.drawable.xg);
                    } else {
                        ImageLoader2.loadScaledImage(imageView, this.pickItem.getCover(), itemWidth, (int) (itemWidth * imageView.getRatio()), R.drawable.xg);
                    }
                    title = this.pickItem.getTitle();
                    String countStr = AppUtils.formatCount((long) this.pickItem.getCount());
                    // productionCountFormat was filled in onCreateViewHolder, so it is set by the
                    // time any bind runs.
                    description = String.format(productionCountFormat, countStr);
                }
            }
            // Both settings are reapplied on every bind because holders are recycled. A null title
            // stays multi-line, and a null description gets no ellipsis.
            titleView.setSingleLine(title != null && title.length() > TITLE_MAX_LENGTH);
            descView.setEllipsize(viewType == TYPE_PICK && description != null && description.length() > DES_MAX_LENGTH ? TextUtils.TruncateAt.END : null);
            titleView.setText(title);
            descView.setText(description);
        }

        /**
         * Calls ComicDetailActivity.start with the bound item's id. It then passes
         * Analytics.resetAll a key that depends on the source list, along with the id and the list
         * index. Does nothing if the bound list element was null.
         */
        @Override
        public void onClick(@NeverNull View v) {
            if (productionItem != null) {
                ComicDetailActivity.start(v.getContext(), productionItem.getId());
                Analytics.resetAll("c4-1", productionItem.getId(), Integer.toString(position));
            } else if (pickItem != null) {
                ComicDetailActivity.start(v.getContext(), pickItem.getId());
                Analytics.resetAll("c4-2", pickItem.getId(), Integer.toString(position));
            }
        }
    }

    /**
     * Header above the productions grid (TYPE_FAV_BOOKS). Gender 1 picks the male string; any
     * other value picks the female one.
     */
    class ProductionViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ProductionViewHolder(@NeverNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.user_production_tv);
        }

        public void bindGender(int gender) {
            textView.setText(gender == 1 ? R.string.user_external_fav_books_male : R.string.user_external_fav_books_female);
        }
    }

    /**
     * Position 0: avatar, pendant, name with gender icon, a row of badge icons, and the
     * empty-state block.
     */
    class UserInfoViewHolder extends RecyclerView.ViewHolder {
        private ImageView verifyIcon;
        private ImageView avatarView;
        private ImageView pendantView;
        private View emptyLayout;
        private TextView emptyText;
        private TextView favTitleView;
        private View dividerLine;
        private TextView nameView;
        private LinearLayout tagLayout;
        private View bgCover;

        public UserInfoViewHolder(@NeverNull View itemView) {
            super(itemView);
            verifyIcon = (ImageView) itemView.findViewById(R.id.verify);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            pendantView = (ImageView) itemView.findViewById(R.id.pendant_img);
            // The pendant and bottom cover params are edited in place before the view is first
            // laid out. The zeroed top margins take effect without a setLayoutParams call.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pendantView.getLayoutParams();
            params.topMargin = 0;
            emptyLayout = itemView.findViewById(R.id.empty_layout);
            emptyText = (TextView) itemView.findViewById(R.id.user_external_empty_tv);
            favTitleView = (TextView) itemView.findViewById(R.id.user_fav_tv);
            dividerLine = itemView.findViewById(R.id.divider_line);
            nameView = (TextView) itemView.findViewById(R.id.username);
            tagLayout = (LinearLayout) itemView.findViewById(R.id.user_tag_layout);
            bgCover = itemView.findViewById(R.id.bg_cover_bottom);
            params = (FrameLayout.LayoutParams) bgCover.getLayoutParams();
            params.topMargin = 0;
            View contentSpace = itemView.findViewById(R.id.content_space_view);
            params = (FrameLayout.LayoutParams) contentSpace.getLayoutParams();
            // Sizes a spacer using context, which onCreateViewHolder sets before creating this
            // holder, and itemWidth.
            params.height = computeContentHeight();
            contentSpace.setLayoutParams(params);
            contentSpace.setVisibility(View.VISIBLE);

            itemView.findViewById(R.id.user_info_layout).setBackgroundResource(R.color.bgcolor2);
        }

        // 屏幕高度减去状态栏（低于 API 21 时）、n8 尺寸和一格图片的高度
        private int computeContentHeight() {
            // Example on API 21 or later: heightPixels 1920, an n8 of 300 px and an itemWidth of
            // 300 give 1920 − 0 − 300 − 418 = 1202.
            int statusBarHeight = Build.VERSION.SDK_INT < 21 ? AppUtils.getStatusBarHeight(context) : 0;
            return context.getResources().getDisplayMetrics().heightPixels - statusBarHeight
                    - context.getResources().getDimensionPixelSize(R.dimen.n8) - (int) (itemWidth * IMAGE_RATIO);
        }

        /**
         * With a null userInfo the row keeps whatever it was inflated or last bound with. Account
         * type 10 shows the anonymous name and skips the pendant, the gender icon, and the
         * gendered title and empty text.
         */
        private void bindUser(@MaybeNull UserInfo2 userInfo, int productionCount) {
            if (userInfo == null) {
                return;
            }
            if (TextUtils.isEmpty(userInfo.bg)) {
                bgCover.setVisibility(View.INVISIBLE);
            } else {
                bgCover.setVisibility(View.VISIBLE);
            }
            avatarView.setImageResource(R.drawable.u9);
            if (!TextUtils.isEmpty(userInfo.avatar)) {
                ImageLoader.loadCircleImage(avatarView, userInfo.avatar, R.drawable.u9);
            }
            if (userInfo.accountType == 10) {
                nameView.setText(R.string.user_external_anonymous_name);
            } else if (!TextUtils.isEmpty(userInfo.nickname)) {
                nameView.setText(userInfo.nickname);
            } else if (!TextUtils.isEmpty(userInfo.username)) {
                nameView.setText(userInfo.username);
            } else {
                nameView.setText("");
            }
            // Year VIP wins over userType when choosing the name color. When neither is positive,
            // the default text color is used.
            int textColor = colorText;
            if (userInfo.yearVip > 0) {
                textColor = colorVip;
            } else if (userInfo.userType > 0) {
                textColor = colorUserType;
            }
            nameView.setTextColor(textColor);

            if (userInfo.accountType != 10) {
                if (!TextUtils.isEmpty(userInfo.pendant)) {
                    // A pendant URL containing ".gif" first shows the default drawable. The
                    // callback then replaces it with a GifDrawable built from result.getData(). An
                    // IOException is only printed, which leaves the default drawable.
                    if (userInfo.pendant.contains(".gif")) {
                        pendantView.setImageResource(R.drawable.v6);
                        ImageLoader2.loadGif(pendantView.getContext(), userInfo.pendant, new GifLoadListener() {
                            @Override
                            public void onUiGetGif(@NeverNull GifResult result) {
                                try {
                                    GifDrawable drawable = new GifDrawable(result.getData());
                                    pendantView.setImageDrawable(drawable);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        ImageLoader.loadCircleImage(pendantView, userInfo.pendant, R.drawable.v6);
                    }
                } else {
                    pendantView.setImageResource(R.drawable.v6);
                }
                // Gender 1 gets xb and anything else gets xc. Bounds must be set explicitly
                // because setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the
                // drawable's current bounds.
                int genderIconRes = userInfo.gender == 1 ? R.drawable.xb : R.drawable.xc;
                Drawable genderIcon;
                if (Build.VERSION.SDK_INT >= 21) {
                    genderIcon = context.getDrawable(genderIconRes);
                } else {
                    genderIcon = context.getResources().getDrawable(genderIconRes);
                }
                genderIcon.setBounds(0, 0, genderIcon.getIntrinsicWidth(), genderIcon.getIntrinsicHeight());
                nameView.setCompoundDrawables(null, null, genderIcon, null);
            }
            int horizontalSpace = context.getResources().getDimensionPixelOffset(R.dimen.nc);
            int iconHeight = context.getResources().getDimensionPixelOffset(R.dimen.nb);
            // Badges are rebuilt on every bind so that a recycled row does not stack duplicates.
            // The order is author icon, year VIP icon, then level icon (or a Space), and each icon
            // after a previous one gets a 6 dp left margin.
            tagLayout.removeAllViews();
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(horizontalSpace, iconHeight);
            if (userInfo.verify == 1) {
                verifyIcon.setVisibility(View.VISIBLE);
            } else {
                verifyIcon.setVisibility(View.GONE);
            }
            if (userInfo.authorType > 0) {
                ImageView child = new ImageView(context);
                child.setImageResource(R.drawable.yh);
                tagLayout.addView(child, llp);
            }
            if (userInfo.yearVip > 0) {
                ImageView child = new ImageView(context);
                child.setImageResource(R.drawable.yu);
                // The year VIP badge wraps its width, unlike the fixed-width author and level
                // badges.
                llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, iconHeight);
                if (userInfo.authorType > 0) {
                    llp.leftMargin = CacheFiles.dpToPx(context, 6.0F);
                }
                tagLayout.addView(child, llp);
            }
            if (userInfo.userType > 0) {
                ImageView child = new ImageView(context);
                // The level comes from the first digit run in userInfo.level, and is 0 when there
                // is none.
                int level = parseLeadingInt(userInfo.level);
                child.setImageResource(AppUtils.getLevelIcon(level));
                llp = new LinearLayout.LayoutParams(horizontalSpace, iconHeight);
                if (userInfo.authorType > 0 || userInfo.yearVip > 0) {
                    llp.leftMargin = CacheFiles.dpToPx(context, 6.0F);
                }
                tagLayout.addView(child, llp);
            } else {
                // Without a level badge, an empty Space of the same size takes its place in the
                // badge row.
                Space space = new Space(context);
                llp = new LinearLayout.LayoutParams(horizontalSpace, iconHeight);
                tagLayout.addView(space, llp);
            }
            if (userInfo.userId == 16456613L) { //官方
                // This one account id gets the fixed title and never shows the empty block,
                // whatever the lists hold.
                favTitleView.setText(context.getString(R.string.user_external_official_fav_books));
                emptyLayout.setVisibility(View.GONE);
            } else {
                int topicsCount = topics.size();
                if (userInfo.accountType != 10) {
                    favTitleView.setText(userInfo.gender == 1 ? R.string.user_external_topics_male : R.string.user_external_topics_female);
                    emptyText.setText(userInfo.gender == 1 ? R.string.user_external_no_books_male : R.string.user_external_no_books_female);
                }
                // With no topics, the divider and the topics title are hidden.
                if (topicsCount == 0) {
                    dividerLine.setVisibility(View.GONE);
                    favTitleView.setVisibility(View.GONE);
                }

                // The empty block appears only when all three lists are empty, and its height is
                // then forced to the n3 dimension.
                if (topicsCount + picks.size() + productions.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emptyLayout.getLayoutParams();
                    int emptyHeight = context.getResources().getDimensionPixelSize(R.dimen.n3);
                    if (lp == null) {
                        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyHeight);
                    } else {
                        lp.height = emptyHeight;
                    }
                    emptyLayout.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Topic row: cover, rich-text title with clickable tags, comment and praise counts, and, on
     * the last topic row only, a more link that requests the next page.
     */
    class TopicViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private RichTextView titleView;
        private TextView commentView;
        private TextView praiseView;
        private TextView moreView;
        @NeverNull
        private int[] rankIcons = new int[]{R.drawable.a4r, R.drawable.a4q, R.drawable.a4p};
        private UserHomeResponse.TopicItem topic;
        @NeverNull
        private RichTextClickEvent clickEvent = new RichTextClickEvent();
        private int position;

        public TopicViewHolder(@NeverNull View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.img);
            titleView = (RichTextView) itemView.findViewById(R.id.title);
            titleView.setMovementMethod(RichTextLinkMovement.getInstance());
            // A tapped span in the title calls TagTopicListActivity.start with the span's text and
            // passes that text to Analytics.resetAll.
            titleView.setOnRichTextClickListener(new ViewActionListener() {
                @Override
                public boolean onViewAction(@NeverNull View view, String text, int start, Object obj) {
                    TagTopicListActivity.start(view.getContext(), text);
                    Analytics.resetAll("c4-5", text);
                    return false;
                }
            });
            commentView = (TextView) itemView.findViewById(R.id.comment);
            praiseView = (TextView) itemView.findViewById(R.id.praise);
            moreView = (TextView) itemView.findViewById(R.id.more);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only when a next cursor exists. It sets the loading flag and text
                    // immediately, then hands the cursor to the listener. appendTopics and
                    // showTopicLoadFailed are the adapter calls that later clear topicLoading.
                    if (listener != null && !TextUtils.isEmpty(nextTopicsCursor)) {
                        topicLoading = true;
                        topicLoadFailed = false;
                        moreView.setText(R.string.common_load_more_loading);
                        listener.onTopicsNext(nextTopicsCursor);
                        Analytics.resetAll("c4-4");
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NeverNull View v) {
                    if (topic != null) {
                        TopicDetailActivity.start(v.getContext(), String.valueOf(topic.tid));
                        Analytics.resetAll("c4-3", String.valueOf(position), String.valueOf(topic.tid));
                    }
                }
            });
            // clickEvent carries type 6 and, set on each bind, the topic id and index. It is
            // attached to the title view as its tag.
            clickEvent.type = 6;
        }

        protected void bindTopic(int position) {
            // Topics start at position 1, so the list index is position − 1. The rank icon passed
            // to loadImage is chosen from the raw position instead.
            this.position = position - 1;
            this.topic = topics.get(this.position);
            ImageLoader.loadImage(coverView, topic.firstImg, rankIcons[position % 3]);
            titleView.setRichText(topic.title);
            clickEvent.params = new String[]{String.valueOf(topic.tid), String.valueOf(this.position)};
            titleView.setTag(clickEvent);
            String tc = AppUtils.formatCount((long) topic.tcCount);
            Resources res = commentView.getResources();
            String formatStr = res.getString(R.string.topic_userinfo_comment, tc);
            commentView.setText(formatStr);
            String ts = AppUtils.formatCount((long) topic.trCount);
            formatStr = res.getString(R.string.topic_userinfo_praise, ts);
            praiseView.setText(formatStr);
            // Only the last topic, at position topics.size(), shows the more link, and only while
            // a cursor remains. Its text shows loading when topicLoading is set, failure when
            // topicLoadFailed is set, and the default prompt otherwise.
            if (position == topics.size() && !TextUtils.isEmpty(nextTopicsCursor)) {
                if (topicLoading) {
                    moreView.setText(R.string.common_load_more_loading);
                } else if (topicLoadFailed) {
                    moreView.setText(R.string.common_load_more_failed);
                } else {
                    moreView.setText(R.string.topic_userinfo_more);
                }
                moreView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Header above the picks grid (TYPE_PRODUCTIONS). It can be static because it reads no adapter
     * state. Gender 1 selects the male string.
     */
    static class ProductionHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText;

        public ProductionHeaderViewHolder(@NeverNull View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.user_production_tv);
        }

        public void bindGender(int gender) {
            headerText.setText(gender == 1 ? R.string.user_external_productions_male : R.string.user_external_productions_female);
        }
    }
}
