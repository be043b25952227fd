package app.core;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The local reader's pages for ComicPagerView: one picture a page of a comic file of the device's own
 * (ComicBook), in reading order or, reversed, from the last page to the first.
 */
public class ComicPagerAdapter2 extends PagerAdapter {
    private final String path;
    private final int screenWidth;
    @Nullable2
    private final ComicBook book;
    private final List<ComicPage> pages = new ArrayList<ComicPage>();
    @Nullable2
    private ImageView current;

    public ComicPagerAdapter2(String path, int screenWidth, int screenHeight, boolean reversed) {
        this.path = path;
        this.screenWidth = screenWidth;
        book = ComicBook.open(path);
        if (book != null) {
            pages.addAll(book.getPages());
        }
        if (reversed) {
            Collections.reverse(pages);
        }
    }

    /** Lays the pages out again in the other reading direction; ComicPagerView calls it when the direction changes. */
    public void reload() {
        Collections.reverse(pages);
        notifyDataSetChanged();
    }

    /** The number of pages. */
    public int getSize() {
        return pages.size();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Nullable2
    public ComicPage getPage(int position) {
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    @Nullable2
    public Bitmap getCurrentBitmap() {
        Drawable drawable = current != null ? current.getDrawable() : null;
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Keeps the page reached (in reading order) where the local reader keeps its places. */
    public void saveProgress(int page) {
        Context context = AppContext.getContext();
        if (context != null && path != null) {
            String title = new File(path).getName();
            if (title.lastIndexOf('.') > 0) {
                title = title.substring(0, title.lastIndexOf('.'));
            }
            CommonUtils.saveProgress(context.getFilesDir().getPath(), path, title, pages.size(), page);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (book != null) {
            view.setImageBitmap(book.decodePage(pages.get(position), screenWidth));
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        current = (ImageView) object;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
