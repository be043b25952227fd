/*
 * Opens a screen that only sets the rank layout. start builds the explicit intent itself, so any
 * Context can launch the screen.
 */
package com.netease.liveplay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;

public class PlayRankActivity extends BaseActivity {


    public static void start(Context context) {
        Intent intent = new Intent(context, PlayRankActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_rank_layout);

    }
}
