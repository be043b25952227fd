/*
 * Binds one recommendation section to a RecyclerView row: a title, up to six horizontally laid out
 * book cards, and an optional "more" entry. Each card is inflated, filled with title, tags and
 * brief, and sized from the screen width. Its cover loads asynchronously; on arrival it is shown
 * with rounded corners, and its dominant color tints the brief's background. Clicking a cover or
 * the more layout reports statistics and navigates. When the section has a more link, pulling the
 * drag container far enough opens the same list.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.RecMoreListActivity;
import com.netease.cartoonreader.view.RecPotentialDragScrollViewContainer;
import com.netease.cartoonreader.view.richtext.RichTextView;

import java.util.List;

//推荐区块的holder
public class RecommendHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private Context context;
    private RecPotentialDragScrollViewContainer dragContainer;
    private LinearLayout itemContainer;
    private View moreLayout;

    /**
     * Looks up the row's views once, so bind can reuse them whenever the holder is recycled.
     */
    public RecommendHolder(@NonNull View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.text);
        this.dragContainer = itemView.findViewById(R.id.drag_container);
        this.itemContainer = itemView.findViewById(R.id.container);
        this.moreLayout = itemView.findViewById(R.id.more_layout);
        context = itemView.getContext();
    }

    public void bind(@NonNull final BookSection section) {
        titleView.setText(section.text);
        // A recycled holder still contains the previous section's cards, so they are cleared
        // before new ones are added.
        itemContainer.removeAllViews();
        if (section != null && section.list != null && section.list.size() > 0) {
            List<DownloadItem> books = section.list;
            //封面的宽高
            int coverWidth = (int)(context.getResources().getDisplayMetrics().widthPixels *0.293) ;
            // The cover is 29.3% of the screen width and 1.4 times as tall. For example, on a
            // 1080-pixel-wide screen it is 316 by 442 pixels.
            int coverHeight = (int) (coverWidth * 1.4);

            //两边留边距
            int leftMargin0 = CommonUtils.dpToPx(context, 10);
            // The first card gets 10dp on its left, inner gaps use 2.5dp on each side, and the
            // last card has no right margin.
            int leftMargin = CommonUtils.dpToPx(context, 2.5f);
            int rightMargin = CommonUtils.dpToPx(context, 2.5f);
            int rightMargin0 = CommonUtils.dpToPx(context, 10);

            // At most six cards are shown, whatever the size of the list.
            final int count = Math.min(books.size(), 6);
            for (int i = 0; i < count; i++) {
                LinearLayout child = (LinearLayout) View.inflate(context, R.layout.hr, null);
                final ImageView imageView = child.findViewById(R.id.image);
                final TextView titleView = child.findViewById(R.id.title);
                final RichTextView category = child.findViewById(R.id.category);
                final TextView brief = child.findViewById(R.id.brief);
                DownloadItem book3 = books.get(i);
                titleView.setText(book3.getTitle());
                setTagsText(category,book3);
                brief.setText(book3.getBrief());

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(coverWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = coverWidth;

                FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                // The ImageView gets the same size that is requested from the loader, so every
                // card's cover is uniform.
                imageParams.width = coverWidth;
                imageParams.height = coverHeight;
                // With a single card (count 1), the i == 0 branch wins, so that card gets the
                // first-card margins.
                if (i == 0) {
                    layoutParams.leftMargin = leftMargin0;
                    layoutParams.rightMargin = rightMargin;
                }else if (i == count-1) {
                    layoutParams.leftMargin = leftMargin;
                    layoutParams.rightMargin = 0;
                }else {
                    layoutParams.leftMargin = leftMargin;
                    layoutParams.rightMargin = rightMargin;
                }
                itemContainer.addView(child, layoutParams);
                // The callback captures this card's final views, so a late load updates the card
                // it was started for.
                ImageLoader2.loadBitmap(context, book3.getCover(), coverWidth, coverHeight, new BitmapCallback() {
                    @Override
                    public void onUiGetImage(@NonNull Bitmap bitmap) {
                        imageView.setImageBitmap(BitmapUtils.roundCorners(bitmap, CommonUtils.dpToPx(context, 3)));

                        // Palette analysis runs asynchronously, and the listener then recolors the
                        // brief. The tint applies only when the brief's background is a
                        // GradientDrawable and a dominant swatch exists, and it is set at 0.8
                        // alpha.
                        Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                Drawable background = brief.getBackground();
                                if (background instanceof GradientDrawable) {
                                    Palette.Swatch swatch = palette.getDominantSwatch();
                                    if (swatch != null) {
                                        int rgb = swatch.getRgb();
                                        ((GradientDrawable) background).setColor(CommonUtils.withAlpha(rgb, 0.8f));
                                    }
                                }
                            }
                        });
                    }
                });
                final String actionUrl = book3.getActionUrl();
                final String id = book3.getId();
                // Copied into finals so each click listener keeps its own card's id and position.
                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The report carries the book id, the card's 1-based position, and the
                        // section's style and text.
                        Neuron.reportClick(StringCipher.decode(new byte[]{}), new String[]{StringCipher.decode(new byte[]{}), id, StringCipher.decode(new byte[]{}), position+1+"", StringCipher.decode(new byte[]{}), section.style+"", StringCipher.decode(new byte[]{}), "" + section.text});
                        UriRouter.dispatch(context, actionUrl);
                        // getAdapterPosition is read at click time, so it gives the row's current
                        // position rather than its position at bind.
                        StatisticsReportHelper.report(StringCipher.decode(new byte[]{}), String.valueOf(getAdapterPosition()));
                    }
                });
            }
        }
        // A non-empty more link enables both the more entry and the pull-to-open gesture.
        // Otherwise the more entry is hidden.
        if (!TextUtils.isEmpty(section.more)) {
            moreLayout.setVisibility(View.VISIBLE);
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Neuron.reportClick(StringCipher.decode(new byte[]{}), new String[]{StringCipher.decode(new byte[]{}), section.text ,StringCipher.decode(new byte[]{}), "" + section.style});
                    RecMoreListActivity.launch(context, section.more);
                    final int position = getAdapterPosition();
                    StatisticsReportHelper.report(StringCipher.decode(new byte[]{}), String.valueOf(position));
                }
            });

            dragContainer.setOnPullListener(new PullBackLayout.PullListener() {
                @Override
                public void onPull(int delta) {

                }

                @Override
                public void onRelease(boolean toRefresh) {
                    // Only a release reported with toRefresh set opens the list. onPull does
                    // nothing.
                    if (toRefresh) {
                        RecMoreListActivity.launch(context, section.more);
                    }
                }
            });
        } else {
            moreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends each of up to three tags followed by a space, a separator and a space. It then
     * removes the last six characters before setting the rich text. With null or empty tags
     * nothing is set, and the view keeps its inflated content.
     */
    private void setTagsText(@NonNull RichTextView textView,DownloadItem book3) {
        //最多处理3个tag
        String[] tags = book3.getTag();
        if (null!=tags && tags.length >0){
            StringBuilder preTag = new StringBuilder();
            int i = 0;
            for (String tag : tags) {
                preTag.append(tag).append(" ").append(StringCipher.decode(new byte[]{})).append(" ");
                i++;
                // Stops after the third tag, so any further tags are ignored.
                if (i==3)break;
            }
            int end = preTag.length();
            preTag.delete(end-6,end);
            textView.setRichText(preTag.toString());
        }
    }
}
