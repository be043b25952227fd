/*
 * Runs a screen that opens a FileCache on a local port over Wi-Fi and lists the files it reports.
 * onCreate asks for storage permission if needed, builds the views and calls refreshState, which
 * checks free storage and Wi-Fi before startServer builds the FileCache on a background thread and
 * stores it in the shared server field. The FileCache reports through transferListener, whose
 * callbacks keep the files list and its adapter in step. Storage broadcasts, NetworkChangeEvent
 * posts and clicks drive refreshState, startServer and stopServer. Finished uploads become
 * FileUploadEndEvent posts, and leaving is held back by a dialog while the server has open
 * editors.
 */
package com.netease.cartoonreader.activity;

import app.core.AppPermissions;
import app.core.BaseActivity2;
import app.core.ByteStringDecoder;
import app.core.CacheListener;
import app.core.CommonUtils;
import app.core.ComicPage;
import app.core.DeviceInfo3;
import app.core.DialogFactory;
import app.core.DownloadEvent;
import app.core.EventBus;
import app.core.FileCache;
import app.core.FileEntry;
import app.core.FileListAdapter;
import app.core.FileUtils3;
import app.core.NonNull;
import app.core.Nullable;
import app.core.PermissionRequest;
import app.core.PermissionUtils;
import app.core.Releasable;
import app.core.ScoreManager;
import app.core.StorageManager;
import app.core.Analytics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.util.FileUploadEndEvent;
import com.valtazo.util.NetworkChangeEvent;
import com.netease.cartoonreader.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WifiTransferActivity extends BaseActivity2 {
    /**
     * Holds the running FileCache, or null while none is open; only onCacheReady sets it and only
     * stopServer clears it, so a non-null value means transfers can arrive.
     */
    @Nullable
    private FileCache server;

    /**
     * Shows the cache key taken from the first Wi-Fi info entry once the server is up.
     */
    private TextView wifiSsidText;
    /**
     * Shows the label and port the server was opened on; listAddrText copies this text when the
     * first file arrives.
     */
    private TextView ipAddrText;
    private TextView listAddrText;

    private TextView titleMiddle;
    private ImageView titleLeft;

    private View headerView;
    private LinearLayout wifiInfoLayout;
    private ListView transferList;

    /**
     * The two disabled layouts sit inside serverDisableLayout, and exactly one of them is shown by
     * showSdDisabled or showWifiDisabled.
     */
    private View wifiDisableLayout;
    private View sdDisableLayout;
    /**
     * Its visibility also works as a flag: onEventMainThread restarts the server only while this
     * layout is visible.
     */
    private View serverDisableLayout;
    private View serverAbleLayout;

    /**
     * The list given to the adapter; every add or remove below is followed by notifyDataSetChanged
     * so the ListView stays in step.
     */
    private List<FileEntry> files;
    private FileListAdapter adapter;

    private TextView wifiSettingText;

    private TextView otherWayText;

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, WifiTransferActivity.class);
        context.startActivity(intent);
    }

    public static void startForResult(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WifiTransferActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Before super.onCreate, a missing storage permission triggers a request whose grant callback
     * calls startServer; the settings callback sends the user to the app settings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!PermissionUtils.hasPermissions(this, AppPermissions.STORAGE)) {
            PermissionRequest permissionRequest = PermissionRequest.PermissionRequestBuilder.create()
                    .setPermissions(AppPermissions.STORAGE)
                    .setContext(this)
                    .setCallback(new PermissionRequest.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            startServer();
                        }

                        @Override
                        public void onResult(@NonNull DownloadEvent result) {
                            result.openAppSettings();
                        }

                        @Override
                        public void onRationale(Releasable handler) {
                        }

                        @Override
                        public void onDenied() {
                        }
                    })
                    .build();
            permissionRequest.request();
        }
        // Registering with the EventBus here is what lets onEventMainThread receive
        // NetworkChangeEvent posts until onDestroy unregisters.
        super.onCreate(savedInstanceState);
        CommonUtils.init(this);
        EventBus.register(this);
        setContentView(R.layout.bc);

        // Translucent styling is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CommonUtils.setTranslucent(this);
        }
        initViews();
    }

    private void initViews() {
        titleLeft = findViewById(R.id.title_left);
        titleLeft.setOnClickListener(clickListener);
        titleMiddle = findViewById(R.id.title_middle);
        titleMiddle.setText(R.string.wifi_transfer_title);

        otherWayText = findViewById(R.id.other_way);
        otherWayText.setOnClickListener(clickListener);

        serverDisableLayout = findViewById(R.id.server_disable_layout);
        wifiDisableLayout = findViewById(R.id.wifi_disable_layout);
        sdDisableLayout = findViewById(R.id.sd_disable_layout);
        wifiSettingText = findViewById(R.id.wifi_setting);
        wifiSettingText.setOnClickListener(clickListener);
        serverAbleLayout = findViewById(R.id.server_able_layout);

        wifiInfoLayout = findViewById(R.id.wifi_info_layout);
        wifiSsidText = findViewById(R.id.wifi_ssid);
        ipAddrText = findViewById(R.id.ip_addr);
        transferList = findViewById(R.id.transfer_list);
        // The header inflated here stays at the top of the transfer list and repeats the server
        // address once the list replaces the Wi-Fi info.
        headerView = View.inflate(this, R.layout.ml, null);
        listAddrText = headerView.findViewById(R.id.list_addr);
        transferList.addHeaderView(headerView);

        files = new ArrayList<>();
        adapter = new FileListAdapter(this, files);
        transferList.setAdapter(adapter);

        // The receiver registered here calls refreshState on matching broadcasts and is
        // unregistered in onDestroy.
        FileUtils3.registerMediaReceiver(this, networkReceiver);
        refreshState();
    }

    /**
     * When confirmExit shows its dialog, back is consumed, and the dialog's exit button finishes
     * the activity instead.
     */
    @Override
    public void onBackPressed() {
        if (!confirmExit()) {
            super.onBackPressed();
        }
    }

    /**
     * Storage is checked before Wi-Fi, so zero free space always shows the storage message and
     * stops the server. Missing Wi-Fi only switches the layout and leaves any running server
     * untouched.
     */
    private void refreshState() {
        if (FileUtils3.getAvailableStorageSize() == 0) {
            showSdDisabled();
            stopServer();
            return;
        }
        if (!DeviceInfo3.isWifiNetwork(this)) {
            showWifiDisabled();
            return;
        }

        startServer();
    }

    private void startServer() {
        AsyncTask<Void, Void, FileCache> serverTask = new AsyncTask<Void, Void, FileCache>() {

            @Override
            @Nullable
            protected FileCache doInBackground(Void... params) {
                FileCache cache = null;

                // Either entry being empty skips the port loop and yields null, which onCacheReady
                // turns into the disabled layout.
                String[] infos = DeviceInfo3.getWifiInfo(getApplicationContext());
                if (TextUtils.isEmpty(infos[0]) || TextUtils.isEmpty(infos[1])) {
                    return cache;
                }

                // Try a small range of ports until one can be bound
                int minPort = 52163;
                // The bound is exclusive, so four ports are tried, 52163 through 52166. A
                // constructor failure moves on to the next port, and the first success breaks out.
                int maxPort = minPort + 4;
                for (int port = minPort; port < maxPort; ++port) {
                    try {
                        cache = new FileCache(port, StorageManager.getInstance(WifiTransferActivity.this)
                                .getRootDir(), WifiTransferActivity.this);
                        cache.setCacheKey(infos[0]);
                        cache.setLabel(infos[1]);
                        cache.setListener(transferListener);
                        break;
                    } catch (Exception e) {
                    }
                }

                return cache;
            }

            // onPostExecute runs on the main thread, so onCacheReady may touch views and the
            // server field.
            @Override
            protected void onPostExecute(@Nullable FileCache fileCache) {
                onCacheReady(fileCache);
            }

            protected void onCacheReady(@Nullable FileCache fileCache) {
                if (fileCache != null) {
                    server = fileCache;

                    showServerLayout();

                    StringBuffer headerUrl = new StringBuffer();
                    headerUrl.append(ByteStringDecoder.decode(new byte[]{})).append(fileCache.getLabel()).append(':')
                            .append(fileCache.getPort());
                    wifiSsidText.setText(fileCache.getCacheKey());
                    ipAddrText.setText(headerUrl.toString());
                } else {
                    serverDisableLayout.setVisibility(View.VISIBLE);
                    serverAbleLayout.setVisibility(View.GONE);
                }
            }
        };
        serverTask.execute();
    }

    /**
     * State 0 or 1 stops the server and shows the Wi-Fi message. State 2 starts a new server only
     * when the disabled layout is showing, so an already running server is not replaced.
     */
    public void onEventMainThread(@NonNull NetworkChangeEvent event) {
        int state = event.state;
        if (state == 0 || state == 1) {
            stopServer();
            showWifiDisabled();
        } else if (state == 2) {
            if (serverDisableLayout.getVisibility() == View.VISIBLE) {
                startServer();
            }
        }
    }

    /**
     * Shows the address panel rather than the file list; the list replaces it once
     * transferListener reports the first file.
     */
    private void showServerLayout() {
        serverDisableLayout.setVisibility(View.GONE);
        serverAbleLayout.setVisibility(View.VISIBLE);
        wifiInfoLayout.setVisibility(View.VISIBLE);
        transferList.setVisibility(View.GONE);
        otherWayText.setVisibility(View.VISIBLE);
    }

    private void showSdDisabled() {
        serverAbleLayout.setVisibility(View.GONE);
        serverDisableLayout.setVisibility(View.VISIBLE);
        sdDisableLayout.setVisibility(View.VISIBLE);
        wifiDisableLayout.setVisibility(View.GONE);
    }

    private void showWifiDisabled() {
        serverAbleLayout.setVisibility(View.GONE);
        serverDisableLayout.setVisibility(View.VISIBLE);
        sdDisableLayout.setVisibility(View.GONE);
        wifiDisableLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Closing with close2 and nulling the field makes repeated calls harmless, and the listed
     * files are dropped even when no server was open.
     */
    private void stopServer() {
        if (server != null) {
            server.close2();
            server = null;
        }

        files.clear();
    }

    /**
     * Duplicates are detected through FileEntry equality and ignored. A file larger than the free
     * storage stops the whole server rather than being listed. New files go to index 0, so the
     * newest appears first.
     */
    private void addFile(@NonNull FileEntry file) {
        if (!files.contains(file)) {
            if (file.getSize() > FileUtils3.getAvailableStorageSize()) {
                showSdDisabled();
                stopServer();
                return;
            }

            files.add(0, file);
            adapter.notifyDataSetChanged();
        }
    }

    private void notifyFileChanged(FileEntry file) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Only files already listed produce an upload event and the ScoreManager call with 3 and the
     * file name.
     */
    private void postFileUploadEnd(@NonNull FileEntry file) {
        if (files.contains(file)) {
            adapter.notifyDataSetChanged();

            EventBus.getInstance().post(buildUploadEvent(file));

            ScoreManager.getInstance().sendIntStringAlt(3, file.getName());
        }
    }

    private void removeFile(FileEntry file) {
        if (files.contains(file)) {
            files.remove(file);
            adapter.notifyDataSetChanged();
        }
    }

    private void removeDeletedFile(FileEntry file) {
        if (files.contains(file)) {
            files.remove(file);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true only when a dialog was shown because the server has open editors; callers then
     * skip their own finish, and the exit button finishes from the dialog.
     */
    private boolean confirmExit() {
        if (server != null && !server.getOpenEditors().isEmpty()) {
            DialogFactory.showTwoButtonContentDialog(this, getString(R.string.common_tip),
                    getString(R.string.wifi_transfer_exit_tip),
                    getString(R.string.wifi_transfer_exit),
                    getString(R.string.wifi_transfer_stay), null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.unregister(this);
        stopServer();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Builds the event from the file name under the storage root, for example root /sdcard/comics
     * and name a.zip give /sdcard/comics/a.zip, with url set to the bare name.
     */
    @NonNull
    private FileUploadEndEvent buildUploadEvent(FileEntry file) {
        FileUploadEndEvent uploadEvent = new FileUploadEndEvent();

        File rootDir = StorageManager.getInstance(this).getRootDir();
        uploadEvent.filePath = rootDir.getPath() + File.separator + file.getName();
        uploadEvent.url = file.getName();
        uploadEvent.message = file.getMessage();
        uploadEvent.size = file.getSize();

        // The book is opened only when the path resolves inside the root, so a name like ../x.zip
        // is not opened and code stays unset.
        app.core.ComicBook document = isInsideDir(rootDir, uploadEvent.filePath)
                ? app.core.ComicBook.open(uploadEvent.filePath) : null;
        if (document != null) {
            uploadEvent.code = document.getPages().size();

            // A book with no pages, or a path with no dot where lastIndexOf returns -1 and
            // substring throws, lands in this catch, so the cover is skipped but the book is still
            // closed.
            try {
                List<ComicPage> pages = document.getPages();
                String pagePath = document.getPagePath(pages.get(0));
                // The preview path drops the extension, so /sdcard/comics/a.zip becomes
                // /sdcard/comics/a before the decoded suffix is appended, and the cover is saved
                // only if that path is also inside the root.
                String previewPath = uploadEvent.filePath.substring(0, uploadEvent
                        .filePath.lastIndexOf(".")) + ByteStringDecoder.decode(new byte[]{});
                if (isInsideDir(rootDir, previewPath)) {
                    app.core.CacheFiles.saveCover(previewPath, pagePath);
                }
            } catch (Exception e) {
            }
            document.close();
        }

        return uploadEvent;
    }

    /**
     * Canonical paths resolve .. and symbolic links before comparing. The appended separator keeps
     * /root/comicsX from counting as inside /root/comics, and the directory itself also returns
     * false. An IOException returns false.
     */
    private static boolean isInsideDir(@NonNull File dir, @NonNull String path) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Nullable
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ByteStringDecoder.decode(new byte[]{}))
                    || action.equals(ByteStringDecoder.decode(new byte[]{}))
                    || action.equals(ByteStringDecoder.decode(new byte[]{}))) {
                refreshState();
            }
        }
    };

    @NonNull
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Opens whatever activity answers the decoded intent action.
                case R.id.wifi_setting:
                    String action = ByteStringDecoder.decode(new byte[]{});
                    startActivity(new Intent(action));
                    break;
                // The title's back button follows the same exit check as onBackPressed.
                case R.id.title_left:
                    if (!confirmExit()) {
                        finish();
                    }
                    break;
                case R.id.other_way:
                    ComicWapActivity.startPageSeven(WifiTransferActivity.this);
                    Analytics.resetAll(ByteStringDecoder.decode(new byte[]{}));
                    break;
            }
        }
    };

    /**
     * Receives FileCache callbacks and routes each one to the matching list method above.
     */
    @NonNull
    private CacheListener transferListener = new CacheListener() {
        @Override
        public void onFileAdded(@NonNull FileEntry file) {
            // The first arrival swaps the address panel for the list and copies the address into
            // the header; this runs even when addFile later ignores a duplicate.
            wifiInfoLayout.setVisibility(View.GONE);
            transferList.setVisibility(View.VISIBLE);
            otherWayText.setVisibility(View.GONE);
            listAddrText.setText(ipAddrText.getText().toString());
            addFile(file);
        }

        @Override
        public void onFileUploaded(@NonNull FileEntry file) {
            postFileUploadEnd(file);
        }

        @Override
        public void onFileChanged(FileEntry file) {
            notifyFileChanged(file);
        }

        @Override
        public void onFileRemoved(FileEntry file) {
            removeFile(file);
        }

        @Override
        public void onFileDeleted(FileEntry file) {
            removeDeletedFile(file);
        }
    };
}
