/*
 * Supplies seven comic-list pages and their tab titles, oldest day first and today last.
 * initTitles builds the title list from the current weekday into a static list shared by all
 * instances, and each constructor rebuilds it. getPageTitle reads that list through the current
 * activity's resources. getItem builds each page with ComicListFactory, passing the page's title
 * and a number equal to 6 minus the position.
 */
package app.core;

import androidx.fragment.app.FragmentManager;

import android.content.Context;

import com.netease.cartoonreader.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class RecentUpdateAdapter extends SparseFragmentAdapter {
    private static final int[] DAY_TITLES = {R.string.home_recent_update_7, R.string.home_recent_update_1, R.string.home_recent_update_2, R.string.home_recent_update_3, R.string.home_recent_update_4, R.string.home_recent_update_5, R.string.home_recent_update_6};
    private static List<Integer> titles;
    private String cid;

    public RecentUpdateAdapter(FragmentManager mgr, String cid) {
        super(mgr);
        this.cid = cid;
        initTitles();
    }

    private void initTitles() {
        titles = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar field 7 is DAY_OF_WEEK, with Sunday as 1, so weekDay runs from 0 for Sunday to
        // 6 for Saturday.
        int weekDay = calendar.get(7) - 1;
        if (weekDay < 0) {
            weekDay = 0;
        }
        int i = weekDay;
        // Walks back from today over the seven weekdays
        for (int count = 0; i >= 0 && count + 1 <= 7; count++) {
            titles.add(Integer.valueOf(DAY_TITLES[i]));
            i--;
            if (i < 0) {
                i = DAY_TITLES.length - 1;
            }
        }
        // For example, on Wednesday weekDay is 3 and the indexes collected are 3, 2, 1, 0, 6, 5,
        // 4. The first two entries become today and yesterday, and reversing the list puts today
        // at position 6.
        if (titles.size() > 0) {
            titles.set(0, R.string.home_recent_update_today);
            titles.set(1, R.string.home_recent_update_yesterday);
        }
        Collections.reverse(titles);
    }

    @Override
    @Nullable2
    public BaseActivity getItem(int index) {
        BaseLoadActivity page;
        switch (index) {
            case 0:
                // Position 0 is the only page not given setAutoLoad(true).
                page = ComicListFactory.create(this.cid, 6, getPageTitle(index).toString());
                break;
            case 1:
                page = ComicListFactory.create(this.cid, 5, getPageTitle(index).toString());
                page.setAutoLoad(true);
                break;
            case 2:
                page = ComicListFactory.create(this.cid, 4, getPageTitle(index).toString());
                page.setAutoLoad(true);
                break;
            case 3:
                page = ComicListFactory.create(this.cid, 3, getPageTitle(index).toString());
                page.setAutoLoad(true);
                break;
            case 4:
                page = ComicListFactory.create(this.cid, 2, getPageTitle(index).toString());
                page.setAutoLoad(true);
                break;
            case 5:
                page = ComicListFactory.create(this.cid, 1, getPageTitle(index).toString());
                page.setAutoLoad(true);
                break;
            case 6:
                page = ComicListFactory.create(this.cid, 0, getPageTitle(index).toString());
                page.setAutoLoad(true);
                break;
            default:
                page = null;
                break;
        }
        return page;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Context context = ActivityTracker.getCurrentActivity();
        return context.getResources().getString(titles.get(position).intValue());
    }

    @Override
    public int getCount() {
        return 7;
    }
}
