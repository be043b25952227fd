/*
 * Screen that loads a source image in the background, shows it in a crop view and, on confirm,
 * either returns the cropped bytes or saves them to a file and returns its path. The screen reads
 * its extras in onCreate, fixes the crop output at 720 by 720, and starts loader 0. onLoadFinished
 * hands the bitmap to the view and destroys the loader; onDestroy releases the view.
 */
package com.netease.cartoonreader.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;

public class NeteaseImageCropActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Bitmap>, View.OnClickListener {

    /**
     * Only createIntent writes these keys, and onCreate reads them back.
     */
    private static final String FILE_OUT_PATH_EXTRA = "file_out_path_extra";
    private static final String RETURN_DATA_EXTRA = "return_data_extra";
    private static final String FILE_SRC_PATH_EXTRA = "file_src_path_extra";

    public static final String EXTRA_DATA = "extra_data";
    public static final String RETURN_PATH_EXTRA = "return_path_extra";

    private TextView titleView;
    private NeteaseCropImageView cropImageView;
    private String outputPath;
    private View titleLeftView;
    /**
     * An intent from createIntent always sets this to false, so those launches take the
     * save-to-file branch.
     */
    private boolean returnData = true;
    String sourcePath;

    /**
     * The output path comes from PhotoUtil.getProfilePath, so the crop is written there.
     */
    public static Intent createIntent(Activity activity, String sourcePath) {
        Intent intent = new Intent();
        intent.setClass(activity, NeteaseImageCropActivity.class);
        intent.putExtra(FILE_SRC_PATH_EXTRA, sourcePath);
        intent.putExtra(FILE_OUT_PATH_EXTRA, PhotoUtil.getProfilePath());
        intent.putExtra(RETURN_DATA_EXTRA, false);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop_image_layout);

        Intent intent = getIntent();
        outputPath = intent.getStringExtra(FILE_OUT_PATH_EXTRA);
        sourcePath = intent.getStringExtra(FILE_SRC_PATH_EXTRA);
        // If the extra is missing, the default of true selects byte-array mode.
        returnData = intent.getBooleanExtra(RETURN_DATA_EXTRA, true);

        cropImageView = (NeteaseCropImageView) findViewById(R.id.crop_image_view);
        cropImageView.setOutputSize(720, 720);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);

        // forceLoad starts the background load at once.
        getSupportLoaderManager().initLoader(0, null, this).forceLoad();

        titleLeftView = findViewById(R.id.title_left);
        titleLeftView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_middle);
        titleView.setText(R.string.avatar_crop);
        findViewById(R.id.top_bar_div).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        cropImageView.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
            case R.id.title_left:
                finish();
                break;
            case R.id.ok_btn:
                // If cropping yields null, no result is set and the caller gets the default
                // cancelled result.
                if (returnData) {
                    byte[] imgData = cropImageView.getCroppedImage();
                    if (imgData != null) {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_DATA, imgData);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } else {
                    // If saving fails, the activity finishes with no result, which reads as
                    // cancelled.
                    if (cropImageView.saveCroppedImage(outputPath)) {
                        Intent intent = new Intent();
                        // The path goes under this literal key rather than RETURN_PATH_EXTRA, so
                        // callers must read this key.
                        intent.putExtra("extra_comic_user_avatar_path", outputPath);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
                break;
        }
    }

    @Override
    public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
        return new CroppedImageLoader(this, this);
    }

    @Override
    public void onLoadFinished(Loader<Bitmap> loader, Bitmap data) {
        cropImageView.setImageBitmap(data);
        cropImageView.invalidate();

        // The loader is dropped after its single delivery; a later initLoader with id 0 would
        // build and run a new one.
        getSupportLoaderManager().destroyLoader(0);
    }

    @Override
    public void onLoaderReset(Loader<Bitmap> loader) {

    }
}
