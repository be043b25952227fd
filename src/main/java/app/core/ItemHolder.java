/*
 * Holds the four views of a search row, looked up once, and fills them from a DownloadItem on each
 * bind.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cartoonreader.R;

/**
 * One row of the search results: the comic's cover, title, author and brief.
 */
public class ItemHolder {
    private final ImageView cover;
    private final TextView title;
    private final TextView author;
    private final TextView brief;

    public ItemHolder(View itemView) {
        // The views are found once here, so bind does no view lookups.
        cover = itemView.findViewById(R.id.cover);
        title = itemView.findViewById(R.id.title);
        author = itemView.findViewById(R.id.author);
        brief = itemView.findViewById(R.id.brief);
    }

    public void bind(DownloadItem item) {
        // The cover goes through ImageLoader2 together with R.drawable.yy, while the three texts
        // are set directly.
        ImageLoader2.loadImage(cover, item.getCover(), R.drawable.yy);
        title.setText(item.getTitle());
        author.setText(item.getAuthor());
        brief.setText(item.getBrief());
    }
}
