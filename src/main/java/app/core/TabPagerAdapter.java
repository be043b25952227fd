/*
 * Fragment pager adapter for a fixed set of four tabs. getItem builds each tab's fragment through
 * createFragment and adds two arguments to its bundle: a session id and a per-tab boolean taken
 * from the constructor flags. instantiateItem records each fragment's tag by position.
 * getExistingFragment uses those tags to fetch the fragment the FragmentManager already holds
 * instead of creating a new one.
 */
package app.core;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

public class TabPagerAdapter extends SparseFragmentAdapter {
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    public static final int TAB_FOURTH = 3;

    private long sessionId;
    private boolean secondFlag;
    private boolean thirdFlag;
    private boolean firstFlag;


    @NonNull2
    private SparseArray<String> fragmentTags = new SparseArray<>();
    private FragmentManager fragmentManager;

    public TabPagerAdapter(FragmentManager fm, long sessionId, boolean secondFlag, boolean thirdFlag, boolean firstFlag) {
        super(fm);

        fragmentManager = fm;
        this.sessionId = sessionId;

        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.firstFlag = firstFlag;
    }

    @Override
    public BaseActivity getItem(int position) {
        BaseLoadActivity fragment = createFragment(position);

        boolean status = false;
        long sessionId = this.sessionId;
        // The flags are offset by one tab: the second tab gets firstFlag, the third secondFlag and
        // the fourth thirdFlag, while the first tab always gets false. Only the second tab
        // replaces the session id with 0.
        switch (position) {
            case TAB_FIRST:
                break;
            case TAB_SECOND:
                status = firstFlag;
                sessionId = 0;
                break;
            case TAB_THIRD:
                status = secondFlag;
                break;
            case TAB_FOURTH:
                status = thirdFlag;
                break;
        }

        Bundle arguments = fragment.getArguments();

        // Arguments already set by newInstance are kept and extended rather than replaced.
        if (arguments == null) {
            arguments = new Bundle();
        }

        arguments.putLong(ByteStringDecoder.decode(new byte[]{}), sessionId);
        arguments.putBoolean(ByteStringDecoder.decode(new byte[]{}), status);

        fragment.setArguments(arguments);
        return fragment;
    }

    public static BaseLoadActivity createFragment(int position) {
        BaseLoadActivity fragment;

        switch (position) {
            case TAB_FIRST:
                fragment = DefaultTabFragment.newInstance();
                break;
            case TAB_SECOND:
                fragment = UserThemeFragment.newInstance();
                break;
            case TAB_THIRD:
                fragment = ListTabFragment.newInstance();
                break;
            case TAB_FOURTH:
                fragment = ListTabFragment.newAlternateInstance();
                break;
            default:
                // Any position outside 0 to 3 falls back to the first tab's fragment.
                fragment = DefaultTabFragment.newInstance();
        }

        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // Must match the four positions that createFragment handles.
        return 4;
    }

    @NonNull2
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseActivity fragment = (BaseActivity) super.instantiateItem(container, position);
        // The tag is recorded here because the fragment only has one once the manager has added
        // it. getExistingFragment depends on this having run for the position.
        fragmentTags.put(position, fragment.getTag());
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public BaseActivity getExistingFragment(int position) {
        // With no tag recorded for the position, the lookup is made with a null tag.
        return (BaseActivity) fragmentManager.findFragmentByTag(fragmentTags.get(position));
    }
}
