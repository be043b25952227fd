/*
 * Opens a tag's topic list through TagTopicListActivity.start for the tag funny and serves topic
 * pages over HTTP. The first test serves a fixed page of two topics with an empty next. The second
 * counts requests with an AtomicInteger so that only the first answer carries a next cursor; this
 * lets the list load one more page and then start over after a posted SuccessMessageEvent. Tapping
 * the join bar as a guest starts NewComicLoginActivity, and a RESULT_OK fed back from that sign-in
 * leads on to TopicPublishActivity.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.EventBus;

import com.netease.cartoonreader.R;
import com.sun.net.httpserver.HttpServer;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicInteger;

/** A tag's topics come from the comic server; joining without an account asks for a sign-in first. */
@RunWith(RobolectricTestRunner.class)
public class TagTopicListActivityTest {

    @Test
    public void showsTheTagsTopicsAndSendsGuestsToSignIn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TagTopicListActivity.start(host, "funny");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        // An empty next leaves nothing further to load, so the count settles at these two topics.
        LocalComicServer server = new LocalComicServer("{\"code\":0,\"data\":{\"next\":\"\",\"topics\":["
                + "{\"tid\":1,\"title\":\"first\"},{\"tid\":2,\"title\":\"second\"}]}}");
        TagTopicListActivity screen;
        try {
            screen = Robolectric.buildActivity(TagTopicListActivity.class, intent).setup().get();
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            // the join bar shows from the start: wait for the topics themselves
            LocalComicServer.await(() -> list.getAdapter().getItemCount() == 2);
        } finally {
            server.close();
        }

        // No account is signed in here, so the tap goes to sign-in instead of to publishing.
        screen.findViewById(R.id.join_layout).performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(NewComicLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signingInAfterLoadingMoreShowsTheFirstPageAgain() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TagTopicListActivity.start(host, "funny");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        AtomicInteger asked = new AtomicInteger();
        // getAndIncrement returns 0 only on the first request, so page one says next c1 and every
        // later page says next empty; every page holds the same two topics.
        HttpServer server = LocalComicServer.serve(exchange -> LocalComicServer.answer(exchange, 200, "{\"code\":0,\"data\":{\"next\":\""
                + (asked.getAndIncrement() == 0 ? "c1" : "") + "\",\"topics\":[{\"tid\":1,\"title\":\"first\"},{\"tid\":2,\"title\":\"second\"}]}}"));
        RecyclerView list;
        try {
            list = Robolectric.buildActivity(TagTopicListActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
            LocalComicServer.await(() -> list.getAdapter().getItemCount() >= 2);
            // laid out, the list stands at its end and loads the next page
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            // Four items: the first page's two topics plus the two the server sent for the second
            // request.
            LocalComicServer.await(() -> list.getAdapter().getItemCount() == 4);
            // This post is the test's sign-in step; after it the list is awaited to move off four
            // items.
            EventBus.getInstance().post(new SuccessMessageEvent(0, 0, 297, null));
            LocalComicServer.await(() -> list.getAdapter().getItemCount() != 4);
        } finally {
            // stop(0) shuts the HTTP server at once, without waiting for open exchanges.
            server.stop(0);
        }
        // Two items means only the first page is shown again, not the four loaded before the
        // sign-in.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aGuestWhoSignsInFromJoinGoesOnToThePublishPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TagTopicListActivity.start(host, "funny");
        TagTopicListActivity screen = Robolectric.buildActivity(TagTopicListActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.join_layout).performClick();
        // The started login intent is taken off the queue and answered with RESULT_OK and no data,
        // as a finished sign-in.
        Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, null);
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(TopicPublishActivity.class.getName(), next.getComponent().getClassName());
    }
}
