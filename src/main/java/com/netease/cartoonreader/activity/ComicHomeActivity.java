/*
 * The app's home screen: a five-tab bottom bar drives a pager that cannot be swiped, and the
 * screen also queues server-driven popups. Event-bus handlers (the onEventMainThread overloads)
 * receive results from SettingsManager requests, store them in fields such as pendingNotice,
 * shelfComics and noticeDialog, and then either show a popup at once or defer it through
 * shelfLoader. Deferred popups are shown later from shelfCallback, whenever
 * shelfLoader.dispatchState runs, such as on resume or when a tip closes. The dialogShowing,
 * popupBlocked and shelfPending flags, checked by canShowPopup, keep popups from stacking.
 * onCreate registers receivers, the event bus and audio listeners, and releaseResources undoes
 * them when the screen is destroyed.
 */
package com.netease.cartoonreader.activity;

import app.core.UserManager;
import app.core.ActivityTracker;
import app.core.AnimationRange;
import app.core.AnimatorBuilder;
import app.core.AppStartup;
import app.core.AudioPlayerManager;
import app.core.AvgManager;
import app.core.BaseActivity;
import app.core.BaseActivity2;
import app.core.BaseLoadActivity;
import app.core.BitmapCallback;
import app.core.ByteStringDecoder;
import app.core.ShelfRepository;
import app.core.CacheFiles;
import app.core.CommonUtils;
import app.core.ScoreManager;
import app.core.CompatStubs;
import app.core.ConversationTipView;
import app.core.DeviceIdentity;
import app.core.DialogFactory;
import app.core.DownloadManager;
import app.core.Analytics;
import app.core.FindFragment;
import app.core.GuideOverlay;
import app.core.HomeFragment;
import app.core.HomePagerAdapter;
import app.core.ImageLoader2;
import app.core.Neuron;
import app.core.NoticeButton;
import app.core.NoticeDialogInfo;
import app.core.NotNull;
import app.core.Nullable;
import app.core.ObjectRegistry;
import com.netease.cartoonreader.dialog.NotificationHelper;
import app.core.PopupItem;
import app.core.PurchaseRequest;
import app.core.PurchaseResult;
import app.core.PushUtil;
import app.core.RequestError;
import app.core.RequestBuilder3;
import app.core.ResponseSubscriber;
import app.core.DayInfo;
import app.core.SettingsManager;
import app.core.CacheStore;
import app.core.DownloadItem;
import app.core.ShelfFragment2;
import app.core.StateNotifier;
import app.core.TabNavigation;
import app.core.ToastUtil;
import app.core.TopicFragment;
import app.core.UriRouter;
import app.core.UserInfo;
import app.core.VideoPlayer;
import app.core.VipManager;
import app.core.WebHelper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.valtazo.util.BuySuccessEvent;
import com.valtazo.util.ComicShelfEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.HeadsetPlugEvent;
import com.valtazo.util.PhoneRingEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.MainViewPager;
import com.netease.cartoonreader.view.navigation.HomeTabNavigationBar;
import com.netease.cartoonreader.view.navigation.HomeTabView;
import com.netease.cartoonreader.widget.CustomIndicator;
import com.netease.cartoonreader.push.MessageListener;
import com.netease.common.receiver.NetworkReceiver;
import com.netease.service.FeedbackUploadService;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Several of the implemented interfaces are satisfied with empty methods: the page-scroll
 * callbacks and the VideoPlayer callbacks do nothing, and only onPageSelected and onIndexChecked
 * act.
 */
