/*
 * Runs a permission flow for one activity in three steps: an explanation dialog, the permission
 * request, and a denial dialog. A positive answer in the explanation dialog starts the request.
 * Its callback reports a grant to the registered listener, shows the explanation again on denial,
 * and on a rationale shows a second dialog. That second dialog either releases the paused request
 * or finishes the activity with finishAffinity. The static checks need no instance and only query
 * PermissionUtils.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.netease.cartoonreader.R;

/**
 * 电话存储权限
 */
public class PhonePermissionHelper {

    private static final String[] PERMISSIONS = {};

    /**
     * Checks this class's own permission list without showing any UI.
     */
    public static boolean hasPermissions(@NonNull2 Context context) {
        return PermissionUtils.hasPermissions(context, PERMISSIONS);
    }

    /**
     * Same check, against the shared EXTRA_PERMISSIONS set.
     */
    public static boolean hasExtraPermissions(@NonNull2 Context context) {
        return PermissionUtils.hasPermissions(context, PermissionSets.EXTRA_PERMISSIONS);
    }

    private Activity activity;
    /**
     * Optional; while it is null a grant is simply not reported.
     */
    private PermissionGrantedListener permissionListener;

    public PhonePermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 权限同意回调监听
     *
     * @param listener
     */
    public void setPermissionListener(PermissionGrantedListener listener) {
        this.permissionListener = listener;
    }

    /**
     * 显示权限请求弹框
     */
    public void showPermissionDialog() {
        Dialog dialog = DialogFactory.showResConfirmDialog(
                activity,
                R.string.permission_phone_storage,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button starts the request; any other button does
                        // nothing in this handler.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            requestPermissions();
                        }
                    }
                }
        );
        // Not cancelable, so the user must choose a button rather than back out of the flow.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void requestPermissions() {
        PermissionRequest.PermissionRequestBuilder.create().setPermissions(PERMISSIONS)
                .setContext(activity)
                .setCallback(new PermissionRequest.PermissionCallback() {
                    @Override
                    public void onRationale(@NonNull2 Releasable releasable) {
                        // The releasable holds the paused request, and the denied dialog decides
                        // whether it continues.
                        showDeniedDialog(releasable);
                    }

                    @Override
                    public void onGranted() {
                        if (permissionListener != null) {
                            permissionListener.onPermissionGranted();
                        }
                    }

                    @Override
                    public void onDenied() {
                        // Denial loops back to the explanation dialog, so the user is prompted
                        // again.
                        showPermissionDialog();
                    }
                    
                    @Override
                    public void onResult(@NonNull2 DownloadEvent result) {
                        // Each result is passed on by calling proceed, without inspecting it.
                        result.proceed();
                    }
                })
                .build()
                .request();
    }

    private void showDeniedDialog(@NonNull2 final Releasable releasable) {
        Dialog dialog = DialogFactory.showConfirmDialog(
                activity,
                activity.getString(R.string.permission_phone_storage_deny),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Positive releases the paused request. Any other button closes this
                            // activity and those below it in the task that share its affinity.
                            releasable.release();
                        } else {
                            activity.finishAffinity();
                        }
                    }
                }
        );
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Callback for the single success outcome of the flow.
     */
    public interface PermissionGrantedListener {

        void onPermissionGranted();

    }

}
