package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import app.core.EventBus;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.CategoryInfo;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.cartoonreader.transaction.local.SubscribePage;
import com.netease.cartoonreader.widget.ComicPullListView;
import com.valtazo.util.SuccessMessageEvent;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A category's subject list: its first page of comics, and a tap opening one. */
@RunWith(RobolectricTestRunner.class)
public class SubjectListActivityTest {

    @Rule
    public final HiddenInflater inflater = new HiddenInflater();

    @Test
    public void showsTheFirstPageAndOpensATappedComic() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CategoryInfo category = new CategoryInfo();
        category.url = "https://comic.example/subjects";
        SubjectListActivity.start(host, category);
        SubjectListActivity screen = Robolectric.buildActivity(SubjectListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("https://comic.example/subjects?ctype=2", screen.categoryUrl);
        assertEquals(screen.getString(R.string.home_subject), ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());

        EventBus.getInstance().post(new SuccessMessageEvent(0, screen.requestId, 459,
                new SubscribePage(List.of(new Subscribe("c9")), "")));
        ListView list = (ListView) ((ComicPullListView) screen.findViewById(R.id.listview)).getRefreshableView();
        assertEquals(1, screen.subscribes.size());
        list.performItemClick(null, 0, 0);
        assertEquals(ComicDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
