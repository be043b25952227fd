/*
 * Supplies three fixed pager pages, returning a page already known for the position when
 * getPageView has one and otherwise creating the fragment for that slot.
 */
package app.core;

import androidx.fragment.app.FragmentManager;

public class MainPagerAdapter extends SparseFragmentAdapter {
    public static final int PAGE_FIRST = 0;
    public static final int PAGE_SECOND = 1;
    public static final int PAGE_THIRD = 2;

    public MainPagerAdapter(FragmentManager host) {
        super(host);
    }

    @Override
    public int getCount() {
        // The count follows the last page constant: 2 + 1 = 3 pages.
        return PAGE_THIRD + 1;
    }

    @Nullable
    @Override
    public BaseActivity getItem(int position) {
        // The shelf asks for the page it shows: the one made for the position, when there is one.
        BaseActivity page = getPageView(position);
        if (page != null) {
            return page;
        }
        BaseLoadActivity fragment = null;
        switch (position) {
            case PAGE_FIRST:
                fragment = new ShelfFavoriteFragment();
                // Only the first page loads on its own; the other two are created with
                // auto-loading off.
                fragment.setAutoLoad(true);
                break;
            case PAGE_SECOND:
                fragment = new ShelfFragment();
                fragment.setAutoLoad(false);
                break;
            case PAGE_THIRD:
                fragment = new DownloadFragment();
                fragment.setAutoLoad(false);
                break;
        }

        // A position outside 0 to 2 matches no case, so null is returned.
        return fragment;
    }
}
