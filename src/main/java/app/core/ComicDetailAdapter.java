/*
 * Feeds a RecyclerView with a detail page: a header at position 0, one row per entry of comments,
 * then a footer at the end. getItemViewType picks a type for each position. onCreateViewHolder
 * inflates the matching layout and holder. onBindViewHolder works out the type again and hands the
 * comment at index position - 1 to that holder. A comment row becomes an ad, a section title, a
 * plain comment, or one of ten reply-bubble types chosen by reply count. The footer's state
 * depends on hasKeyword and moreAvailable, which callers change through the setters between binds.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.LoadMoreEvent;
import com.netease.avg.sdk.bean.GameBean;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.view.viewholder.ItemViewDetailAd;
import com.netease.cartoonreader.view.viewholder.ItemViewDetailComment;
import com.netease.cartoonreader.view.viewholder.ItemViewDetailCommentLevel;

import java.util.List;
import java.util.Map;

/**
 * Uses the raw Adapter type, so onBindViewHolder casts each holder to the class that
 * onCreateViewHolder made for that view type.
 */
public class ComicDetailAdapter extends RecyclerView.Adapter {

    public final static int TYPE_HEADER = 0;

    public final static int TYPE_COMMENT = 1;

    public final static int TYPE_ITEM = 2;

    public final static int TYPE_AD = 3;

    public final static int TYPE_LOAD_MORE = 4;

    /**
     * TYPE_BUBBLE_5 to TYPE_BUBBLE_14 all inflate layout gx into a BubbleReplyHolder. Keeping them
     * as separate view types means RecyclerView reuses a view only for rows in the same
     * reply-count band.
     */
    public static final int TYPE_BUBBLE_5 = 5;

    public static final int TYPE_BUBBLE_6 = 6;

    public static final int TYPE_BUBBLE_7 = 7;

    public static final int TYPE_BUBBLE_8 = 8;

    public static final int TYPE_BUBBLE_9 = 9;

    public static final int TYPE_BUBBLE_10 = 10;

    public static final int TYPE_BUBBLE_11 = 11;

    public static final int TYPE_BUBBLE_12 = 12;

    public static final int TYPE_BUBBLE_13 = 13;

    public static final int TYPE_BUBBLE_14 = 14;

    /**
     * Adapter position of the first comment, because the header takes position 0; this is why
     * every comment lookup uses position - 1.
     */
    public static final int FIRST_COMMENT_POSITION = 1;

    private Context context;

    @Nullable2
    private LayoutInflater inflater;

    /**
     * When null, getItemCount returns 0 and nothing is shown, not even the header.
     */
    private DownloadItem presenter;

    private SectionBuilder callback;

    /**
     * The constructor keeps the caller's reference, so this list is read live. Whoever changes it
     * must notify the adapter.
     */
    private List<Comment> comments;

    /**
     * Keyed by a comment's cid. These lists feed both the bubble-size count and
     * BubbleReplyHolder.bind.
     */
    private Map<String, List<Comment>> replyMap;

    private GameBean game;

    /**
     * Starts true, so a visible footer shows the loading text until setMoreAvailable(false) is
     * called.
     */
    private boolean moreAvailable = true;

    /**
     * -1 disables ad rows; entries carrying an adItem then fall through to the other checks.
     */
    private int adIndex = -1;

    /**
     * Starts false, so the footer stays hidden until setKeyword or setHasKeyword turns it on.
     */
    private boolean hasKeyword;

    /**
     * These color fields are static and are rewritten by each constructor, so all instances share
     * the colors resolved from the most recently constructed adapter's context.
     */
    public static int colorTextGray;

    public static int colorTextPrimary;

    public static int colorTextSecondary;

    public static int colorTextTertiary;

    public static int colorTextHint;

    public static int colorTextMuted;

    public static final String SEPARATOR = " i ";

    /**
     * Taken once when the class loads, not once per adapter.
     */
    public static final long START_TIME_MILLIS = System.currentTimeMillis();

