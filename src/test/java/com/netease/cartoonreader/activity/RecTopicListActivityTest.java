package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.core.EventBus;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.prefs.AppPrefs;
import com.netease.cartoonreader.transaction.data.TopicData;
import com.netease.cartoonreader.transaction.data.TopicInfo;
import com.netease.cartoonreader.widget.ComicPullListView;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recommended topics: the first page, and a praise from a row marked and played on the screen. */
@RunWith(RobolectricTestRunner.class)
public class RecTopicListActivityTest {

    @Rule
    public final HiddenInflater inflater = new HiddenInflater();

    @Test
    public void showsTheTopicsAndPlaysAPraiseFromARow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecTopicListActivity.start(host);
        RecTopicListActivity screen = Robolectric.buildActivity(RecTopicListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        TopicInfo topic = new TopicInfo();
        topic.tid = 5;
        topic.title = "weekly picks";
        TopicData page = new TopicData();
        page.topics = new TopicInfo[]{topic};
        EventBus.getInstance().post(new SuccessMessageEvent(0, screen.requestId, 468, page));
        assertEquals(1, screen.topics.size());

        ListView list = (ListView) ((ComicPullListView) screen.findViewById(R.id.listview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        int shown = screen.rootLayout.getChildCount();
        adapter.getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.p_num).performClick();
        assertTrue(AppPrefs.isTopicPraised("5"));
        assertEquals(shown + 2, screen.rootLayout.getChildCount());
    }
}
