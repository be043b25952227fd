/*
 * Runs a camera QR scanner on top of AbstractCaptureActivity, which gets the viewfinder and
 * preview surface from this class and hands back decoded results through handleDecodeResult. start
 * requests the camera permission and opens the screen only once it is granted. handleQrText checks
 * the text against patterns in turn: a login code goes to QrSacnResultActivity, a comic match
 * opens ComicDetailActivity, and certain prefixes open ComicWapActivity or UriRouter. Anything
 * else brings up the invalid dialog, which can restart the preview. Picking an album image instead
 * sends the image path to the base handler as a message with what = 7.
 */
package com.netease.cartoonreader.activity;

import app.core.AbstractCaptureActivity;
import app.core.UserManager;
import app.core.ByteStringDecoder;
import app.core.CommonUtils;
import app.core.CompatStubs;
import app.core.DialogFactory;
import app.core.DownloadEvent;
import app.core.MediaPathResolver;
import app.core.NonNull;
import app.core.Nullable;
import app.core.PermissionSets;
import app.core.PermissionRequest;
import app.core.PhotoPermissionHelper;
import app.core.Releasable;
import app.core.SkinLayoutInflaterFactory;
import app.core.ToastUtils;
import app.core.UriRouter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import client.android.view.ViewfinderView;

