/*
 * Shows a local comic file full screen. The file path comes from an extra, from an external
 * intent's data URI, or from saved instance state. onCreate waits for the permission helper, then
 * initReader binds the views, menus, brightness, battery receiver, network tip and clock, starts a
 * timed loading animation and builds a reader page in openComic. The reader reports back through
 * PageListener: onReady toggles the menus and onPageChanged updates the page indicator. The menu
 * seek bars count ten progress units per page. Reading settings are stored in SettingsStore. On
 * finish, progress is reported through an event or an activity result and written to disk on a
 * background task.
 */
package com.netease.cartoonreader.activity;

import app.core.BackgroundTasks;
import app.core.CommonUtils;
import app.core.ComicPage;
import app.core.ConversationTipView;
import app.core.AppConfig;
import app.core.ObjectRegistry;
import app.core.SettingsStore;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtazo.util.FileLocalProgressEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.RoundProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The activity is its own PageListener and click listener, so onReady, onPageChanged and onClick
 * all change the fields below on the main thread.
 */
public class LocalReaderActivity extends app.core.BaseActivity2 implements app.core.ReaderPage.PageListener, android.view.View.OnClickListener {
    private static final java.lang.String TAG = app.core.ByteStringDecoder.decode(new byte[0]);
    private static final float DEFAULT_RATIO = 0.1f;
    /**
     * Set to true only after initUi and openComic have run. onPause uses it so that a run that
     * stopped early for an orientation request does not overwrite the stored orientation flag.
     */
    private boolean initialized;
    /**
     * Path of the open comic, taken from the extra, the intent data or the saved bundle. openComic
     * returns at once when it is null, so no reader is built.
     */
    @app.core.Nullable2
    private java.lang.String comicPath;
    private java.lang.String comicTitle;
    /**
     * Set only when the path came from an external URI. onResume clears it after a single
     * reporting call, and onSaveInstanceState stores it only when it is non-null.
     */
    @app.core.Nullable2
    private java.lang.String pendingPath;
    /**
     * Start page handed to each new reader. switchTurnMode overwrites it with the current page so
     * the rebuilt reader reopens there, and saveReadingProgress writes this value.
     */
    private int savedPageIndex;
    /**
     * Read from the reader right after it is built. A value of zero makes onLoadingFinished show
     * the exit tip, and a value of one disables the navigation seek bar.
     */
    private int pageCount;
    /**
     * Right-to-left reading flag loaded from SettingsStore.flag09. It changes the page mapping
     * only while the reader is a ComicPagerView (see isReverseScroll).
     */
    private boolean readReversed;
    /**
     * True when the path came from intent data. finish then either restarts the home activity or
     * posts a progress event, instead of returning a result.
     */
    private boolean fromExternalIntent;
    /**
     * Mirrors SettingsStore.flag27. The battery switch listener compares against it so that a
     * setChecked call with an unchanged value does no work.
     */
    private boolean batteryEnabled;
    /**
     * The current reader. openComic replaces it, and switchTurnMode and onDestroy release it and
     * set it to null.
     */
    @app.core.Nullable2
    private app.core.ReaderPage reader;
    private android.widget.FrameLayout displayFrame;
    private android.view.View loadingView;
    private android.view.View progressView;
    private android.view.View errorView;
    private com.netease.cartoonreader.view.RoundProgressBar loadingProgressBar;
    /**
     * The two animators are built once and run in a chain: 0 to 80 over 1800 ms, then 80 to 100
     * over 200 ms. When the second one ends, onLoadingFinished runs.
     */
    private android.animation.ValueAnimator loadingAnimator;
    private android.animation.ValueAnimator finishAnimator;
    private android.view.View menuView;
    private android.widget.TextView navTipText;
    /**
     * Only one of the two seek bars is visible at a time. getActiveSeekBar picks one from the
     * reading direction and hides the other.
     */
    private com.netease.cartoonreader.view.HalfBgSeekBar navSeekBar;
    private com.netease.cartoonreader.view.HalfBgSeekBar navReverseSeekBar;
    private android.view.View topMenuView;
    private android.view.View bottomMenuView;
    private android.view.View subMenuView;
    private android.view.View settingsPanel;
    private android.view.View nightModeView;
    private android.view.View brightnessPanel;
    private android.widget.SeekBar brightnessSeekBar;
    private android.view.View brightMaxButton;
    private android.view.View turnContainer;
    private android.view.View pageTurnButton;
    private android.view.View scrollTurnButton;
    private android.view.View slideContainer;
    private android.view.View reverseReadButton;
    private android.view.View normalReadButton;
    private android.widget.CheckBox batterySwitch;
    private android.view.animation.Animation topMenuShowAnim;
    private android.view.animation.Animation topMenuHideAnim;
    private android.view.animation.Animation bottomMenuShowAnim;
    private android.view.animation.Animation bottomMenuHideAnim;
    private android.view.animation.Animation nightModeShowAnim;
    private android.view.animation.Animation nightModeHideAnim;
    private android.view.animation.Animation subMenuShowAnim;
    private android.view.animation.Animation subMenuHideAnim;
    private android.widget.TextView pageIndexText;
    private android.widget.TextView sectionTitleText;
    private android.view.View batteryView;
    private android.widget.ImageView batteryIcon;
    /**
     * Created in initBatteryReceiver, registered in onResume and unregistered in onPause. It is
     * null until initUi has run, so the null checks in those callbacks skip it.
     */
    @app.core.Nullable2
    private android.content.BroadcastReceiver batteryReceiver;
    private android.content.IntentFilter batteryFilter;
    private android.view.View chargeTipView;
    private android.widget.TextView netTipText;
    private android.widget.TextView timeText;
    /**
     * Drives the once-a-minute clock. onDestroy sets it to null, which also stops the runnable
     * from posting itself again.
     */
    @app.core.Nullable2
    private android.os.Handler clockHandler;
    /**
     * Created lazily, the first time a comic loads with no pages.
     */
    private app.core.ConversationTipView guideView;
    /**
     * Maps seek bar progress to pages at ten units per page. While dragging, it snaps the value to
     * a page boundary, mirrors it for reverse reading and shows the page in the tip. Example: max
     * 90 (ten pages) and raw progress 47 snap to 50, which is page 5, shown as 6 of 10. In reverse
     * mode 90 - 50 = 40 gives page 4, shown as 5.
     */
    @app.core.Nullable2
    private android.widget.SeekBar.OnSeekBarChangeListener pageSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            positionPageHint();
            int val = seekBar.getProgress();
            int seekBarProgress = toProgressStep(val, seekBar.getMax());
            if (isReverseScroll()) {
                seekBarProgress = seekBar.getMax() - seekBarProgress;
            }

