/*
 * Pager adapter that records each page it instantiates by position and forgets it on destroy, so
 * getPageView returns only pages currently held.
 */
package app.core;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.util.SparseArray;
import android.view.ViewGroup;

// 用SparseArray记录已创建的页面
public class SparseFragmentAdapter extends FragmentPagerAdapter {
    @Nullable
    private SparseArray<BaseActivity> pageViews = new SparseArray<>();

    public SparseFragmentAdapter(FragmentManager pageHost) {
        super(pageHost);
    }

    @Override
    @Nullable
    public Object instantiateItem(ViewGroup container, int position) {
        // The page returned by the superclass must be a BaseActivity or this cast throws.
        BaseActivity item = (BaseActivity) super.instantiateItem(container, position);
        pageViews.put(position, item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass destroys the page, so later lookups at this position
        // return null.
        pageViews.remove(position);
        super.destroyItem(container, position, object);
    }

    public BaseActivity getPageView(int position) {
        return pageViews.get(position);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Nullable2
    @Override
    public BaseActivity getItem(int position) {
        return null;
    }
}