import com.google.zxing.Result;
import com.netease.cartoonreader.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QrcodeActivity extends AbstractCaptureActivity implements View.OnClickListener {

    /**
     * Passed as arg1 and arg2 of the album decode message.
     */
    private static final int SCAN_WIDTH = 360;
    private static final int SCAN_HEIGHT = 640;

    /**
     * QrSacnResultActivity returns RESULT_OK for this request after a confirm, or after a cancel
     * from its prompt, which closes this scanner too.
     */
    public static final int REQUEST_SCAN_RESULT = 1;
    private static final String FIRST_DECODED_TEXT = ByteStringDecoder.decode(new byte[]{});
    private static final String SECOND_DECODED_TEXT = ByteStringDecoder.decode(new byte[]{});

    private ViewfinderView viewfinder;
    private SurfaceView surfaceView;

    /**
     * Id from a login code scanned while logged out; reused when request code 22 comes back with
     * RESULT_OK.
     */
    private String scannedUrl;
    private static final int REQUEST_CHOOSE_PHOTO = 3;

    public static void start(@NonNull final Activity activity) {
        // The activity opens only in onGranted, and a denial does nothing. onRationale shows the
        // permission dialog with the releasable, and onResult lets the event proceed.
        PermissionRequest.PermissionRequestBuilder.create()
                .setPermissionGroups(PermissionSets.CAMERA)
                .setContext(activity)
                .setCallback(new PermissionRequest.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(activity, QrcodeActivity.class);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onResult(@NonNull DownloadEvent event) {
                        event.proceed();
                    }

                    @Override
                    public void onRationale(@NonNull Releasable releasable) {
                        PhotoPermissionHelper.showPermissionDialog(activity, releasable);
                    }
                }).build().request();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory is installed before setContentView so the layout inflates through
        // SkinLayoutInflaterFactory; an inflater accepts a factory only once.
        LayoutInflater inflater = (LayoutInflater) getSystemService(ByteStringDecoder.decode(new byte[]{}));
        inflater.setFactory(new SkinLayoutInflaterFactory(this));
        CommonUtils.initActivity(this);
        setContentView(R.layout.aw);
        initViews();
    }

    private void initViews() {
        viewfinder = (ViewfinderView) findViewById(R.id.qrcode_viewfinder);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.u7);
        viewfinder.setLineBitmap(bitmap);
        surfaceView = (SurfaceView) findViewById(R.id.qrcode_surface);
        viewfinder.setScanTip(R.string.scan_Login_text);

        TextView title = (TextView) findViewById(R.id.title_middle);
        title.setText(R.string.scan_title);
        TextView rightButton = (TextView) findViewById(R.id.title_right);
        rightButton.setText(R.string.scan_from_local_pic_album);
        rightButton.setOnClickListener(this);
        findViewById(R.id.title_left).setOnClickListener(this);
    }

    @Override
    public ViewfinderView createViewfinderView() {
        return viewfinder;
    }

    @Override
    public SurfaceView getPreviewView() {
        return surfaceView;
    }

    @Override
    public boolean handleDecodeResult(Result obj, Bitmap bitmap, float scaleFactor) {
        return handleScanResult(obj);
    }

    private boolean handleScanResult(@Nullable Result res) {
        // Null or empty text returns false without a dialog. Any other text returns true even when
        // it is not recognised, in which case the invalid dialog is shown.
        if (res == null || TextUtils.isEmpty(res.getText())) {
            return false;
        }
        boolean result = true;
        if (!handleQrText(res)) {
            showInvalidDialog();
        }
        return result;
    }

    private boolean handleQrText(Result qrResult) {
        String s = qrResult.getText();
        boolean handleResult = true;

        // The login pattern is tried first, using find; its group 1 is the id passed on.
        Matcher m = Pattern.compile(ByteStringDecoder.decode(new byte[]{})).matcher(s);
        if (m.find()) {
            String id = m.group(1);
            // When logged out, the id is stored and the login screen opened, and
            // QrSacnResultActivity waits until request 22 returns RESULT_OK.
            if (UserManager.isLoggedOut()) {
                scannedUrl = id;
                NewComicLoginActivity.start(this);
            } else {
                Intent it = new Intent(this, QrSacnResultActivity.class);
                it.putExtra(ByteStringDecoder.decode(new byte[]{}), id);
                // The scanner stays open until this request returns RESULT_OK.
                startActivityForResult(it, REQUEST_SCAN_RESULT);
            }
        } else {
            Matcher m2 = Pattern.compile(ByteStringDecoder.decode(new byte[]{})).matcher(s);

            // 漫画ID
            if (m2.lookingAt()) {
                // lookingAt matches only from the start of the text, unlike the find used for the
                // login pattern; group 3 is the comic id.
                String comicId = m2.group(3);

                // groupCount counts the groups in the pattern itself, not the ones that matched,
                // so the pattern alone decides which branch runs.
                if (m2.groupCount() == 5) {
                    String sourceId = m2.group(5);
                    ComicDetailActivity.startWithExtra(this, comicId, sourceId);
                } else {
                    ComicDetailActivity.start(this, comicId);
                }
                CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), comicId);

            } else if (s.startsWith(ByteStringDecoder.decode(new byte[]{})) || s.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
                // The whole scanned text is passed as the URL.
                ComicWapActivity.startUrl(this, s);
            } else if (s.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
                UriRouter.dispatch(this, s);
            } else {
                // Unrecognised text returns false, so handleScanResult shows the invalid dialog
                // and the scanner stays open.
                handleResult = false;
            }

            // The scanner closes after any of these three branches; the login branch above does
            // not finish here.
            if (handleResult) {
                finish();
            }
        }

        return handleResult;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHOOSE_PHOTO:
                if (RESULT_OK == resultCode) {
                    // Only a picked image (RESULT_OK) is decoded; a cancelled picker does nothing.
                    decodeAlbumImage(data);
                }
                break;
            case REQUEST_SCAN_RESULT:
                if (RESULT_OK == resultCode) {
                    finish();
                }
                break;
            // Reopens QrSacnResultActivity with the id that handleQrText saved while logged out.
            case 22:
                if (RESULT_OK == resultCode) {
                    Intent it = new Intent(this, QrSacnResultActivity.class);
                    it.putExtra(ByteStringDecoder.decode(new byte[]{}), scannedUrl);
                    startActivityForResult(it, REQUEST_SCAN_RESULT);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCameraError() {
        // No dialog is shown on an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        // 创建Dialog
        DialogFactory.showResConfirmDialog(this, R.string.scan_open_camera_failed_tip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QrcodeActivity.this.finish();
            }
        }).show();
    }

    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                openAlbum();
                CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}));
                break;
        }
    }

    @Override
    public void onScanTick() {
        ToastUtils.showResourceToast(this, R.string.scan_result_parse_album_failed);
    }

    private void showInvalidDialog() {
        DialogFactory.showConfirmDialog(this,
                getString(R.string.scan_result_invalid), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button restarts the preview so scanning continues; any
                        // other button closes the scanner.
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            QrcodeActivity.this.restartPreviewAfterDelay();
                        } else {
                            QrcodeActivity.this.finish();
                        }
                    }
                }).show();
    }

    private void decodeAlbumImage(Intent data) {

        // An empty or null path shows the invalid dialog instead of starting a decode.
        String pathFromData = MediaPathResolver.getPathFromData(this, data);

        if (!TextUtils.isEmpty(pathFromData)) {
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = SCAN_WIDTH;
            msg.arg2 = SCAN_HEIGHT;
            msg.obj = pathFromData;
            // Called first so that handler is set before the message is sent.
            ensureHandler();
            handler.sendMessage(msg);
        } else {
            showInvalidDialog();
        }
    }

    private void openAlbum() {
        // Tries MediaPathResolver's picker intent first. If starting it throws, a plain intent is
        // tried, and if that throws too a toast is shown. Both use REQUEST_CHOOSE_PHOTO, so
        // onActivityResult handles either one.
        try {
            startActivityForResult(MediaPathResolver.createPickIntent(), REQUEST_CHOOSE_PHOTO);
        } catch (Exception e) {
            Intent intent = new Intent(ByteStringDecoder.decode(new byte[]{}));
            intent.setType(ByteStringDecoder.decode(new byte[]{}));
            try {
                startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
            } catch (Exception e2) {
                ToastUtils.showResourceToast(this, R.string.avatar_open_gallery_fail);
            }
        }
    }
}
