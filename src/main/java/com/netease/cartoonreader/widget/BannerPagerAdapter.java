/*
 * Supplies banner pages for a pager, inflating one cover image view per position and loading the
 * URL at that position modulo the list size. With two or more items it reports a huge page count
 * so that paging can keep moving forward. Clicks on a page go through BannerItemClickListener to
 * the banner's item listener.
 */
package com.netease.cartoonreader.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.CoverImageView;
import com.netease.imageloader.CacheMode;

import java.util.List;

class BannerPagerAdapter extends PagerAdapter {

    final BannerView banner;
    List<String> items;
    private Context context;

    public BannerPagerAdapter(BannerView banner, Context context, List items) {
        this.banner = banner;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 pages and a single item gives 1 static page. Two or more
        // items give Integer.MAX_VALUE, so every position is folded back onto the list below.
        return items == null || items.isEmpty() ? 0 : items.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CoverImageView itemView = (CoverImageView) LayoutInflater.from(context).inflate(R.layout.item_banner, container, false);
        // For example, position 5 with 2 items loads item 1, sized to the banner's screen width
        // and item height.
        itemView.loadImage(items.get(position % items.size()), banner.screenWidth, banner.itemHeight, CacheMode.MemCache);
        container.addView(itemView);
        itemView.setOnClickListener(new BannerItemClickListener(this, position));
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added to the container and returned as the page
        // key.
        a(container, position, object);
    }

    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
