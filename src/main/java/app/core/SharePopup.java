/*
 * Shows a share menu anchored at the bottom of a parent view and turns the chosen item into a
 * share of one bitmap and caption. show() stores the bitmap and text before opening the menu, so
 * the listener always works on the latest content. The listener closes the menu, then for items 2
 * to 6 checks that the target app is installed and either calls the matching share helper or shows
 * a not-installed toast. Other item values do nothing. Shares started through QqShareUtil report
 * back through the callback field, which turns the outcome into a toast.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.thirdaccount.WBShareActivity;

public class SharePopup {

    private Activity activity;

    private ViewGroup parent;

    @Nullable2
    private ShareMenu shareMenu;

    private Bitmap bitmap;

    private String text;

    public SharePopup(Activity activity, ViewGroup parent) {
        this.activity = activity;
        this.parent = parent;

        // Field initializers for shareListener and callback run before this constructor body, so
        // the menu receives a non-null listener.
        shareMenu = new ShareMenu(activity, shareListener);
    }

    public void show(Bitmap bitmap, String text) {
        this.bitmap = bitmap;
        this.text = text;
        shareMenu.onContentClick(parent);
        shareMenu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Nullable2
    private ShareMenu.ShareMenuListener shareListener = new ShareMenu.ShareMenuListener() {

        @Override
        public void onShare(int item) {

            if (shareMenu != null) {
                shareMenu.dismiss();
            }

            // The menu is dismissed first so it closes even when there is nothing to share;
            // without a bitmap, no share or toast happens.
            if (bitmap == null) {
                return;
            }

            switch (item) {
                // Items 2 and 3 differ only in the last flag passed to WeChatShareUtil.shareImageAndScore.
                case 2: {
                    if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                        WeChatShareUtil.shareImageAndScore(null, bitmap, false);
                    } else {
                        ToastUtils.showResourceToast(activity, R.string.share_tip_not_install);
                    }
                    break;
                }
                case 3: {
                    if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                        WeChatShareUtil.shareImageAndScore(null, bitmap, true);
                    } else {
                        ToastUtils.showResourceToast(activity, R.string.share_tip_not_install);
                    }
                    break;
                }
                // Items 4 and 5 use the same install check, but only item 5 passes the caption
                // text; item 4 shares the bitmap alone.
                case 4: {
                    if (SocialPlatforms.isQqInstalled()) {
                        QqShareUtil.shareBitmapAndReport(null, activity, callback, bitmap);
                    } else {
                        ToastUtils.showResourceToast(activity, R.string.share_tip_not_install);
                    }
                    break;
                }
                case 5: {
                    if (SocialPlatforms.isQqInstalled()) {
                        QqShareUtil.shareBitmapWithTitle(activity, callback, null, text, "", bitmap);
                    } else {
                        ToastUtils.showResourceToast(activity, R.string.share_tip_not_install);
                    }
                    break;
                }
                case 6: {
                    // Item 6 gets no callback, so this class shows no success, failure or cancel
                    // toast for it.
                    if (SocialPlatforms.isWeiboInstalled()) {
                        WBShareActivity.shareImage(activity, null, text, "", bitmap);
                    } else {
                        ToastUtils.showResourceToast(activity, R.string.share_tip_not_install);
                    }
                    break;
                }
            }
        }
    };

    /**
     * The share result object is ignored; each outcome maps to one fixed string resource.
     */
    @Nullable2
    private ShareCallback callback = new ShareCallback() {
        @Override
        public void onComplete(Object result) {
            ToastUtils.showResourceToast(activity, R.string.share_tip_ok);
        }

        @Override
        public void onError(ShareException error) {
            ToastUtils.showResourceToast(activity, R.string.share_tip_fail);
        }

        @Override
        public void onCancel() {
            ToastUtils.showResourceToast(activity, R.string.share_tip_cancel);
        }
    };
}
