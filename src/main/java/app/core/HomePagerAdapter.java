package app.core;

import android.util.SparseArray;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The home screen's five tabs: recommendations, finding, my comics, topics and the account page.
 * Each tab's fragment is made once and kept, so getItem gives the fragment the pager shows; only
 * the tab the home screen opens on loads by itself.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private final SparseArray<BaseActivity> pages = new SparseArray<>();
    private final int startTab;

    public HomePagerAdapter(FragmentManager fm, int startTab) {
        super(fm);
        this.startTab = startTab;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public BaseActivity getItem(int position) {
        BaseActivity page = pages.get(position);
        if (page == null) {
            switch (position) {
                case 0:
                    page = new HomeFragment();
                    break;
                case 1:
                    page = new FindFragment();
                    break;
                case 2:
                    page = new ShelfFragment2();
                    break;
                case 3:
                    page = new TopicFragment();
                    break;
                default:
                    page = new BaseActivity();
                    break;
            }
            if (page instanceof BaseLoadActivity) {
                ((BaseLoadActivity) page).setAutoLoad(position == startTab);
            }
            pages.put(position, page);
        }
        return page;
    }
}