public class ComicHomeActivity extends BaseActivity2
        implements VideoPlayer.PlayerCallback, ViewPager.OnPageChangeListener, CustomIndicator.OnCheckedChangeListener,
        AudioPlayerManager.AudioPlayerListener {

    /**
     * Scrolling is disabled in initViews, so the page changes only through setCurrentItem calls
     * from the tab listener, onIndexChecked and the shelf event.
     */
    private MainViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private View tabBarLayout;
    private HomeTabView accountTab;
    private View signGuideLayout;

    /**
     * Starting tab index, taken from saved state or the intent extra with a default of 0. It must
     * be set before initViews, because the adapter and initTabBar both read it.
     */
    private int currentTab = 0;
    /**
     * Holds the request id that requestClipboardItem returned. Success code 486 shows its popup
     * only when event.requestId matches, so replies to older clipboard requests are ignored. It is
     * -1 until the first request.
     */
    private int pendingTab = -1;

    private HomeTabNavigationBar tabBar;
    private NetworkReceiver networkReceiver;
    private MessageListener pushReceiver;
    /**
     * Used only by dispatchTouchEvent to hide the keyboard, and checked for null there because
     * getSystemService may return none.
     */
    @Nullable
    private InputMethodManager inputMethodManager;
    /**
     * Set by success code 484 and shown by shelfCallback.onDragEnd once the screen is free for a
     * popup.
     */
    NoticeDialogInfo noticeDialog;
    /**
     * Makes the first-resume report in onResume run once per screen, and it is kept in saved state
     * so the report does not repeat after the activity is recreated.
     */
    private boolean resumeReported;

    /**
     * Static handle to the live home screen. onDestroy clears it only while it still points to
     * this instance, so destroying an old instance leaves a newer instance's reference in place.
     */
    public static WeakReference<ComicHomeActivity> activityRef;
    /**
     * Keeps the pager, the analytics page tracking and the account refresh in step with the tab
     * bar. setCurrentItem is called only when the pager is on another item, which avoids a
     * redundant page-selected callback.
     */
    @NotNull
    private TabNavigation.TabSelectedListener tabSelectedListener = new TabNavigation.TabSelectedListener() {
        @Override
        public void onTabSelected(int position, View view) {
            if (viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position, false);
            }
            // Position 4 is the account tab added by addTabWithLoginState in initTabBar, so its
            // data is refreshed each time it is chosen.
            if (position == 4) {
                SettingsManager.getInstance().refreshAccountInfo();
            }
            SettingsManager.getInstance().reportTabSwitch();
            String pageUrl = "";
            switch (position) {
                case 0:
                    pageUrl = ByteStringDecoder.decode(new byte[]{});
                    CompatStubs.resetAll("");
                    break;
                case 1:
                    pageUrl = ByteStringDecoder.decode(new byte[]{});
                    CompatStubs.resetAll("");
                    break;
                case 2:
                    pageUrl = ByteStringDecoder.decode(new byte[]{});
                    CompatStubs.resetAll("");
                    break;
                case 3:
                    pageUrl = ByteStringDecoder.decode(new byte[]{});
                    CompatStubs.resetAll("");
                    break;
                case 4:
                    pageUrl = ByteStringDecoder.decode(new byte[]{});
                    // The account tab report also carries "1" when logged out and "0" when logged
                    // in.
                    if (UserManager.isLoggedOut()) {
                        CompatStubs.resetAll("", "1");
                    } else {
                        CompatStubs.resetAll("", "0");
                    }
                    break;
                default:
                    break;
            }

            // Ends the previous page and starts the new one only when the page name changes, so
            // choosing the same tab again does not restart its timing. On the first selection
            // lastPageUrl is null, so only onPageStart runs.
            if (!TextUtils.equals(lastPageUrl, pageUrl)) {
                if (lastPageUrl != null) {
                    Neuron.onPageEnd(lastPageUrl);
                }
                Neuron.onPageStart(pageUrl);
            }
            // Kept so that onPause can end and onResume can restart the same page.
            lastPageUrl = pageUrl;
        }
    };

    private String lastPageUrl = null;

    /**
     * A single main-thread handler, so that removeCallbacks in onBackPressed can cancel
     * exitResetTask. The delayed notice request for code 258 also runs on it.
     */
    private final Handler uiHandler = new Handler();

    /**
     * True during the window after the first back press. A second press while it is set closes the
     * screen.
     */
    private boolean exitPending;
    @Nullable
    private Toast exitToast;

    /**
     * Posted 3000 ms after the first back press to close the double-press window.
     */
    @NotNull
    private Runnable exitResetTask = new Runnable() {
        @Override
        public void run() {
            exitPending = false;
        }
    };

    /**
     * True while a notice dialog from showNoticeDialog is on screen. Each such dialog clears it on
     * dismiss, and canShowPopup and showPopupItem refuse new popups while it is set.
     */
    private boolean dialogShowing;
    /**
     * Once set in onSettleEnd for a logged-out user, later settle callbacks return early, so the
     * reward tip is not offered again until success code 346 clears it.
     */
    private boolean popupBlocked;

    /**
     * Second audio listener, and only its stop callback acts. It cancels notification 514 and
     * stops the shared player, the same pair of calls the headset and phone-ring handlers make.
     */
    @NotNull
    private AudioPlayerManager.AudioPlayerListener phoneStateListener = new AudioPlayerManager.AudioPlayerListener() {
        @Override
        public void onPlayStart() {

        }

        @Override
        public void onPlayPause() {

        }

        @Override
        public void onPlayStop() {
            NotificationHelper.cancel(514);
            AudioPlayerManager.getInstance().stop();
        }

        @Override
        public void onPlayError() {

        }

        @Override
        public void onPlayComplete() {

        }
    };
    /**
     * Reward notice data from success code 489. onSettleEnd turns it into a reward tip, and code
     * 346 clears it.
     */
    @Nullable
    DayInfo pendingNotice;

    /**
     * Holds the reward, update and clip tips inside the root layout. It is created at the end of
     * initViews, so the shelfCallback methods and onBackPressed can rely on it only after
     * onCreate.
     */
    private ConversationTipView dialogQueue;

    /**
     * Used to put popups off until the screen can take them. The event handlers call stopX when
     * canShowPopup allows a popup and startX otherwise, and dispatchState runs on resume and when
     * a tip closes. Which shelfCallback method fires, and when, is decided inside StateNotifier.
     */
    @NotNull
    StateNotifier shelfLoader = new StateNotifier();

    /**
     * Becomes true once the reward step has passed (success 489 shown at once, or error 489).
     * After that, a shelf update (ComicShelfEvent type 12) takes the stopFling path when a popup
     * is allowed, and otherwise startFling.
     */
    boolean shelfPending;

    /**
     * Comics from ComicShelfEvent type 12. A null or empty list makes onFlingEnd show nothing.
     */
    List<DownloadItem> shelfComics;

    /**
     * Turns shelfLoader callbacks into popups: the reward tip (settle), the comic-update tip
     * (fling) and the notice dialog (drag).
     */
    @Nullable
    StateNotifier.StateListener shelfCallback = new StateNotifier.StateListener() {
        // Shows the reward tip for pendingNotice. For a logged-out user popupBlocked is set before
        // the tip is shown, so this runs at most once until code 346 resets it.
        @Override
        public void onSettleEnd() {
            if (popupBlocked) {
                return;
            }
            if (!CommonUtils.isLoggedIn()) {
                popupBlocked = true;
            }
            if (pendingNotice != null) {
                // Closing the login part of the tip dispatches the queued state again so the next
                // popup can come up, and then checks the clipboard for a shared link.
                dialogQueue.setLoginCloseListener(new ConversationTipView.LoginCloseListener() {
                    @Override
                    public void onClose() {
                        shelfLoader.dispatchState();
                        checkClipboardDelayed();
                    }
                });
                dialogQueue.showRewardTip(pendingNotice, new ConversationTipView.RewardCallback() {
                    // Accepting the reward sends a PurchaseRequest. Only a successful result marks
                    // the user as purchased and posts BuySuccessEvent, and the failure callback
                    // does nothing.
                    @Override
                    public void onReward() {
                        // 请求后台数据。
                        new RequestBuilder3<PurchaseResult>()
                                .withDefaults()
                                .setRequest(new PurchaseRequest())
                                .subscribe(new ResponseSubscriber<PurchaseResult>() {
                                    @Override
                                    public void logResponse(RequestError error) {
                                    }

                                    // Posting BuySuccessEvent also reaches this class's own
                                    // BuySuccessEvent handler, which acts only when the event's
                                    // amount is 42.
                                    @Override
                                    public void handleResult(PurchaseResult result) {
                                        VipManager.getInstance().setPurchased(true);
                                        ObjectRegistry.getInstance().post(new BuySuccessEvent());
                                    }
                                });
                    }
                });
            }
        }

        // Shows the update tip for shelfComics, and closing it dispatches shelfLoader again so the
        // next queued popup can appear.
        @Override
        public void onFlingEnd() {
            if (shelfComics == null || shelfComics.size() == 0) {
                return;
            }
            dialogQueue.setUpdateCloseListener(new ConversationTipView.UpdateCloseListener() {
                @Override
                public void onClose() {
                    shelfLoader.dispatchState();
                }
            });
            dialogQueue.showUpdateTip(shelfComics, new ConversationTipView.ComicListCallback() {
                // A null list means nothing was picked. Several books switch to tab 2, and exactly
                // one opens that comic's detail screen.
                @Override
                public void onSelect(@Nullable List<DownloadItem> books) {
                    if (books == null) {
                        return;
                    }
                    if (books.size() > 1) {
                        selectTab(2);
                    } else {
                        ComicDetailActivity.start(ComicHomeActivity.this, books.get(0), true);
                    }
                }
            });
        }

        // Shows the stored notice dialog and saves its t value, so CacheStore keeps a record of
        // the last notice shown.
        @Override
        public void onDragEnd() {
            if (noticeDialog != null) {
                showNoticeDialog(noticeDialog);
                CacheStore.setLastNotice(noticeDialog.t);
            }
        }
    };

    /**
     * Reset to false in onStop.
     */
    @NotNull
    private AtomicBoolean started = new AtomicBoolean(false);

    /**
     * The tab index travels as an int extra that onCreate or onNewIntent reads, with 0 as the
     * default when it is missing.
     */
    @NotNull
    public static Intent createIntent(Context context, int tab) {
        Intent intent = new Intent(context, ComicHomeActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), tab);
        return intent;
    }

    /**
     * Adds no tab extra, so the screen opens on tab 0 unless CacheStore.shouldOpenShelfTab forces
     * tab 2 in initViews.
     */
    public static void start(@NotNull Context context) {
        Intent intent = new Intent(context, ComicHomeActivity.class);
        context.startActivity(intent);
    }

    public static void startWithTab(@NotNull Context context, int tab) {
        Intent intent = new Intent(context, ComicHomeActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), tab);
        context.startActivity(intent);
    }

    /**
     * Same as start, but with the custom enter and exit animations given to ActivityOptions.
     */
    public static void startWithAnimation(@NotNull Activity activity) {
        Intent intent = new Intent(activity, ComicHomeActivity.class);
        ActivityOptions optionsCompat = ActivityOptions.makeCustomAnimation(activity, R.anim.a5, R.anim.r);
        activity.startActivity(intent, optionsCompat.toBundle());
    }

    /**
     * setIntent runs first so that later getIntent calls return this intent, and an intent without
     * a tab extra sends the user back to tab 0.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        currentTab = getIntExtra2(ByteStringDecoder.decode(new byte[]{}), 0);
        selectTab(currentTab);
    }

    /**
     * Order matters here. The tab index is set before initViews, which builds the adapter and tab
     * bar from it. The shelfLoader listener is attached after initViews, because its callbacks use
     * dialogQueue, which initViews creates.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        // Full app configuration runs here only when AppStartup reports that it has not run yet.
        if (!AppStartup.checkInited()) {
            AppStartup.initAllConfigs(getApplication());
        }
        CommonUtils.init(this);
        ObjectRegistry.register(this);
        // A restored tab index takes priority over the launch extra, so a recreated screen returns
        // to the page the user was on.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt(ByteStringDecoder.decode(new byte[]{}));
            resumeReported = savedInstanceState.getBoolean(ByteStringDecoder.decode(new byte[]{}));
        } else {
            currentTab = getIntExtra2(ByteStringDecoder.decode(new byte[]{}), 0);
        }

        setContentView(R.layout.cd);
        initReceivers();
        inputMethodManager = (InputMethodManager) getSystemService(ByteStringDecoder.decode(new byte[]{}));
        initViews();
        shelfLoader.setStateListener(shelfCallback);
        SettingsManager.getInstance().requestStartupData();
        VipManager.getInstance().resetConfig();
        // Either branch ends in a home-config request: the pending-message path leads to code 295,
        // whose success and error handlers both clear the flag and call requestHomeConfig.
        if (CacheStore.hasPendingMessage()) {
            SettingsManager.getInstance().requestPendingMessage();
        } else {
            SettingsManager.getInstance().requestHomeConfig();
        }
        // The state is set to 0 before the overlay is added, so the guide appears only while the
        // stored state is negative. Index 0 places it below the existing content views.
        if (CacheStore.getOverlayGuideState() < 0) {
            CacheStore.setOverlayGuideState(0);
            ((ViewGroup)findViewById(android.R.id.content)).addView(new GuideOverlay(this), 0);
        }

        // Both listeners are removed again in releaseResources.
        AudioPlayerManager.getInstance().addListener(this);
        AudioPlayerManager.getInstance().addListener(phoneStateListener);
        initStatistics();
        PushUtil.startPush();
    }

    /**
     * Both receivers are unregistered in releaseResources, inside a try block that ignores
     * failures.
     */
    private void initReceivers() {
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, new IntentFilter(ByteStringDecoder.decode(new byte[]{})));

        pushReceiver = new MessageListener();
        IntentFilter pushFilter = new IntentFilter();
        pushFilter.addAction(ByteStringDecoder.decode(new byte[]{}));
        registerReceiver(pushReceiver, pushFilter);
    }

    private void initViews() {
        viewPager = (MainViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);

        // A limit of 4 keeps up to four pages on each side of the current one, so with five tabs
        // no page is destroyed when switching.
        viewPager.setOffscreenPageLimit(4);
        // The adapter receives currentTab before the shelf override below can change it to 2.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), currentTab);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setAllowedScrolling(false);

        // When the shelf tab is forced, the hot guide may also appear. Its left padding is the
        // screen width divided by the page count, for example 1080 px / 5 pages = 216 px.
        if (CacheStore.shouldOpenShelfTab()) {
            currentTab = 2;
            if (CacheStore.shouldShowHotGuide()) {
                View guide = ((ViewStub)findViewById(R.id.comic_hot_guide)).inflate();
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                guide.setPadding(dm.widthPixels / pagerAdapter.getCount(), 0, 0, 0);
                guide.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        guide.setVisibility(View.GONE);
                        CacheStore.setShowHotGuide(false);
                        // Returning false leaves the touch unconsumed, so the first touch both
                        // hides the guide and still reaches the views below.
                        return false;
                    }
                });
            }
        }

        // Must come after the override above, because initTabBar ends by selecting currentTab.
        initTabBar();
        signGuideLayout = findViewById(R.id.sign_guide_layout);
        // Hiding the sign guide also stores false, so it is not shown again.
        signGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signGuideLayout.setVisibility(View.GONE);
                CacheStore.setShowSignGuide(false);
            }
        });

        dialogQueue = new ConversationTipView(this, (ViewGroup)(findViewById(R.id.root)));
    }

    /**
     * Called when tab 4 is selected, and it shows the guide only while the stored flag is true.
     */
    public void showSignGuide() {
        if (CacheStore.shouldShowSignGuide()) {
            signGuideLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Above SDK 19 the clipboard is read at once. On SDK 19 and below the read is put off by 500
     * ms on a new Handler.
     */
    private void checkClipboardDelayed() {
        if (Build.VERSION.SDK_INT > 19) {
            checkClipboardLink();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkClipboardLink();
                }
            }, 500);
        }
    }

    /**
     * A null result (reading not allowed) or an empty one is skipped, as is text equal to the last
     * one handled. New text is stored so the same link does not trigger a request again, and the
     * returned id goes to pendingTab for matching the reply with code 486.
     */
    private void checkClipboardLink() {
        String last = CacheStore.getLastClipboardText();
        String text = readClipboardText();
        if (!TextUtils.isEmpty(text) && !last.equals(text)) {
            pendingTab = SettingsManager.getInstance().requestClipboardItem(text);
            CacheStore.setLastClipboardText(text);
        }
    }

    /**
     * Adds the five tabs at indices 0 to 4, keeps the account tab view, which tracks login state,
     * and finally selects currentTab so the bar matches the starting page.
     */
    private void initTabBar() {
        tabBarLayout = findViewById(R.id.home_tab_bar_layout);
        tabBar = (HomeTabNavigationBar) findViewById(R.id.home_tab_bar);
        tabBar.addTab(0, R.string.home_tab_commic_rec,
                R.drawable.skin_home_tab_comic_store_selector);
        tabBar.addTab(1, R.string.home_tab_comic_search,
                R.drawable.skin_home_tab_comic_search_selector);
        tabBar.addTab(2, R.string.home_tab_my_commic,
                R.drawable.skin_home_tab_my_comic_selector);
        tabBar.addTab(3, R.string.home_tab_topic,
                R.drawable.skin_home_tab_topic_selector);
        accountTab = tabBar.addTabWithLoginState(4, R.string.home_tab_account,
                R.drawable.skin_home_tab_myself_selector);
        tabBar.setFocusable(true);
        tabBar.setFocusableInTouchMode(true);
        tabBar.setTabSelectedListener(tabSelectedListener);
        selectTab(currentTab);
    }

    @Nullable
    public HomeTabView getAccountTab() {
        return accountTab != null ? accountTab : null;
    }

    /**
     * Does nothing before initTabBar has created tabBar.
     */
    public void selectTab(int position) {
        if (tabBar != null) {
            tabBar.setHomeTab(position);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Turns on auto-loading for the newly selected page and loads it if needed. It then runs
     * tab-specific work: topic timing starts on tab 3, and the shelf, find and home pages refresh
     * on tabs 2, 1 and 0.
     */
    @Override
    public void onPageSelected(int i) {
        if (pagerAdapter == null) {
            return;
        }
        BaseActivity f = pagerAdapter.getItem(i);
        if (f == null || !(f instanceof BaseLoadActivity)) {
            return;
        }
        BaseLoadActivity curFragment = (BaseLoadActivity) f;
        curFragment.setAutoLoad(true);
        curFragment.loadIfNeeded();
        // Timing starts when tab 3 is entered. Any other selection asks the topic page to report,
        // even if tab 3 was not the previous page.
        if (i == 3) {
            if (f instanceof TopicFragment) {
                TopicFragment topicFragment = (TopicFragment) f;
                topicFragment.onFirstPageShown();
                topicFragment.startTiming();
            }
        } else {
            BaseActivity topicFragment = pagerAdapter.getItem(3);
            if (topicFragment != null && topicFragment instanceof TopicFragment) {
                ((TopicFragment) topicFragment).reportTiming();
            }
        }
        if (i == 2) {
            BaseActivity shelfFragment = pagerAdapter.getItem(2);
            if (shelfFragment != null && shelfFragment instanceof ShelfFragment2) {
                ((ShelfFragment2) shelfFragment).refresh();
            }
        }

        if (i == 1) {
            ((FindFragment)pagerAdapter.getItem(1)).refreshCurrentPage();
        }
        if (i == 0) {
            ((HomeFragment)pagerAdapter.getItem(0)).refreshList();
        }
        // The sign guide is shown when the flag allows, then hidden and its flag cleared after
        // 3000 ms. As a result it can show only on the first visit to tab 4.
        if (i == 4) {
            showSignGuide();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    signGuideLayout.setVisibility(View.GONE);
                    CacheStore.setShowSignGuide(false);
                }
            }, 3000L);
        }
    }

    /**
     * The indicator moves the pager without animation.
     */
    @Override
    public void onIndexChecked(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position, false);
        }
    }

    /**
     * Saves the current page and resumeReported for onCreate to restore. Nothing is saved when the
     * pager was never created.
     */
    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewPager != null) {
            outState.putInt(ByteStringDecoder.decode(new byte[]{}), viewPager.getCurrentItem());
            outState.putBoolean(ByteStringDecoder.decode(new byte[]{}), resumeReported);
        }
    }

    /**
     * Restarts page timing for the page that onPause ended, then refreshes account data on tab 4
     * or restarts topic timing on tab 3. It sends the one-time report and dispatches shelfLoader
     * so that popups put off while the screen was covered can now show.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (lastPageUrl != null) {
            Neuron.onPageStart(lastPageUrl);
        }

        if (viewPager != null) {
            int tab = viewPager.getCurrentItem();
            if (tab == 4) {
                SettingsManager.getInstance().refreshAccountInfo();
            } else if (tab == 3) {
                if (pagerAdapter != null) {
                    BaseActivity topicFragment = pagerAdapter.getItem(tab);
                    if (topicFragment != null && topicFragment instanceof TopicFragment) {
                        ((TopicFragment) topicFragment).startTiming();
                    }
                }
            }
        }

        if (!resumeReported) {
            resumeReported = true;
            CompatStubs.resetAll("", DeviceIdentity.getDeviceId(this));
            CompatStubs.resetAll("");
        }
        if (shelfLoader != null) {
            shelfLoader.dispatchState();
        }
    }

    /**
     * Mirrors onResume: it ends page timing and, on tab 3, has the topic page report its time
     * before the activity pauses.
     */
    @Override
    public void onPause() {
        if (lastPageUrl != null) {
            Neuron.onPageEnd(lastPageUrl);
        }

        if (viewPager != null) {
            int tab = viewPager.getCurrentItem();
            if (tab == 3) {
                if (pagerAdapter != null) {
                    BaseActivity topicFragment = pagerAdapter.getItem(tab);
                    if (topicFragment != null && topicFragment instanceof TopicFragment) {
                        ((TopicFragment) topicFragment).reportTiming();
                    }
                }
            }
        }
        super.onPause();
    }

    /**
     * Returns -1 before the tab bar exists.
     */
    public int getCurrentTabIndex() {
        return tabBar != null ? tabBar.getCurrentIndex() : -1;
    }

    /**
     * Coming back to the screen requests the notice again when the last notice time is not from
     * today.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        checkSession();
    }

    /**
     * The static reference is dropped before resources are released. The identity check keeps a
     * newer instance's reference.
     */
    @Override
    public void onDestroy() {
        if (activityRef != null && activityRef.get() == this) {
            activityRef.clear();
            activityRef = null;
        }
        releaseResources();
        super.onDestroy();
    }

    /**
     * Undoes the setup done in onCreate, and also saves the shelf, clears downloads and flushes
     * the user cache. Each try block ignores failures, such as unregisterReceiver rejecting a
     * receiver that is not registered, so the later steps still run.
     */
    private void releaseResources() {
        if (viewPager != null) {
            viewPager.release();
        }
        ObjectRegistry.unregister(this);
        PushUtil.removePush();
        NotificationHelper.cancelAll();
        NotificationHelper.cancel(514);
        try {
            AudioPlayerManager.getInstance().stop();
            AudioPlayerManager.getInstance().removeListener(phoneStateListener);
            AudioPlayerManager.getInstance().removeListener(this);
        } catch (Exception e) {
            /* No-op */
        }

        try {
            unregisterReceiver(networkReceiver);
            unregisterReceiver(pushReceiver);
        } catch (Exception e) {
            /* No-op */
        }
        stopService(new Intent(this, FeedbackUploadService.class));
        ShelfRepository.getInstance().save();
        DownloadManager.getInstance().clearAll();
        UserManager.flushUserCache(getApplicationContext());

    }

    /**
     * Type 12 stores the shelf update list and either shows the update tip now or puts it off.
     * Type 6 returns both the pager and the tab bar to tab 0. A null data value for type 12 leaves
     * the previous list unchanged.
     */
    public void onEventMainThread(@NotNull ComicShelfEvent event) {
        switch (event.type) {
            case 12:
                if (event.data == null) {
                    break;
                }
                shelfComics = (List<DownloadItem>)event.data;
                if (shelfPending && canShowPopup()) {
                    shelfLoader.stopFling();
                } else {
                    shelfLoader.startFling();
                }
                break;
            case 6:
                viewPager.setCurrentItem(0, false);
                selectTab(0);
                break;
        }
    }

    /**
     * Only a purchase event with amount 42 continues. The BuySuccessEvent posted by the reward
     * flow goes through the same check.
     */
    public void onEventMainThread(@NotNull BuySuccessEvent event) {
        if (event.amount != 42) {
            return;
        }
        CacheFiles.append(ByteStringDecoder.decode(new byte[]{}));
        Analytics.logEvent(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        AvgManager.pay2();
    }

    /**
     * Error 484 moves on to the next notice request. Error 295 clears the pending-message flag and
     * loads the home config. Error 489 skips the reward tip: it sets shelfPending, dispatches
     * shelfLoader and checks the clipboard after 500 ms, which adds up to 1000 ms on SDK 19 and
     * below because checkClipboardDelayed waits another 500 ms.
     */
    public void onEventMainThread(@NotNull ErrorMessageEvent event) {
        switch (event.code) {
            case 484:
                markNoticeShown();
                break;
            case 295:
                CacheStore.setPendingMessage(false);
                SettingsManager.getInstance().requestHomeConfig();
                break;
            case 489:
                shelfPending = true;
                shelfLoader.dispatchState();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkClipboardDelayed();
                    }
                }, 500);
                break;
        }
    }

    /**
     * Handles the success replies, keyed by code. The notice (484), reward (489) and clipboard
     * (486) results each feed the popup queue, while 295 shows the server message and 391 opens a
     * logged-in web page.
     */
    public void onEventMainThread(@NotNull SuccessMessageEvent event) {
        switch (event.code) {
            case 258:
                // Runs on uiHandler 1000 ms later and records the time before the next notice
                // request.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        markNoticeShown();
                    }
                }, 1000L);
                break;
            case 295:
                String title = getString(R.string.common_tip);
                String okText = getString(R.string.common_i_know);

                // The pending-message flag is cleared before the dialog is shown. Dismissing the
                // dialog then requests the home config, so config loading waits until the user
                // closes the message.
                CacheStore.setPendingMessage(false);
                Dialog versionDialog = DialogFactory.showSingleButtonDialog(this, title, (String) event.data, okText,
                        null);
                versionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SettingsManager.getInstance().requestHomeConfig();
                    }
                });
                versionDialog.show();
                CompatStubs.resetAll("");
                break;
            case 484: {
                if (event.data != null) {
                    noticeDialog = (NoticeDialogInfo)event.data;
                    // A notice with no buttons, no title and no content counts as already shown,
                    // and the next one is requested.
                    if (noticeDialog.buttons == null
                            && TextUtils.isEmpty(noticeDialog.title)
                            && TextUtils.isEmpty(noticeDialog.content)) {
                        markNoticeShown();
                    } else {
                        if (canShowPopup()) {
                            shelfLoader.stopDragging();
                        } else {
                            shelfLoader.startDragging();
                        }
                    }
                } else {
                    markNoticeShown();
                }
                break;
            }
            // Clears the reward notice and lifts the block set in onSettleEnd.
            case 346:
                pendingNotice = null;
                popupBlocked = false;
                break;
            case 391:
                // The URL is opened only when the reply belongs to the current user id. The login
                // parameters come from the current user and CommonUtils.getSecret.
                if (event.requestId == CommonUtils.currentUserId()) {
                    UserInfo userInfo = UserManager.getCurrentUser();
                    try {
                        String encodedUrl = CommonUtils.getSecret();
                        String openUrl = String.valueOf(event.data);
                        String url = WebHelper.appendLoginParams(userInfo, encodedUrl, openUrl);
                        WebHelper.openUrl(this, url);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case 486:
                // Replies whose request id is not the last clipboard request are dropped, and only
                // the first item of a non-empty list is shown.
                if (pendingTab == event.requestId && event != null && event.data != null) {
                    List<PopupItem> items = (List<PopupItem>) event.data;
                    if (items != null && items.size() > 0) {
                        showPopupItem(items.get(0));
                    }
                }
                break;
            // When canShowPopup allows, shelfPending is set and stopSettling is called. Otherwise
            // startSettling puts the reward tip off. A null payload just dispatches the queue so
            // that later popups can proceed.
            case 489:
                if (event.data != null) {
                    pendingNotice = (DayInfo) event.data;
                    if (canShowPopup()) {
                        shelfLoader.stopSettling();
                        shelfPending = true;
                    } else {
                        shelfLoader.startSettling();
                    }
                } else {
                    shelfLoader.dispatchState();
                }
                break;
        }
    }

    /**
     * Without content, an image-only dialog is built: one button uses buttons[0], and with two
     * buttons only buttons[1] gets an action. With content, the title, text and optional image get
     * one or two buttons. Other button counts show nothing, so markNoticeShown is not called for
     * them. Each dialog that is shown sets dialogShowing, and its dismiss clears it and requests
     * the next notice.
     */
    private void showNoticeDialog(final NoticeDialogInfo dialog) {
        final NoticeButton[] buttons = dialog.buttons;
        final Dialog nd;

        if (TextUtils.isEmpty(dialog.content)) {
            switch (buttons.length) {
                case 1:
                    nd = DialogFactory.showImageUrlDialog(this, dialog.imgUrl,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    handleButtonClick(buttons[0], dialog.imgUrl);
                                }
                            });
                    break;
                case 2:
                    nd = DialogFactory.showImageConfirmDialog(this, dialog.imgUrl,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    handleButtonClick(buttons[1], dialog.imgUrl);
                                }
                            });
                    break;
                default:
                    nd = null;
            }

            if (nd != null) {
                nd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogShowing = false;

                        markNoticeShown();
                    }
                });
                nd.show();
                // Set after show and cleared only by this dialog's dismiss listener, so
                // canShowPopup blocks other popups while the dialog is on screen.
                dialogShowing = true;
                CompatStubs.resetAll("");
            }
        } else {
            // 图片+文字弹窗
            switch (buttons.length) {
                case 1:
                    if (!TextUtils.isEmpty(dialog.imgUrl)) {
                        // With an image URL, the dialog is built only when the bitmap arrives.
                        // Until then dialogShowing stays false, so other popups are not held back.
                        ImageLoader2.loadBitmap(this, dialog.imgUrl, 0, 0, new BitmapCallback() {
                            @Override
                            public void onUiGetImage(Bitmap bitmap) {
                                final Dialog nd = DialogFactory.showBitmapDialog(ComicHomeActivity.this,
                                        dialog.title, bitmap, dialog.content,
                                        buttons[0].text,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface di, int which) {
                                                handleButtonClick(buttons[0], dialog.imgUrl);
                                            }
                                        });

                                if (nd != null) {
                                    nd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            dialogShowing = false;

                                            markNoticeShown();
                                        }
                                    });
                                    nd.show();
                                    dialogShowing = true;
                                    CompatStubs.resetAll("");
                                }
                            }
                        });
                    } else {
                        nd = DialogFactory.showBitmapDialog(this, dialog.title, null, dialog.content,
                                buttons[0].text,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        handleButtonClick(buttons[0], dialog.imgUrl);
                                    }
                                });

                        if (nd != null) {
                            nd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialogShowing = false;

                                    markNoticeShown();
                                }
                            });
                            nd.show();
                            dialogShowing = true;
                            CompatStubs.resetAll("");
                        }
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(dialog.imgUrl)) {
                        ImageLoader2.loadBitmap(this, dialog.imgUrl, 0, 0, new BitmapCallback() {
                            @Override
                            public void onUiGetImage(Bitmap bitmap) {
                                final Dialog nd = DialogFactory.showBitmapTwoButtonDialog(ComicHomeActivity.this,
                                        dialog.title, bitmap, dialog.content,
                                        buttons[0].text,
                                        buttons[1].text,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface di, int which) {
                                                handleButtonClick(buttons[0], dialog.imgUrl);
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface di, int which) {
                                                handleButtonClick(buttons[1], dialog.imgUrl);
                                            }
                                        });

                                if (nd != null) {
                                    nd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            dialogShowing = false;

                                            markNoticeShown();
                                        }
                                    });
                                    nd.show();
                                    dialogShowing = true;
                                    CompatStubs.resetAll("");
                                }
                            }
                        });
                    } else {
                        nd = DialogFactory.showBitmapTwoButtonDialog(this, dialog.title, null, dialog.content,
                                buttons[0].text,
                                buttons[1].text,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        handleButtonClick(buttons[0], dialog.imgUrl);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        handleButtonClick(buttons[1], dialog.imgUrl);
                                    }
                                });

                        if (nd != null) {
                            nd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialogShowing = false;

                                    markNoticeShown();
                                }
                            });
                            nd.show();
                            dialogShowing = true;
                            CompatStubs.resetAll("");
                        }
                    }

                    break;
                default:
            }
        }
    }

    /**
     * A non-empty actionUrl takes priority and goes to UriRouter. Otherwise the button's numeric
     * action and fields choose the target screen.
     */
    private void handleButtonClick(NoticeButton button, String imgUrl) {

        if (TextUtils.isEmpty(button.actionUrl)) {
            handleAction(button.action, button.id, button.stype, button.title, button.url, imgUrl);
        } else {
            UriRouter.dispatch(this, button.actionUrl);
        }
    }

    /**
     * Maps action codes to screens: 0 opens comic detail, 1 opens the web page if url is set and
     * otherwise the book list by id, 2 opens the topic, and 3 opens the author's works. Codes 4
     * and 6 open the web activity with the image, 5 opens the URL, and 7 sends the score request
     * with the stored URL when logged in and otherwise opens login. Any other code does nothing.
     */
    private void handleAction(int action, String id, int stype, String title, String url, String imgUrl) {
        switch (action) {
            case 0:
                ComicDetailActivity.start(this, id);
                break;
            case 1:
                if (!TextUtils.isEmpty(url)) {
                    ComicWapActivity.startPage(this, url, null);
                } else if (!TextUtils.isEmpty(id)) {
                    BookListActivity.start(this, id, title);
                }
                break;
            case 2:
                TopicDetailActivity.start(this, id);
                break;
            case 3:
                AuthorWorksListActivity.start(this, title, url);
                break;
            case 4:
                ComicWapActivity.startPage(this, url, imgUrl);
                break;
            case 5:
                WebHelper.openUrl(this, url);
                break;
            case 6:
                startActivity(ComicWapActivity.createIntent(this, url, imgUrl));
                break;
            case 7:
                if (CommonUtils.isLoggedIn()) {
                    CacheFiles.setPendingUrl(url);
                    CacheFiles.sendRequest(ScoreManager.getInstance().sendNoArgO());
                } else {
                    NewComicLoginActivity.start(this);
                }
                break;
            default: /* No-op */
        }
    }

    /**
     * Unlike canShowPopup, this does not require the activity to be on top. It only checks that no
     * notice dialog and no update tip are showing.
     */
    private void showPopupItem(@NotNull PopupItem item) {
        if (!dialogShowing && !dialogQueue.isUpdateTipShowing()) {
            dialogQueue.showClipTip(item);
        }
    }

    private boolean isTopActivity() {
        return ActivityTracker.getTopActivity() == this;
    }

    /**
     * Shows a toast when request code 9 returns RESULT_OK, then passes the result on to the base
     * class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 9) {
            ToastUtil.safeShowResourceToastDefault(this, R.string.conversation_login_reward_login_tip);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each press closes one layer, in this order: the web page on the home tab, then the update,
     * clip and reward tips, then shelf edit mode. Only then does the double-press exit apply: a
     * first press at t=0 shows the toast, a second press before t=3 s exits, and after 3 s the
     * next press starts over.
     */
    @Override
    public void onBackPressed() {
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            if (pagerAdapter != null && pagerAdapter.getItem(0) instanceof HomeFragment) {
                HomeFragment cur = (HomeFragment) pagerAdapter.getItem(0);
                if (cur != null && cur.isWebShowing()) {
                    cur.closeWebPage();
                    return;
                }
            }
        }

        if (dialogQueue.isUpdateTipShowing()) {
            dialogQueue.hideUpdateTip(true);
            return;
        }
        if (dialogQueue.isClipTipShowing()) {
            dialogQueue.hideClipTip(true);
            return;
        }
        if (dialogQueue.isRewardTipShowing()) {
            dialogQueue.hideRewardTip(true);
            return;
        }

        ShelfFragment2 fragment = (ShelfFragment2) pagerAdapter.getItem(2);
        if (fragment != null && fragment.hasEditableItems()) {
            fragment.exitEditMode();
            return;
        }


        if (!exitPending) {
            exitPending = true;
            exitToast = ToastUtil.showResourceToast(this, R.string.home_confirm_exit_text);
            // Earlier reset tasks are removed before a new one is posted, so only one 3-second
            // window is pending at a time.
            uiHandler.removeCallbacks(exitResetTask);
            uiHandler.postDelayed(exitResetTask, 3000L);
        } else {
            // The confirm toast is cancelled so it does not stay on screen after the activity
            // finishes.
            super.onBackPressed();
            uiHandler.removeCallbacks(exitResetTask);
            if (exitToast != null) {
                exitToast.cancel();
            }
        }
    }

    /**
     * Unplugging the headset stops playback and its notification. Plug-in events and a null event
     * are ignored.
     */
    public void onEventMainThread(@Nullable HeadsetPlugEvent event) {
        if (event == null || event.plugged) {
            return;
        }
        NotificationHelper.cancel(514);
        AudioPlayerManager.getInstance().stop();
    }

    /**
     * Playback stops only when the phone starts ringing. Other phone-state events and a null event
     * are ignored.
     */
    public void onEventMainThread(@Nullable PhoneRingEvent event) {
        if (event == null || !event.ringing) {
            return;
        }
        NotificationHelper.cancel(514);
        AudioPlayerManager.getInstance().stop();
    }

    /**
     * On each finger-down, hides the keyboard of the focused view when one has a window token,
     * then dispatches the event as usual, so taps still reach their targets.
     */
    @Override
    public boolean dispatchTouchEvent(@NotNull MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * GONE rather than INVISIBLE in hideTabBar, so the bar's layout space is given back while
     * hidden.
     */
    public void showTabBar() {
        if (tabBarLayout != null) {
            tabBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideTabBar() {
        if (tabBarLayout != null) {
            tabBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A popup may show only while this screen is the top activity and no notice dialog, update tip
     * or clip tip is showing. An open reward tip does not block it.
     */
    private boolean canShowPopup() {
        return isTopActivity() && !dialogShowing && !dialogQueue.isUpdateTipShowing()
                && !dialogQueue.isClipTipShowing();
    }

    /**
     * Saves the current time as the last notice time, which checkSession compares against, and
     * asks the server for the next notice.
     */
    private void markNoticeShown() {
        CacheStore.setNoticeTime(System.currentTimeMillis());
        SettingsManager.getInstance().requestNotice();
    }

    private void checkSession() {
        if (!CommonUtils.isSameDay(CacheStore.getNoticeTime())) {
            markNoticeShown();
        }
    }

    /**
     * Below API 18 reading is always allowed. Otherwise AppOpsManager is asked through reflection
     * for operation 29 with this app's uid and package, and only MODE_ALLOWED counts as allowed.
     * Any of the caught exceptions leaves the result false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isClipboardAllowed() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        }

        boolean allowed = false;

        try {
            AppOpsManager aom = (AppOpsManager) getSystemService(ByteStringDecoder.decode(new byte[]{}));
            int uid = getApplicationInfo().uid;
            String pkg = getPackageName();
            Class clazz = Class.forName(AppOpsManager.class.getName());
            String methodName = ByteStringDecoder.decode(new byte[]{});
            Method method = clazz.getMethod(methodName, int.class, int.class, String.class);
            int op = 29; //AppOpsManager.OP_READ_CLIPBOARD
            // The invoked method returns a boxed Integer, which is unboxed before it is compared
            // with MODE_ALLOWED.
            int mode = (Integer) method.invoke(aom, op, uid, pkg);
            allowed = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return allowed;
    }

    /**
     * Returns null when reading is not allowed, and "" when there is no clip, no text or an
     * exception. Text longer than 100 characters also gives "", so a 150-character clip is ignored
     * by checkClipboardLink.
     */
    private String readClipboardText() {
        if (!isClipboardAllowed()) {
            return null;
        }
        String text = "";
        try {
            ClipboardManager manager = (ClipboardManager)getSystemService(ByteStringDecoder.decode(new byte[]{}));
            if (manager != null && (manager.hasPrimaryClip())) {
                ClipData data = manager.getPrimaryClip();
                if (data != null && data.getItemCount() > 0) {
                    CharSequence t = data.getItemAt(0).getText();
                    if (!TextUtils.isEmpty(t)) {
                        text = t.toString();
                    }
                }
            }
        } catch (Exception e) {
            /* No-op */
        }
        return text.length() <= 100 ? text : "";
    }

    /**
     * Animates the tab bar across a range from 0 to its current height over 300 ms, and
     * animateTabBarIn runs the reverse range. Before layout the height is 0, so the range is
     * empty.
     */
    public void animateTabBarOut() {
        new AnimatorBuilder(new AnimationRange(0, tabBarLayout.getHeight()))
                .setDuration(300L)
                .animate(tabBarLayout);
    }

    public void animateTabBarIn() {
        new AnimatorBuilder(new AnimationRange(tabBarLayout.getHeight(), 0))
                .setDuration(300L)
                .animate(tabBarLayout);
    }

    /**
     * The video player's pause, close and full-screen callbacks are left empty, so this screen
     * does not react to them.
     */
    @Override
    public void onPauseRequested() {

    }

    @Override
    public void onCloseRequested() {

    }

    @Override
    public void onFullScreenChanged(boolean enabled) {
    }

    /**
     * Clears the started flag when the activity leaves the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        started.set(false);
    }

    /**
     * Sets up the analytics library with this activity, and runs near the end of onCreate.
     */
    private void initStatistics() {
        Analytics.init(this);
    }
}
