/*
 * Shows three reading-mode rows, fills each from two parallel string arrays, and keeps one row's
 * check box ticked at a time. initViews tags each row with its index and marks the stored mode
 * without broadcasting. Later taps go through onClick to selectMode, which stores the index and
 * posts a ComicSettingEvent of type 2 so the settings screen can refresh its read-mode label.
 * selectedIndex is the state that lets selectMode untick the previous row.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity2;
import app.core.CacheFiles;
import app.core.CacheStore;
import app.core.EventBus;
import app.core.Nullable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.util.ComicSettingEvent;
import com.netease.cartoonreader.R;
import com.wm.netease.skin.view.SkinCheckBox;

public class ComicReadSettingsActivity extends BaseActivity2 implements View.OnClickListener {

    public static void start(@Nullable Context context) {
        context.startActivity(new Intent(context, ComicReadSettingsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheFiles.init(this);

        setContentView(R.layout.ae);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private ImageView backButton;
    /**
     * Slots 0, 1 and 2 line up by index with both string arrays and with the stored mode value.
     */
    private @Nullable View[] modeViews = new View[3];
    private int selectedIndex;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.title_left);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle)).setText(R.string.info_setting_read);

        modeViews[0] = findViewById(R.id.read_setting_smart_mode);
        modeViews[1] = findViewById(R.id.read_setting_high_mode);
        modeViews[2] = findViewById(R.id.read_setting_normal_mode);
        String[] modeNames = getResources().getStringArray(R.array.d);
        String[] modeDesArray = getResources().getStringArray(R.array.e);
        for (int i = 0; i < modeViews.length; i++) {
            TextView mode = (TextView) modeViews[i].findViewById(R.id.read_mode_title);
            TextView modeDes = (TextView) modeViews[i].findViewById(R.id.read_mode_des);
            mode.setText(modeNames[i]);
            modeDes.setText(modeDesArray[i]);
            modeViews[i].setOnClickListener(this);
            // The tag carries the row index, so onClick can recover it without mapping view ids.
            modeViews[i].setTag(Integer.valueOf(i));
        }
        // -1 matches no row, so the first selectMode call never returns early and never unticks
        // anything.
        selectedIndex = -1;
        // post is false here, so opening the screen neither rewrites the store nor broadcasts.
        selectMode(CacheStore.getOrInitInt2(), false);
    }

    @Override
    public void onClick(@Nullable View view) {
        switch (view.getId()) {
            case R.id.read_setting_smart_mode:
            case R.id.read_setting_high_mode:
            case R.id.read_setting_normal_mode:
                selectMode(((Integer) view.getTag()).intValue(), true);
                break;

            case R.id.title_left:
                finish();
                break;

            default:
                break;
        }
    }

    private void selectMode(int index, boolean post) {
        // Tapping the row that is already selected does nothing, so no repeat event is posted.
        if (index == selectedIndex) {
            return;
        }

        // An index of 3 or more leaves both the views and selectedIndex untouched.
        if (index < modeViews.length) {
            ((SkinCheckBox) modeViews[index].findViewById(R.id.read_mode_select_bn)).setChecked(true);
            if (selectedIndex != -1) {
                ((SkinCheckBox) modeViews[selectedIndex].findViewById(R.id.read_mode_select_bn)).setChecked(false);
            }

            if (post) {
                CacheStore.setInt10(index);
                ComicSettingEvent comicSettingEvent = new ComicSettingEvent(null, 2);
                EventBus.getInstance().post(comicSettingEvent);
            }
            // This is updated last, so the previous row could be unticked first.
            selectedIndex = index;
        }
    }
}
