package com.netease.cartoonreader.view.topictab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicWapActivity;
import com.netease.cartoonreader.activity.TagTopicListActivity;
import com.netease.cartoonreader.transaction.data.TopicTabHotTag;
import com.netease.cartoonreader.transaction.data.TopicTabLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TopicTabHeaderTest {

    @Test
    public void headerShowsEachLinkInItsItemHidesTheRestAndATapOpensTheLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopicTabHeader header = new TopicTabHeader(activity);
        TopicTabHeaderItem first = item(activity), second = item(activity);
        header.addView(first);
        header.addView(second);
        TopicTabLink link = new TopicTabLink();
        link.title = "Weekly picks";
        link.label = "hot";
        link.actionUrl = "necomics://comics.example/v1?action=1&url=http://127.0.0.1/picks";

        header.setData(Collections.singletonList(link));
        assertEquals("Weekly picks", ((TextView) first.findViewById(R.id.des)).getText().toString());
        assertEquals("hot", ((TextView) first.findViewById(R.id.label)).getText().toString());
        assertEquals(View.GONE, second.getVisibility());

        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComicWapActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tagRowsShowEachHotTagWithItsJoinedUsersAndATapOpensTheTagsTopics() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopicHeaderTagView tags = new TopicHeaderTagView(activity, Robolectric.buildAttributeSet().build());
        TopicTabHotTag joined = tag("Cats", 12000, "http://127.0.0.1/a.png", "http://127.0.0.1/b.png");
        TopicTabHotTag quiet = tag("Dogs", 0);

        tags.setData(Arrays.asList(joined, quiet));
        assertEquals(2, tags.getChildCount());
        View row = tags.getChildAt(0);
        assertEquals("Cats", ((TextView) row.findViewById(R.id.tag_name)).getText().toString());
        assertEquals(2, ((android.view.ViewGroup) row.findViewById(R.id.avatar_container)).getChildCount());
        assertEquals(View.GONE, tags.getChildAt(1).findViewById(R.id.avatar_container).getVisibility());

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagTopicListActivity.class.getName(), next.getComponent().getClassName());
    }

    private static TopicTabHeaderItem item(Activity activity) {
        TopicTabHeaderItem item = new TopicTabHeaderItem(activity);
        TextView title = new TextView(activity);
        title.setId(R.id.des);
        TextView label = new TextView(activity);
        label.setId(R.id.label);
        item.addView(title);
        item.addView(label);
        item.onFinishInflate();
        return item;
    }

    private static TopicTabHotTag tag(String name, int joinCount, String... joinUsers) {
        TopicTabHotTag tag = new TopicTabHotTag();
        tag.name = name;
        tag.joinCount = joinCount;
        tag.joinUsers = joinUsers;
        return tag;
    }
}
