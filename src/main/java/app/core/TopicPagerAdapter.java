package app.core;

import androidx.fragment.app.FragmentManager;

/**
 * The topic tab's two pages: the topic home (banners, recommended topics, hot and new lists) and
 * the list of the user's own topics. Made with a player, the topic manager's two pages: the own
 * topics and the favourites, both playing their videos through it. Pages are kept by position, so
 * getItem and instantiateItem give the fragment the pager shows.
 */
public class TopicPagerAdapter extends SparseFragmentAdapter {
    public static final int PAGE_HOME = 0;
    public static final int PAGE_LIST = 1;

    private VideoPlayerListener<Marker3> player;

    public TopicPagerAdapter(FragmentManager host) {
        super(host);
    }

    public TopicPagerAdapter(FragmentManager host, VideoPlayerListener<Marker3> player) {
        super(host);
        this.player = player;
    }

    /** The page made for the position, null before the pager has made it. */
    public BaseFragment getFragment(int position) {
        return (BaseFragment) getPageView(position);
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
        if (player != null) {
            TopicListFragment list = position == PAGE_HOME ? TopicListFragment.newInstance() : new FavorFragment();
            list.setMediaController(player);
            return list;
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
