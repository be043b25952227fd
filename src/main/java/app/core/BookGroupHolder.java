/*
 * Fills a recycler row with a section header and up to six fixed book slots. When the section
 * holds more than six books, a change button steps through the list six at a time and wraps around
 * to the start. A "more" link opens a full list page. The list and the offset are set again on
 * every bind, so a recycled holder never keeps the position it had for another section.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.RecMoreListActivity;
import com.netease.cartoonreader.view.richtext.RichTextView;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class BookGroupHolder extends RecyclerView.ViewHolder {
    private TextView headerText;
    private Context context;
    private View book1;
    private CoverRoundedImageView cover1;
    private TextView title1;
    private RichTextView category1;
    private View book2;
    private CoverRoundedImageView cover2;
    private TextView title2;
    private RichTextView category2;
    private View book3;
    private CoverRoundedImageView cover3;
    private TextView title3;
    private RichTextView category3;
    private View book4;
    private CoverRoundedImageView cover4;
    private TextView title4;
    private RichTextView category4;
    private View book5;
    private CoverRoundedImageView cover5;
    private TextView title5;
    private RichTextView category5;
    private View book6;
    private CoverRoundedImageView cover6;
    private TextView title6;
    private RichTextView category6;
    private View changeButton;
    private ImageView changeIcon;
    /**
     * Index in items of the first book the next change click will show; bind resets it to 6
     * because slots 0 to 5 already show the first six.
     */
    private int offset;
    private List<DownloadItem> items;
    private View moreLayout;

    /**
     * Looks each view up once. The layout must contain every id used here, or the matching field
     * is null and the later bind calls fail.
     */
    public BookGroupHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        headerText = itemView.findViewById(R.id.text);
        book1 = itemView.findViewById(R.id.book1);
        cover1 = itemView.findViewById(R.id.image1);
        title1 = itemView.findViewById(R.id.title1);
        category1 = itemView.findViewById(R.id.category1);
        book2 = itemView.findViewById(R.id.book2);
        cover2 = itemView.findViewById(R.id.image2);
        title2 = itemView.findViewById(R.id.title2);
        category2 = itemView.findViewById(R.id.category2);
        book3 = itemView.findViewById(R.id.book3);
        cover3 = itemView.findViewById(R.id.image3);
        title3 = itemView.findViewById(R.id.title3);
        category3 = itemView.findViewById(R.id.category3);
        book4 = itemView.findViewById(R.id.book4);
        cover4 = itemView.findViewById(R.id.image4);
        title4 = itemView.findViewById(R.id.title4);
        category4 = itemView.findViewById(R.id.category4);
        book5 = itemView.findViewById(R.id.book5);
        cover5 = itemView.findViewById(R.id.image5);
        title5 = itemView.findViewById(R.id.title5);
        category5 = itemView.findViewById(R.id.category5);
        book6 = itemView.findViewById(R.id.book6);
        cover6 = itemView.findViewById(R.id.image6);
        title6 = itemView.findViewById(R.id.title6);
        category6 = itemView.findViewById(R.id.category6);
        moreLayout = itemView.findViewById(R.id.more_layout);
        changeButton = itemView.findViewById(R.id.change);
        changeIcon = itemView.findViewById(R.id.change_icon);
    }

    public void bind(@NonNull final BookSection section) {
        headerText.setText(section.text);
        items = section.list;
        offset = 6;
        // With exactly six books or fewer there is nothing to rotate, so the button is hidden.
        if (items.size() > 6) {
            changeButton.setVisibility(View.VISIBLE);
            changeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Neuron.reportClick(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), section.text, StringDecoder.decode(new byte[]{}), section.style + ""});
                    CompatStubs.resetAll(StringDecoder.decode(new byte[]{}), String.valueOf(䓠()));
                    // take the next six books, wrapping around to the start of the list
                    List<DownloadItem> partial = new ArrayList<>(6);
                    // With 8 books and offset 6, a click takes items 6 and 7, wraps to 0, then
                    // takes 0 to 3, leaving offset 4; the next click shows 4, 5, 6, 7, 0, 1.
                    // Because size is above 6 here, the six picks are always distinct.
                    for (int i = 0; i < 6; i++) {
                        partial.add(items.get(offset));
                        offset++;
                        if (offset == items.size()){
                            offset = 0;
                        }
                    }
                    AnimatorBuilder builder = new AnimatorBuilder(new RotationParams(0, 360));
                    builder.duration(500).target(changeIcon);
                    // partial always holds six books, so every slot is overwritten.
                    bindBooks(partial, section);
                }
            });
        } else {
            changeButton.setVisibility(View.GONE);
        }
        // The link is shown only when section.more is non-empty. An older listener is not removed
        // when it is empty, but the hidden view cannot be clicked.
        if (!TextUtils.isEmpty(section.more)) {
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            moreLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(section.more)) {
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Neuron.reportClick(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), section.text, StringDecoder.decode(new byte[]{}), section.style + ""});
                    RecMoreListActivity.launch(context, section.more);
                    int position = 䓠();
                    String id = String.valueOf(position);
                    CompatStubs.resetAll(StringDecoder.decode(new byte[]{}), id);
                }
            });
        }
        // The first page is the first six books, or the whole list if it is shorter.
        int length = Math.min(items.size(), 6);
        bindBooks(items.subList(0, length), section);
    }

    /**
     * Slot k shows books.get(k) and passes k to its click listener. Slots past the end of the
     * list, and slots whose entry is null, are not touched, so they keep whatever they showed
     * before.
     */
    private void bindBooks(List<DownloadItem> books, BookSection section) {
        if (books.size() > 0) {
            DownloadItem book = books.get(0);
            if (book != null) {
                bindBook(book, cover1, title1, category1);
                bindClick(context, book1, book, 0, section.style, section.text);
            }
        }
        if (books.size() > 1) {
            DownloadItem book = books.get(1);
            if (book != null) {
                bindBook(book, cover2, title2, category2);
                bindClick(context, book2, book, 1, section.style, section.text);
            }
        }
        if (books.size() > 2) {
            DownloadItem book = books.get(2);
            if (book != null) {
                bindBook(book, cover3, title3, category3);
                bindClick(context, book3, book, 2, section.style, section.text);
            }
        }
        if (books.size() > 3) {
            DownloadItem book = books.get(3);
            if (book != null) {
                bindBook(book, cover4, title4, category4);
                bindClick(context, book4, book, 3, section.style, section.text);
            }
        }
        if (books.size() > 4) {
            DownloadItem book = books.get(4);
            if (book != null) {
                bindBook(book, cover5, title5, category5);
                bindClick(context, book5, book, 4, section.style, section.text);
            }
        }
        if (books.size() > 5) {
            DownloadItem book = books.get(5);
            if (book != null) {
                bindBook(book, cover6, title6, category6);
                bindClick(context, book6, book, 5, section.style, section.text);
            }
        }
    }

    /**
     * Loads the cover with R.drawable.yy as its placeholder. The category text is set only when
     * the book has tags; otherwise the view keeps its earlier text.
     */
    private void bindBook(DownloadItem book, CoverRoundedImageView cover, TextView title, @NonNull RichTextView category) {
        ImageLoader.loadImage(cover, book.getCover(), R.drawable.yy);
        title.setText(book.getTitle());
        String[] categories = book.getTag();
        if (categories != null && categories.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String tag : categories) {
                // Each tag is followed by a space, a decoded separator and another space.
                sb.append(tag).append(" ").append(StringDecoder.decode(new byte[]{})).append(" ");
            }
            // drop the trailing separator
            sb.delete(sb.length() - 6, sb.length());
            category.setRichText(sb.toString());
        }
    }

    private void bindClick(@NonNull Context context, View itemView, @NonNull DownloadItem book, int itemIndex, int style, String title) {
        // A new listener replaces the old one each time the slot is bound, so a click always
        // refers to the book shown now.
        itemView.setOnClickListener(new BookClickListener(book, this::䓠, itemIndex, style, title));
    }
}
