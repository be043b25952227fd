/*
 * Shows one feedback image full screen from a path passed in the launching intent, and lets the
 * user save it as a JPEG in the public pictures directory. onCreate reads the path and finishes if
 * it is missing. It then sets up one gesture detector so that a confirmed single tap outside the
 * save and reload buttons closes the screen, and starts loadImage. The loader callback stores the
 * bitmap in previewBitmap, which saveImage needs. If the bitmap is null, the callback hides the
 * preview and shows a reload view whose button calls loadImage again.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity2;
import app.core.BitmapCallback;
import app.core.ByteStringDecoder;
import app.core.CommonUtils;
import app.core.ImageLoader2;
import app.core.Nullable;
import app.core.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.FeedbackPreviewView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

// 查看反馈图片的page
public class FeedbackImgPreviewActivity extends BaseActivity2 {
    private static final String imagePathExtra = ByteStringDecoder.decode(new byte[]{});
    /**
     * Null until the first failed load inflates the stub; later failures reuse the same view.
     */
    private View reloadView;
    /**
     * Last bitmap from the loader callback, and null before it arrives or after a failed load;
     * saveImage checks this.
     */
    private Bitmap previewBitmap;
    private GestureDetector gestureDetector;
    private ImageView saveButton;

    /**
     * Stores the image path as an extra, which onCreate reads back; the given context starts the
     * activity.
     */
    public static void launch(@Nullable Context context, String imgPath) {
        Intent i = new Intent(context, FeedbackImgPreviewActivity.class);
        i.putExtra(ByteStringDecoder.decode(new byte[]{}), imgPath);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtils.initActivity(this);

        setContentView(R.layout.aj);
        final ImageView preview = findViewById(R.id.preview_img);

        String imgPath = getStringExtra(ByteStringDecoder.decode(new byte[]{}));
        // Without a path there is nothing to show, and returning here skips all later setup.
        if (imgPath == null) {
            finish();
            return;
        }

        // onSingleTapConfirmed fires only once a double tap has been ruled out. Returning false
        // for taps on a button leaves the event unconsumed.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(@Nullable MotionEvent e) {
                if (isTapOutsideImage(e)) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        FeedbackPreviewView frame = findViewById(R.id.feedback_preview_layout);
        // The same detector also gets the activity's own touch events in onTouchEvent.
        frame.setGestureDetector(gestureDetector);

        saveButton = findViewById(R.id.feedback_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        // Runs last because loadImage changes saveButton's visibility, so the field must already
        // be assigned.
        loadImage(preview, imgPath);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // True only when the listener consumed the tap, that is, when it closed the screen.
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void loadImage(final ImageView preview, final String imgPath) {

        // Undoes the hiding from an earlier failed load, so a retry starts from the normal layout.
        preview.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        if (reloadView != null) {
            reloadView.setVisibility(View.GONE);
        }
        ImageLoader2.loadImageWithCallback(preview, imgPath, R.drawable.xg, -1, -1, new BitmapCallback() {
            @Override
            public void onUiGetImage(Bitmap bitmap) {
                previewBitmap = bitmap;
                // A null bitmap counts as a failed load.
                if (previewBitmap == null) {
                    saveButton.setVisibility(View.GONE);
                    preview.setVisibility(View.GONE);
                    // A ViewStub can be inflated only once, so later failures just show the view
                    // it already inflated.
                    if (reloadView == null) {
                        ViewStub reloadStub = findViewById(R.id.reload_stub);
                        reloadView = reloadStub.inflate();
                        reloadView.findViewById(R.id.reload_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retries with the same view and path; loadImage hides the reload
                                // view again before loading.
                                loadImage(preview, imgPath);
                            }
                        });
                    } else {
                        reloadView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 查看点击位置是否不在任何按钮范围内.
     */
    private boolean isTapOutsideImage(MotionEvent ev) {
        // The point is compared with the buttons' left, right, top and bottom edges. For example,
        // a save button spanning x 900 to 1000 blocks a tap at x 950 only if y is also within its
        // top and bottom.
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // Once a failed load hides the save button, its area no longer keeps a tap from closing
        // the screen.
        if (saveButton.getVisibility() == View.VISIBLE) {
            if (x >= saveButton.getLeft() && x <= saveButton.getRight()) {
                if (y >= saveButton.getTop() && y <= saveButton.getBottom()) {
                    return false;
                }
            }
        }

        // Checked whenever the reload view has been inflated, whether or not it is shown now.
        if (reloadView != null) {
            View reloadButton = reloadView.findViewById(R.id.reload_button);
            if (x >= reloadButton.getLeft() && x <= reloadButton.getRight()) {
                if (y >= reloadButton.getTop() && y <= reloadButton.getBottom()) {
                    return false;
                }
            }
        }

        // Any other tap, including one on the image itself, closes the screen.
        return true;
    }

    private void saveImage() {
        // Covers saving before the loader has delivered a bitmap or after it delivered null.
        if (previewBitmap == null) {
            ToastUtils.showResourceToast(this, R.string.feedback_save_pic_not_yet);
            return;
        }
        String imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + ByteStringDecoder.decode(new byte[]{});
        // A millisecond timestamp names the file, so each save gets a new name unless two fall in
        // the same millisecond.
        final String imageFile = imagePath + "/" + System.currentTimeMillis() + ByteStringDecoder.decode(new byte[]{});
        // 判断文件夹是否存在,如果不存在则创建文件夹
        File file = new File(imageFile);
        File parent = file.getParentFile();
        // The result of mkdirs is ignored. If the folder still cannot be made, the
        // FileOutputStream constructor throws FileNotFoundException, which is caught below, and
        // isSaved stays false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        BufferedOutputStream bos = null;
        boolean isSaved = false;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is the highest JPEG setting, and compress returns false if encoding
            // fails.
            isSaved = previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    // Closing the buffered stream flushes the remaining bytes into the file.
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (isSaved) {
            // 保存到相册，刷新图库
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imageFile}, null, null);
            // The success message includes the directory the file was written to.
            ToastUtils.showTextToast(this, getString(R.string.save_pic_success, imagePath));
        } else {
            ToastUtils.showResourceToast(this, R.string.feedback_save_pic_falied);
        }

    }
}
