/*
 * Shares content to Weibo through a short-lived activity. Each static share method packs a share
 * type and its strings into intent extras and starts this activity. onCreate reads those extras
 * back, creates the WbShareHandler through SocialPlatforms and picks a ShareHelper call by share
 * type. When an image URL is given, the call waits for ImageLoader2 to deliver the bitmap. The
 * share result arrives through intents passed to doResultIntent, which reports back through the
 * WbShareCallback methods. Each of these methods posts a WapShareEvent, shows a toast and finishes
 * the activity.
 */
package com.netease.cartoonreader.thirdaccount;

import app.core.BaseActivity2;
import app.core.BitmapCallback;
import com.netease.d.bitmap.BitmapUtils2;
import app.core.ByteStringDecoder;
import app.core.FileNameGenerator;
import app.core.ImageLoader2;
import app.core.NonNull2;
import app.core.Nullable2;
import app.core.ObjectRegistry;
import app.core.ShareHelper;
import app.core.SocialPlatforms;
import app.core.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.valtazo.util.WapShareEvent;
import com.netease.cartoonreader.R;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WBShareActivity extends BaseActivity2 implements WbShareCallback {
    private static final String TAG = WBShareActivity.class.getSimpleName();

    /**
     * The share types are consecutive ints from 0 (WEB) to 8 (DEFAULT_IMAGE). The launchers store
     * one of them under EXTRA_TYPE, and onCreate branches on the value it reads back.
     */
    private static final int SHARE_TYPE_WEB = 0;
    private static final int SHARE_TYPE_IMAGE = SHARE_TYPE_WEB + 1;
    private static final int SHARE_TYPE_MUSIC = SHARE_TYPE_IMAGE + 1;
    private static final int SHARE_TYPE_TEXT = SHARE_TYPE_MUSIC + 1;
    private static final int SHARE_TYPE_TEXT_IMAGE = SHARE_TYPE_TEXT + 1;
    private static final int SHARE_TYPE_VIDEO = SHARE_TYPE_TEXT_IMAGE + 1;
    private static final int SHARE_TYPE_APP = SHARE_TYPE_VIDEO + 1;
    private static final int SHARE_TYPE_NONE = SHARE_TYPE_APP + 1;
    private static final int SHARE_TYPE_DEFAULT_IMAGE = SHARE_TYPE_NONE + 1;

    /**
     * Intent extra keys are decoded once at class load. The launchers and onCreate must use the
     * same constants, or onCreate reads nulls and the default type.
     */
    private static final String EXTRA_TYPE = ByteStringDecoder.decode(new byte[] { });
    private static final String EXTRA_TITLE = ByteStringDecoder.decode(new byte[] { });
    private static final String EXTRA_CONTENT = ByteStringDecoder.decode(new byte[] { });
    private static final  String EXTRA_TARGET_URL = ByteStringDecoder.decode(new byte[] { });
    private static final String EXTRA_IMAGE_URL = ByteStringDecoder.decode(new byte[] { });
    private static final String EXTRA_THUMB_URL = ByteStringDecoder.decode(new byte[] { });
    private static final String EXTRA_EXTRA = ByteStringDecoder.decode(new byte[] { });
    private static final String EXTRA_APP_NAME = ByteStringDecoder.decode(new byte[] { });

    /**
     * These fields are filled in onCreate. They are read later inside the image callback, so they
     * must keep their values until the bitmap arrives.
     */
    private int shareType;
    
    @Nullable2
    private String imageUrl;
    @Nullable2
    private String thumbUrl;

    @Nullable2
    private String title;
    @Nullable2
    private String content;
    @Nullable2
    private String targetUrl;
    @Nullable2
    private String extra;

    /**
     * This handler is created at the start of onCreate. onNewIntent and onActivityResult use it
     * without a null check, so they rely on onCreate having run first.
     */
    @Nullable2
    private WbShareHandler shareHandler = null;
    
    public static void shareAppMessage(@NonNull2 Context context, String title, String extra, String content, String targetUrl, String imagePath) {
        Intent intent = new Intent(context, WBShareActivity.class);
        intent.putExtra(EXTRA_TYPE, SHARE_TYPE_APP);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_EXTRA, extra);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_TARGET_URL, targetUrl);
        intent.putExtra(EXTRA_THUMB_URL, imagePath);
        context.startActivity(intent);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a freshly generated path and passes that file
     * path under EXTRA_IMAGE_URL. The IMAGE type belongs to neither branch group in onCreate, so
     * it reaches the final else, which decodes the file and calls ShareHelper.shareWeb.
     */
    public static void shareImage(@NonNull2 Context context, String title, String content, String targetUrl, Bitmap image) {
        String imagePath = FileNameGenerator.generatePath();
        BitmapUtils2.saveJpeg(image, imagePath, 100, false);
        Intent intent = new Intent(context, WBShareActivity.class);
        intent.putExtra(EXTRA_TYPE, SHARE_TYPE_IMAGE);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_TARGET_URL, targetUrl);
        intent.putExtra(EXTRA_IMAGE_URL, imagePath);
        context.startActivity(intent);
    }

    public static void shareWebPage(@NonNull2 Context context, String title, String content, String targetUrl, String imageUrl) {
        Intent intent = new Intent(context, WBShareActivity.class);
        intent.putExtra(EXTRA_TYPE, SHARE_TYPE_WEB);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_TARGET_URL, targetUrl);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        context.startActivity(intent);
    }
    
    /**
     * Decodes a bundled drawable and saves it as a JPEG file before starting the activity.
     * onCreate then decodes that file again in the DEFAULT_IMAGE branch. This launcher sets no
     * title.
     */
    public static void shareDefaultImage(Context context, String content, String targetUrl) {
        String imagePath = FileNameGenerator.generatePath();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rx);
        BitmapUtils2.saveJpeg(bitmap , imagePath, 100, false);

        Intent intent = new Intent(context, WBShareActivity.class);
        intent.putExtra(EXTRA_TYPE, SHARE_TYPE_DEFAULT_IMAGE);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_TARGET_URL, targetUrl);
        intent.putExtra(EXTRA_IMAGE_URL, imagePath);
        context.startActivity(intent);
    }

    /**
     * imageUrl is handed to ImageLoader2 in onCreate, so it must be something that loader can
     * fetch. An empty or null value sends the text and image share without a bitmap.
     */
    public static void shareTextImage(@NonNull2 Context context, String content, String targetUrl, String imageUrl) {
        Intent intent = new Intent(context, WBShareActivity.class);
        intent.putExtra(EXTRA_TYPE, SHARE_TYPE_TEXT_IMAGE);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_TARGET_URL, targetUrl);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        context.startActivity(intent);
    }

    public static void shareText(@NonNull2 Context context, String title, String content, String targetUrl) {
        Intent intent = new Intent(context, WBShareActivity.class);
        intent.putExtra(EXTRA_TYPE, SHARE_TYPE_TEXT);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_TARGET_URL, targetUrl);
        context.startActivity(intent);
    }

    public static void shareVideo(@NonNull2 Context context, String title, String content, String targetUrl, String videoUrl) {
        Intent intent = new Intent(context, WBShareActivity.class);
        intent.putExtra(EXTRA_TYPE, SHARE_TYPE_VIDEO);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_TARGET_URL, targetUrl);
        intent.putExtra(EXTRA_THUMB_URL, videoUrl);
        context.startActivity(intent);
    }

    public static void shareMusic(@NonNull2 Context context, String title, String content, String targetUrl, String musicUrl) {
        Intent intent = new Intent(context, WBShareActivity.class);
        intent.putExtra(EXTRA_TYPE, SHARE_TYPE_MUSIC);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_TARGET_URL, targetUrl);
        intent.putExtra(EXTRA_THUMB_URL, musicUrl);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareHandler = SocialPlatforms.createShareHandler(this);

        // On recreation, when readIntExtra finds a value other than its -1 default under this key,
        // the current intent is passed to doResultIntent. The share flow below still runs
        // afterwards.
        if (savedInstanceState != null && readIntExtra(ByteStringDecoder.decode(new byte[] { }), -1) != -1) {
            shareHandler.doResultIntent(this.getIntent(), this);
        }

        // A missing type falls back to WEB (0).
        shareType = readIntExtra(EXTRA_TYPE, SHARE_TYPE_WEB);

        title = readStringExtra(EXTRA_TITLE);
        content = readStringExtra(EXTRA_CONTENT);
        targetUrl = readStringExtra(EXTRA_TARGET_URL);
        imageUrl = readStringExtra(EXTRA_IMAGE_URL);
        extra = readStringExtra(EXTRA_EXTRA);
        thumbUrl = readStringExtra(EXTRA_THUMB_URL);

        // For these types the share waits for the bitmap when imageUrl is non-empty. Otherwise it
        // runs at once with a null image. NONE is accepted here but matches no case in either
        // switch, so nothing is shared for it.
        if (shareType == SHARE_TYPE_WEB || shareType == SHARE_TYPE_MUSIC || shareType == SHARE_TYPE_TEXT || shareType == SHARE_TYPE_TEXT_IMAGE
                || shareType == SHARE_TYPE_VIDEO || shareType == SHARE_TYPE_APP || shareType == SHARE_TYPE_NONE) {

            if (!TextUtils.isEmpty(imageUrl)) {
                // The bitmap arrives later on the UI thread through onUiGetImage. Until then the
                // activity stays open with no share started, and each switch below sends the
                // loaded bitmap to the ShareHelper method for the type.
                ImageLoader2.loadBitmapCropped(this, imageUrl, -1, -1, new BitmapCallback() {
                    @Override
                    public void onUiGetImage(Bitmap image) {
                        switch (shareType) {
                            case SHARE_TYPE_APP: {
                                ShareHelper.shareApp(WBShareActivity.this, shareHandler, title, extra, content, targetUrl, image);
                                break;
                            }
                            case SHARE_TYPE_WEB: {
                                ShareHelper.shareWeb(WBShareActivity.this, shareHandler, title, content, targetUrl, image);
                                break;
                            }
                            case SHARE_TYPE_MUSIC: {
                                ShareHelper.shareMusic(WBShareActivity.this, shareHandler, title, content, targetUrl, image);
                                break;
                            }
                            case SHARE_TYPE_TEXT_IMAGE: {
                                ShareHelper.shareTextImage(WBShareActivity.this, shareHandler, content, targetUrl, image);
                                break;
                            }
                            case SHARE_TYPE_TEXT: {
                                // TEXT passes the bitmap to ShareHelper.shareText along with
                                // content and targetUrl. The title is not passed.
                                ShareHelper.shareText(WBShareActivity.this, shareHandler, content, targetUrl, image);
                                break;
                            }
                            case SHARE_TYPE_VIDEO: {
                                ShareHelper.shareVideo(WBShareActivity.this, shareHandler, title, content, targetUrl, image);
                                break;
                            }
                            case SHARE_TYPE_DEFAULT_IMAGE: {
                                ShareHelper.shareText(WBShareActivity.this, shareHandler, content, targetUrl, image);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
            } else {
                // This path has no bitmap. Every call passes null for the image, and the remaining
                // arguments match the asynchronous switch above.
                switch (shareType) {
                    case SHARE_TYPE_APP: {
                        ShareHelper.shareApp(WBShareActivity.this, shareHandler, title, extra, content, targetUrl, null);
                        break;
                    }
                    case SHARE_TYPE_WEB: {
                        ShareHelper.shareWeb(WBShareActivity.this, shareHandler, title, content, targetUrl, null);
                        break;
                    }
                    case SHARE_TYPE_MUSIC: {
                        ShareHelper.shareMusic(WBShareActivity.this, shareHandler, title, content, targetUrl, null);
                        break;
                    }
                    case SHARE_TYPE_TEXT_IMAGE: {
                        ShareHelper.shareTextImage(WBShareActivity.this, shareHandler, content, targetUrl, null);
                        break;
                    }
                    case SHARE_TYPE_TEXT: {
                        ShareHelper.shareText(WBShareActivity.this, shareHandler, content, targetUrl, null);
                        break;
                    }
                    case SHARE_TYPE_VIDEO: {
                        ShareHelper.shareVideo(WBShareActivity.this, shareHandler, title, content, targetUrl, null);
                        break;
                    }
                    default:
                        break;
                }
            }
        } else if (shareType == SHARE_TYPE_DEFAULT_IMAGE) {
            // DEFAULT_IMAGE always decodes the local file written by shareDefaultImage, whether or
            // not the URL is empty, and sends it to ShareHelper.shareDefaultImage.
            Bitmap thumbData = BitmapUtils2.decodeFileLimited(imageUrl, 0);
            ShareHelper.shareDefaultImage(this, shareHandler, content, targetUrl, thumbData);
        } else {
            // Any type not handled above, for example IMAGE (1) or an unknown value, decodes
            // imageUrl as a local file and shares it as a web page.
            Bitmap image = BitmapUtils2.decodeFileLimited(imageUrl, 0);
            ShareHelper.shareWeb(WBShareActivity.this, shareHandler, title, content, targetUrl, image);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only intents carrying this int extra with a value other than -1 go to doResultIntent,
        // which leads to one of the WbShareCallback methods. Other intents are ignored. setIntent
        // is not called, so getIntent still returns the original launch intent.
        if (intent.getIntExtra(ByteStringDecoder.decode(new byte[] { }), -1) != -1) {
            shareHandler.doResultIntent(intent, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result carrying the extra is passed to the share handler. Any other result closes the
        // activity at once, without posting a WapShareEvent or showing a toast.
        if (data.getIntExtra(ByteStringDecoder.decode(new byte[] { }), -1) != -1) {
            shareHandler.doResultIntent(data, this);
        }
        else {
            finish();
        }
    }

    @Override
    public void onWbShareSuccess() {
        // Success posts WapShareEvent(true). Cancel and fail both post false and differ only in
        // the toast shown. All three close the activity.
        ObjectRegistry.getInstance().post(new WapShareEvent(true));
        ToastUtil.showResourceToast(this, R.string.share_tip_ok);
        finish();
    }

    @Override
    public void onWbShareCancel() {
        ObjectRegistry.getInstance().post(new WapShareEvent(false));
        ToastUtil.showResourceToast(this, R.string.share_tip_cancel);
        finish();
    }

    @Override
    public void onWbShareFail() {
        ObjectRegistry.getInstance().post(new WapShareEvent(false));
        ToastUtil.showResourceToast(this, R.string.share_tip_fail);
        finish();
    }
}
