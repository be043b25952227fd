package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.netease.cartoonreader.R;
import com.valtazo.util.TopicItemCheckEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The own-topics list keeps its select-all box for row-check notices only, not for the empty-list notice. */
@RunWith(RobolectricTestRunner.class)
public class TopicListFragmentTest {

    @Test
    public void onlyARowCheckNoticeUpdatesTheSelectAllBox() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopicListFragment list = TopicListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        CheckBox selectAll = list.getView().findViewById(R.id.select_all);

        EventBus.getInstance().post(new TopicItemCheckEvent(1, 3, true));
        assertFalse(selectAll.isChecked());
        EventBus.getInstance().post(new TopicItemCheckEvent(1, 1));
        assertTrue(selectAll.isChecked());
    }
}
