/*
 * Opens the topic manager with both of its pages served by one LocalComicServer answering
 * TWO_TOPICS, and waits until each page has its topics. The screen and its controller are fields
 * set by open, which every test calls first. list finds a page among the screen's fragments,
 * telling the own topics from the favourites by FavorFragment. The tests then switch pages on the
 * ViewPager, enter edit mode from the title buttons, select one row or all rows, and on the
 * favourites page confirm a delete whose request body is caught by a second HTTP server.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.core.FavorFragment;
import app.core.TopicListFragment;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshRecyclerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The topic manager: the own topics and the favourites, each with its edit mode, check-all and delete. */
@RunWith(RobolectricTestRunner.class)
public class TopicManagerActivityTest {

    /**
     * Two topics with ids 1 and 2 and an empty next, so each page fills with two rows and the
     * delete below sends both ids.
     */
    private static final String TWO_TOPICS = "{\"code\":0,\"data\":{\"next\":\"\",\"topics\":["
            + "{\"tid\":1,\"title\":\"first\"},{\"tid\":2,\"title\":\"second\"}]}}";

    /**
     * Set by open and kept so that a test can destroy the screen it built.
     */
    private ActivityController<TopicManagerActivity> controller;
    private TopicManagerActivity screen;

    /**
     * Try-with-resources closes the server once both pages have loaded, so any later request needs
     * a server of its own.
     */
    private void open() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TopicManagerActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        try (LocalComicServer server = new LocalComicServer(TWO_TOPICS)) {
            controller = Robolectric.buildActivity(TopicManagerActivity.class, intent).setup();
            screen = controller.get();
            LocalComicServer.await(() -> list(false).hasTopics() && ((FavorFragment) list(true)).hasItems());
        }
    }

    private TopicListFragment list(boolean favourites) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // A FavorFragment is also a TopicListFragment, so comparing the FavorFragment check
            // with favourites keeps the own page and the favourites page apart in both directions.
            if (f instanceof TopicListFragment && (f instanceof FavorFragment) == favourites) {
                return (TopicListFragment) f;
            }
        }
        // Reached when no page of the asked kind is attached to the screen.
        throw new AssertionError("no page");
    }

    @Test
    public void showsTheOwnTopicsAndTheFavourites() throws Exception {
        open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title_delete).getVisibility());
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals(View.GONE, screen.findViewById(R.id.title_delete).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title_manager).getVisibility());
        controller.destroy();
        assertTrue(screen.isDestroyed());
    }

    @Test
    public void checkingAllRowsCountsThemAndBackLeavesEditMode() throws Exception {
        open();
        TopicListFragment own = list(false);
        View editBar = screen.findViewById(R.id.edit_bar);
        TextView title = screen.findViewById(R.id.manager_title);
        // The delete title button puts the own page into edit mode and shows the edit bar.
        screen.findViewById(R.id.title_delete).performClick();
        assertEquals(View.VISIBLE, editBar.getVisibility());
        assertEquals(screen.getString(R.string.topic_del_publish), title.getText().toString());
        assertTrue(own.isEditMode());

        RecyclerView rows = (RecyclerView) ((PullToRefreshRecyclerView) own.getView().findViewById(R.id.recycler_view))
                .getRefreshableView();
        // The rows become children only after the queued main-thread work has run.
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(0).performClick();
        assertEquals(1, own.getSelectedCount());
        // The title is title_sort filled with the count: 1 after one row, 2 after select all.
        assertEquals(String.format(screen.getString(R.string.title_sort), 1), title.getText().toString());

        own.getView().findViewById(R.id.select_all).performClick();
        assertEquals(2, own.getSelectedCount());
        assertEquals(String.format(screen.getString(R.string.title_sort), 2), title.getText().toString());
        assertTrue(own.getView().findViewById(R.id.delete).isEnabled());

        // Back while in edit mode only leaves edit mode; the screen stays open.
        screen.onBackPressed();
        assertEquals(View.GONE, editBar.getVisibility());
        assertFalse(own.isEditMode());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void deletingFavouritesRemovesThemAndClosesTheEditBar() throws Exception {
        open();
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        FavorFragment favourites = (FavorFragment) list(true);
        // On the favourites page the manager button puts only that page into edit mode.
        screen.findViewById(R.id.title_manager).performClick();
        assertTrue(favourites.isEditMode());
        assertFalse(list(false).isEditMode());
        CheckBox all = favourites.getView().findViewById(R.id.select_all);
        all.performClick();
        favourites.getView().findViewById(R.id.delete).performClick();
        // Delete asks for confirmation first; the latest dialog is that prompt.
        Dialog confirm = ShadowDialog.getLatestDialog();
        List<String> asked = new ArrayList<>();
        // Started after the prompt shows and before confirm, so the delete request reaches this
        // server; each body is kept as UTF-8 text and answered with TWO_TOPICS.
        HttpServer server = LocalComicServer.serve(exchange -> {
            asked.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            LocalComicServer.answer(exchange, 200, TWO_TOPICS);
        });
        try {
            confirm.findViewById(R.id.confirm).performClick();
            // The page leaving edit mode marks the delete as done.
            LocalComicServer.await(() -> !favourites.isEditMode());
        } finally {
            server.stop(0);
        }
        // The first request body lists both selected ids, 1 and 2, from TWO_TOPICS.
        assertEquals("{\"tids\":[1,2]}", asked.get(0));
        assertEquals(View.GONE, screen.findViewById(R.id.edit_bar).getVisibility());
        // The check-all box is cleared along with edit mode.
        assertFalse(all.isChecked());
        assertEquals(screen.getString(R.string.topic_del_favor_success), ShadowToast.getTextOfLatestToast());
    }
}
