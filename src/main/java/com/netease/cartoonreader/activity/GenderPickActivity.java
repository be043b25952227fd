/*
 * Asks the reader to pick boy or girl, stores the choice in CacheStore flag 31 (true for girl),
 * then opens the comic home and closes. Flag 32 is set to false as soon as the screen is created.
 */
package com.netease.cartoonreader.activity;

import app.core.Analytics;
import app.core.BaseActivity2;
import app.core.CacheFiles;
import app.core.CacheStore;
import app.core.Nullable;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.cartoonreader.R;

public class GenderPickActivity extends BaseActivity2 implements View.OnClickListener {

    public static void launch(@Nullable Context context) {
        Intent intent = new Intent(context, GenderPickActivity.class);
        Bundle options = ActivityOptions.makeCustomAnimation(context, R.anim.s, R.anim.t).toBundle();
        context.startActivity(intent, options);
    }

    /** The guide opens the pick under this name. */
    public static void start(@Nullable Context context) {
        launch(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheFiles.init(this);
        setContentView(R.layout.ao);
        CacheStore.setFlag32(false);
        findViewById(R.id.pick_boy).setOnClickListener(this);
        findViewById(R.id.pick_girl).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(@Nullable View v) {
        if (v.getId() == R.id.pick_boy) {
            CacheStore.setFlag31(false);
            Analytics.resetAll("");
        } else if (v.getId() == R.id.pick_girl) {
            CacheStore.setFlag31(true);
            Analytics.resetAll("");
        }
        openHomeAndFinish();
    }

    private void openHomeAndFinish() {
        // The check stops a second tap from opening home twice once finishing has started.
        if (isFinishing()) {
            return;
        }
        ComicHomeActivity.start(this);
        finish();
    }
}
