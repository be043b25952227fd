/*
 * Hosts the game list under a titled bar. A GameDetailFragment goes into the container only on
 * first creation, because the fragment manager restores it after recreation. Leaving the screen
 * clears GameDownloadManager's pending downloads.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity2;
import app.core.CacheFiles;
import app.core.GameDownloadManager;
import androidx.fragment.app.FragmentTransaction;
import app.core.GameDetailFragment;
import app.core.Nullable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.cartoonreader.R;

public class GameListActivity extends BaseActivity2 {
	public static void launch(@Nullable Context context) {
		Intent intent = new Intent(context, GameListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CacheFiles.init(this);
		setContentView(R.layout.an);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView editText = (TextView) findViewById(R.id.title_text);
		editText.setText(R.string.game_str);
		if (savedInstanceState == null) {
			FragmentTransaction fth = this.getSupportFragmentManager().beginTransaction();
			GameDetailFragment fragment = new GameDetailFragment();
			fth.add(R.id.container, fragment);
			fth.commit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GameDownloadManager.getInstance().clearPending();
	}
}
