package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.core.GameDetailFragment;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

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
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GameDetailFragment);
    }

    @Test
    public void gameDetailOpensFromItsAddress() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GameDetailActivity.launchWithUrl(host, "http://127.0.0.1/game/1");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        GameDetailActivity screen = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/game/1",
                Shadows.shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title_middle).getVisibility());
    }
}
