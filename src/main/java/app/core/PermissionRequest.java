/*
 * Requests runtime permissions through PermissionUtils and reports the outcome to a
 * PermissionCallback. The builder collects a context, permissions and callback and rejects any
 * that is missing. request() draws a fresh request code from a static counter, and the listeners
 * ignore results that carry any other code. Both grant and denial reports are rechecked against
 * the permissions actually held before the callback is told.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限请求封装
 * 外部调用使用PermissionRequestBuilder构建后,再调用{@link PermissionRequest#request()}请求权限
 */

public class PermissionRequest {

    private Context context;
    private String[] permissions;
    private PermissionCallback callback;
    private int requestCode;
    /**
     * Shared by all instances; each call to nextRequestCode advances it.
     */
    private static long requestCounter;

    public void request() {
        // The code is stored in a field so that the listeners below can match results against it.
        PermissionUtils.with(context).requestCode(requestCode = nextRequestCode())
                .permissions(permissions)
                .listener(new PermissionListener() {
                    @Override
                    public void onGranted(int requestCode, @NonNull List<String> grantedList) {
                        if (requestCode == PermissionRequest.this.requestCode) {
                            // A grant report still counts as denied unless every listed permission
                            // is actually held.
                            if (PermissionUtils.hasPermissions(context, grantedList)) {
                                callback.onGranted();
                            } else {
                                callback.onDenied();
                            }
                        }
                    }

                    @Override
                    public void onDenied(int requestCode, @NonNull List<String> deniedList) {
                        if (requestCode == PermissionRequest.this.requestCode) {
                            // A denied permission that is already held is reported as granted. If
                            // a rationale applies and the context is an Activity, the callback
                            // receives the rationale's Releasable; with a non-Activity context
                            // this branch calls nothing.
                            if (PermissionUtils.hasPermissions(context, deniedList)) {
                                callback.onGranted();
                            } else if (PermissionUtils.shouldShowRationale(context, deniedList)) {
                                if (context instanceof Activity) {
                                    // The rationale takes a new code, while the stored requestCode
                                    // keeps the original.
                                    callback.onRationale(PermissionUtils.showRationale(
                                            (Activity) context, nextRequestCode()));
                                }
                            } else {
                                callback.onDenied();
                            }
                        }
                    }
                }).downloadCallback(new DownloadCallback() {
                    @Override
                    public void onEvent(int requestCode, DownloadEvent downloadEvent) {
                        if (requestCode == PermissionRequest.this.requestCode) {
                            callback.onResult(downloadEvent);
                        }
                    }
                }).request();
    }

    private static int nextRequestCode() {
        // e.g. the counter at 4 gives 5; once it reaches Integer.MAX_VALUE the result wraps to 0.
        return (int) ((++requestCounter) % Integer.MAX_VALUE);
    }

    public static class PermissionRequestBuilder {
        private Context context;
        private String[] permissions;
        private PermissionCallback callback;

        private PermissionRequestBuilder() {

        }

        public static PermissionRequestBuilder create() {
            return new PermissionRequestBuilder();
        }

        public PermissionRequestBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public PermissionRequestBuilder setPermissions(String... permissions) {
            // Stores the varargs array as passed.
            this.permissions = permissions;
            return this;
        }

        /**
         * Flattens the groups in order; duplicates across groups are kept.
         */
        public PermissionRequestBuilder setPermissionGroups(String[]... permissionGroups) {
            List<String> permissionsList = new ArrayList<>();
            for(String[] group : permissionGroups) {
                permissionsList.addAll(Arrays.asList(group));
            }
            this.permissions = permissionsList.toArray(new String[permissionsList.size()]);
            return this;
        }

        public PermissionRequestBuilder setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The request code is assigned only when request() runs, not here.
         */
        public PermissionRequest build() {
            checkParams();
            PermissionRequest request = new PermissionRequest();
            request.context = context;
            request.callback = callback;
            request.permissions = permissions;
            return request;
        }

        private void checkParams() {
            // Throws when any of the three is null.
            if (callback == null || permissions == null || context == null) {
                throw new RuntimeException(StringDecoder.decode(new byte[]{}));
            }
        }
    }

    public interface PermissionCallback {

        /**
         * Receives the Releasable returned by PermissionUtils.showRationale.
         */
        void onRationale(Releasable releasable);

        void onGranted();

        void onDenied();

        void onResult(DownloadEvent downloadEvent);
    }

}
