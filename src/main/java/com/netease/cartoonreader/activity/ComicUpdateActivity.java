/*
 * Shows an update prompt in a window narrowed to 85% of screen width, with the update text and
 * yes/no buttons. The two static builders pack the download URL, description, version name and, in
 * the sized variant, checksum and file size into intent extras under decoded keys; onCreate sizes
 * the window and loadUpdateInfo reads the extras back into fields. Choosing yes passes version,
 * URL, checksum and size to UpdateVersionService and closes; choosing no just closes.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity2;
import app.core.Nullable;
import app.core.StringDecoder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.update.UpdateVersionService;

import java.util.Locale;

/**
 * 检查更新提示框Activity
 *
 */
public class ComicUpdateActivity extends BaseActivity2 implements View.OnClickListener {

    private String downloadUrl;
    private String versionName;
    private String checksum;
    private String updateInfo;
    /**
     * Size read from the extras, divided by 1024 twice for the fallback text; -1 when no size
     * extra is present.
     */
    private long fileSize;

    /**
     * Builds the launch intent carrying only URL, description and version name.
     */
    public static @Nullable Intent createIntent(Context context, String url, String info, String versionName) {
        Intent intent = new Intent(context, ComicUpdateActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), url);
        intent.putExtra(StringDecoder.decode(new byte[]{}), info);
        intent.putExtra(StringDecoder.decode(new byte[]{}), versionName);
        return intent;
    }

    /**
     * Same as createIntent but also carries checksum and size, which the yes button forwards to
     * the update service.
     */
    public static Intent createIntentWithSize(Context context, String url, long fileSize, String checksum, String info, String versionName) {
        Intent intent = new Intent(context, ComicUpdateActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), url);
        intent.putExtra(StringDecoder.decode(new byte[]{}), info);
        intent.putExtra(StringDecoder.decode(new byte[]{}), checksum);
        intent.putExtra(StringDecoder.decode(new byte[]{}), fileSize);
        intent.putExtra(StringDecoder.decode(new byte[]{}), versionName);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kd);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // E.g. a 1080-pixel-wide screen gives a 918-pixel window; the int cast drops any fraction.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
        getWindow().setAttributes(params);

        loadUpdateInfo();
    }

    private void loadUpdateInfo() {
        findViewById(R.id.update_confirm_yes).setOnClickListener(this);
        findViewById(R.id.update_confirm_no).setOnClickListener(this);

        downloadUrl = getStringExtra(StringDecoder.decode(new byte[]{}));
        versionName = getStringExtra(StringDecoder.decode(new byte[]{}));
        updateInfo = getStringExtra(StringDecoder.decode(new byte[]{}));
        checksum = getStringExtra(StringDecoder.decode(new byte[]{}));
        fileSize = getLongExtra(StringDecoder.decode(new byte[]{}), -1);
        String language = getStringExtra(StringDecoder.decode(new byte[]{}));

        // With no description supplied, text is built from a decoded format string filled with the
        // version, size in megabytes and a language extra; e.g. 5242880 gives 5.0, and
        // Locale.CHINA fixes the number formatting.
        if (updateInfo == null) {
            updateInfo = String.format(Locale.CHINA, StringDecoder.decode(new byte[]{}), "",
                    versionName, "", fileSize / 1024f / 1024f,
                    "", language);
        }

        TextView update_info = ((TextView) findViewById(R.id.update_confirm_info));
        // Lets long update text scroll inside the TextView.
        update_info.setMovementMethod(new ScrollingMovementMethod());
        update_info.setText(updateInfo);
    }

    @Override
    public void onClick(@Nullable View v) {
        // Both buttons close the prompt; only yes starts the update first, using the values read
        // in loadUpdateInfo.
        switch (v.getId()) {
            case R.id.update_confirm_yes:
                UpdateVersionService.startUpdate(this, versionName, downloadUrl, checksum, fileSize);
                finish();
                break;
            case R.id.update_confirm_no:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so the closing transition takes the given animation
        // ids, here -1 for both enter and exit.
        overridePendingTransition(-1, -1);
    }
}
