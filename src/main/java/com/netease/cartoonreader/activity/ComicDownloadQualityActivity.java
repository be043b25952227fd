/*
 * Lets the user pick one of two download qualities, shown as rows with a checkbox, and stores the
 * choice. initViews fills each row's title and description from two string arrays by index, tags
 * each row with its index, and checks the stored choice without writing it back. A tap goes
 * through selectQuality, which moves the check mark, saves the index through CacheStore and posts
 * a ComicSettingEvent on the EventBus.
 */
package com.netease.cartoonreader.activity;

import app.core.EventBus;
import app.core.Nullable;
import app.core.BaseActivity2;
import app.core.CacheStore;
import app.core.CacheFiles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtazo.util.ComicSettingEvent;
import com.netease.cartoonreader.R;
import com.wm.netease.skin.view.SkinCheckBox;

public class ComicDownloadQualityActivity extends BaseActivity2 implements View.OnClickListener {
    @Nullable
    private View[] qualityViews = new View[2];
    /**
     * Index of the checked row, or -1 before the first selection.
     */
    private int selectedIndex;

    public static void start(@Nullable Context context) {
        context.startActivity(new Intent(context, ComicDownloadQualityActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheFiles.init(this);
        this.setContentView(R.layout.aa);
        this.initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        this.findViewById(R.id.title_left).setOnClickListener(this);
        ((TextView)this.findViewById(R.id.title_middle)).setText(R.string.info_download_quality);
        this.qualityViews[0] = this.findViewById(R.id.download_quality_normal);
        this.qualityViews[1] = this.findViewById(R.id.download_quality_high);
        // Both arrays are read by row index, so each needs at least as many entries as there are
        // rows.
        String[] qualityTitles = this.getResources().getStringArray(R.array.b);
        String[] qualityDescs = this.getResources().getStringArray(R.array.c);

        for(int i = 0; i < this.qualityViews.length; ++i) {
            TextView titleView = (TextView)this.qualityViews[i].findViewById(R.id.read_mode_title);
            TextView descView = (TextView)this.qualityViews[i].findViewById(R.id.read_mode_des);
            titleView.setText(qualityTitles[i]);
            descView.setText(qualityDescs[i]);
            this.qualityViews[i].setOnClickListener(this);
            this.qualityViews[i].setTag(Integer.valueOf(i));
        }

        // Reset to -1 so the stored index differs from it and the first selection is applied.
        this.selectedIndex = -1;
        int qualityIndex = CacheStore.getOrInitInt();
        // With false, the stored value is only shown; it is not saved again or broadcast.
        this.selectQuality(qualityIndex, false);
    }

    @Override
    public void onClick(@Nullable View v) {
        switch(v.getId()) {
            case R.id.download_quality_high:
            case R.id.download_quality_normal:
                // The tag set in initViews supplies the index, so both row ids share one branch.
                this.selectQuality(((Integer)v.getTag()).intValue(), true);
                return;
            case R.id.title_left:
                this.finish();
            default:
        }
    }

    /**
     * Example: a stored 1 checks the high row. Tapping the normal row then checks row 0, unchecks
     * row 1, saves 0 and posts the event. Tapping the already checked row does nothing, and an
     * index past the last row is ignored.
     */
    private void selectQuality(int index, boolean toAll) {
        if(index != this.selectedIndex) {
            if(index < this.qualityViews.length) {
                ((SkinCheckBox)this.qualityViews[index].findViewById(R.id.read_mode_select_bn)).setChecked(true);
                if(this.selectedIndex != -1) {
                    ((SkinCheckBox)this.qualityViews[this.selectedIndex].findViewById(R.id.read_mode_select_bn)).setChecked(false);
                }

                if(toAll) {
                    CacheStore.setIntAndFlag(index);
                    ComicSettingEvent option = new ComicSettingEvent(index, 5);
                    EventBus.getInstance().post(option);
                }

                this.selectedIndex = index;
            }

        }
    }
}
