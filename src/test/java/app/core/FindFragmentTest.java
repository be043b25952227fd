package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.HiddenStringStop;
import com.netease.cartoonreader.view.slide.CategorySlidingLayout2;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The home pager's find tab: the categories' answer makes one page a category (the categories' address is a hidden string, so the answer is posted as the bus hands it on). */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    private static SectionConfig category(String text, int type) {
        SectionConfig category = new SectionConfig();
        category.text = text;
        category.ctype = 1;
        category.type = type;
        return category;
    }

    @Test
    public void pagesTheAnswersCategoriesUntilTheTabStripParsesAHiddenColour() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FindFragment tab = new FindFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        CategoryResponse answer = new CategoryResponse();
        answer.category = List.of(category("hot", 1), category("made", 5), category("banner", 2));
        answer.category.get(2).ctype = 2;
        // The answer comes under the id of the request the tab sent just before this one.
        int requestId = ScoreManager.getInstance().sendStringP("") - 1;
        EventBus.getInstance().post(new SuccessMessageEvent(0, requestId, 263, answer));

        FindPagerAdapter pages = (FindPagerAdapter) ((ViewPager) tab.getView().findViewById(R.id.viewpager)).getAdapter();
        assertEquals(2, pages.getCount());
        assertTrue(pages.getItem(1) instanceof UgcListFragment);
        // Laying the pages out, the tab strip parses its hidden unselected colour (README, "Hidden strings").
        HiddenStringStop.assertStopsIn(ShadowLooper::idleMainLooper, CategorySlidingLayout2.class, "<init>");
    }
}