    /**
     * Three days in milliseconds: 3*24*60*60*1000 = 259,200,000. This is computed in int
     * arithmetic, which stays below Integer.MAX_VALUE, and is then widened to long.
     */
    public static final long EXPIRE_MILLIS = 3 * 24 * 60 * 60 * 1000;

    public ComicDetailAdapter(Context context,
                              DownloadItem presenter,
                              SectionBuilder callback,
                              List<Comment> comments,
                              Map<String, List<Comment>> replyMap,
                              int adIndex) {
        this.context = context;
        // Gets a system service by a name that ByteStringDecoder builds from the byte array and
        // casts it to LayoutInflater; every case of onCreateViewHolder inflates with it.
        inflater = (LayoutInflater) context.getSystemService(ByteStringDecoder.decode(new byte[]{105, 100, 124, 106, 112, 113, 90, 108, 107, 99, 105, 100, 113, 96, 119}));
        this.presenter = presenter;
        this.callback = callback;
        this.comments = comments;
        this.replyMap = replyMap;
        this.adIndex = adIndex;
        colorTextGray = context.getResources().getColor(R.color.tx_color_a6acae);
        colorTextPrimary = context.getResources().getColor(R.color.txtcolor16);
        colorTextSecondary = context.getResources().getColor(R.color.txtcolor15);
        colorTextTertiary = context.getResources().getColor(R.color.txtcolor15);
        colorTextHint = context.getResources().getColor(R.color.txtcolor10);
        colorTextMuted = context.getResources().getColor(R.color.txtcolor11);
    }

    /**
     * Only the header bind reads game, so a new value appears only when the header is next bound.
     */
    public void setGame(GameBean game) {
        this.game = game;
    }

