/*
 * Binds one list row holding a header, up to two book cards and an optional link to a longer list.
 * The constructor looks up every child view once, and bind refills them from a BookSection each
 * time the row is reused. Each card is shown or hidden by whether its list entry exists and is
 * non-null. Card clicks go to a BookClickListener built in bindBookClick. A click on the more link
 * reports the click, opens RecMoreListActivity and calls Analytics.resetAll with the row's
 * position.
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
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.util.List;

public class BookPairViewHolder extends RecyclerView.ViewHolder {
    private TextView headerText;

    private View book1;
    private CoverRoundedImageView cover1;
    private TextView title1;
    private TextView author1;
    private TextView intro1;
    private ImageView brandLogo1;

    private View book2;
    private CoverRoundedImageView cover2;
    private TextView title2;
    private TextView author2;
    private TextView intro2;
    private ImageView brandLogo2;

    private View moreLayout;

    public BookPairViewHolder(@NonNullParam View itemView) {
        super(itemView);

        headerText = itemView.findViewById(R.id.text);

        book1 = itemView.findViewById(R.id.book1);
        cover1 = itemView.findViewById(R.id.image1);
        title1 = itemView.findViewById(R.id.title1);
        author1 = itemView.findViewById(R.id.author1);
        intro1 = itemView.findViewById(R.id.intro1);
        brandLogo1 = itemView.findViewById(R.id.brandlogo1);

        book2 = itemView.findViewById(R.id.book2);
        cover2 = itemView.findViewById(R.id.image2);
        title2 = itemView.findViewById(R.id.title2);
        author2 = itemView.findViewById(R.id.author2);
        intro2 = itemView.findViewById(R.id.intro2);
        brandLogo2 = itemView.findViewById(R.id.brandlogo2);

        moreLayout = itemView.findViewById(R.id.more_layout);
    }

    public void bind(@NonNullParam BookSection section) {

        headerText.setText(section.text);

        List<DownloadItem> books = section.list;

        Context context = itemView.getContext();

        // The first card is hidden with GONE when the list is empty or its first entry is null, so
        // it also gives up its space in the layout.
        book1.setVisibility(books.size() > 0 && books.get(0) != null ? View.VISIBLE : View.GONE);
        if (books.size() > 0) {
            final DownloadItem book = books.get(0);
            if (book != null) {
                ImageLoader.loadImage(cover1, book.getCover(), R.drawable.yy);
                title1.setText(book.getTitle());
                author1.setText(book.getAuthor());
                intro1.setText(book.getIntro());

                ImageLoader.loadImage(brandLogo1, book.getBrandImage(), -1);

                // Offset 0 marks the first card of the pair; the second card below passes 1.
                bindBookClick(context, book1, book, 0, section.style, section.text);
            }
        }

        // The second card uses INVISIBLE instead of GONE, so a row holding only one book still
        // reserves the second slot's space.
        book2.setVisibility(books.size() > 1 && books.get(1) != null ? View.VISIBLE : View.INVISIBLE);
        if (books.size() > 1) {
            final DownloadItem book = books.get(1);
            if (book != null) {
                ImageLoader.loadImage(cover2, book.getCover(), R.drawable.yy);
                title2.setText(book.getTitle());
                author2.setText(book.getAuthor());
                intro2.setText(book.getIntro());

                ImageLoader.loadImage(brandLogo2, book.getBrandImage(), -1);

                bindBookClick(context, book2, book, 1, section.style, section.text);
            }
        }

        // TextUtils.isEmpty treats both null and an empty value as no link, and the link is then
        // hidden; otherwise a click opens the list that section.more names.
        if (!TextUtils.isEmpty(section.more)) {
            moreLayout.setVisibility(View.VISIBLE);
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickStats.reportClick(StringDecoder.decode(new byte[]{}), new String[]{ StringDecoder.decode(new byte[]{}), section.text, StringDecoder.decode(new byte[]{}), section.style + "" });
                    RecMoreListActivity.launch(context, section.more);
                    // The position is read inside onClick, so it reflects where the row sits when
                    // tapped rather than when it was bound.
                    int position = BookPairViewHolder.this.getAdapterPosition();
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}), String.valueOf(position));
                }
            });
        } else {
            moreLayout.setVisibility(View.GONE);
        }

    }

    private void bindBookClick(@NonNullParam final Context context, View v, @NonNullParam DownloadItem book, final int offset, final int style, final String section) {

        // Passes a method reference instead of a fixed position, so the listener can look up the
        // row's current position later rather than keeping the one from bind time.
        BookClickListener listener = new BookClickListener(book, this::getAdapterPosition, offset, style, section);

        v.setOnClickListener(listener);
    }
}
