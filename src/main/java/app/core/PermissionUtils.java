package app.core;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: checks them, and asks the system for them through a fragment without a view
 * that the request adds to the activity and that hands the answer to the request's listener.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return hasPermissions(context, Arrays.asList(permissions));
    }

    public static boolean hasPermissions(Context context, List<String> permissions) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the system would have the activity explain one of the permissions before asking again. */
    public static boolean shouldShowRationale(Context context, List<String> permissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String permission : permissions) {
            if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** What the user may do after turning the permissions down: release opens the app's settings. */
    public static Releasable showRationale(final Activity activity, final int requestCode) {
        return new Releasable() {
            private boolean disposed;

            @Override
            public void release() {
                if (!disposed) {
                    openAppSettings(activity, requestCode);
                }
            }

            @Override
            public void dispose() {
                disposed = true;
            }

            @Override
            public boolean isDisposed() {
                return disposed;
            }
        };
    }

    static void openAppSettings(Context context, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    /** A permission request: the permissions, the code its answer carries and who hears it. */
    public static class Request {
        final Context context;
        int requestCode;
        private String[] permissions = {};
        private PermissionListener listener;
        private DownloadCallback rationaleCallback;

        Request(Context context) {
            this.context = context;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request listener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /** Hears of the permissions the user turned down before, so that the screen can say why it asks. */
        public Request downloadCallback(DownloadCallback callback) {
            this.rationaleCallback = callback;
            return this;
        }

        /** Answers at once when the permissions are granted, else asks the system for them. */
        public void request() {
            List<String> all = Arrays.asList(permissions);
            if (hasPermissions(context, all)) {
                listener.onGranted(requestCode, all);
            } else if (!(context instanceof Activity)) {
                listener.onDenied(requestCode, denied());
            } else if (rationaleCallback != null && shouldShowRationale(context, all)) {
                rationaleCallback.onEvent(requestCode, new DownloadEvent(this));
            } else {
                ask();
            }
        }

        void ask() {
            FragmentManager manager = ((Activity) context).getFragmentManager();
            AnswerFragment fragment = new AnswerFragment();
            fragment.request = this;
            manager.beginTransaction().add(fragment, "permission:" + requestCode).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }

        private List<String> denied() {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (!hasPermissions(context, permission)) {
                    denied.add(permission);
                }
            }
            return denied;
        }

        void answer() {
            List<String> denied = denied();
            if (denied.isEmpty()) {
                listener.onGranted(requestCode, Arrays.asList(permissions));
            } else {
                listener.onDenied(requestCode, denied);
            }
        }
    }

    /** Asks the system for the request's permissions once attached, and hands the answer to the request. */
    public static class AnswerFragment extends Fragment {
        Request request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request != null) {
                requestPermissions(request.permissions, request.requestCode & 0xffff);
            }
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) {
                request.answer();
            }
        }
    }

    /** PERMISSION_GRANTED when this process holds the permission, else PERMISSION_DENIED. */
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