            // Integer division, so any snapped progress maps to exactly one zero-based page index.
            int pageNumber = seekBarProgress / 10;
            navTipText.setText(String.format(app.core.ByteStringDecoder.decode(new byte[0]), pageNumber + 1, pageCount));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            navTipText.setVisibility(View.VISIBLE);
        }

        // On release, the thumb is snapped onto a page boundary, the reader jumps to that page and
        // the tip is hidden. Returns early when no reader exists.
        @Override
        public void onStopTrackingTouch(@app.core.NonNull SeekBar seekBar) {
            if (reader == null) {
                return;
            }
            int val = seekBar.getProgress();
            // Writing the snapped value back makes the thumb rest on the page it stands for. The
            // position is then read back from the bar rather than from the raw value.
            seekBar.setProgress(toProgressStep(val, seekBar.getMax()));
            int position = seekBar.getProgress();
            if (isReverseScroll()) {
                position = seekBar.getMax() - position;
            }

            int pageNumber = position / 10;
            reader.goToPage(pageNumber);
            navTipText.setVisibility(View.INVISIBLE);
            app.core.CompatStubs.resetAll("");
            // The page info is read on a later pass of the main looper, not straight after
            // goToPage. The runnable checks reader again because the activity may have released it
            // by then.
            navTipText.post(new Runnable() {
                @Override
                public void run() {
                    if (reader != null) {
                        ComicPage pageInfo = reader.getPageInfo();
                        if (pageInfo != null) {
                            sectionTitleText.setText(getString(R.string.section_title, comicTitle,
                                    pageInfo.index + 1, pageCount));
                            applyPageInfo(pageInfo);
                        }
                    }
                }
            });
        }
    };
    /**
     * Brightness bar with range 0 to 255, set in initBrightnessBar. The max button is selected
     * only at exactly the maximum. Brightness is applied live while dragging, and persisted only
     * when the finger lifts.
     */
    @app.core.NonNull
    private android.widget.SeekBar.OnSeekBarChangeListener brightnessSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress == seekBar.getMax()) {
                brightMaxButton.setSelected(true);
            } else {
                brightMaxButton.setSelected(false);
            }

            applyBrightness(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // On release, the final level is applied once more, then stored in both brightness slots,
        // and the night-mode flag is cleared.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            if (progress == seekBar.getMax()) {
                brightMaxButton.setSelected(true);
            } else {
                brightMaxButton.setSelected(false);
            }

            applyBrightness(progress);
            // int03 is the level that is applied (see getSavedBrightness). int04 is the base level
            // that setNightMode returns to when night mode is turned off.
            app.core.SettingsStore.setInt03(progress);
            app.core.SettingsStore.setInt04(progress);
            // Clearing flag15 means the night-mode toggle shows as unselected the next time
            // onReady opens the menu.
            app.core.SettingsStore.setFlag15(false);
            app.core.CompatStubs.resetAll(app.core.ByteStringDecoder.decode(new byte[0]));
        }
    };

    public LocalReaderActivity() {
    }

    /**
     * Opens the reader for a result with request code 23. When the comic was not opened
     * externally, finish returns the current page index in that result.
     */
    public static void launch(@app.core.NonNull Activity owner, String comicPath, int pageIndex) {
        Intent intent = new Intent(owner, LocalReaderActivity.class);
        intent.putExtra(app.core.ByteStringDecoder.decode(new byte[0]), comicPath);
        intent.putExtra(app.core.ByteStringDecoder.decode(new byte[0]), pageIndex);
        owner.startActivityForResult(intent, 23);
    }

    /**
     * Ignores the new intent entirely when SettingsStore.getInt07 is zero. Otherwise it reports
     * the current comic's progress, then switches to the new URI and reloads from page 0. It
     * finishes when the intent or its data is null.
     */
    @Override
    public void onNewIntent(@app.core.Nullable2 Intent intent) {
        super.onNewIntent(intent);
        if (app.core.SettingsStore.getInt07() == 0) {
            return;
        }

        // The event takes savedPageIndex, or the reader's current page index when one is
        // available, in its total field, and pageCount in its progress field.
        FileLocalProgressEvent progressEvent = new FileLocalProgressEvent();
        progressEvent.path = comicPath;
        progressEvent.name = comicTitle;
        progressEvent.total = savedPageIndex;
        if (reader != null) {
            app.core.ComicPage pageInfo = reader.getPageInfo();
            if (pageInfo != null) {
                progressEvent.total = pageInfo.index;
            }
        }

        progressEvent.progress = pageCount;
        progressEvent.finished = fromExternalIntent;
        app.core.ObjectRegistry.getInstance().post(progressEvent);
        // Progress is written only for externally opened comics that actually loaded pages. A page
        // count of zero skips the write.
        if (fromExternalIntent && pageCount != 0) {
            saveReadingProgress();
        }
        setIntent(intent);
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                fromExternalIntent = true;
                comicPath = data.getPath();
                String path = comicPath;
                pendingPath = path;
                try {
                    // The title is the text between the last '/' and the last '.'. For example,
                    // "/sdcard/comics/a.cbz" gives "a". A null path, a name without a dot, or a
                    // dot that comes before the last slash makes substring or the call throw, and
                    // the title falls back to empty.
                    comicTitle = path.substring(path.lastIndexOf("/") + 1, comicPath.lastIndexOf("."));
                } catch (Exception e) {
                    comicTitle = "";
                }
                savedPageIndex = 0;
                showLoading();
                startLoadingAnimation();
                // A new reader is built for the new path, starting at the page index that was
                // reset to 0 just above.
                openComic(comicPath);
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    /**
     * Switches to full screen and sets the layout, then checks permissions. If they are missing,
     * the helper's dialog listener later calls onLoaderReady with the same bundle, so initReader
     * runs exactly when permission is granted.
     */
    @Override
    public void onCreate(@app.core.Nullable2 Bundle bundle) {

        super.onCreate(bundle);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.j5);
        permissionGranted = app.core.PhonePermissionHelper.hasPermissions(getApplicationContext());
        if (permissionGranted) {
            initReader(bundle);
        } else {
            app.core.PhonePermissionHelper permissionHelper = new app.core.PhonePermissionHelper(this);
            permissionHelper.setPermissionListener(() -> onLoaderReady(bundle));
            permissionHelper.showPermissionDialog();
        }
    }

    private void onLoaderReady(Bundle bundle) {
        permissionGranted = true;
        initReader(bundle);
    }

    /**
     * Two branches. A fresh start reads the path from the extra or the intent data and may first
     * request another orientation. A restore reads the path, pending path and page from the bundle
     * and always initialises the UI.
     */
    private void initReader(@app.core.Nullable2 Bundle bundle) {
        this.batteryEnabled = app.core.SettingsStore.flag27();
        if (bundle == null) {
            comicPath = this.readStringExtra(app.core.ByteStringDecoder.decode(new byte[0]));
            // The intent data is used only when the extra is empty and SettingsStore.getInt07 is
            // non-zero. With getInt07 equal to zero, an empty extra is kept as it is.
            if (TextUtils.isEmpty(this.comicPath) && app.core.SettingsStore.getInt07() != 0) {
                Intent intent = getIntent();
                if (intent != null) {
                    Uri data = intent.getData();
                    if (data != null) {
                        fromExternalIntent = true;
                        comicPath = data.getPath();
                        pendingPath = comicPath;
                        app.core.Logger5.log(app.core.ByteStringDecoder.decode(new byte[0]), app.core.ByteStringDecoder.decode(new byte[0]) + comicPath);
                    } else {
                        app.core.Logger5.log(app.core.ByteStringDecoder.decode(new byte[0]), app.core.ByteStringDecoder.decode(new byte[0]));
                        // finish() does not leave this method. The steps below still run, and
                        // openComic returns early if comicPath is null.
                        this.finish();
                    }
                } else {
                    app.core.Logger5.log(app.core.ByteStringDecoder.decode(new byte[0]), app.core.ByteStringDecoder.decode(new byte[0]));
                    this.finish();
                }
            }

            app.core.Logger5.log(app.core.ByteStringDecoder.decode(new byte[0]), app.core.ByteStringDecoder.decode(new byte[0]) + comicPath);
            if (!TextUtils.isEmpty(comicPath)) {
                try {
                    // Same title rule as in onNewIntent. It is skipped for an empty path, so
                    // comicTitle keeps its earlier value.
                    comicTitle = comicPath.substring(comicPath.lastIndexOf("/") + 1, comicPath.lastIndexOf("."));
                } catch (Exception e) {
                    comicTitle = "";
                }
            }
            savedPageIndex = getIntExtra(app.core.ByteStringDecoder.decode(new byte[0]), 0);
            // onPause stores flag03 as true only when the activity last paused outside landscape.
            // When that flag is false and the orientation is 1, the code requests orientation 0
            // and skips the rest of the setup, leaving initialized false.
            if (!app.core.SettingsStore.flag03() && getResources().getConfiguration().orientation == 1) {
                setRequestedOrientation(0);
            } else {
                readReversed = app.core.SettingsStore.flag09();
                initUi();
                startLoadingAnimation();
                openComic(comicPath);
                this.initialized = true;
            }
        } else {
            // The restore branch does not check orientation. It rebuilds the reader from the
            // restored path and page under whatever orientation is current.
            comicPath = bundle.getString(app.core.ByteStringDecoder.decode(new byte[0]));
            pendingPath = bundle.getString(app.core.ByteStringDecoder.decode(new byte[0]));
            savedPageIndex = bundle.getInt(app.core.ByteStringDecoder.decode(new byte[0]));

            try {
                // A null restored path throws inside this try, and the title becomes empty.
                comicTitle = comicPath.substring(comicPath.lastIndexOf("/") + 1, comicPath.lastIndexOf("."));
            } catch (Exception e) {
                comicTitle = "";
            }
            fromExternalIntent = bundle.getBoolean(app.core.ByteStringDecoder.decode(new byte[0]));
            readReversed = app.core.SettingsStore.flag09();
            initUi();
            startLoadingAnimation();
            openComic(comicPath);
            this.initialized = true;
        }
    }

    /**
     * The live page index from the reader is saved when it is available, otherwise savedPageIndex,
     * so a restore reopens the page being read. pendingPath is written only when it is set.
     */
    @Override
    public void onSaveInstanceState(@app.core.NonNull Bundle bundle) {
        bundle.putString(app.core.ByteStringDecoder.decode(new byte[0]), comicPath);
        bundle.putBoolean(app.core.ByteStringDecoder.decode(new byte[0]), fromExternalIntent);
        if (reader != null) {
            ComicPage pageInfo = reader.getPageInfo();
            if (pageInfo != null) {
                bundle.putInt(app.core.ByteStringDecoder.decode(new byte[0]), pageInfo.index);
            } else {
                bundle.putInt(app.core.ByteStringDecoder.decode(new byte[0]), savedPageIndex);
            }
        } else {
            bundle.putInt(app.core.ByteStringDecoder.decode(new byte[0]), savedPageIndex);
        }
        if (pendingPath != null) {
            bundle.putString(app.core.ByteStringDecoder.decode(new byte[0]), pendingPath);
        }

        super.onSaveInstanceState(bundle);
    }

    /**
     * The battery receiver is registered here once initUi has created it. If the permission dialog
     * delays initReader past this point, it is registered only on a later resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (batteryReceiver != null && batteryFilter != null) {
            registerReceiver(batteryReceiver, batteryFilter);
        }
        // The reporting call runs at most once for each externally opened path, because finally
        // clears pendingPath even when the call throws.
        if (fromExternalIntent && pendingPath != null) {
            try {
                app.core.CompatStubs.resetAll(app.core.ByteStringDecoder.decode(new byte[0]));
            } catch (Exception e) {
            } finally {
                pendingPath = null;
            }

        }
    }

    /**
     * Records whether the activity paused in landscape, for the orientation check in initReader,
     * then unregisters the battery receiver. The catch also absorbs the exception
     * unregisterReceiver throws for a receiver that is not registered.
     */
    @Override
    public void onPause() {
        try {
            if (this.initialized) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    app.core.SettingsStore.setFlag03(false);
                } else {
                    app.core.SettingsStore.setFlag03(true);
                }
            }
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     * The order matters. The views are bound before the animations and listeners that use them,
     * and brightness is restored from the stored level before the status bar tips start.
     */
    private void initUi() {
        bindMainViews();
        bindMenuViews();
        initAnimations();
        bindClickListeners();
        applyBrightness(getSavedBrightness());
        initBatteryReceiver();
        updateNetworkTip();
        startClock();
    }

    /**
     * Binds the loading, error, display and battery views. A configured waiting tip replaces the
     * default text.
     */
    private void bindMainViews() {
        this.loadingView = findViewById(R.id.loading);
        this.progressView = findViewById(R.id.progress);
        String tips = AppConfig.getInstance().getWaitingTips();
        if (!TextUtils.isEmpty(tips)) {
            ((TextView) this.progressView.findViewById(R.id.waiting_tips)).setText(tips);
        }
        // Loading the indeterminate drawable can run out of memory. The error is swallowed so that
        // the bar keeps its default drawable.
        try {
            ((android.widget.ProgressBar) this.findViewById(R.id.progress_bar)).setIndeterminateDrawable(getResources().getDrawable(R.drawable.d2));
        } catch (java.lang.OutOfMemoryError e) {
        }
        this.errorView = findViewById(R.id.reload_data);
        this.displayFrame = (android.widget.FrameLayout) this.findViewById(R.id.displayview);
        this.batteryView = findViewById(R.id.battery_shower);
        // The battery view starts hidden when the battery display is off. applyPageInfo and the
        // battery switch show it again later.
        if (!app.core.SettingsStore.flag27()) {
            this.batteryView.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Inflates the landscape or portrait menu stub to match the current orientation. The menu
     * starts hidden, and onReady shows it.
     */
    private void bindMenuViews() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.menuView = ((android.view.ViewStub) findViewById(R.id.menu_comic_land)).inflate();
        } else {
            this.menuView = ((android.view.ViewStub) findViewById(R.id.menu_comic_port)).inflate();
        }

        this.menuView.setVisibility(View.GONE);
        this.sectionTitleText = (android.widget.TextView) this.menuView.findViewById(R.id.section_title);
        this.navSeekBar = (com.netease.cartoonreader.view.HalfBgSeekBar) this.menuView.findViewById(R.id.nav);
        this.navReverseSeekBar = (com.netease.cartoonreader.view.HalfBgSeekBar) this.menuView.findViewById(R.id.nav_reverse);
        this.navTipText = (android.widget.TextView) this.menuView.findViewById(R.id.navtip);
        this.topMenuView = this.menuView.findViewById(R.id.top_menu);
        this.bottomMenuView = this.menuView.findViewById(R.id.bottom_menu);
        this.subMenuView = this.menuView.findViewById(R.id.sub_menu);
        this.settingsPanel = this.subMenuView.findViewById(R.id.submenu_setting);
        this.brightnessPanel = this.settingsPanel.findViewById(R.id.submenu_bright);
        this.brightnessSeekBar = (android.widget.SeekBar) this.brightnessPanel.findViewById(R.id.brightsetting);
        this.brightMaxButton = this.brightnessPanel.findViewById(R.id.bright_max);
        this.turnContainer = this.settingsPanel.findViewById(R.id.turn_container);
        this.pageTurnButton = this.settingsPanel.findViewById(R.id.page_turn);
        this.scrollTurnButton = this.settingsPanel.findViewById(R.id.scroll_turn);
        this.slideContainer = this.settingsPanel.findViewById(R.id.slide_container);
        this.reverseReadButton = this.settingsPanel.findViewById(R.id.reverse_read);
        this.normalReadButton = this.settingsPanel.findViewById(R.id.normal_read);
        this.batterySwitch = (android.widget.CheckBox) this.settingsPanel.findViewById(R.id.battery_switch);
        this.nightModeView = this.menuView.findViewById(R.id.night_mode);
        // These status bar tips are looked up on the activity root, not inside the inflated menu.
        this.pageIndexText = (android.widget.TextView) this.findViewById(R.id.tip_index);
        this.netTipText = (android.widget.TextView) this.findViewById(R.id.tip_net);
        this.timeText = (android.widget.TextView) this.findViewById(R.id.tip_time);
        this.batteryIcon = (android.widget.ImageView) this.findViewById(R.id.tip_battery);
        this.chargeTipView = this.findViewById(R.id.tip_charge);
    }

    /**
     * Loads the menu animations. The night-mode and sub-menu animations use the same resources,
     * but they are separate Animation objects, so attaching the sub-menu listener does not affect
     * night mode.
     */
    private void initAnimations() {
        this.topMenuShowAnim = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.ae);
        this.topMenuHideAnim = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.ad);
        this.bottomMenuShowAnim = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.aa);
        this.bottomMenuHideAnim = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.a_);
        // When the bottom menu's hide animation ends, the whole menu view is hidden. This is how
        // onReady's closing animation finally removes the menu.
        this.bottomMenuHideAnim.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {
            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                if (menuView != null) {
                    menuView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {
            }
        });
        this.nightModeShowAnim = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.ac);
        this.nightModeHideAnim = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.ab);
        // The same end listener on the sub-menu hide animation hides the whole menu after the
        // settings panel closes.
        this.subMenuShowAnim = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.ac);
        this.subMenuHideAnim = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.ab);
        this.subMenuHideAnim.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {
            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                if (menuView != null) {
                    menuView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {
            }
        });
    }

    /**
     * Routes every menu button to onClick, except the battery switch, which has its own change
     * listener.
     */
    private void bindClickListeners() {
        (this.findViewById(R.id.reload_btn)).setOnClickListener(this);
        (this.findViewById(R.id.error_back)).setOnClickListener(this);
        (this.menuView.findViewById(R.id.back)).setOnClickListener(this);
        (this.menuView.findViewById(R.id.orient)).setOnClickListener(this);
        (this.menuView.findViewById(R.id.pic_sav)).setOnClickListener(this);
        (this.menuView.findViewById(R.id.setting)).setOnClickListener(this);
        this.nightModeView.setOnClickListener(this);
        this.menuView.setOnClickListener(this);
        this.pageTurnButton.setOnClickListener(this);
        this.scrollTurnButton.setOnClickListener(this);
        this.reverseReadButton.setOnClickListener(this);
        this.normalReadButton.setOnClickListener(this);
        this.batterySwitch.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean checked) {
                // Stops repeat work when setChecked is called with the current value, as
                // updateTurnModeUi does each time the settings open.
                if (batteryEnabled == checked) {
                    return;
                }

                app.core.SettingsStore.setFlag27(checked);
                batteryEnabled = checked;
                app.core.CompatStubs.resetAll(app.core.ByteStringDecoder.decode(new byte[0]), batteryEnabled ? "" : "off");
                if (reader != null && !reader.isReady()) {
                    if (checked) {
                        batteryView.setVisibility(View.VISIBLE);
                    } else {
                        batteryView.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });
    }

    /**
     * Returns the stored level in the range 0 to 255. A negative value means the window follows
     * the system brightness (see applyBrightness).
     */
    private int getSavedBrightness() {
        return app.core.SettingsStore.getInt03();
    }

    /**
     * Maps a level from 0 to 255 onto a window brightness between 0 and 1. For example, 128 gives
     * about 0.502. Zero is raised to 1/255. A negative level sets -1, which tells the window to
     * use the user's preferred brightness.
     */
    @java.lang.SuppressWarnings("ConstantConditions")
    private void applyBrightness(int level) {
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        if (level >= 0) {
            float value;
            if (level != 0) {
                value = (float) level / 255.0f;
            } else {
                value = 1.0f / 255.0f;
            }

            params = getWindow().getAttributes();
            params.screenBrightness = value;
            getWindow().setAttributes(params);
        } else {
            params.screenBrightness = -1.0f;
            getWindow().setAttributes(params);
        }
    }

    /**
     * Builds the filter and the receiver that draws the battery level and charging tip.
     * Registration happens in onResume.
     */
    private void initBatteryReceiver() {
        this.batteryFilter = new android.content.IntentFilter(app.core.ByteStringDecoder.decode(new byte[0]));
        this.batteryReceiver = new android.content.BroadcastReceiver() {
            @Override
            @java.lang.SuppressWarnings("ConstantConditions")
            public void onReceive(Context context, @app.core.NonNull Intent intent) {
                int level = intent.getIntExtra(app.core.ByteStringDecoder.decode(new byte[0]), -1);
                int scale = intent.getIntExtra(app.core.ByteStringDecoder.decode(new byte[0]), -1);
                int status = intent.getIntExtra(app.core.ByteStringDecoder.decode(new byte[0]), -1);
                // When level or scale is missing (defaulting to -1), or scale is zero, the icon is
                // left unchanged, which also avoids a division by zero.
                if (level >= 0 && scale > 0) {
                    // For example, level 37 with scale 50 gives 74 percent, and 500 + 74 * 75
                    // gives a clip level of 6050.
                    int percent = (int) (((float) level * 100.0f) / (float) scale);
                    int clipLevel = 500 + percent * 75;
                    if (LocalReaderActivity.this.batteryIcon != null) {
                        // ClipDrawable level: 500 at 0% up to 8000 at 100%
                        ClipDrawable drawable = (ClipDrawable) LocalReaderActivity.this.batteryIcon.getDrawable();
                        if (drawable != null) {
                            drawable.setLevel(clipLevel);
                        }
                    }
                }

                if (LocalReaderActivity.this.chargeTipView != null) {
                    // The charge tip shows for status values 2 and 5. Any other value, including
                    // the -1 default, hides it.
                    if (status != 2 && status != 5) {
                        LocalReaderActivity.this.chargeTipView.setVisibility(View.GONE);
                    } else {
                        LocalReaderActivity.this.chargeTipView.setVisibility(View.VISIBLE);
                    }
                }

            }
        };
    }

    /**
     * Wi-Fi is checked before mobile data, and the tip is hidden when neither is active. It runs
     * only once, from initUi, so it is not refreshed when the network changes.
     */
    private void updateNetworkTip() {
        if (app.core.DeviceInfo3.isWifiNetwork(this)) {
            this.netTipText.setText("WIFI");
            if (this.netTipText.getVisibility() != View.VISIBLE) {
                this.netTipText.setVisibility(View.VISIBLE);
            }
        } else if (app.core.DeviceInfo3.isMobileNetwork(this)) {
            this.netTipText.setText(R.string.common_network_mobile);

            if (this.netTipText.getVisibility() != View.VISIBLE) {
                this.netTipText.setVisibility(View.VISIBLE);
            }
        } else {
            this.netTipText.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the time at once, then refreshes it every 60000 ms, counted from when the clock
     * started rather than from the minute boundary.
     */
    private void startClock() {
        this.clockHandler = new android.os.Handler();
        this.clockHandler.post(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat format = new SimpleDateFormat(app.core.ByteStringDecoder.decode(new byte[0]), Locale.getDefault());
                timeText.setText(format.format(new Date()));
                if (clockHandler != null) {
                    // The handler is checked before reposting, so the loop stops after onDestroy
                    // sets it to null.
                    clockHandler.postDelayed(this, 60000L);
                }

            }
        });
    }

    /**
     * Resets the round progress bar and runs the timed two-stage animation. The bar's value comes
     * from the evaluator below, not from the real loading progress.
     */
    private void startLoadingAnimation() {
        if (loadingProgressBar == null) {
            loadingProgressBar = (RoundProgressBar) this.findViewById(R.id.testpro);

        }
        loadingProgressBar.setProgress(0);
        // The animators and listeners are created only on the first call. The shared end listener
        // tells the two stages apart by identity. Later calls cancel both animators before
        // restarting.
        if (loadingAnimator == null) {
            loadingAnimator = ValueAnimator.ofInt(0, 80).setDuration(1800L);
            finishAnimator = ValueAnimator.ofInt(80, 100).setDuration(200L);
            AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (animator == loadingAnimator) {
                        finishAnimator.start();
                    } else if (animator == finishAnimator) {
                        onLoadingFinished();
                    }

                }
            };
            ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    loadingProgressBar.setProgress((Integer) animator.getAnimatedValue());
                }
            };
            loadingAnimator.addUpdateListener(animatorUpdateListener);
            loadingAnimator.addListener(animatorListener);
            finishAnimator.addUpdateListener(animatorUpdateListener);
            finishAnimator.addListener(animatorListener);
        } else {
            loadingAnimator.cancel();
            finishAnimator.cancel();
        }

        // A new evaluator is set on every start, so lastValue begins at 0 each time. The evaluator
        // ignores start and end and uses only the fraction.
        loadingAnimator.setEvaluator(new TypeEvaluator() {

            @app.core.NonNull
            Random random = new Random();
            float lastValue;

            @Override
            @app.core.NonNull
            public Object evaluate(float fraction, Object start, Object end) {
                return this.computeValue(fraction, start, end);
            }

            @app.core.NonNull
            @java.lang.SuppressWarnings("ConstantConditions")
            public Integer computeValue(float ratio, Object start, Object end) {
                float factor;
                // Until the value passes 50, each frame shows fraction * 80 scaled by a random
                // factor of 0.7, 0.8, 0.9 or 1.0. After that, it shows fraction * 80 directly. For
                // example, fraction 0.5 with factor 0.8 gives 32, and later fraction 0.9 gives 72.
                if (this.lastValue > 50.0f) {
                    factor = 80.0f;
                } else {
                    ratio *= 80.0f;
                    factor = ((float) this.random.nextInt(4)) * 0.1f + 0.7f;
                }

                ratio *= factor;
                // lastValue only grows, so the bar never moves backwards even when a smaller
                // random factor is drawn.
                if (this.lastValue < ratio) {
                    this.lastValue = ratio;
                }

                // Adding 0.5 before the cast rounds to the nearest integer. For example, 31.6
                // becomes 32.
                return (int) (this.lastValue + 0.5f);
            }
        });
        loadingAnimator.start();
    }

    /**
     * Shows the spinner with its waiting tips inside the loading overlay, and hides the error
     * view.
     */
    public void showLoading() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        if (this.errorView != null) {
            this.errorView.setVisibility(View.GONE);
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when the second animation stage ends, about 2 seconds after the start, however long the
     * reader really takes. It hides the loading overlay.
     */
    private void onLoadingFinished() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }

        // When the comic has no pages, the exit tip is shown over the main frame.
        if (this.pageCount == 0) {
            if (this.guideView == null) {
                this.guideView = new ConversationTipView(this, (android.view.ViewGroup) this.findViewById(R.id.mainfrm));
            }

            this.guideView.showExitTip();
        }
    }

    @java.lang.SuppressWarnings("unused")
    private void showError() {
        progressView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Syncs the active seek bar and the title with the reader's current page each time the menu
     * opens. It does nothing without a reader or page info.
     */
    @java.lang.SuppressWarnings({"ConstantConditions", "deprecation"})
    private void updateMenuState() {
        if (reader == null) {
            return;
        }
        ComicPage pageInfo = reader.getPageInfo();
        if (pageInfo == null) {
            return;
        }
        android.widget.SeekBar seekBar = getActiveSeekBar();
        // A single page disables the bar and shows 1 of 1, so there is no range to drag through.
        if (this.pageCount == 1) {
            seekBar.setMax(1);
            seekBar.setProgress(1);
            seekBar.setEnabled(false);
            this.sectionTitleText.setText(this.getString(R.string.section_title, this.comicTitle, 1, 1));
        } else {
            int index = pageInfo.index;
            int lastIndex = this.pageCount - 1;
            int position;
            // In reverse mode, the bar position is mirrored from the last page. For example, with
            // 10 pages and index 3, the position is 9 - 3 = 6, so progress is 60 of 90.
            if (this.isReverseScroll()) {
                position = lastIndex - index;
            } else {
                position = index;
            }

            seekBar.setEnabled(true);
            seekBar.setMax(lastIndex * 10);
            seekBar.setProgress(position * 10);
            // The page listener is attached only here, so dragging only moves pages after the menu
            // has opened at least once.
            seekBar.setOnSeekBarChangeListener(this.pageSeekListener);
            TextView titleView = this.sectionTitleText;
            String title = this.comicTitle;
            int pageNumber = index + 1;
            int total = lastIndex + 1;
            titleView.setText(this.getString(R.string.section_title, title, pageNumber, total));
            this.navTipText.setText(String.format(app.core.ByteStringDecoder.decode(new byte[0]), pageNumber, total));
            this.positionPageHint();
        }
    }

    /**
     * Rounds a raw progress value to the nearest page and returns it in progress units. For
     * example, 47 becomes 4.7, which rounds to 5 and returns 50, and 44 returns 40.
     */
    private int toProgressStep(int progress, int max) {
        java.math.BigDecimal decimal = new java.math.BigDecimal((float) progress / 10.0F);
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 4.5 rounds to 5. The step is then
        // clamped between 0 and max before being multiplied by 10.
        int step = decimal.setScale(0, 4).intValue();
        if (step < 0) {
            step = 0;
        }

        if (step > max) {
            step = max;
        }

        return step * 10;
    }

    /**
     * Centres the page tip over the seek bar thumb, keeping it within the left edge and the menu's
     * right edge.
     */
    private void positionPageHint() {
        com.netease.cartoonreader.view.HalfBgSeekBar seekBar = this.getActiveSeekBar();
        Rect bounds = seekBar.getSeekBarThumb().getBounds();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.navTipText.getLayoutParams();
        // For example, a bar left of 40, a thumb left of 100 with width 30, and a tip width of 90
        // give 40 + 100 - (90 - 30) / 2 = 110.
        params.leftMargin = seekBar.getLeft() + bounds.left - (this.navTipText.getWidth() - bounds.width()) / 2;
        if (params.leftMargin < 0) {
            params.leftMargin = 0;
        } else if (params.leftMargin + this.navTipText.getWidth() > this.menuView.getRight()) {
            params.leftMargin = this.menuView.getRight() - this.navTipText.getWidth();
        }

        this.navTipText.setLayoutParams(params);
    }

    /**
     * Besides returning the bar for the current direction, this call also sets its visibility. The
     * reverse bar is treated as possibly absent, and the normal bar is used then.
     */
    private com.netease.cartoonreader.view.HalfBgSeekBar getActiveSeekBar() {
        if (this.isReverseScroll() && navReverseSeekBar != null) {
            this.navSeekBar.setVisibility(View.GONE);
            this.navReverseSeekBar.setVisibility(View.VISIBLE);
            return this.navReverseSeekBar;
        } else {
            if (this.navReverseSeekBar != null) {
                this.navReverseSeekBar.setVisibility(View.GONE);
            }

            this.navSeekBar.setVisibility(View.VISIBLE);
            return this.navSeekBar;
        }
    }

    /**
     * Reverse mapping applies only to ComicPagerView. A ComicListPage ignores readReversed, so
     * pages are never mirrored for it.
     */
    private boolean isReverseScroll() {
        return this.readReversed && reader instanceof app.core.ComicPagerView;
    }

    /**
     * In reverse mode, shows pageCount - index. Otherwise it shows index + 1, capped at pageCount.
     * openComic and applyPageInfo pass indexes that are already mirrored. For example, with 10
     * pages, real page 2 is passed as 7 and shown as 3.
     */
    private void updatePageIndicator(int index) {
        if (this.pageIndexText == null) {
            return;
        }

        int shown;
        if (this.isReverseScroll()) {
            shown = this.pageCount - index;
        } else if (index + 1 <= this.pageCount) {
            shown = index + 1;
        } else {
            shown = this.pageCount;
        }

        this.pageIndexText.setText(shown + "/" + this.pageCount);
    }

    /**
     * Refreshes the brightness and turn-mode controls, hides the main menus if they are visible,
     * then slides in the settings panel.
     */
    private void showSettingsMenu() {
        initBrightnessBar();
        updateTurnModeUi();
        // The top menu and night button animate out, while the bottom menu hides at once. Because
        // they are hidden here, onReady can later find the menu view itself still visible.
        if (topMenuView.getVisibility() == View.VISIBLE) {
            topMenuView.setVisibility(View.GONE);
            topMenuView.startAnimation(topMenuHideAnim);
            if (nightModeView.getVisibility() == View.VISIBLE) {
                nightModeView.setVisibility(View.GONE);
                nightModeView.startAnimation(nightModeHideAnim);
            }

            bottomMenuView.setVisibility(View.GONE);
        }

        settingsPanel.setVisibility(View.VISIBLE);
        subMenuView.setVisibility(View.VISIBLE);
        subMenuView.startAnimation(subMenuShowAnim);
    }

    /**
     * Loads the slider with the stored level. If none is stored (a negative value), it reads the
     * system setting, keeping 60 when that setting is missing.
     */
    private void initBrightnessBar() {
        int saved = getSavedBrightness();
        int brightness;
        // The system value is read only to place the slider. Nothing is applied or stored until
        // the user moves the slider.
        if (saved < 0) {
            brightness = 60;

            try {
                brightness = Settings.System.getInt(getContentResolver(), app.core.ByteStringDecoder.decode(new byte[0]));

            } catch (Settings.SettingNotFoundException ignored) {
            }

        } else {
            brightness = saved;
        }
        if (brightness == 255) {
            brightMaxButton.setSelected(true);
        } else {
            brightMaxButton.setSelected(false);
        }

        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setProgress(brightness);
        // The listener is attached after setProgress. On the first opening, the initial value
        // therefore does not fire brightnessSeekListener. On later openings, it does fire and
        // reapplies the level.
        brightnessSeekBar.setOnSeekBarChangeListener(this.brightnessSeekListener);
    }

    /**
     * The turn-mode and direction rows are shown only in portrait, where the pager reader can be
     * used.
     */
    private void updateTurnModeUi() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            turnContainer.setVisibility(View.VISIBLE);
            slideContainer.setVisibility(View.VISIBLE);
            if (readReversed) {
                reverseReadButton.setSelected(true);
            } else {
                normalReadButton.setSelected(true);
            }
        }

        // Syncs the battery switch with the stored flag. The listener's equality check makes this
        // a no-op when the value has not changed.
        batterySwitch.setChecked(app.core.SettingsStore.flag27());
    }

    /**
     * Writes the reader's current bitmap as a JPEG at quality 100 under the public Pictures
     * directory, with a name containing the current time in milliseconds. It returns whether this
     * succeeded.
     */
    @java.lang.SuppressWarnings({"ResultOfMethodCallIgnored", "ConstantConditions"})
    private boolean saveScreenshot() {
        Bitmap bitmap = this.reader.captureBitmap();
        if (bitmap != null) {
            try {
                // The name uses the current time in milliseconds, so saves made within the same
                // millisecond would share one path.
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + app.core.ByteStringDecoder.decode(new byte[0]) + System.currentTimeMillis() + app.core.ByteStringDecoder.decode(new byte[0]);
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                File file = new File(path);
                File parentFile = file.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                FileOutputStream fileOutput = new FileOutputStream(file);
                // After writing, the media scanner is asked to index the file so it appears in
                // galleries. The success toast includes the full path.
                bitmap.compress(format, 100, fileOutput);
                fileOutput.close();
                android.media.MediaScannerConnection.scanFile(this.getApplicationContext(), new String[]{path}, null, null);
                app.core.ToastUtils.showTextToast(this, this.getString(R.string.save_pic_success, path));
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // A null bitmap, or any exception while creating or writing the file, ends here with the
        // failure toast and false.
        app.core.ToastUtils.showTextToast(this, this.getString(R.string.save_pic_fail));
        return false;
    }

    /**
     * Clears the display frame, releases the reader and stops the clock loop, so no callbacks run
     * into a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.displayFrame != null) {
            this.displayFrame.removeAllViews();
        }
        if (this.reader != null) {
            this.reader.release();
            this.reader = null;
        }

        if (this.clockHandler != null) {
            this.clockHandler.removeCallbacksAndMessages(null);
            this.clockHandler = null;
        }

    }

    /**
     * The default case sitting between other cases does not change which case matches. Every case
     * ends with break.
     */
    @Override
    public void onClick(@app.core.NonNull View view) {
        switch (view.getId()) {
            case R.id.back:
            case R.id.error_back:
                finish();
                break;
            case R.id.setting:
                showSettingsMenu();
                app.core.CompatStubs.resetAll(app.core.ByteStringDecoder.decode(new byte[0]));
                break;
            default:
                break;
            case R.id.pic_sav:
                this.saveScreenshot();
                app.core.CompatStubs.resetAll("");
                break;
            // The button's selected state is the night-mode state. It is flipped after
            // setNightMode applies the new value.
            case R.id.night_mode:
                boolean selected = view.isSelected();
                this.setNightMode(!selected);
                view.setSelected(!selected);
                break;
            // The direction buttons work as a pair: one is deselected when the other is selected.
            // setReadDirection does nothing when the direction has not changed.
            case R.id.reverse_read:
                this.normalReadButton.setSelected(false);
                view.setSelected(true);
                this.setReadDirection(true);
                app.core.CompatStubs.resetAll(app.core.ByteStringDecoder.decode(new byte[0]), "rtl");
                break;
            case R.id.normal_read:
                this.reverseReadButton.setSelected(false);
                view.setSelected(true);
                this.setReadDirection(false);
                app.core.CompatStubs.resetAll(app.core.ByteStringDecoder.decode(new byte[0]), "");
                break;
            // Both turn buttons call switchTurnMode, which flips the mode based on the current
            // reader's type rather than the button pressed.
            case R.id.page_turn:
                this.scrollTurnButton.setSelected(false);
                view.setSelected(true);
                this.switchTurnMode();
                app.core.CompatStubs.resetAll(app.core.ByteStringDecoder.decode(new byte[0]), app.core.ByteStringDecoder.decode(new byte[0]));
                break;
            case R.id.scroll_turn:
                this.pageTurnButton.setSelected(false);
                view.setSelected(true);
                this.switchTurnMode();
                app.core.CompatStubs.resetAll(app.core.ByteStringDecoder.decode(new byte[0]), app.core.ByteStringDecoder.decode(new byte[0]));
                break;
            // Tapping the comic area toggles the menus through the same path as the reader's
            // onReady callback.
            case R.id.comic_menu:
                onReady();
                break;
            // When the orientation value is 2, portrait is requested; otherwise, landscape is
            // requested.
            case R.id.orient:
                if (this.getResources().getConfiguration().orientation == 2) {
                    app.core.CompatStubs.resetAll("", app.core.ByteStringDecoder.decode(new byte[0]));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    app.core.CompatStubs.resetAll("", app.core.ByteStringDecoder.decode(new byte[0]));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
        }
    }

    /**
     * Builds a reader for the path, starting at savedPageIndex, and attaches it to the display
     * frame. In landscape it is always a ComicListPage. In portrait, flag04 chooses between a
     * ComicListPage and a ComicPagerView that can read in reverse.
     */
    @java.lang.SuppressWarnings("ConstantConditions")
    private void openComic(@app.core.Nullable2 String path) {
        if (path == null) {
            return;
        }
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.reader = new app.core.ComicListPage(this, path, this.savedPageIndex);
        } else {
            if (SettingsStore.flag04()) {
                this.reader = new app.core.ComicListPage(this, path, this.savedPageIndex);
            } else {
                this.reader = new app.core.ComicPagerView(this, path, this.savedPageIndex, this.readReversed);
            }
        }

        this.reader.setListener(this);
        this.reader.showIn(this.displayFrame);
        // pageCount is read right after the reader is built, before the loading animation ends, so
        // onLoadingFinished sees this value.
        this.pageCount = this.reader.getPageCount();
        app.core.Logger5.log(app.core.ByteStringDecoder.decode(new byte[0]), app.core.ByteStringDecoder.decode(new byte[0]) + this.pageCount + "");
        // The initial indicator is mirrored for reverse reading. For example, with 10 pages and
        // savedPageIndex 2, it passes 7, which updatePageIndicator shows as 3.
        if (this.isReverseScroll()) {
            this.updatePageIndicator(this.pageCount - this.savedPageIndex - 1);
        } else {
            this.updatePageIndicator(this.savedPageIndex);
        }

    }

    /**
     * Acts as a toggle. An open settings panel is closed first and nothing else happens.
     * Otherwise, the menu either animates out or is shown and synced.
     */
    @Override
    public void onReady() {
        if (this.subMenuView.getVisibility() == View.VISIBLE) {
            this.subMenuView.setVisibility(View.GONE);
            this.subMenuView.startAnimation(this.subMenuHideAnim);
            return;
        }
        // Hiding only starts the animations. The bottom menu's hide listener hides menuView when
        // its animation ends.
        if (this.menuView.getVisibility() == View.VISIBLE) {
            this.topMenuView.startAnimation(this.topMenuHideAnim);
            this.bottomMenuView.startAnimation(this.bottomMenuHideAnim);
            if (this.nightModeView.getVisibility() == View.VISIBLE) {
                this.nightModeView.startAnimation(this.nightModeHideAnim);
            }
        } else {
            // The menu, the night-mode state from flag15 and the turn buttons from flag04 are all
            // refreshed each time the menu opens.
            this.menuView.setVisibility(View.VISIBLE);
            this.topMenuView.setVisibility(View.VISIBLE);
            this.topMenuView.startAnimation(this.topMenuShowAnim);
            this.bottomMenuView.setVisibility(View.VISIBLE);
            this.bottomMenuView.startAnimation(this.bottomMenuShowAnim);
            if (SettingsStore.flag15()) {
                this.nightModeView.setSelected(true);
            } else {
                this.nightModeView.setSelected(false);
            }
            this.nightModeView.setVisibility(View.VISIBLE);
            this.nightModeView.startAnimation(this.nightModeShowAnim);
            if (SettingsStore.flag04()) {
                this.scrollTurnButton.setSelected(true);
                this.pageTurnButton.setSelected(false);
            } else {
                this.scrollTurnButton.setSelected(false);
                this.pageTurnButton.setSelected(true);
            }
            // The seek bar is synced last, after the menu views are visible.
            this.updateMenuState();
        }

    }

    /**
     * Passes the reader's index straight to the indicator without mirroring it, unlike
     * applyPageInfo.
     */
    @Override
    public void onPageChanged(int index) {
        this.updatePageIndicator(index);
    }

    /**
     * Night mode dims the window, and turning it off restores the base level from int04. Both
     * branches rewrite int03 and store the on/off state in flag15.
     */
    private void setNightMode(boolean enable) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int brightness = app.core.SettingsStore.getInt04();
        // A base level of zero becomes 2. For example, turning night mode off then gives 2/255
        // brightness instead of zero.
        if (brightness == 0) {
            brightness = 2;
        }

        float value;
        if (enable) {
            if (brightness < 0) {
                try {
                    brightness = Settings.System.getInt(this.getContentResolver(), app.core.ByteStringDecoder.decode(new byte[0]));
                } catch (Settings.SettingNotFoundException ignored) {
                }

            }

            // 25.5 is one tenth of 255. Bases above it dim to 0.1 and store 25. Lower bases, or a
            // system value that could not be read, dim to 0.05 and store 12.
            if ((float) brightness > 25.5F) {
                value = 0.1F;
            } else {
                value = 0.05F;
            }

            params.screenBrightness = value;
            app.core.SettingsStore.setInt03((int) (255.0F * value));
            app.core.CompatStubs.resetAll("", app.core.ByteStringDecoder.decode(new byte[0]));
        } else {
            // With no stored base (a negative value), the window goes back to following the system
            // brightness. int03 keeps the negative value, so getSavedBrightness reports system
            // mode.
            if (brightness < 0) {
                params.screenBrightness = -1.0F;
            } else {
                value = (float) brightness / 255.0F;
                params.screenBrightness = value;
            }
            app.core.SettingsStore.setInt03(brightness);
            app.core.CompatStubs.resetAll("", "day");
        }
        this.getWindow().setAttributes(params);
        app.core.SettingsStore.setFlag15(enable);
    }

    /**
     * Updates the indicator from the page reached after a seek, mirrored for reverse reading. It
     * also shows the battery view the first time a page is shown with the battery display on.
     */
    @java.lang.SuppressWarnings("ConstantConditions")
    private void applyPageInfo(app.core.ComicPage pageInfo) {
        this.updatePageIndicator(this.isReverseScroll() ? this.pageCount - 1 - pageInfo.index : pageInfo.index);
        if (this.batteryEnabled && this.batteryView.getVisibility() != View.VISIBLE) {
            this.batteryView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Flips between pager and list readers and reopens on the current page. It does nothing
     * without a reader or page info.
     */
    @java.lang.SuppressWarnings("ConstantConditions")
    private void switchTurnMode() {
        if (this.reader == null) {
            return;
        }

        app.core.ComicPage pageInfo = this.reader.getPageInfo();
        if (pageInfo == null) {
            return;
        }
        this.showLoading();
        this.startLoadingAnimation();
        this.savedPageIndex = pageInfo.index;
        // A pager becomes a list reader (flag04 true), and a list reader becomes a pager. In
        // landscape, openComic still builds a list reader, whatever the flag says.
        if (this.reader instanceof app.core.ComicPagerView) {
            app.core.SettingsStore.setFlag04(true);
            app.core.ToastUtils.showResourceToast(this, R.string.toast_menu_switch_scroll);
        } else {
            app.core.SettingsStore.setFlag04(false);
            app.core.ToastUtils.showResourceToast(this, R.string.toast_menu_switch_page);
        }

        // The old reader's views are removed and the reader is released before the new one is
        // attached, so only one reader is ever in the frame.
        this.displayFrame.removeAllViews();
        if (this.reader != null) {
            this.reader.release();
            this.reader = null;
        }

        this.openComic(this.comicPath);
    }

    /**
     * Stores the direction even while a list reader is active, so a later pager opens in that
     * direction. It is applied live, with a toast, only to a ComicPagerView.
     */
    private void setReadDirection(boolean reversed) {
        if (this.readReversed == reversed) {
            return;
        }

        this.readReversed = reversed;
        app.core.SettingsStore.setFlag09(reversed);
        if (this.reader != null && this.reader instanceof app.core.ComicPagerView) {
            ((app.core.ComicPagerView) this.reader).setReversed(reversed);
            if (reversed) {
                app.core.ToastUtils.showResourceToast(this, R.string.toast_read_left);
            } else {
                app.core.ToastUtils.showResourceToast(this, R.string.toast_read_right);
            }

        }
    }

    /**
     * Externally opened comics either restart the home activity or post a progress event, and save
     * progress in both cases. An internal launch instead returns the current page index in the
     * result.
     */
    @Override
    public void finish() {
        if (this.fromExternalIntent) {
            Intent intent = new Intent(this, ComicHomeActivity.class);
            // Home counts as running when it is the base activity of any of up to 100 tasks that
            // getRunningTasks returns. The loop stops at the first match.
            ComponentName componentName = intent.resolveActivity(getPackageManager());
            boolean homeRunning = false;
            if (componentName != null) {
                // deprecated
                List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) this.getSystemService(app.core.ByteStringDecoder.decode(new byte[0]))).getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo element : tasks) {
                    homeRunning = element.baseActivity.equals(componentName);
                    if (homeRunning) {
                        break;
                    }
                }

            }

            // When home is not running, it is started on tab 4, and progress is written without
            // posting an event.
            if (!homeRunning) {
                ComicHomeActivity.startWithTab(this, 4);
                this.saveReadingProgress();
            } else if (this.reader != null) {
                ComicPage pageInfo = this.reader.getPageInfo();
                if (pageInfo != null) {
                    FileLocalProgressEvent progressEvent = new FileLocalProgressEvent();
                    progressEvent.path = this.comicPath;
                    progressEvent.name = this.comicTitle;
                    progressEvent.total = pageInfo.index;
                    progressEvent.progress = this.pageCount;
                    progressEvent.finished = this.fromExternalIntent;
                    ObjectRegistry.getInstance().post(progressEvent);
                    this.saveReadingProgress();
                }

            }
        } else if (this.reader != null) {
            // Without page info, no result is set, so the caller receives whatever result was set
            // before.
            ComicPage pageInfo = this.reader.getPageInfo();
            if (pageInfo != null) {
                Intent result = new Intent();
                result.putExtra(app.core.ByteStringDecoder.decode(new byte[0]), pageInfo.index);
                this.setResult(-1, result);
            }
        }
        app.core.CompatStubs.resetAll(app.core.ByteStringDecoder.decode(new byte[0]));
        // super.finish is called on every path.
        super.finish();
    }

    /**
     * Copies the fields into locals before scheduling the write. The background task then uses the
     * values from this call even if onNewIntent changes them right after. It does nothing for an
     * empty path or a missing files directory.
     */
    private void saveReadingProgress() {
        String path = this.comicPath;
        String title = this.comicTitle;
        int total = this.pageCount;
        int progress = this.savedPageIndex;
        if (path == null || path.isEmpty()) {
            return;
        }
        java.io.File filesDir = this.getFilesDir();
        if (filesDir == null) {
            return;
        }

        String progressDir = filesDir.getPath() + app.core.ByteStringDecoder.decode(new byte[0]);
        // The page written is savedPageIndex, which is the start page or the page recorded at the
        // last turn-mode switch.
        BackgroundTasks.execute(3, () -> writeProgress(progressDir, path, title, total, progress));
    }

    /**
     * Static, so the lambda that calls it uses only the copied values and captures no reference to
     * the activity.
     */
    private static void writeProgress(String dir, String path, String title, int pageCount, int progress) {
        CommonUtils.saveProgress(dir, path, title, pageCount, progress);
    }

    /**
     * Motion events from the reader are ignored.
     */
    @Override
    public void onMotion(MotionEvent event) {
    }

    /**
     * Load state changes from the reader are ignored. The loading overlay is driven only by the
     * timed animation.
     */
    @Override
    public void onLoadState(boolean state) {
    }

}
