/*
 * Activity that reads a URL extra on creation and immediately starts another activity for result.
 * When that activity returns, it checks on API 26 and above whether the app may request package
 * installs. If it may, or on older versions, the URL is opened in a view intent and the activity
 * finishes. Otherwise a non-cancelable confirm dialog either repeats the launch or finishes.
 */
package com.netease.cartoonreader.activity;

import app.core.DialogFactory;
import app.core.Nullable;
import app.core.NonNull;
import app.core.StringDecoder;
import app.core.AppSchemeLauncher;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.cartoonreader.R;

public class ApkInstallHelpActivity extends Activity {
    private static final String EXTRA_URL = StringDecoder.decode(new byte[]{});
    /**
     * Both launch paths in openAppStore use this code, and onActivityResult acts only on it.
     */
    private static final int REQUEST_INSTALL = 10000;
    /**
     * Read once in onCreate and may be null or empty; openUrlAndFinish then just finishes.
     */
    private String url;

    @Override // android.app.Activity
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.url = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}));
        this.openAppStore();
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, leads to a new permission check.
        if(requestCode == REQUEST_INSTALL) {
            this.checkInstallPermission();
        }
    }

    private void openAppStore() {
        try {
            Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}));
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}), uri);
            intent.setComponent(new ComponentName(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
            this.startActivityForResult(intent, ApkInstallHelpActivity.REQUEST_INSTALL);
        }
        catch(Exception e) {
            // If building or starting the explicit-component intent throws, a plain action intent
            // is started with the same request code instead.
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}));
            this.startActivityForResult(intent, ApkInstallHelpActivity.REQUEST_INSTALL);
        }
    }

    private void checkInstallPermission() {
        // canRequestPackageInstalls exists only from API 26, so older versions skip the check.
        if(Build.VERSION.SDK_INT >= 26) {
            if(this.getPackageManager().canRequestPackageInstalls()) {
                this.openUrlAndFinish();
                return;
            }
            this.showPermissionDialog();
        }
        else {
            this.openUrlAndFinish();
        }
    }

    private void openUrlAndFinish() {
        if(!TextUtils.isEmpty(this.url)) {
            this.startActivity(AppSchemeLauncher.createViewIntent(this.url));
        }
        this.finish();
    }

    public void showPermissionDialog() {
        Dialog dialog = DialogFactory.showConfirmDialog(this, this.getString(R.string.permission_install), new DialogInterface.OnClickListener() {
            @Override  // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialogInterface, int which) {
                // -1 is DialogInterface.BUTTON_POSITIVE, and it relaunches the screen, which
                // returns to checkInstallPermission. Any other button finishes.
                if(which == -1) {
                    ApkInstallHelpActivity.this.openAppStore();
                }
                else {
                    ApkInstallHelpActivity.this.finish();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void start(@NonNull Context context, String url) {
        Intent intent = new Intent(context, ApkInstallHelpActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), url);
        // NEW_TASK allows a non-Activity context such as a service to start this.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
