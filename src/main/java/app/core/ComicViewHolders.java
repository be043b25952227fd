package app.core;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.netease.cartoonreader.view.displayer.port.ComicPortSegmentImage;

import java.util.List;

/**
 * The pieces of one image of the portrait reader, stacked top to bottom in its segment list, each
 * as wide as the load size and as high as its share of that width. Images load while the list
 * rests; during a fling only those in memory show.
 */
public class ComicViewHolders extends BaseAdapter {

    /** The row of one piece: the list's children carry it as their tag. */
    public static class ComicViewHolder {
        public final ComicPortSegmentImage image;
        ComicChapter page;

        ComicViewHolder(ComicPortSegmentImage image) {
            this.image = image;
        }
    }

    private final List<ComicChapter> pieces;
    private final int loadSize;
    private final int reqHeight;
    @Nullable
    private ComicImageLoader loader;
    private boolean scrolling;

    public ComicViewHolders(List<ComicChapter> pieces, int loadSize, int reqHeight, ComicImageLoader loader) {
        this.pieces = pieces;
        this.loadSize = loadSize;
        this.reqHeight = reqHeight;
        this.loader = loader;
    }

    private int heightOf(ComicChapter piece) {
        if (!piece.hasSize() || piece.getSize()[0] <= 0) return reqHeight;
        return Math.round(piece.getSize()[1] * loadSize / piece.getSize()[0]);
    }

    /** The size of all pieces stacked. */
    public Rect getRect() {
        int height = 0;
        for (ComicChapter piece : pieces) height += heightOf(piece);
        return new Rect(0, 0, loadSize, height);
    }

    /** Loads every piece's image into memory ahead of showing it. */
    public void load() {
        if (loader == null) return;
        for (ComicChapter piece : pieces) loader.requestLoad(piece, false);
    }

    public void scrollStateChanged(boolean scrolling) {
        this.scrolling = scrolling;
    }

    /** When the list comes to rest, its rows load their images. */
    public void scrollStateChanged(boolean scrolling, AbsListView view) {
        this.scrolling = scrolling;
        if (scrolling) return;
        for (int i = 0; i < view.getChildCount(); i++) {
            Object tag = view.getChildAt(i).getTag();
            if (tag instanceof ComicViewHolder) show((ComicViewHolder) tag);
        }
    }

    public void release() {
        loader = null;
    }

    private void show(ComicViewHolder holder) {
        if (loader == null || holder.page == null) return;
        if (scrolling) loader.tryShowCached(holder.image, holder.page, null);
        else loader.loadImage(holder.image, holder.page, null, null);
    }

    @Override
    public int getCount() {
        return pieces.size();
    }

    @Override
    public ComicChapter getItem(int position) {
        return pieces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        ComicViewHolder holder;
        if (convertView == null) {
            holder = new ComicViewHolder(new ComicPortSegmentImage(parent.getContext()));
            convertView = holder.image;
            convertView.setTag(holder);
        } else {
            holder = (ComicViewHolder) convertView.getTag();
        }
        holder.page = pieces.get(position);
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightOf(holder.page)));
        show(holder);
        return convertView;
    }
}
