/*
 * Fills one search-result row in one of two layouts, chosen by whether the summary has a cover.
 * Without one it shows a text row with the keyword highlighted and a VIP icon. With one it shows a
 * card with cover, title, author, status line, hit count and an optional continue-reading button.
 * The card's click handlers open the comic detail screen and add the name to the search history of
 * the hosting ComicSearchActivity.
 */
package app.core;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.activity.ComicSearchActivity;
import com.netease.cartoonreader.view.richtext.RichTextView;
import com.netease.cartoonreader.view.skin.SkinCircularTextView;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

public class SearchResultViewHolder {
    private LinearLayout containerFit, containerHorizontal;
    private ImageView vipIcon;
    private CoverRoundedImageView cover;
    private TextView text;
    private RichTextView title;
    private TextView author;
    private TextView brief;
    private TextView hit;
    private SkinCircularTextView continueRead;

    private Context context;

    public SearchResultViewHolder(View itemView) {
        // The click handlers cast this context to ComicSearchActivity, so the item view must come
        // from that activity.
        context = itemView.getContext();

        containerHorizontal = (LinearLayout) itemView.findViewById(R.id.container_horizontal);
        text = (TextView) itemView.findViewById(R.id.text);
        vipIcon = (ImageView) itemView.findViewById(R.id.vip);

        containerFit = (LinearLayout) itemView.findViewById(R.id.container_fit);
        cover = (CoverRoundedImageView) itemView.findViewById(R.id.cover);
        title = (RichTextView) itemView.findViewById(R.id.title);
        author = (TextView) itemView.findViewById(R.id.author);
        brief = (TextView) itemView.findViewById(R.id.brief);
        hit = (TextView) itemView.findViewById(R.id.hit);
        continueRead = (SkinCircularTextView) itemView.findViewById(R.id.continue_read);
    }

    public void bind(@NonNull final ComicSummary summary, @NonNull String keyword, boolean showContinueRead) {
        // A null or empty cover selects the text row; the other container is hidden so a recycled
        // row shows only one layout.
        if (TextUtils.isEmpty(summary.cover)) {
            this.containerHorizontal.setVisibility(View.VISIBLE);
            containerFit.setVisibility(View.GONE);

            text.setText(highlightKeyword(summary.name, keyword));
            vipIcon.setVisibility(summary.vip ? View.VISIBLE : View.GONE);
        } else {
            containerFit.setVisibility(View.VISIBLE);
            this.containerHorizontal.setVisibility(View.GONE);

            ImageLoader.loadImage(cover, summary.cover, R.drawable.xe);
            title.setText(summary.name);
            author.setText(summary.author);

            // Only integrity 1 shows the total section count; otherwise the latest update date
            // comes from CommonUtils.formatDate.
            if (summary.integrity == 1) {
                // 已完结
                brief.setText(String.format(context.getString(R.string.home_total_section), summary.totalSection));
            } else {
                brief.setText(String.format(context.getString(R.string.home_update_to), CommonUtils.formatDate(summary.latest)));
            }
            // The hit count is formatted by CommonUtils.formatCount before it goes into the string
            // resource.
            hit.setText(String.format(hit.getContext().getString(R.string.home_hit_count), CommonUtils.formatCount(summary.hit)));
            continueRead.setVisibility(showContinueRead ? View.VISIBLE : View.GONE);

            // Listeners are set again on every bind so they capture the current summary; the text
            // row gets none here.
            containerFit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComicDetailActivity.start(context, summary.id);
                    ((ComicSearchActivity) context).addHistory(summary.name);
                }
            });

            continueRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike a tap on the card, this opens the detail screen with a DownloadItem
                    // built only from the id, plus the flag true.
                    DownloadItem downloadItem = new DownloadItem(summary.id);
                    ComicDetailActivity.start(context, downloadItem, true);
                    ((ComicSearchActivity) context).addHistory(summary.name);
                }
            });
        }
    }

    // 高亮关键字
    @NonNull
    private SpannableStringBuilder highlightKeyword(@NonNull final String text, @NonNull final String keyword) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // indexOf is case-sensitive and finds only the first match; e.g. "Blue Sky Blue" with
        // keyword "Blue" colors characters 0 to 4 only.
        int index = text.indexOf(keyword);

        if (index >= 0) {
            int color = this.text.getContext().getResources().getColor(R.color.tx_color_ff5031);
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match uncolored.
            builder.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Without a match, the text is returned with no span.
        return builder;
    }
}
