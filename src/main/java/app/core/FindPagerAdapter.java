package app.core;

import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The find tab's pages, one a category: the user-made comics' list for a category of type 5, a
 * category's comic list for the others, which tells the find tab which way it scrolls.
 */
public class FindPagerAdapter extends SparseFragmentAdapter {

    private final List<SectionConfig> categories;
    private final ScrollDirectionContract.ScrollListener scrollListener;

    public FindPagerAdapter(FragmentManager host, List<SectionConfig> categories,
                            ScrollDirectionContract.ScrollListener scrollListener) {
        super(host);
        this.categories = categories;
        this.scrollListener = scrollListener;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public BaseActivity getItem(int position) {
        SectionConfig category = categories.get(position);
        if (category.type == 5) {
            return UgcListFragment.newInstance(position, category);
        }
        CategoryListFragment page = CategoryListFragment.newInstance(position, category);
        page.setScrollListener(scrollListener);
        return page;
    }

    /** The page made for the position, null before the pager has made it. */
    public BaseActivity getFragment(int position) {
        return getPageView(position);
    }
}
