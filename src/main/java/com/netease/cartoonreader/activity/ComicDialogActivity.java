/*
 * Shows a small dialog-style screen asking whether downloading should continue, with cancel and
 * confirm buttons that both close it. Confirm makes DownloadManager resume all downloads before
 * closing, and both buttons call Analytics.resetAll first.
 */
package com.netease.cartoonreader.activity;

import app.core.Analytics;
import app.core.Nullable;
import app.core.BaseActivity2;
import app.core.DownloadManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.cartoonreader.R;

public class ComicDialogActivity extends BaseActivity2 implements View.OnClickListener {
    public static void start(@Nullable Context context) {
        Intent intent = new Intent(context, ComicDialogActivity.class);
        // new task, single top
        intent.setFlags(805306368);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title, body and confirm label are set from code rather than coming from the layout.
        this.setContentView(R.layout.dv);
        TextView titleText = (TextView)this.findViewById(R.id.title);
        TextView contentText = (TextView)this.findViewById(R.id.content);
        TextView confirmText = (TextView)this.findViewById(R.id.confirm);
        titleText.setText(R.string.detail_download_tip_title);
        contentText.setText(R.string.detail_download_tip_content);
        confirmText.setText(R.string.detail_download_tip_continue);
        this.findViewById(R.id.cancel).setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    @Override
    public void onClick(@Nullable View v) {
        switch(v.getId()) {
            case R.id.cancel:
                Analytics.resetAll("");
                this.finish();
                return;
            case R.id.confirm:
                Analytics.resetAll("");
                // This is the only path that restarts downloads; cancel leaves them as they are.
                DownloadManager.getInstance().resumeAll(true);
                this.finish();
                return;
            default:
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that it applies to this screen's closing transition.
        this.overridePendingTransition(-1, -1);
    }
}
