/*
 * Builds the main settings screen: download location, download quality, cache size and cleanup,
 * mobile-network download, new-work push, read mode, about and update, logout and auto-buy.
 * initViews reads most values from CacheStore, and onClick sends each tapped row to a helper that
 * writes the changed value back. The screen registers with EventBus in onCreate and unregisters in
 * onDestroy. While registered, onEventMainThread refreshes rows when other screens or background
 * actions post a ComicSettingEvent. Push state is fetched from the server on each resume. The
 * location dialog is built from a lazily cached path list, with an internal path swapped to the
 * front, and a choice rewrites the stored path and posts DownloadPathChangedEvent.
 */
package com.netease.cartoonreader.activity;

import app.core.Analytics;
import app.core.ApiResponse3;
import app.core.AppContext;
import app.core.AppStorage;
import app.core.BaseActivity2;
import app.core.CacheFiles;
import app.core.CacheStore;
import app.core.Cancellable;
import app.core.ComicSettingAction;
import app.core.DeviceInfo3;
import app.core.DialogFactory;
import app.core.EventBus;
import app.core.FileSizeUtil;
import app.core.NonNull;
import app.core.Nullable;
import app.core.PayTask2;
import app.core.RequestBuilder3;
import app.core.ResponseConverter;
import app.core.ResponseSubscriber;
import app.core.SocialPlatforms;
import app.core.StringDecoder;
import app.core.SubscriptionChain;
import app.core.TaskRunner;
import app.core.ToastUtil;
import app.core.UpdateChecker;
import app.core.UserInfo;
import app.core.UserManager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.valtazo.util.ComicSettingEvent;
import com.valtazo.util.DownloadPathChangedEvent;
import com.valtazo.util.StorageCapacityChangedEvent;
import com.netease.cartoonreader.R;
import com.wm.netease.skin.view.SkinImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class ComicSettingsActivity extends BaseActivity2 implements View.OnClickListener {

    private static final int MAX_RETRY_COUNT = 2;
    private static final int FIRST_INDEX = 1;
    /**
     * Request code that startQrScan passes to startActivityForResult.
     */
    private static final int REQUEST_CODE_QRCODE = 2;
    public static final String KEY = StringDecoder.decode(new byte[]{});

    public static void start(@Nullable Context context, @NonNull String[] versionInfoArray) {
        context.startActivity(new Intent(context, ComicSettingsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheFiles.init(this);
        // Pairs with the unregister in onDestroy; while registered, this screen receives
        // ComicSettingEvent posts in onEventMainThread.
        EventBus.register(this);

        setContentView(R.layout.af);

        // null makes showLocationDialog build the path list the first time it opens.
        downloadPaths = null;
        // -1 matches no row until showLocationDialog records the current one.
        selectedLocationIndex = -1;
        // This is the same array the read-mode screen uses for its row titles, so a stored mode
        // index maps to the same name on both screens.
        readModeNames = getResources().getStringArray(R.array.d);

        initViews();
    }

    @Override
    public void onDestroy() {
        // Cancelling the pending push requests stops their handlers from writing the store or
        // touching views after the screen is gone.
        if (pushSubscription != null) {
            pushSubscription.cancel();;
        }
        if (updatePushSubscription != null) {
            updatePushSubscription.cancel();
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    private ImageView backButton;

    private View downloadLocationLayout;
    private TextView downloadLocationText;
    private LinearLayout downloadQualityLayout;
    private TextView downloadQualityText;
    private LinearLayout cacheCleanLayout;
    private TextView cacheSizeText;
    private View readSettingLayout;
    private TextView readModeText;
    private ImageView mobileDownloadSwitch; // 全网络下载
    private SkinImageView pushToggle;       // 新作品推送

    private Button logoutButton;
    ImageView versionNewIcon;
    private long autoBuyRemaining;
    private Cancellable pushSubscription;
    private Cancellable updatePushSubscription;

    /**
     * Compared with the used size of the chosen root in onLocationSelected to choose which toast
     * to show.
     */
    private static final int LOW_MEMORY_THRESHOLD = 10 * 1024 * 1024;              // 10MiB
    /**
     * Filled lazily from CacheStore.getStringSet2 with the internal root first;
     * refreshDownloadLocation clears it so the next dialog reloads it.
     */
    private @NonNull ArrayList<String> downloadPaths;
    private String[] readModeNames;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.title_left);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle)).setText(R.string.info_settings);

        // 下载位置
        downloadLocationLayout = findViewById(R.id.download_location_layout);
        downloadLocationText = (TextView) findViewById(R.id.download_location_tv);
        downloadLocationText.setText(getDownloadLocationText());
        downloadLocationLayout.setOnClickListener(this);

        // 下载质量
        downloadQualityLayout = (LinearLayout) findViewById(R.id.download_quality);
        downloadQualityText = (TextView) findViewById(R.id.download_quality_selected);
        // A stored quality of 0 shows the clear label, and any other value shows HD.
        updateQualityText(CacheStore.getOrInitInt());

        // 缓存清理
        cacheCleanLayout = (LinearLayout) findViewById(R.id.download_cache_clean_layout);
        cacheSizeText = (TextView) findViewById(R.id.download_cache_size);
        ((TextView) findViewById(R.id.download_cache_clean_tip_tv)).setText(getString(R.string.info_cache_clean_tip, Integer.valueOf(300)));
        // The last stored size shows at once; a ComicSettingEvent of type 3 later replaces it
        // through updateCacheSize.
        long cacheSize = CacheStore.getLong03();
        cacheSizeText.setText(FileSizeUtil.formatSize(cacheSize));
        // While flag21 is false, a ComicSettingAction built with 0 is queued on the TaskRunner;
        // its outcome is not read here.
        if (!CacheStore.flag21()) {
            ComicSettingAction action = new ComicSettingAction(0);
            TaskRunner.getInstance().submit(action);
        }

        // 移动网络下载与推送开关
        mobileDownloadSwitch = (ImageView) findViewById(R.id.mobile_download_setting);
        // The switch mirrors flag23, which toggleMobileDownload keeps in step with the view.
        mobileDownloadSwitch.setSelected(CacheStore.flag23());

        pushToggle = (SkinImageView) findViewById(R.id.toggle_setting_push);
        // flag55 is the locally cached push state; loadPushSetting overwrites it from the server
        // on each resume.
        pushToggle.setSelected(CacheStore.flag55());

        findViewById(R.id.mobile_download_setting_layout).setOnClickListener(this);
        findViewById(R.id.ll_setting_comic_update_push_toggle).setOnClickListener(this);
        downloadQualityLayout.setOnClickListener(this);
        cacheCleanLayout.setOnClickListener(this);

        // 阅读设置
        readSettingLayout = findViewById(R.id.read_setting_layout);
        readModeText = (TextView) findViewById(R.id.read_mode);
        readSettingLayout.setOnClickListener(this);
        updateReadModeText();

        //关于
        aboutLayout = (LinearLayout) findViewById(R.id.else_about);
        aboutLayout.setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.version);
        versionText.setText(StringDecoder.decode(new byte[]{}));

        versionNewIcon = (ImageView) findViewById(R.id.version_new);
        versionNewIcon.setOnClickListener(this);

        logoutButton = (Button) findViewById(R.id.logout);
        logoutButton.setOnClickListener(this);
        // The button starts with the layout's visibility and is shown only for a logged-in account
        // that is not a super account.
        if (isVipActive()) {
            logoutButton.setVisibility(View.VISIBLE);
        }

        // 自动购买
        UserInfo user = UserManager.getCurrentUser();
        // Holds the user id for a logged-in non-super account and 0 in every other case.
        autoBuyRemaining = (user != null && !user.isSuperAccount()) ? user.getUserId() : 0;
        // The auto-buy entry is hidden when there is no user or the user is a super account, which
        // is the case where autoBuyRemaining is 0.
        if (user == null || user.isSuperAccount()) {
            findViewById(R.id.auto_buy_tv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.auto_buy_tv).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so the badge updates after returning from another screen.
        if (UpdateChecker.hasUpdate()) {
            versionNewIcon.setVisibility(View.VISIBLE);
        } else {
            versionNewIcon.setVisibility(View.GONE);
        }

        // Each resume replaces updatePushSubscription, so onDestroy cancels only the most recent
        // request.
        loadPushSetting();
    }

    @Override
    public void onClick(@Nullable View view) {
        switch (view.getId()) {
            case R.id.auto_buy_tv:
                ComicAutoBuySettingActivity.start(this);
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                break;

            case R.id.download_cache_clean_layout:
                // The dialog title includes the size text currently shown. On confirm, the cache
                // files are deleted, the shown and stored sizes are set to zero, and
                // StorageCapacityChangedEvent is posted.
                DialogFactory.showConfirmDialog(this, String.format(getString(R.string.info_cache_clean_dialog_title), cacheSizeText.getText().toString()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            CacheFiles.clearCache(getApplicationContext());
                            cacheSizeText.setText(R.string.common_space_size_zero);
                            CacheStore.setLong03(0);
                            ToastUtil.showResourceToast(ComicSettingsActivity.this, R.string.info_cache_clean_success);

                            EventBus.getInstance().post(new StorageCapacityChangedEvent());
                        }
                    }
                }).show();
                // This analytics call runs when the dialog opens, not when the user confirms.
                Analytics.resetAll("");
                break;
            case R.id.download_location_layout:
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                showLocationDialog();
                break;
            case R.id.download_quality:
                Analytics.resetAll("");
                ComicDownloadQualityActivity.start(this);
                break;
            case R.id.else_about:
                startActivity(new Intent(this, ComicAboutActivity.class));
                break;
            case R.id.ll_setting_comic_update_push_toggle:
                togglePush();
                break;
            case R.id.logout:
                confirmLogout();
                break;
            case R.id.mobile_download_setting_layout:
                toggleMobileDownload();
                break;
            case R.id.read_setting_layout:
                ComicReadSettingsActivity.start(this);
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                break;
            case R.id.title_left:
                finish();
                break;
            case R.id.version_new:
                UpdateChecker.show(this, null);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the QR code screen; its result returns under REQUEST_CODE_QRCODE.
     */
    private void startQrScan() {
        Intent qrIntent = new Intent(this, QrcodeActivity.class);
        this.startActivityForResult(qrIntent, REQUEST_CODE_QRCODE);
    }

    @Nullable
    private String getDownloadLocationText() {
        // With no SD card mounted, the label says there is no location and the stored path is not
        // read.
        if (!DeviceInfo3.isSdcardMounted())
            return getString(R.string.info_download_location_none);

        StringBuilder label = new StringBuilder();
        // The label is an internal or external prefix followed by the stored path; when the path
        // is null, no prefix is inserted.
        String storagePath = CacheStore.getStringWithContext(getApplicationContext());
        label.append(storagePath);

        if (storagePath != null) {
            if (isInternalPath(storagePath)) {
                label.insert(0, getString(R.string.info_download_location_internal));
            } else {
                label.insert(0, getString(R.string.info_download_location_external));
            }
        }
        return label.toString();
    }

    /**
     * Matches by substring: a path counts as internal when it contains the stored internal root
     * plus a slash. With root "/a", the path "/a/x" matches but "/ab/x" does not. Callers append
     * '/' to bare roots so that "/a" itself matches.
     */
    private boolean isInternalPath(@Nullable String path) {
        if (TextUtils.isEmpty(path))
            return false;

        String internalPath = CacheStore.getString06() + '/';
        if (!TextUtils.isEmpty(internalPath))
            return path.contains(internalPath);
        else
            // 取得不到内部路径, 进行猜测
            return path.contains(StringDecoder.decode(new byte[]{})) || path.contains(StringDecoder.decode(new byte[]{})) || path.contains(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Clearing the list makes the next showLocationDialog reload it from CacheStore.
     */
    private void refreshDownloadLocation() {
        downloadLocationText.setText(getDownloadLocationText());
        if (downloadPaths != null) {
            downloadPaths.clear();
        }
    }

    /**
     * 314572800 bytes is 300 × 1024 × 1024. Above that, the cache is deleted and the stored size
     * reset instead of displayed; for example, 400 MiB shows zero.
     */
    private void updateCacheSize(long size) {
        // 总大小大于允许的大小时, 直接删除
        if (size > 314572800L) {
            cacheSizeText.setText(R.string.common_space_size_zero);
            CacheFiles.clearCache(getApplicationContext());
            CacheStore.setLong03(0);
        } else {
            cacheSizeText.setText(FileSizeUtil.formatSize(size));
        }
    }

    private void updateReadModeText() {
        int value = CacheStore.getOrInitInt2();
        // The stored mode is used directly as an index, so it must lie within readModeNames.
        readModeText.setText(readModeNames[value]);
    }

    private void confirmLogout() {
        DialogFactory.showConfirmDialog(this, getString(R.string.info_logout_tip), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    logout();
                    // Runs only after a confirmed logout, with the device id attached.
                    Analytics.resetAll("", DeviceInfo3.getDeviceId(ComicSettingsActivity.this));
                }
            }
        }).show();
        // This runs as the dialog opens, whatever the user later picks.
        Analytics.resetAll(StringDecoder.decode(new byte[]{}));
    }

    /**
     * True when a user is logged in and that user is not a super account.
     */
    private boolean isVipActive() {
        UserInfo user = UserManager.getCurrentUser();
        return user != null && !user.isSuperAccount();
    }

    private void sortDownloadPaths() {
        if (downloadPaths == null)
            return;

        // The list is sorted, then only the first entry and the internal one are swapped. For
        // example, [/a, /b, /c] with /c internal becomes [/c, /b, /a]; if index 0 is already
        // internal, nothing moves.
        Collections.sort(downloadPaths);       // 先按路径排序
        int internalPathIndex = -1;
        for (int i = 0, n = downloadPaths.size(); i < n; i++) {
            // The slash is appended because isInternalPath looks for the root followed by '/'.
            if (isInternalPath(downloadPaths.get(i) + '/')) {
                internalPathIndex = i;
                break;
            }
        }
        if (internalPathIndex > 0) {
            String temp = downloadPaths.get(0);
            downloadPaths.set(0, downloadPaths.get(internalPathIndex));
            downloadPaths.set(internalPathIndex, temp);
        }
    }

    private int selectedLocationIndex;
    private void showLocationDialog() {
        // An empty list also triggers a reload, so a list cleared by refreshDownloadLocation is
        // rebuilt; a null set from the store leaves the dialog unopened.
        if (downloadPaths == null || downloadPaths.isEmpty()) {
            Set<String> paths = CacheStore.getStringSet2();
            if (paths == null)
                return;
            downloadPaths = new ArrayList<String>(paths);
            // 排序, 内部路径换到第0个的位置
            sortDownloadPaths();
        }

        int optionCount = downloadPaths.size();
        String currentPath = CacheStore.getStringWithContext(getApplicationContext());
        int currentIndex = 0;
        // The current row is the first root whose value plus '/' appears in the stored path; for
        // example, a stored "/b/x" selects "/b".
        for (; currentIndex < optionCount; currentIndex++) {
            // 当前路径被某一条目的所包含
            if (currentPath.contains(downloadPaths.get(currentIndex) + '/'))
                break;
        }
        // If no root matches, the first row is chosen, which after sorting is the internal one
        // when it exists.
        if (currentIndex == optionCount) {
            // 无法找到, 重置为0
            currentIndex = 0;
        }

        selectedLocationIndex = currentIndex;
        int idx = 0;
        String[] sizeDescriptions = new String[optionCount];
        for (String path : downloadPaths) {
            // Each row's text shows that root's used directory size and its free space, both
            // formatted.
            long freeSpace = FileSizeUtil.freeSpaceOf(path);
            long usedSpace = FileSizeUtil.getDirSize(path);
            sizeDescriptions[idx++] = String.format(getString(R.string.info_download_location_size_progress), FileSizeUtil.formatSize(usedSpace), FileSizeUtil.formatSize(freeSpace));
        }

        // The dialog comes back null when there are no options, and then nothing is shown.
        final Dialog dialog = createLocationDialog(this, sizeDescriptions, currentIndex);
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        // Posted every time the dialog opens, whether or not a new path is chosen.
        EventBus.getInstance().post(new StorageCapacityChangedEvent());
    }

    /**
     * Choosing the row that is already selected does nothing. Otherwise the stored path becomes
     * the chosen root, a decoded constant segment and the package name.
     */
    private void onLocationSelected(final int id, final View[] options) {
        if (selectedLocationIndex == id) {
            return;
        }

        String storagePath = downloadPaths.get(id) + StringDecoder.decode(new byte[]{}) + getApplicationContext().getPackageName();
        CacheStore.setString06(storagePath);
        downloadLocationText.setText(getDownloadLocationText());
        AppStorage.reset();
        // The toast depends on the chosen root's used directory size: above 10 MiB it shows the
        // normal message, otherwise the low-memory message.
        if (FileSizeUtil.getDirSize(downloadPaths.get(id)) > LOW_MEMORY_THRESHOLD) {
            ToastUtil.showResourceToast(this, R.string.info_download_location_changed);
        } else {
            ToastUtil.showResourceToast(this, R.string.info_download_location_changed_low_memory);
        }

        // Tells listeners the download path changed; every argument is zero or null.
        EventBus.getInstance().post(new DownloadPathChangedEvent(0, 0, 0, null));
        if (isInternalPath(storagePath)) {
            Analytics.resetAll(StringDecoder.decode(new byte[]{}));
        } else {
            Analytics.resetAll(StringDecoder.decode(new byte[]{}));
        }
    }

    @NonNull
    private Dialog createLocationDialog(@Nullable Context context, @NonNull final String[] desArray, int chosenIndex) {
        if (desArray == null || desArray.length == 0) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.bw, null, false);

        final View[] itemViews = new View[desArray.length];
        itemViews[0] = dialogView.findViewById(R.id.internal_layout);
        if (desArray.length >= 2) {
            int dp16 = getResources().getDimensionPixelSize(R.dimen.dx);
            // FIRST_INDEX is 1, which skips the built-in row 0.
            for (int idx = FIRST_INDEX; idx < desArray.length; idx++) {
                View view = LayoutInflater.from(context).inflate(R.layout.c1, null, false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = dp16;
                LinearLayout layout = (LinearLayout) dialogView;
                layout.addView(view, layout.getChildCount(), params);
                itemViews[idx] = view;
            }
        }

        final Dialog dialog = DialogFactory.wrapInDialog(context, dialogView);
        // Tapping a row's body ticks its radio button, clears the others and closes the dialog.
        // The tick fires changeListener, which is what calls onLocationSelected.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = (Integer) v.getTag();
                for (int j = 0; j < itemViews.length; j++) {
                    RadioButton radioButton = (RadioButton) itemViews[j].findViewById(R.id.quality_select_bn);
                    if (j == id) {
                        radioButton.setChecked(true);
                    } else {
                        radioButton.setChecked(false);
                    }
                }

                dialog.cancel();
            }
        };

        // Only reacts when a button becomes checked, so the unchecks done by clickListener are
        // ignored.
        CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@Nullable CompoundButton compoundButton, boolean b) {
                if (b) {
                    int id = (Integer) compoundButton.getTag();
                    onLocationSelected(id, itemViews);
                    dialog.cancel();
                }
            }
        };

        for (int i = 0; i < itemViews.length; i++) {
            TextView name = (TextView) itemViews[i].findViewById(R.id.quality_tv);
            TextView des = (TextView) itemViews[i].findViewById(R.id.quality_tip_tv);
            RadioButton radioButton = (RadioButton) itemViews[i].findViewById(R.id.quality_select_bn);
            // 扩展存储卡
            if (isInternalPath(downloadPaths.get(i) + '/')) {
                name.setText(R.string.info_download_location_internal);
            } else {
                name.setText(getString(R.string.info_download_location_external) + i);
            }

            // The initial tick is set before the change listener is attached below, so opening the
            // dialog does not call onLocationSelected.
            if (chosenIndex == i) {
                radioButton.setChecked(true);
            }
            des.setText(desArray[i]);
            itemViews[i].setOnClickListener(clickListener);
            radioButton.setOnCheckedChangeListener(changeListener);

            // Both listeners read the row index from these tags.
            radioButton.setTag(Integer.valueOf(i));
            itemViews[i].setTag(Integer.valueOf(i));
        }
        return dialog;
    }

    TextView versionText;
    LinearLayout aboutLayout;

    /**
     * The view flips at once to the opposite of flag55, and that opposite value is sent as the
     * request parameter. flag55 itself changes only when a reply arrives; it is set to true when
     * the decoded field's count is 1.
     */
    private void togglePush() {
        pushToggle.setSelected(!CacheStore.flag55());
        pushSubscription = new PayTask2<Boolean>().setParam(!CacheStore.flag55()).setConverter(new ResponseConverter() {
            @Override
            public Object convert(@Nullable Object o) {
                return parseResult((ApiResponse3) o);
            }

            public Boolean parseResult(@Nullable ApiResponse3<JsonElement> apiResponse) {
                return extractCount(apiResponse.data, StringDecoder.decode(new byte[]{})) == 1;
            }
        }).subscribe(new ResponseSubscriber<Boolean>() {
            @Override
            public void handleResult(Boolean result) {
                CacheStore.setFlag55(result.booleanValue());
            }
        });
    }

    /**
     * Switching on takes effect at once. Switching off asks first: the positive button stores
     * false, the negative button keeps true, and any other dismissal changes nothing. Analytics
     * gets "off" when the dialog opens and an empty action when switching on.
     */
    private void toggleMobileDownload() {
        boolean selected = CacheStore.flag23();
        String action = "";
        if (selected) {
            // 关闭
            DialogFactory.showConfirmDialog(this, getString(R.string.info_download_mobile_tip), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        mobileDownloadSwitch.setSelected(false);
                        CacheStore.setFlag23(false);
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        mobileDownloadSwitch.setSelected(true);
                        CacheStore.setFlag23(true);
                    }
                }
            }).show();
            action = "off";
        } else {
            CacheStore.setFlag23(true);
            mobileDownloadSwitch.setSelected(true);
        }
        Analytics.resetAll("", action);
    }

    private void updateQualityText(int quality) {
        // Any non-zero quality value counts as HD.
        if (quality != 0) {
            downloadQualityText.setText(R.string.info_download_quality_hd);
        } else {
            downloadQualityText.setText(R.string.info_download_quality_clear);
        }
    }

    // 同步推送开关状态
    private void loadPushSetting() {
        RequestBuilder3<Boolean> builder = new RequestBuilder3<Boolean>();
        // Same reply parsing as togglePush, but no parameter is sent; the reply updates both
        // flag55 and the toggle view.
        updatePushSubscription = builder.build().setConverter(new ResponseConverter() {
            @Override
            public Object convert(@Nullable Object o) {
                return parseResult((ApiResponse3) o);
            }

            public Boolean parseResult(@Nullable ApiResponse3<JsonElement> apiResponse) {
                return extractCount(apiResponse.data, StringDecoder.decode(new byte[]{})) == 1;
            }
        }).subscribe(new ResponseSubscriber<Boolean>() {
            @Override
            public void handleResult(Boolean result) {
                CacheStore.setFlag55(result.booleanValue());
                // pushToggle is set in initViews, which runs before the first resume.
                if (pushToggle != null)
                    pushToggle.setSelected(result);
            }
        });
    }

    private void logout() {
        // Logs the user out and hides the button; an exception while clearing the social account
        // is printed and swallowed, so finish still runs.
        UserManager.logout(AppContext.getContext());
        logoutButton.setVisibility(View.GONE);
        try {
            SocialPlatforms.clearAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * @brief 处理ComicSettingEvent事件
     */
    public void onEventMainThread(@Nullable ComicSettingEvent event) {
        // Type 3 carries a new cache size as a Long, 4 means the location changed, 5 carries a
        // quality as an Integer, 2 comes from the read-mode screen, and 0 re-reads the quality
        // from CacheStore.
        switch (event.type) {
            case 3:
                updateCacheSize(((Long) event.value).longValue());
                break;
            case 4:
                refreshDownloadLocation();
                break;
            case 5:
                updateQualityText(((Integer) event.value).intValue());
                break;
            case 2:
                updateReadModeText();
                break;
            case 0:
                updateQualityText(CacheStore.getOrInitInt());
                break;
            default:
                break;
        }
    }


}
