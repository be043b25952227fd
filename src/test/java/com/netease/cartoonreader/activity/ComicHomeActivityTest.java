/*
 * Exercises the home activity after create (and in one test start) without a full resume: tab
 * switching, tab choice from a link, the two-press back exit, notice dialogs, and a waiting link
 * opened by a login token event. Several tests write the activity's fields directly (noticeDialog,
 * pendingNotice) and then fire a shelfCallback method, which reads those fields at the moment it
 * runs. The token test sets static state in UserManager and CacheFiles and resets both in finally,
 * so later tests start without it.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.core.CacheFiles;
import app.core.ComicNavigator;
import app.core.DayInfo;
import app.core.EventBus;
import app.core.NoticeButton;
import app.core.NoticeDialogInfo;
import app.core.TopicFragment;
import app.core.TopicPagerAdapter;
import app.core.UserManager;

import com.valtazo.util.SuccessMessageEvent;

/**
 * The home screen up to its first layout (the layout itself stops in HomeFragment on the
 * hidden-key limit, see README): the tab bar and the pages it switches.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicHomeActivityTest {

    /**
     * Stops after create rather than setup, so onStart and onResume never run in the tests that
     * use it.
     */
    private static ComicHomeActivity create(Intent intent) {
        return Robolectric.buildActivity(ComicHomeActivity.class, intent).create().get();
    }

    @Test
    public void tabBarSwitchesThePagerToTheTappedTab() {
        ComicHomeActivity home = create(new Intent(RuntimeEnvironment.getApplication(), ComicHomeActivity.class));
        ViewPager pager = home.findViewById(R.id.viewpager);
        ViewGroup tabs = home.findViewById(R.id.home_tab_bar);
        // The bar holds five tabs, and the tests match tab index to pager position one for one, 0
        // to 4.
        assertEquals(5, tabs.getChildCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(0).isSelected());

        // Tapping the last tab both moves the pager and moves the selection off tab 0, so only the
        // tapped tab stays selected.
        tabs.getChildAt(4).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(4).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void topicTabLoadsTheTopicPagesAndItsIndicatorFollowsThem() {
        ComicHomeActivity home = Robolectric.buildActivity(ComicHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComicHomeActivity.class)).create().start().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Makes the topic page as the pager's own populate does; the other pages stay unmade.
        PagerAdapter pages = pager.getAdapter();
        pages.startUpdate(pager);
        // Position 3 is the topic tab; startUpdate and finishUpdate bracket instantiateItem so the
        // fragment's transaction is committed and its view exists.
        TopicFragment topic = (TopicFragment) pages.instantiateItem(pager, 3);
        pages.finishUpdate(pager);

        ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        ViewPager topicPager = topic.getView().findViewById(R.id.viewpager);
        assertTrue(topicPager.getAdapter() instanceof TopicPagerAdapter);
        // The topic pager holds two pages, and the indicator below is checked at one child per
        // page.
        assertEquals(2, topicPager.getAdapter().getCount());

        // Moving the topic pager to page 1 moves the selected indicator from child 0 to child 1.
        topicPager.setCurrentItem(1);
        ViewGroup indicator = topic.getView().findViewById(R.id.indicator);
        assertTrue(indicator.getChildAt(1).isSelected());
        assertFalse(indicator.getChildAt(0).isSelected());
    }

    @Test
    public void homeLinkOpensTheHomeOnItsTab() {
        // ComicNavigator turns the link into an intent for this screen, and its index=4 ends up as
        // the starting tab, asserted below as position 4 with tab 4 selected.
        Intent intent = ComicNavigator.buildIntent(RuntimeEnvironment.getApplication(),
                "necomics://comics.example/v1?action=3&index=4");
        ComicHomeActivity home = create(intent);
        assertEquals(4, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(4).isSelected());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwice() {
        ComicHomeActivity home = create(new Intent(RuntimeEnvironment.getApplication(), ComicHomeActivity.class));
        // The first press only arms the exit and leaves the activity running; the second press
        // finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theFirstHomeClosesAfterASecondHomeClosed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicHomeActivity.class);
        // A second home is created and destroyed while the first is alive, then the first is
        // destroyed; there is no assertion, so the test passes as long as neither destroy throws.
        ActivityController<ComicHomeActivity> first = Robolectric.buildActivity(ComicHomeActivity.class, intent).create();
        Robolectric.buildActivity(ComicHomeActivity.class, intent).create().destroy();
        first.destroy();
    }

    @Test
    public void noticeButtonWithPageActionOpensThePage() {
        ComicHomeActivity home = create(new Intent(RuntimeEnvironment.getApplication(), ComicHomeActivity.class));
        NoticeButton button = new NoticeButton();
        // The test expects a button with action 6 and a URL to start ComicWapActivity when tapped.
        button.action = 6;
        button.url = "https://comics.example/notice";
        home.noticeDialog = new NoticeDialogInfo();
        home.noticeDialog.content = "news";
        home.noticeDialog.buttons = new NoticeButton[]{button};
        // Ending a shelf drag is what shows the notice built above as a dialog.
        home.shelfCallback.onDragEnd();

        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ComicWapActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRewardNoticeWithEmptyTipsIsShown() {
        ComicHomeActivity home = create(new Intent(RuntimeEnvironment.getApplication(), ComicHomeActivity.class));
        home.pendingNotice = new DayInfo();
        // Empty tips with a seven-day total still bring up the reward view, checked through the
        // login_progress view it contains.
        home.pendingNotice.tips = "";
        home.pendingNotice.totalDay = 7;
        home.shelfCallback.onSettleEnd();

        assertNotNull(home.findViewById(R.id.login_progress));
    }

    @Test
    public void theLoginTokenOpensTheLinkThatWaitsForIt() throws ReflectiveOperationException {
        // Puts a signed-in user in place; signIn uses reflection, hence the throws clause.
        MonthInfoActivityTest.signIn("reader");
        try {
            ComicHomeActivity home = create(new Intent(RuntimeEnvironment.getApplication(), ComicHomeActivity.class));
            CacheFiles.setPendingUrl("https://comics.example/gift");
            // Id 77 is recorded as the outstanding request, and the success event below carries
            // the same id.
            CacheFiles.sendRequest(77);
            EventBus.getInstance().post(new SuccessMessageEvent(0, 77, 391, "sig"));
            Intent next = Shadows.shadowOf(home).getNextStartedActivity();
            assertEquals(ComicWapActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // Drops the cached user and sets the outstanding request id back to -1, so other tests
            // see neither.
            UserManager.resetCache();
            CacheFiles.sendRequest(-1);
        }
    }
}
