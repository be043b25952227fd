/*
 * Fills a recommendation row with a section title, up to four books and an optional more link. The
 * first book gets a large cover sized from screen width plus an intro line, the next three share
 * smaller covers, and each shown slot gets a click listener that reads the adapter position only
 * when clicked. A missing first book collapses its slot, while missing later slots stay invisible
 * and keep their space. The more link shows only when the section has a non-empty more value, and
 * its click reports stats, opens the list and resets analytics.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.RecMoreListActivity;
import com.netease.cartoonreader.view.richtext.RichTextView;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.util.List;

public class RecommendViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private View book1View;
    private FrameLayout coverLayout1;
    private CoverRoundedImageView cover1;
    private TextView title1;
    private TextView brief1;
    private TextView intro1;
    private View book2View;
    private FrameLayout coverLayout2;
    private CoverRoundedImageView cover2;
    private TextView title2;
    private TextView brief2;
    private View book3View;
    private FrameLayout coverLayout3;
    private CoverRoundedImageView cover3;
    private TextView title3;
    private TextView brief3;
    private View book4View;
    private FrameLayout coverLayout4;
    private CoverRoundedImageView cover4;
    private TextView title4;
    private TextView brief4;
    private View moreLayout;

    /**
     * Looks up every child by id once; the layout must contain all these ids or bind will fail on
     * a null view.
     */
    public RecommendViewHolder(@Nullable View root) {
        super(root);

        titleView = root.findViewById(R.id.text);

        // book 1
        book1View = root.findViewById(R.id.book1);
        coverLayout1 = root.findViewById(R.id.cover_layout1);
        cover1 = root.findViewById(R.id.image1);
        title1 = root.findViewById(R.id.title1);
        brief1 = root.findViewById(R.id.brief1);
        intro1 = root.findViewById(R.id.intro1);
        // book 2
        book2View = root.findViewById(R.id.book2);
        coverLayout2 = root.findViewById(R.id.cover_layout2);
        cover2 = root.findViewById(R.id.image2);
        title2 = root.findViewById(R.id.title2);
        brief2 = root.findViewById(R.id.brief2);
        // book 3
        book3View = root.findViewById(R.id.book3);
        coverLayout3 = root.findViewById(R.id.cover_layout3);
        cover3 = root.findViewById(R.id.image3);
        title3 = root.findViewById(R.id.title3);
        brief3 = root.findViewById(R.id.brief3);
        // book 4
        book4View = root.findViewById(R.id.book4);
        coverLayout4 = root.findViewById(R.id.cover_layout4);
        cover4 = root.findViewById(R.id.image4);
        title4 = root.findViewById(R.id.title4);
        brief4 = root.findViewById(R.id.brief4);

        moreLayout = root.findViewById(R.id.more_layout);
    }

    public void bind(@Nullable final BookSection section) {
        titleView.setText(section.text);

        // section and its list are read straight away, so both must be non-null here.
        List<DownloadItem> books = section.list;
        Context context = this.itemView.getContext();
        int sw = context.getResources().getDisplayMetrics().widthPixels;
        // Example: on a 1080-pixel-wide screen the large cover is 432 by 604 pixels; if dp2px
        // gives 12 for 4 dp, a small cover is (1080 - 12) / 3 = 356 by 498.
        int bigCoverWidth = (int) (0.4f * sw);
        int bigCoverHeight = (int) (bigCoverWidth * 1.4f);
        int smallCoverWidth = (sw - CommonUtils.dp2px(context, 4)) / 3;
        int smallCoverHeight = (int) (smallCoverWidth * 1.4f);
        // The padding is added to each cover's container, so the container exceeds its image by
        // this amount in both width and height.
        int padding = CommonUtils.dp2px(context, 21);
        // GONE removes the first slot's space entirely, while the later slots use INVISIBLE so an
        // empty small slot still takes its space in the layout.
        book1View.setVisibility(books.size() > 0 && books.get(0) != null ? View.VISIBLE : View.GONE);
        if (books.size() > 0) {
            DownloadItem book = books.get(0);
            if (book != null) {
                // These casts require the cover's parent to be a FrameLayout and the container's
                // parent a LinearLayout; the sizes are changed in place on the existing params.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cover1.getLayoutParams();
                layoutParams.width = bigCoverWidth;
                layoutParams.height = bigCoverHeight;

                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) coverLayout1.getLayoutParams();
                layoutParams2.width = bigCoverWidth + padding;
                layoutParams2.height = bigCoverHeight + padding;

                ImageLoader.loadImage(cover1, book.getCover(), R.drawable.yy);
                title1.setText(book.getTitle());
                intro1.setText(book.getIntro());
                brief1.setText(book.getBrief());
                bindClick(context, book1View, book, 0, section.style, section.text);
            }
        }
        // A null entry at a listed index hides the slot the same way as a list that is too short.
        book2View.setVisibility(books.size() > 1 && books.get(1) != null ? View.VISIBLE : View.INVISIBLE);
        if (books.size() > 1) {
            DownloadItem book = books.get(1);
            if (book != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cover2.getLayoutParams();
                layoutParams.width = smallCoverWidth;
                layoutParams.height = smallCoverHeight;

                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) coverLayout2.getLayoutParams();
                layoutParams2.width = smallCoverWidth + padding;
                layoutParams2.height = smallCoverHeight + padding;

                ImageLoader.loadImage(cover2, book.getCover(), R.drawable.yy);
                title2.setText(book.getTitle());
                brief2.setText(book.getBrief());
                bindClick(context, book2View, book, 1, section.style, section.text);
            }
        }

        book3View.setVisibility(books.size() > 2 && books.get(2) != null ? View.VISIBLE : View.INVISIBLE);
        if (books.size() > 2) {
            DownloadItem book = books.get(2);
            if (book != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cover3.getLayoutParams();
                layoutParams.width = smallCoverWidth;
                layoutParams.height = smallCoverHeight;

                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) coverLayout3.getLayoutParams();
                layoutParams2.width = smallCoverWidth + padding;
                layoutParams2.height = smallCoverHeight + padding;
                // Only the third container is given right gravity within its parent.
                layoutParams2.gravity = Gravity.RIGHT;

                ImageLoader.loadImage(cover3, book.getCover(), R.drawable.yy);
                title3.setText(book.getTitle());
                brief3.setText(book.getBrief());
                bindClick(context, book3View, book, 2, section.style, section.text);
            }
        }

        book4View.setVisibility(books.size() > 3 && books.get(3) != null ? View.VISIBLE : View.INVISIBLE);
        if (books.size() > 3) {
            DownloadItem book = books.get(3);
            if (book != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cover4.getLayoutParams();
                layoutParams.width = smallCoverWidth;
                layoutParams.height = smallCoverHeight;
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) coverLayout4.getLayoutParams();
                layoutParams2.width = smallCoverWidth + padding;
                layoutParams2.height = smallCoverHeight + padding;

                ImageLoader.loadImage(cover4, book.getCover(), R.drawable.yy);
                title4.setText(book.getTitle());
                brief4.setText(book.getBrief());
                bindClick(context, book4View, book, 3, section.style, section.text);
            }
        }

        // A null or empty more value hides the link, as TextUtils.isEmpty treats both alike.
        if (!TextUtils.isEmpty(section.more)) {
            moreLayout.setVisibility(View.VISIBLE);
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 埋点
                    ClickStats.reportClick(
                            StringDecoder.decode(new byte[]{}),
                            new String[]{
                                    StringDecoder.decode(new byte[]{}),
                                    section.text,
                                    StringDecoder.decode(new byte[]{}),
                                    section.style + ""
                            }
                    );
                    // 后续跳转
                    RecMoreListActivity.launch(context, section.more);
                    // The position is read at click time; it can be NO_POSITION (-1) if the holder
                    // is no longer bound.
                    int pos = RecommendViewHolder.this.getAdapterPosition();
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}), String.valueOf(pos));
                }
            });
        } else {
            moreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Joins at most three tags, each followed by a space, a decoded string and another space, then
     * drops the last six characters of the result; null or empty tags leave the view unchanged.
     */
    private void setBriefText(@Nullable RichTextView briefView, DownloadItem book) {
        String[] tags = book.getTag();
        if (tags == null || tags.length <= 0) {
            return;
        }
        StringBuilder label = new StringBuilder();
        int num = 0;
        for (String tag : tags) {
            label.append(tag);
            label.append(" ");
            label.append(StringDecoder.decode(new byte[]{}));
            label.append(" ");
            num++;
            if (num == 3) {
                break;
            }
        }
        label.delete(label.length() - 6, label.length());
        briefView.setRichText(label.toString());
    }

    /**
     * Passes getAdapterPosition as a method reference, so the listener gets the holder's position
     * when clicked rather than when bound; itemId receives the section text.
     */
    private void bindClick(@Nullable Context context, View view, @Nullable DownloadItem book, int index, int style, String itemId) {
        view.setOnClickListener(new BookClickListener(book, this::getAdapterPosition, index, style, itemId));
    }
}
