package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A tag's topics come from the comic server; joining without an account asks for a sign-in first. */
@RunWith(RobolectricTestRunner.class)
public class TagTopicListActivityTest {

    @Test
    public void showsTheTagsTopicsAndSendsGuestsToSignIn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TagTopicListActivity.start(host, "funny");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        LocalComicServer server = new LocalComicServer("{\"code\":0,\"data\":{\"next\":\"\",\"topics\":["
                + "{\"tid\":1,\"title\":\"first\"},{\"tid\":2,\"title\":\"second\"}]}}");
        TagTopicListActivity screen;
        try {
            screen = Robolectric.buildActivity(TagTopicListActivity.class, intent).setup().get();
            View join = screen.findViewById(R.id.join_layout);
            LocalComicServer.await(() -> join.getVisibility() == View.VISIBLE);
        } finally {
            server.close();
        }
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        screen.findViewById(R.id.join_layout).performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(NewComicLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
