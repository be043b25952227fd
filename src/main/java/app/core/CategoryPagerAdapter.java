/*
 * Pages the tabs of another ViewPager in groups. The page count comes from that pager's adapter,
 * split into groups of columns * rows tabs. Each page is a new CategorySlidingLayout2 that is told
 * which group it shows and which pager it drives. Column and row counts are read only when pages
 * are counted and built. Changing them affects only pages built afterwards, and the count only
 * after notifyDataSetChanged.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.slide.CategorySlidingLayout2;

/**
 * The pages of a category tab grid: each page holds the tabs of one group of columns x rows
 * pages of the category pager, as a {@link CategorySlidingLayout2}.
 */
public class CategoryPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ViewPager categoryPager;
    private int columns = 7;
    private int rows = 2;

    public CategoryPagerAdapter(Context context, ViewPager categoryPager) {
        this.context = context;
        this.categoryPager = categoryPager;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    @Override
    public int getCount() {
        PagerAdapter adapter = categoryPager.getAdapter();
        int perGroup = columns * rows;
        // Ceiling division: 30 tabs with the default 7 x 2 = 14 per group gives (30 + 13) / 14 = 3
        // pages. Columns and rows must be positive, since their product is the divisor.
        return adapter == null ? 0 : (adapter.getCount() + perGroup - 1) / perGroup;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        CategorySlidingLayout2 layout = new CategorySlidingLayout2(context, null);
        layout.setColunms(columns);
        layout.setRows(rows);
        // position is the group index, so each page shows the tabs that follow the previous pages'
        // groups.
        layout.setPagerIndex(position);
        layout.setItemResources(R.layout.item_view_category_tab, R.id.category_tab_text);
        layout.setViewPager(categoryPager);
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself, so an identity check is enough.
        return view == object;
    }
}