    @Override
    @NeverNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder casts its itemView, or looks up a child, expecting a specific view class.
        // The root of each layout here must match its holder.
        switch (viewType) {
            case TYPE_HEADER: {
                View view = inflater.inflate(R.layout.h0, parent, false);
                return new ComicDetailHolder(view);
            }
            case TYPE_COMMENT: {
                View view = inflater.inflate(R.layout.gy, parent, false);
                return new CommentTextHolder(view);
            }
            case TYPE_ITEM: {
                View view = inflater.inflate(R.layout.gw, parent, false);
                return new CommentBubbleHolder(view);
            }
            case TYPE_AD: {
                View view = inflater.inflate(R.layout.gv, parent, false);
                return new AdHolder(view);
            }
            case TYPE_LOAD_MORE: {
                View view = inflater.inflate(R.layout.ca, parent, false);
                return new LoadMoreHolder(view);
            }
            case TYPE_BUBBLE_5:
            case TYPE_BUBBLE_6:
            case TYPE_BUBBLE_7:
            case TYPE_BUBBLE_8:
            case TYPE_BUBBLE_9:
            case TYPE_BUBBLE_10:
            case TYPE_BUBBLE_11:
            case TYPE_BUBBLE_12:
            case TYPE_BUBBLE_13:
            case TYPE_BUBBLE_14: {
                View view = inflater.inflate(R.layout.gx, parent, false);
                return new BubbleReplyHolder(view);
            }
            // getItemViewType only yields ids 0 to 14, so the adapter's own positions never reach
            // this branch.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was created for the type this position maps to, so the casts below match it.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_HEADER: {
                ComicDetailHolder comicDetailHolder = (ComicDetailHolder) holder;
                // The third argument tells the header whether any comments exist; it is false for
                // a null or empty list.
                comicDetailHolder.bind(presenter, callback, comments != null && comments.size() > 0, game);
                break;
            }
            case TYPE_COMMENT: {
                CommentTextHolder commentHolder = (CommentTextHolder) holder;
                // The header occupies position 0, so comment i sits at position i + 1.
                commentHolder.bind(comments.get(position - 1));
                break;
            }
            case TYPE_ITEM: {
                CommentBubbleHolder commentHolder = (CommentBubbleHolder) holder;
                // The context given to the constructor must be a ComicDetailActivity, or this cast
                // throws ClassCastException.
                commentHolder.bind((ComicDetailActivity) context, presenter, comments.get(position - 1));
                break;
            }
            case TYPE_AD: {
                AdHolder adHolder = (AdHolder) holder;
                adHolder.bind();
                break;
            }
            case TYPE_LOAD_MORE: {
                LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
                // With a keyword, the footer is made visible again, since a recycled holder may
                // have been GONE. Its text follows moreAvailable, and a LoadMoreEvent is posted
                // through ObjectRegistry on every such bind. Without a keyword, the footer
                // collapses.
                if (hasKeyword) {
                    loadMoreHolder.showLoading();
                    if (moreAvailable) {
                        loadMoreHolder.showLoadMore();
                    } else {
                        loadMoreHolder.showNoMore();
                    }
                    ObjectRegistry.getInstance().post(new LoadMoreEvent(9));
                } else {
                    loadMoreHolder.showHidden();
                }
                break;
            }
            case TYPE_BUBBLE_5:
            case TYPE_BUBBLE_6:
            case TYPE_BUBBLE_7:
            case TYPE_BUBBLE_8:
            case TYPE_BUBBLE_9:
            case TYPE_BUBBLE_10:
            case TYPE_BUBBLE_11:
            case TYPE_BUBBLE_12:
            case TYPE_BUBBLE_13:
            case TYPE_BUBBLE_14: {
                BubbleReplyHolder commentHolder = (BubbleReplyHolder) holder;
                Comment comment = comments.get(position - 1);
                // replyMap.get returns null for a cid with no entry, and that null is passed on as
                // is.
                commentHolder.bind((ComicDetailActivity) context, position - 1, presenter, comment, replyMap.get(comment.cid));
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With n comments, position 0 is the header, positions 1 to n are comments, and position
        // n+1 is the footer.
        if (presenter != null) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            // The bound position <= size keeps comments.get(position - 1) in range. Only position
            // n+1 falls through to the footer.
            if (comments != null && comments.size() > 0 && position <= comments.size()) {
                Comment comment = comments.get(position - 1);
                // The checks run in order: an ad entry wins over a section title, and a title wins
                // over reply-count bubbles.
                if (adIndex != -1 && comment.adItem != null) {
                    return TYPE_AD;
                }
                if (!TextUtils.isEmpty(comment.commentType)) {
                    return TYPE_COMMENT;
                }
                // sizeType is 0 when the comment's list is null or empty, which sends it to the
                // plain TYPE_ITEM row.
                int sizeType = getCommentSizeType(position - 1);
                if (sizeType > 0) {
                    return sizeType;
                }
                return TYPE_ITEM;
            }
            return TYPE_LOAD_MORE;
        }
        // getItemCount is 0 without a presenter, so RecyclerView does not ask for positions in
        // that state.
        return TYPE_LOAD_MORE;
    }

    // 按回复数量选择气泡布局类型，无回复时返回0
    private  int getCommentSizeType(int pos) {
        // Also returns 0 for an index past the end or a null comment.
        if (comments != null && pos < comments.size()) {
            Comment comment = comments.get(pos);
            if (comment != null && comment.list != null) {
                int count = comment.list.size();
                if (count > 0) {
                    List<Comment> replies = replyMap.get(comment.cid);
                    if (AppUtils.isNotEmpty(replies)) {
                        // Adds the replyMap list size minus 2. Example: a list of 5 and 10 replies
                        // give 5 + 8 = 13, which passes > 12 and yields TYPE_BUBBLE_8. A list of 1
                        // with one reply gives 1 + 1 - 2 = 0, which still yields TYPE_BUBBLE_5.
                        count += replies.size() - 2;
                    }
                    // Highest threshold first, so each count lands in exactly one band: up to 3
                    // gives 5, 4–8 gives 6, 9–12 gives 7, 13–25 gives 8, 26–37 gives 9, 38–49
                    // gives 10, 50–61 gives 11, 62–73 gives 12, 74–97 gives 13, and 98 or more
                    // gives 14.
                    if (count > 97) {
                        return TYPE_BUBBLE_14;
                    }
                    if (count > 73) {
                        return TYPE_BUBBLE_13;
                    }
                    if (count > 61) {
                        return TYPE_BUBBLE_12;
                    }
                    if (count > 49) {
                        return TYPE_BUBBLE_11;
                    }
                    if (count > 37) {
                        return TYPE_BUBBLE_10;
                    }
                    if (count > 25) {
                        return TYPE_BUBBLE_9;
                    }
                    if (count > 12) {
                        return TYPE_BUBBLE_8;
                    }
                    if (count > 8) {
                        return TYPE_BUBBLE_7;
                    }
                    if (count > 3) {
                        return TYPE_BUBBLE_6;
                    }
                    return TYPE_BUBBLE_5;
                }
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // A header and a footer surround the comments: n comments give n + 2 rows, and a null list
        // gives just those 2.
        if (presenter == null) {
            return 0;
        }
        if (comments != null) {
            return comments.size() + 2;
        }
        return 2;
    }

    public void setKeyword(String keyword) {
        // TextUtils.isEmpty treats null and "" alike, so either one hides the footer.
        setHasKeyword(!TextUtils.isEmpty(keyword));
    }

    /**
     * Takes effect only when the footer is next bound; nothing here notifies the adapter.
     */
    public void setHasKeyword(boolean keyword) {
        this.hasKeyword = keyword;
    }

    /**
     * Read only in the footer bind, and only while hasKeyword is true.
     */
    public void setMoreAvailable(boolean moreAvailable) {
        this.moreAvailable = moreAvailable;
    }

    /** A title between the comment lists (the hot ones, the newest): the title its comment carries. */
    static class CommentTextHolder extends RecyclerView.ViewHolder {
        CommentTextHolder(View view) {
            super(view);
        }

        /**
         * Casts itemView itself, so the root of layout gy must be a TextView.
         */
        void bind(Comment comment) {
            ((TextView) itemView).setText(comment.commentType);
        }
    }

    /** A comment without replies. */
    static class CommentBubbleHolder extends RecyclerView.ViewHolder {
        CommentBubbleHolder(View view) {
            super(view);
        }

        /**
         * The root of layout gw must be an ItemViewDetailComment; all drawing is delegated to it.
         */
        void bind(PageHost host, DownloadItem comic, Comment comment) {
            ((ItemViewDetailComment) itemView).bind(host, comic, comment);
        }
    }

    /** A comment with its replies, as many as its row shows. */
    static class BubbleReplyHolder extends RecyclerView.ViewHolder {
        BubbleReplyHolder(View view) {
            super(view);
        }

        /**
         * index is the comment's list index (position - 1), and replies may be null.
         */
        void bind(PageHost host, int index, DownloadItem comic, Comment comment, List<Comment> replies) {
            ((ItemViewDetailCommentLevel) itemView).bind(host, index, comic, comment, replies);
        }
    }

    /** The ad among the comments. */
    static class AdHolder extends RecyclerView.ViewHolder {
        AdHolder(View view) {
            super(view);
        }

        /**
         * The root of layout gv must be an ItemViewDetailAd; no comment data is passed in.
         */
        void bind() {
            ((ItemViewDetailAd) itemView).bindAd();
        }
    }

    /** The footer of the comments: loading the next page, or no more of them, or hidden. */
    static class LoadMoreHolder extends RecyclerView.ViewHolder {
        private final TextView text;

        LoadMoreHolder(View view) {
            super(view);
            // Looked up once per holder, so each later bind only sets text.
            text = (TextView) view.findViewById(R.id.footer_load_more);
        }

        /**
         * Only restores visibility; showLoadMore or showNoMore sets the text after it.
         */
        void showLoading() {
            itemView.setVisibility(View.VISIBLE);
        }

        void showLoadMore() {
            text.setText(R.string.common_load_more_loading);
        }

        void showNoMore() {
            text.setText(R.string.load_more_no_more);
        }

        /**
         * GONE rather than INVISIBLE, so the collapsed footer takes up no space.
         */
        void showHidden() {
            itemView.setVisibility(View.GONE);
        }
    }
}
