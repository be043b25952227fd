/*
 * Previews a picked image and lets the user keep it, replace it or discard it, and reports the
 * choice to the activity that started this one for result. launch passes the image path, and
 * onCreate finishes at once when it is empty; otherwise initViews shows the image decoded to the
 * screen width. The right title button opens a picker with request code 3, and onActivityResult
 * returns the newly picked path with RESULT_OK. The close icon returns result code 14 with an
 * empty intent, and the back button finishes without setting a result.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity2;
import com.netease.d.bitmap.BitmapUtils2;
import app.core.ByteStringDecoder;
import app.core.CommonUtils;
import app.core.MediaPathResolver;
import app.core.NonNull;
import app.core.Nullable;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.browser.cacheimg.TouchImageView;

/**
 * 重新选择图片
 *
 */
public class RePickPicActivity extends BaseActivity2 {

    private String picPath;

    private ImageView leftButton; // 左按钮
    private TextView titleText;
    private TextView rightButton;
    private ImageView shutButton; // 关掉页面的图标
    private TouchImageView picView;
    @Nullable
    private Bitmap bitmap;

    /**
     * Takes an Activity because the result must come back through startActivityForResult under the
     * caller's requestCode.
     */
    public static void launch(@NonNull Activity context, String path, int requestCode){
        Intent intent = new Intent(context, RePickPicActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), path);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.init(this);
        setContentView(R.layout.b0);

        picPath = getStringArg(ByteStringDecoder.decode(new byte[]{}));
        // Finishing here skips initViews, so no listeners are set and no image is decoded for an
        // empty path.
        if (TextUtils.isEmpty(picPath)) {
            finish();
            return;
        }

        initViews();

    }

    private void initViews() {
        leftButton = (ImageView) findViewById(R.id.title_left);
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(R.string.topic_repick_pic_title);
        rightButton = (TextView) findViewById(R.id.title_right);
        rightButton.setText(R.string.topic_repick_pic_title_right);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        shutButton = (ImageView) findViewById(R.id.shut);
        shutButton.setOnClickListener(clickListener);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        picView = (TouchImageView) findViewById(R.id.pic);
        // Decoded through BitmapUtils2 using the screen width in pixels; if it returns null the
        // view is left without an image.
        bitmap = BitmapUtils2.decodeFileSampled(picPath, dm.widthPixels, -1);
        if (bitmap != null) {
            picView.setImageBitmap(bitmap);
        }
    }

    @NonNull
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back button finishes without setResult, so the caller receives RESULT_CANCELED;
            // the close icon instead reports result code 14.
            switch (v.getId()){
                case R.id.title_left:
                    finish();
                    break;
                case R.id.title_right:
                    Intent intent = MediaPathResolver.createPickIntent();
                    startActivityForResult(intent, 3);
                    break;
                case R.id.shut:
                    Intent shut = new Intent();
                    setResult(14, shut);
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply to the picker's request code 3 is handled; an empty path returns
        // without finishing, leaving the preview open so the user can pick again.
        if ((resultCode == RESULT_OK) && (requestCode == 3)) {
            String path = MediaPathResolver.getPathFromData(this, data);
            if (TextUtils.isEmpty(path)) {
                return;
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra(ByteStringDecoder.decode(new byte[]{}), path);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap = null;
        }
    }
}
