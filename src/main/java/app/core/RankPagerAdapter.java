/*
 * Makes one RankListFragment per category, passing the category and its tab index, and takes the
 * page count from the given list.
 */
package app.core;

import androidx.fragment.app.FragmentManager;

import com.netease.cartoonreader.transaction.data.CategoryInfo;

import java.util.List;

/** The rank screen's pages, one a rank list. */
public class RankPagerAdapter extends SparseFragmentAdapter {

    /**
     * Kept by reference, so changes to the caller's list change getCount.
     */
    private final List<CategoryInfo> tabs;

    public RankPagerAdapter(FragmentManager host, List<CategoryInfo> tabs) {
        super(host);
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public BaseActivity getItem(int position) {
        return RankListFragment.newInstance(tabs.get(position), position);
    }
}
