package app.core;

import androidx.fragment.app.FragmentManager;

/**
 * The topic tab's two pages: the topic home (banners, recommended topics, hot and new lists) and
 * the list of the user's own topics. Pages are kept by position, so getItem and instantiateItem
 * give the fragment the pager shows.
 */
public class TopicPagerAdapter extends SparseFragmentAdapter {
    public static final int PAGE_HOME = 0;
    public static final int PAGE_LIST = 1;

    public TopicPagerAdapter(FragmentManager host) {
        super(host);
    }

    @Override
    public int getCount() {
        return PAGE_LIST + 1;
    }

    @Override
    public BaseActivity getItem(int position) {
        BaseActivity page = getPageView(position);
        if (page != null) {
            return page;
        }
        switch (position) {
            case PAGE_HOME:
                return new TopicHomeFragment();
            case PAGE_LIST:
                TopicListFragment list = TopicListFragment.newInstance();
                list.setAutoLoad(false);
                return list;
            default:
                return null;
        }
    }
}
