/*
 * Feeds a ViewPager one ImageView per preview entry. instantiateItem builds the view, attaches it
 * and returns it as the page key, isViewFromObject matches by identity, and destroyItem detaches
 * it, so views are never reused.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.netease.cartoonreader.R;

import java.util.List;

/**
 * A theme's preview pictures, one page each: drawable resources for the built-in theme, image links
 * for the others.
 */
public class ThemePagerAdapter<T> extends PagerAdapter {

    private final List<T> images;

    public ThemePagerAdapter(List<T> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list counts as having no pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        T image = images.get(position);
        // An Integer is taken as a drawable resource id; any other value becomes a link through
        // String.valueOf and goes to ImageLoader with R.drawable.xg.
        if (image instanceof Integer) {
            view.setImageResource((Integer) image);
        } else {
            ImageLoader.loadImage(view, String.valueOf(image), R.drawable.xg);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
