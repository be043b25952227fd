package app.core;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.cartoonreader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The local reader's pages for ComicListPage: one picture a row, as wide as the screen, of a comic
 * file of the device's own (ComicBook). While the list flings, rows show only pictures already read;
 * when it comes to rest, the rows in view get theirs. Each row's tag is its PageTag.
 */
public class ComicPageAdapter2 extends BaseAdapter {
    /** What a row carries: the page it shows. */
    public static class PageTag {
        public int position;
    }

    private final int screenWidth;
    private final int screenHeight;
    @Nullable2
    private final ComicBook book;
    private final List<ComicPage> pages = new ArrayList<ComicPage>();
    private final LruCache<Integer, Bitmap> bitmaps = new LruCache<Integer, Bitmap>(4);
    private boolean fastScrolling;

    public ComicPageAdapter2(String path, int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        book = ComicBook.open(path);
        if (book != null) {
            pages.addAll(book.getPages());
        }
    }

    public int getPageCount() {
        return pages.size();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return getPage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable2
    public ComicPage getPage(int position) {
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    public void setFastScrolling(boolean fastScrolling) {
        this.fastScrolling = fastScrolling;
    }

    /** Sets whether the list flings; once it rests, the rows in view get their pictures. */
    public void updateScrollState(boolean fastScrolling, AbsListView view) {
        this.fastScrolling = fastScrolling;
        if (!fastScrolling) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getChildAt(i);
                if (child.getTag() instanceof PageTag) {
                    bind((ImageView) child, ((PageTag) child.getTag()).position);
                }
            }
        }
    }

    /** Reads the pictures of the page before and the two after the given one on a background thread. */
    public void prefetchAround(final int position) {
        BackgroundTasks.execute(2, new Runnable() {
            @Override
            public void run() {
                for (int i = position - 1; i <= position + 2; i++) {
                    load(i);
                }
            }
        });
    }

    @Nullable2
    private Bitmap load(int position) {
        synchronized (bitmaps) {
            Bitmap bitmap = bitmaps.get(position);
            if (bitmap == null && book != null && position >= 0 && position < pages.size()) {
                bitmap = book.decodePage(pages.get(position), screenWidth);
                if (bitmap != null) {
                    bitmaps.put(position, bitmap);
                }
            }
            return bitmap;
        }
    }

    private void bind(ImageView view, int position) {
        Bitmap bitmap = fastScrolling ? bitmaps.get(position) : load(position);
        view.setImageBitmap(bitmap);
        view.setMinimumHeight(bitmap == null ? screenHeight : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(parent.getContext());
            view.setId(R.id.image);
            view.setAdjustViewBounds(true);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            view.setTag(new PageTag());
        }
        ((PageTag) view.getTag()).position = position;
        bind(view, position);
        return view;
    }
}
