/*
 * Shows a confirm dialog with the photo permission text. It calls the given Releasable's release
 * only when the user presses the positive button.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.netease.cartoonreader.R;

public class PhotoPermissionHelper {
    
    /**
     * 显示获得图片权限窗口
     * @param activity 具体处于的activity
     * @param releasable 成功进行时的操作
     */
    public static void showPermissionDialog(final Activity activity,
                                            final @Internal Releasable releasable) {

        //向用户申请权限
        String content;
        content = activity.getString(R.string.permission_photo);
        Dialog dialog = DialogFactory.showConfirmDialog(activity,
                content, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any other button skips release.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            releasable.release();
                        }
                    }
                });
        // Not cancelable, so the back key and outside taps cannot dismiss the dialog without an
        // answer.
        dialog.setCancelable(false);
        dialog.show();
    }


}
