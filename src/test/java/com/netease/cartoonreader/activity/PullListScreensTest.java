/*
 * Launches seven pull-list screens through their own static starters and checks two things for
 * each. The starter's intent must name the expected activity, and building the activity must stop
 * inside PullListErrorView.initView. The shared helper does both, so each test only picks a
 * starter and its arguments.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import app.core.PullListErrorView;

import com.netease.cartoonreader.transaction.data.CategoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The screens built on a pull list open from their own start methods and stop while the list is built:
 * its error row asks for the layout inflater by a hidden name, which decodes to "", so no inflater comes back
 * (README, "Hidden strings").
 */
@RunWith(RobolectricTestRunner.class)
public class PullListScreensTest {

    /**
     * The class check runs first, so a starter that targets the wrong screen fails plainly instead
     * of as an unexpected stop.
     */
    private static void assertStopsAtThePullList(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Setup runs inside the lambda, so how it ends is left to assertStopsIn to judge against
        // PullListErrorView and initView; no screen is returned to the test.
        HiddenStringStop.assertStopsIn(() -> Robolectric.buildActivity(screen, intent).setup(), PullListErrorView.class, "initView");
    }

    @Test
    public void commentRepliesStopAtTheHiddenInflaterName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test starts from a fresh host, so getNextStartedActivity returns only this screen's
        // intent.
        MsgComicReplyActivity.start(host, "replies");
        assertStopsAtThePullList(MsgComicReplyActivity.class, Shadows.shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void notificationsStopAtTheHiddenInflaterName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MsgNotificationActivity.start(host, "notices");
        assertStopsAtThePullList(MsgNotificationActivity.class, Shadows.shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void bookListStopsAtTheHiddenInflaterName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BookListActivity.start(host, "", "Summer reads");
        assertStopsAtThePullList(BookListActivity.class, Shadows.shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void searchStopsAtTheHiddenInflaterName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startWithKeyword opens search already holding a keyword, and it is expected to reach the
        // same stop.
        ComicSearchActivity.startWithKeyword(host, "Tide");
        assertStopsAtThePullList(ComicSearchActivity.class, Shadows.shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void subjectListStopsAtTheHiddenInflaterName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the category's url is set; its other fields keep their defaults.
        CategoryInfo category = new CategoryInfo();
        category.url = "https://comic.example/subjects";
        SubjectListActivity.start(host, category);
        assertStopsAtThePullList(SubjectListActivity.class, Shadows.shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void monthTicketVotersStopAtTheHiddenInflaterName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        YuePiaoVotedListActivity.start(host, "c1", 12);
        assertStopsAtThePullList(YuePiaoVotedListActivity.class, Shadows.shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void recommendedTopicsStopAtTheHiddenInflaterName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The recommended topics starter takes nothing but the host.
        RecTopicListActivity.start(host);
        assertStopsAtThePullList(RecTopicListActivity.class, Shadows.shadowOf(host).getNextStartedActivity());
    }
}
