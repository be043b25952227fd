/*
 * Opens the game list and a game's detail page through their launch helpers and checks what each
 * one shows. Then it checks that cancelling the mobile-network dialog leaves the game download
 * manager with no pending downloads. The manager is a singleton, so the third test registers its
 * task through it and always destroys the list screen in a finally block.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.core.DownloadTask2;
import app.core.GameDetailFragment;
import app.core.GameDownloadManager;

import com.netease.cartoonreader.R;
import com.valtazo.util.NetworkChangeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The game list holds the games fragment; a game's page opens from its address. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

    @Test
    public void gameListShowsTheGamesFragment() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GameListActivity.launch(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        GameListActivity screen = Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.game_str), ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        // The list screen is expected to put the games fragment into its container during setup.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GameDetailFragment);
    }

    @Test
    public void gameDetailOpensFromItsAddress() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The address travels in the intent and must reach the web view unchanged, read back as
        // its shadow's last loaded url.
        GameDetailActivity.launchWithUrl(host, "http://127.0.0.1/game/1");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        GameDetailActivity screen = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/game/1",
                Shadows.shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title_middle).getVisibility());
    }

    @Test
    public void cancelInTheMobileNetworkDialogPausesTheRunningDownloads() {
        // Built directly, without a launch intent.
        ActivityController<GameListActivity> controller = Robolectric.buildActivity(GameListActivity.class).setup();
        try {
            GameDetailFragment page = (GameDetailFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
            // The runner stops at the hidden power-service name; a game that ignores that error stays a running download.
            GameDownloadManager.getInstance().getTaskState(new DownloadTask2("g-mobile", "http://127.0.0.1:1/g.apk") {
                @Override
                public void onError() {
                }
            });
            // The network change is handed straight to the fragment's handler, which is expected
            // to show the dialog whose cancel button is clicked next.
            page.onEventMainThread(new NetworkChangeEvent(1));
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
            // After cancel the manager must report no pending downloads, the deliberately kept
            // running task included.
            assertFalse(GameDownloadManager.getInstance().hasPendingDownloads());
        } finally {
            // Destroyed in finally so the list screen's lifecycle ends even when an assertion
            // fails.
            controller.destroy();
        }
    }
}
