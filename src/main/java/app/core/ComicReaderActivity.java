/*
 * Drives a full-screen comic reading screen: it fetches a comic's section list, builds a page
 * reader for the chosen section, and keeps loading neighbouring sections as the reader reaches its
 * top or bottom edge. Network work goes through ScoreManager calls whose returned ids are kept in
 * fields and matched against the requestId of SuccessMessageEvent and ErrorMessageEvent, which
 * arrive through EventBus on the main thread. The arrival of a section's first page image
 * (ComicImageEvent) ends the loading animation and releases parked neighbour pages to the reader.
 * Around the reader it manages an animated menu with settings, catalog, share and remark input,
 * window brightness and night mode, and a status strip with time, battery and network. Unlock,
 * purchase and login results reload the current section, and onPause persists the reading position
 * and read time.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.valtazo.util.BatchBuyEvent;
import com.valtazo.util.BuySuccessEvent;
import com.valtazo.util.CheckScoreEvent;
import com.valtazo.util.ComicImageEvent;
import com.valtazo.util.ComicReadEvent;
import com.valtazo.util.ComicShelfEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.FansRankEvent;
import com.valtazo.util.HongBaoFreshEvent;
import com.valtazo.util.NetworkChangeEvent;
import com.valtazo.util.PaymentTypeEvent;
import com.valtazo.util.RemarkEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.UpdateMoneyEvent;
import com.netease.ad.document.AdItem;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.ad.document.ImageManager;
import com.netease.ad.listener.RequestImageListener;
import com.netease.ad.pic.tool.GifFrame;
import com.netease.ad.pic.tool.JPGifDecoder;
import com.netease.ad.widget.GImageView;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicCommentsActivity;
import com.netease.cartoonreader.activity.ComicPayActivity;
import com.netease.cartoonreader.activity.NewComicLoginActivity;
import com.netease.cartoonreader.thirdaccount.WBShareActivity;
import com.netease.cartoonreader.view.ComicCatalogView;
import com.netease.cartoonreader.view.ComicInputView;
import com.netease.cartoonreader.view.DiscussDragView;
import com.netease.cartoonreader.view.HalfBgSeekBar;
import com.netease.cartoonreader.view.MagnifierView;
import com.netease.cartoonreader.view.RoundProgressBar;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Implements the reader's page listener, so the ComicBaseView created in loadPages calls back into
 * toggleMenu, onLoadStateChanged, onReadPageChanged and the remark and magnifier hooks below.
 */
@SuppressLint("Registered")
public class ComicReaderActivity extends BaseActivity2 implements ComicDetailView, ComicBaseView.ComicPageViewListener, FansRewardListener, View.OnClickListener {
    private static final int DEFAULT_MAX = 50;
    private static final float STEP_RATIO = 0.1F;
    private static final String STRING_CONSTANT = StringDecoder.decode(new byte[]{});
    private View topMenu;
    /**
     * Holds the image path of the page whose ComicImageEvent ends the loading screen; loadPages
     * sets it for an initial or replacing load, and the event handler clears it to null once that
     * image arrives.
     */
    @Nullable
    private String pendingSectionId;
    private TextView navNet;
    /**
     * The comic being read, taken from the launching intent or the saved bundle; onCreate and
     * onNewIntent finish the activity when it is null, so later code reads it without checks.
     */
    @Nullable
    private DownloadItem comic;
    private CheckBox volumeSwitch;
    private View batteryShower;
    private View adClose;
    /**
     * Lets onLoadStateChanged call sendStringB only on the first edge load of this activity
     * instance.
     */
    private boolean hasPendingFlag;
    private View progressView;
    private MagnifierView magnifier;
    /**
     * Mirrors the stored setting so the switch listener can ignore setChecked calls from
     * updateMenuState that do not change the value.
     */
    private boolean volumeKeyEnabled;
    /**
     * Set when the close button is pressed while adShow is tagged with adItem; saved and restored
     * across recreation, and checked by loadAd before showing that ad.
     */
    private boolean adDismissed;
    private SeekBar brightnessSeekBar;
    /**
     * Mirrors the stored battery setting; onPageShown and the ComicImageEvent handler only show
     * the battery strip while it is true.
     */
    private boolean batteryEnabled;
    private FrameLayout adShow;
    private ImageView batteryIcon;
    private View favButton;
    /**
     * Remark placement container; its click, routed to onClick, either asks for text or submits a
     * placed remark, depending on its tag.
     */
    private DiscussDragView dragContainer;
    private IntentFilter batteryFilter;
    private View tipsView;
    private View remarkEditContainer;
    @Nullable
    private AnimatorSet hideMenuAnim;
    private View brightMax;
    /**
     * Right-to-left page order. Read from settings only for domestic comics and applied only to
     * ScrollReaderView, both live in setReverseRead and when a reader is built.
     */
    private boolean reverseRead;
    /**
     * Same animation as hideMenuAnim but without the listener that hides menuView, so a submenu or
     * the catalog inside menuView stays visible while the bars slide away.
     */
    private AnimatorSet hideBottomAnim;
    /**
     * End-of-comic list from the 296 response; stays null until a response carries a payload.
     */
    private List<ComicPage2> rewardList;
    /**
     * Cached open animation; see showMenuAnimation. Cleared together with hideMenuAnim by the
     * layout listener in findViews.
     */
    @Nullable
    private AnimatorSet showMenuAnim;
    /**
     * First stage of the loading ring, 0 to 80 over 1800 ms; created once in playLoadingProgress
     * and cancelled in onDestroy.
     */
    private ValueAnimator loadAnimator;
    /**
     * Pixel distance the bottom bar and remark button travel when the menu opens: 116 dp in
     * portrait, 68 dp in landscape.
     */
    private int menuOffset;
    private CheckBox batterySwitch;
    private View slideContainer;
    /**
     * Main-thread handler for the clock, the delayed guides, the fav tip and the keyboard popup;
     * onDestroy clears it and sets it to null, which also stops the clock runnable from reposting.
     */
    @Nullable
    private Handler timerHandler;
    /**
     * True once the section list request has been sent; onPause records read time and position
     * only when it is set.
     */
    private boolean readingStarted;
    /**
     * Set when a first-run reading guide is shown in this instance; keeps the long-press guide
     * from appearing at the same time.
     */
    private boolean guideShown;
    /**
     * Leaf section records from the 326 response, in list order, and null until then; every
     * neighbour lookup and section match walks this list.
     */
    private List<DownloadRecord> sections;
    /**
     * Start of the current visible period; onPause subtracts it to get read time, and
     * onReadPageChanged uses it for the 120-second fav tip rule.
     */
    private long resumeTime;
    @Nullable
    private ArrayList<ComicChapter> pendingNextPages;
    private View chargeIcon;
    private View menuView;
    /**
     * Set when the first page image of a replacing load arrives; tells the first stage's end
     * listener to start the second stage.
     */
    private boolean loadAnimDone;
    private View downloadTip;
    private RoundProgressBar roundProgress;
    /**
     * True when the login result came back under request code 25 and false under code 8; the 294
     * handler skips opening the pay screen when it is true.
     */
    private boolean returnedFromLogin;
    private TextView remarkCheckBtn;
    private View brightSubmenu;
    @Nullable
    private DialogContentView donatePopup;
    @Nullable
    private String pendingNextId;
    @Nullable
    private ComicBaseView reader;
    private View ptQuality;
    @Nullable
    private BroadcastReceiver batteryReceiver;
    private TextView sectionTitle;
    private View submenuSetting;
    private HalfBgSeekBar navSeekBar;
    private HalfBgSeekBar navSeekBarReverse;
    private View remarkToggle;
    private View bottomMenu;
    /**
     * Top bar height in pixels; the top bar slides between -menuHeight and 0.
     */
    private float menuHeight;
    /**
     * Portrait lock for domestic comics; when set, the orientation choice is hidden, onCreate does
     * not request landscape and loadPages builds a reversed ScrollReaderView.
     */
    private boolean fixedOrientation;
    /**
     * Limits the fav tip to once per activity instance.
     */
    private boolean tipsShown;
    /**
     * Set when the replacing page request fails with 403 and cleared by the next successful
     * replacing load. While set, loadPreviousSection does nothing, and readers are built or reset
     * with it.
     */
    private boolean lockedPage;
    private View pageTurn;
    @Nullable
    private DownloadRecord currentSection;
    private View hQuality;
    private View reloadView;
    /**
     * Page to open in the section being loaded. It is reset to 0 when jumping to a new section,
     * taken from the current page when the reader is rebuilt, and clamped by loadPages when it is
     * past the section's end.
     */
    private int pageIndex;
    private View magnifierToggle;
    private GImageView adImage;
    private TextView commentCount;
    /**
     * Full item list, kept only when its first item has download state 0; the catalog shows it in
     * place of sections, and every flag update is mirrored into it.
     */
    private List<DownloadRecord> previewSections;
    @Nullable
    private String pendingPrevId;
    private ComicInputView landCommentBar;
    private View landTurn;
    /**
     * Counterpart of adDismissed for adItem2; loadPreviousSection stops offering the end-of-comic
     * ad once it is set.
     */
    private boolean adDismissed2;
    /**
     * Set by onLoginResult while its follow-up request runs; the 294 success handler consumes it
     * once.
     */
    private boolean pendingPay;
    private View reverseReadView;
    @Nullable
    private AdItem adItem;
    /**
     * Id of the chapter shown last; reportSectionChanged compares against it before onPageShown
     * overwrites it.
     */
    private String lastSectionId;
    /**
     * Keeps a second neighbour load from starting while one is in flight; cleared by loadPages, or
     * by the 273 success or error for the neighbour request.
     */
    private boolean loadingSection;
    private View znQuality;
    private View seekRemarkSwitch;
    private ComicCatalogView catalogView;
    private View progressContainer;
    private View scrollTurn;
    private View normalRead;
    private View portTurn;
    private FrameLayout displayView;
    private View landFloatCommentType;
    private View loadingView;
    private TextView tipIndex;
    private View turnContainer;
    private TextView navTip;
    /**
     * Last type from PaymentTypeEvent; picks which unlock call runs after a purchase event with
     * amount 41.
     */
    private int paymentType;
    private View orientContainer;
    /**
     * Section whose unlock request is in flight. loadPageIfNeeded sends at most one at a time, and
     * a 301 success or error for that section clears it.
     */
    @Nullable
    private String unlockingSectionId;
    /**
     * Second stage of the loading ring, 80 to 100 over 200 ms, started only once the first page
     * image has arrived.
     */
    private ValueAnimator loadAnimator2;
    private ViewGroup mainFrame;
    private TextView tipTitle;
    @Nullable
    private AdItem adItem2;
    @Nullable
    private ShareMenu menuPopup;
    @Nullable
    private ArrayList<ComicChapter> pendingPrevPages;
    private TextView tipTime;
    private View nightMode;
    /**
     * Ids of in-flight page requests, -1 when none: pendingLoadId for a section that replaces the
     * reader, nextLoadId for one added above and prevLoadId for one added below. A response whose
     * id matches none of them is ignored.
     */
    private int pendingLoadId = -1;
    private int nextLoadId = -1;
    private int prevLoadId = -1;
    /**
     * Id of the end-of-comic list request. It is never reset, so the list is requested at most
     * once per activity.
     */
    private int fetchRequestId = -1;
    private boolean autoFlag = true;
    @NonNull
    private PageListener readerState = new PageListener();
    /**
     * Id of the section list request, matched by the 326 success and error handlers; sent again by
     * onNewIntent and the reload button.
     */
    private int requestId = -1;

    @NonNull
    ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onComplete(Object data) {
            ToastUtil.showResourceToast(ComicReaderActivity.this, R.string.share_tip_ok);
        }

        @Override
        public void onError(ShareException e) {
            ToastUtil.showResourceToast(ComicReaderActivity.this, R.string.share_tip_fail);
        }

        @Override
        public void onCancel() {
            ToastUtil.showResourceToast(ComicReaderActivity.this, R.string.share_tip_cancel);
        }
    };

    @NonNull
    ShareMenu.ShareMenuListener menuListener = new ShareMenu.ShareMenuListener() {
        @Override
        public void onShare(int type) {
            // The tag is read before the popup is dismissed: showShareMenu sets it to "read" and
            // the ComicReadEvent path sets it to null, and a non-null tag selects the section
            // share when a section is current.
            String flag = (String) menuPopup.getTag();
            if (menuPopup != null) {
                menuPopup.dismiss();
            }
            // Types 2 and 3 go to WeChatShareUtil, 4 and 5 to QqShareUtil, and 6 to
            // WBShareActivity; within each pair the two calls differ only in their final boolean.
            switch (type) {
                case 2:
                    if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                        String sectionId = getCurrentSectionId();
                        // Falls back to the comic-level share when the popup was opened without
                        // the menu tag or no reader page is current.
                        if (flag == null || TextUtils.isEmpty(sectionId))
                            WeChatShareUtil.shareBook(loadingView, comic, false);
                        else
                            WeChatShareUtil.shareBook(loadingView, comic, sectionId, false);
                    } else {
                        ToastUtil.showResourceToast(ComicReaderActivity.this, R.string.share_tip_not_install);
                    }
                    // Logged whether or not the target app was installed.
                    if (flag == null) Analytics.resetAll("", comic.getId(), StringDecoder.decode(new byte[]{}));
                    else Analytics.resetAll("", comic.getId(), StringDecoder.decode(new byte[]{}));
                    break;
                case 3:
                    if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                        String sectionId = getCurrentSectionId();
                        if (flag == null || TextUtils.isEmpty(sectionId))
                            WeChatShareUtil.shareBook(loadingView, comic, true);
                        else
                            WeChatShareUtil.shareBook(loadingView, comic, sectionId, true);
                    } else {
                        ToastUtil.showResourceToast(ComicReaderActivity.this, R.string.share_tip_not_install);
                    }
                    if (flag == null) Analytics.resetAll("", comic.getId(), StringDecoder.decode(new byte[]{}));
                    else Analytics.resetAll("", comic.getId(), StringDecoder.decode(new byte[]{}));
                    break;
                case 4:
                    if (SocialPlatforms.isAppInstalled()) {
                        String sectionId = getCurrentSectionId();
                        if (flag == null || TextUtils.isEmpty(sectionId))
                            QqShareUtil.shareInfo(ComicReaderActivity.this, shareCallback, comic.getId(), comic.getTitle(),
                                    comic.getBrief(), comic.getAuthor(), comic.getCover(), false);
                        else
                            QqShareUtil.shareItem(ComicReaderActivity.this, shareCallback, comic, sectionId, false);
                    } else {
                        ToastUtil.showResourceToast(ComicReaderActivity.this, R.string.share_tip_not_install);
                    }
                    if (flag == null) Analytics.resetAll("", comic.getId(), StringDecoder.decode(new byte[]{}));
                    else Analytics.resetAll("", comic.getId(), StringDecoder.decode(new byte[]{}));
                    break;
                case 5:
                    if (SocialPlatforms.isAppInstalled()) {
                        String sectionId = getCurrentSectionId();
                        if (flag == null || TextUtils.isEmpty(sectionId))
                            QqShareUtil.shareInfo(ComicReaderActivity.this, shareCallback, comic.getId(), comic.getTitle(),
                                    comic.getBrief(), comic.getAuthor(), comic.getCover(), true);
                        else
                            QqShareUtil.shareItem(ComicReaderActivity.this, shareCallback, comic, sectionId, true);
                    } else {
                        ToastUtil.showResourceToast(ComicReaderActivity.this, R.string.share_tip_not_install);
                    }
                    if (flag == null) Analytics.resetAll("", comic.getId(), StringDecoder.decode(new byte[]{}));
                    else Analytics.resetAll("", comic.getId(), StringDecoder.decode(new byte[]{}));
                    break;
                case 6:
                    if (SocialPlatforms.isWeiboInstalled()) {
                        String sectionId = getCurrentSectionId();
                        if (flag == null || TextUtils.isEmpty(sectionId)) {
                            WBShareActivity.shareWebPage(ComicReaderActivity.this, comic.getId(), comic.getTitle(), comic.getBrief(), comic.getCover());
                        } else
                            WBShareActivity.shareAppMessage(ComicReaderActivity.this, comic.getId(), sectionId, comic.getTitle(), comic.getBrief(), comic.getCover());
                    } else {
                        ToastUtil.showResourceToast(ComicReaderActivity.this, R.string.share_tip_not_install);
                    }
                    if (flag == null) Analytics.resetAll("", comic.getId(), StringDecoder.decode(new byte[]{}));
                    else Analytics.resetAll("", comic.getId(), StringDecoder.decode(new byte[]{}));
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    private SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Keeps the tip over the thumb on every change, including changes made by
            // updateNavBar's setProgress.
            updateProgressThumb();
            progress = seekBar.getProgress();
            // Snaps the raw value to the nearest multiple of 10, so the tip names the page where
            // the thumb will settle: 37 becomes 40, which is page index 4.
            progress = roundToStep(progress, seekBar.getMax());
            // With reversed navigation the bar runs right to left. Example: max 40 and snapped
            // progress 30 give 40 - 30 = 10, index 1, shown as page 2 of the chapter.
            int p = isNavReversed() ? (seekBar.getMax() - progress) : progress;
            int index = p / 10;
            if (reader != null) {
                ComicChapter chapter = reader.getCurrentChapter();
                if (chapter != null) {
                    navTip.setText(String.format(StringDecoder.decode(new byte[]{}), index + 1, chapter.getTotalCount()));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            navTip.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(@NonNull final SeekBar seekBar) {
            if (reader == null) return;
            int progress = seekBar.getProgress();
            seekBar.setProgress(roundToStep(progress, seekBar.getMax()));
            // Example: 6 pages give max 50; a drop at 23 snaps to 20, which is page index 2, or 50
            // - 20 = 30, index 3, when reversed.
            int data = isNavReversed() ? (seekBar.getMax() - seekBar.getProgress()) : seekBar.getProgress();
            int index = data / 10;
            reader.selectByIndex(index);
            navTip.setVisibility(View.INVISIBLE);
            Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
            // Posted so the title and status strip are read after the current message has
            // finished. A list reader that lands at its bottom edge then starts loading the
            // following section.
            navTip.post(new Runnable() {
                @Override
                public void run() {
                    if (reader != null) {
                        ComicChapter page = reader.getCurrentChapter();
                        sectionTitle.setText(getString(R.string.section_title, page.getTitle(), page.getIndex() + 1, page.getTotalCount()));
                        onPageShown(page);
                        if (reader instanceof ComicListView && reader.isAtBottom()) {
                            loadPreviousSection();
                        }
                    }
                }
            });
        }
    };

    @NonNull
    private SeekBar.OnSeekBarChangeListener navListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The max button is selected only at exactly the bar's maximum.
            if (progress == seekBar.getMax()) {
                brightMax.setSelected(true);
            } else {
                brightMax.setSelected(false);
            }
            setWindowBrightness(progress);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            if (progress == seekBar.getMax()) {
                brightMax.setSelected(true);
            } else {
                brightMax.setSelected(false);
            }
            setWindowBrightness(progress);
            // 存储亮度
            SettingsStore.setBrightness(progress);
            SettingsStore.setDayBrightness(progress);
            SettingsStore.setNightMode(false);
            Analytics.resetAll("", comic.getId());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    };

    @NonNull
    private HashMap<String, GifFrame> adFrameCache = new HashMap<>();

    protected ComicReaderActivity() {}

    /**
     * Reuses this instance for a new comic: it re-reads the extras, drops the current reader and
     * sends the section list request again, and that list's 326 response reopens reading. Views
     * are not inflated again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent returned by getIntent with the new one.
        setIntent(intent);
        Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        // 重新读取数据
        comic = (DownloadItem) getExtra(StringDecoder.decode(new byte[]{}));
        pageIndex = getExtraInt(StringDecoder.decode(new byte[]{}), 0);
        currentSection = (DownloadRecord) getExtra(StringDecoder.decode(new byte[]{}));
        // Without a comic there is nothing to show, so the activity finishes.
        if (comic == null) {
            finish();
            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            return;
        }
        // Reverse order and the portrait lock come from settings only for domestic comics; for
        // other comics both fields keep their previous values.
        if (comic.isDomestic()) {
            reverseRead = SettingsStore.isReverseRead();
            if (SettingsStore.isPortraitLocked()) {
                fixedOrientation = true;
            }
        }

        if (comic.isMagnifier()) {
            if (magnifier != null) magnifier.setVisibility(View.VISIBLE);
            if (magnifierToggle != null) {
                magnifierToggle.setVisibility(View.VISIBLE);
                magnifierToggle.setOnClickListener(this);
            }
        } else {
            if (magnifier != null) magnifier.setVisibility(View.GONE);
            if (magnifierToggle != null) magnifierToggle.setVisibility(View.GONE);
        }
        // With reader null, the next loadPages call builds a new reader instead of feeding pages
        // to the old one.
        if (displayView != null) displayView.removeAllViews();
        if (reader != null) {
            reader.release();
            reader = null;
        }
        requestId = ScoreManager.getInstance().sendItemAlt(comic);
    }

    @Override
    protected void onCreate(@Nullable Bundle state) {
        super.onCreate(state);
        // Hides the status bar for the reading screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.co);
        // Registered before any request is sent, so the onEventMainThread handlers receive every
        // response; onDestroy unregisters it.
        EventBus.register(this);

        batteryEnabled = SettingsStore.isBatteryShown();
        volumeKeyEnabled = SettingsStore.isVolumeKeyEnabled();
        // A fresh start reads the launching intent; a recreated activity reads the bundle written
        // by onSaveInstanceState.
        if (state == null) {
            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + SettingsStore.getStartCount());
            comic = (DownloadItem) getExtra(StringDecoder.decode(new byte[]{}));
            pageIndex = getExtraInt(StringDecoder.decode(new byte[]{}), 0);
            currentSection = (DownloadRecord) getExtra(StringDecoder.decode(new byte[]{}));

            if (comic == null) {
                finish();
                Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                return;
            }
            if (comic.isDomestic()) {
                reverseRead = SettingsStore.isReverseRead();
                if (SettingsStore.isPortraitLocked()) {
                    fixedOrientation = true;
                }
            }

            // When the orientation is not locked, the stored preference is not portrait and the
            // device is in portrait, the activity only asks for landscape and stops here;
            // initViews and the section request then run in the saved-state branch once the
            // activity is created again.
            if (!fixedOrientation && !SettingsStore.isPortrait()
                    && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                initViews();
                // The returned id is matched by the 326 handler, which fills sections and calls
                // loadSections.
                requestId = ScoreManager.getInstance().sendItemAlt(comic);
                readingStarted = true;
                VipManager.getInstance().refreshVip();
                ScoreManager.getInstance().sendNoArgT();
            }
        } else {
            // 横竖屏切换等情况下从保存的状态恢复
            comic = state.getParcelable(StringDecoder.decode(new byte[]{}));
            pageIndex = state.getInt(StringDecoder.decode(new byte[]{}), 0);
            reverseRead = state.getBoolean(StringDecoder.decode(new byte[]{}), false);
            currentSection = state.getParcelable(StringDecoder.decode(new byte[]{}));
            adDismissed = state.getBoolean(StringDecoder.decode(new byte[]{}), false);
            adDismissed2 = state.getBoolean(StringDecoder.decode(new byte[]{}), false);
            fixedOrientation = state.getBoolean(StringDecoder.decode(new byte[]{}), false);
            if (comic == null) {
                finish();
                Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                return;
            }
            // Same start-up sequence as the fresh-start branch, now with the restored fields.
            initViews();
            requestId = ScoreManager.getInstance().sendItemAlt(comic);
            readingStarted = true;
            VipManager.getInstance().refreshVip();
            ScoreManager.getInstance().sendNoArgT();
        }
    }

    /**
     * Opens currentSection once the section list has arrived. A record for which
     * CacheFiles.isReady is false is shown at once as a single chapter built from the record, with
     * remark, battery and magnifier hidden; otherwise the loading ring runs while its pages are
     * requested as a replacing load.
     */
    private void loadSections() {
        if (!CacheFiles.isReady(comic, currentSection)) {
            ArrayList<ComicChapter> pages = new ArrayList<ComicChapter>();
            pages.add(new ComicChapter(currentSection));
            loadPages(pages, 0);
            remarkCheckBtn.setVisibility(View.INVISIBLE);
            batteryShower.setVisibility(View.INVISIBLE);
            hideMagnifier();
            if (comic.isAutoPurchase()) {
                // When loadPages has just created the reader it reset pageIndex to 0 if it was
                // past the single chapter, so this reads the one entry; with auto-purchase on, the
                // unlock request is sent straight away.
                loadPageIfNeeded(pages.get(this.pageIndex));
            }
        } else {
            showLoading();
            playLoadingProgress(currentSection);
            requestSection(currentSection, 0);
        }
    }

    /**
     * Shows the first-run gesture guide for the current reader type. With paused true, after
     * loading ends, each reader type's guide appears once, tracked in SettingsStore, and later
     * calls go on to the remark notice and the right-to-left toast instead. With paused false,
     * from the help menu item, the guide always appears.
     */
    private void showGuideOverlay(boolean paused) {
        if (reader instanceof ComicListView) {
            if (paused) {
                if (!SettingsStore.isListGuideEnabled()) {
                    if (comic.isMagnifier() && SettingsStore.isRemarkGuideEnabled()) {
                        SettingsStore.setRemarkGuideEnabled(false);
                        showNoticeOverlay();
                    }
                    return;
                }
                guideShown = true;
                SettingsStore.setListGuideEnabled(false);
            }
            final View guideView = getLayoutInflater().inflate(R.layout.cm, null, false);
            mainFrame.addView(guideView, new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // If the other reader type's guide is also still pending, tapping this guide runs
            // dismissGuide and opens the menu; otherwise a tap shows the remark notice when it is
            // due and removes the guide.
            if (paused && SettingsStore.isPageGuideEnabled()) {
                guideView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dismissGuide();
                        mainFrame.removeView(guideView);
                        toggleMenu();
                    }
                });
            } else {
                guideView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (comic.isMagnifier() && SettingsStore.isRemarkGuideEnabled()) {
                            SettingsStore.setRemarkGuideEnabled(false);
                            showNoticeOverlay();
                        }
                        mainFrame.removeView(guideView);
                    }
                });
            }
        } else {
            if (paused) {
                if (!SettingsStore.isPageGuideEnabled()) {
                    if (comic.isMagnifier() && SettingsStore.isRemarkGuideEnabled()) {
                        SettingsStore.setRemarkGuideEnabled(false);
                        showNoticeOverlay();
                    }
                    showJapanComicHelp();
                    return;
                }
                guideShown = true;
                SettingsStore.setPageGuideEnabled(false);
            }
            final View guideView = getLayoutInflater().inflate(R.layout.cn, null, false);
            // In right-to-left reading the two side hint images are swapped to match the reversed
            // order.
            if (comic.isDomestic() && reverseRead) {
                ImageView lg = (ImageView) guideView.findViewById(R.id.left_guide);
                if (lg != null) lg.setImageResource(R.drawable.a1p);
                ImageView rg = (ImageView) guideView.findViewById(R.id.right_guide);
                if (rg != null) rg.setImageResource(R.drawable.a1o);
            }
            mainFrame.addView(guideView, new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Same choice as for the list guide: while the list guide is still pending, a tap runs
            // dismissGuide and opens the menu, otherwise it shows the right-to-left toast.
            if (paused && SettingsStore.isListGuideEnabled()) {
                guideView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dismissGuide();
                        toggleMenu();
                        mainFrame.removeView(guideView);
                    }
                });
            } else {
                guideView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showJapanComicHelp();
                        mainFrame.removeView(guideView);
                    }
                });
            }
        }
    }

    /**
     * Chains the next hint: for a magnifier comic whose remark guide is pending, the menu is
     * toggled and the remark notice shown; otherwise the one-time right-to-left toast.
     */
    private void dismissGuide() {
        if (comic.isMagnifier() && SettingsStore.isRemarkGuideEnabled()) {
            toggleMenu();
            SettingsStore.setRemarkGuideEnabled(false);
            showNoticeOverlay();
        } else {
            showJapanComicHelp();
        }
    }

    /**
     * Full-screen notice that removes itself when tapped.
     */
    private void showNoticeOverlay() {
        final View inflate = getLayoutInflater().inflate(R.layout.cq, null, false);
        mainFrame.addView(inflate, new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inflate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mainFrame.removeView(inflate);
            }
        });
    }

    /**
     * Shows the remark hint after a countdown kept in SettingsStore: a positive count is
     * decremented with no hint, zero shows the hint once and stores -1, and a negative count
     * suppresses it for good. Example: from 2 the hint appears on the third call.
     */
    private void showRemarkTip() {
        if (this.comic.isMagnifier()) return;
        if (this.comic != null && !this.comic.isRemarkEnable()) return;
        if (remarkCheckBtn != null && remarkCheckBtn.isSelected()) return;
        int time = SettingsStore.getRemarkTipCount();
        if (time != 0) {
            if (time > 0) {
                time--;
                SettingsStore.setRemarkTipCount(time);
            }
            return;
        }
        time--;
        SettingsStore.setRemarkTipCount(time);
        final View inflate = getLayoutInflater().inflate(R.layout.cs, null, false);
        mainFrame.addView(inflate, new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inflate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mainFrame.removeView(inflate);
            }
        });
    }

    /**
     * One-time toast for domestic comics; the setting is cleared before the toast so it is never
     * shown twice.
     */
    private void showJapanComicHelp() {
        if (comic.isDomestic() && SettingsStore.isJapanHelpEnabled()) {
            SettingsStore.setJapanHelpEnabled(false);
            ToastUtil.showResourceToast(this, R.string.toast_read_japan_comic_help);
        }
    }

    /**
     * Runs the two-stage loading ring. A record that isMarked jumps straight to 100 with no
     * animation. Otherwise the first stage climbs toward 80 and stops, and once the first page
     * image has arrived the second stage fills to 100; its end hides the loading view and shows
     * the guides, the remark tip and the mobile network dialog.
     */
    private void playLoadingProgress(@NonNull DownloadRecord section) {
        if (roundProgress == null) {
            // Looked up on first use, because this can run before the view fields are filled
            // elsewhere.
            roundProgress = (RoundProgressBar) findViewById(R.id.testpro);
        }
        if (section.isMarked()) {
            roundProgress.setProgress(100);
            return;
        }
        // Cleared so a previous load's image cannot end this one's animation.
        loadAnimDone = false;
        roundProgress.setProgress(0);
        // Animators and listeners are created once and reused; later calls cancel both stages
        // before starting again.
        if (loadAnimator == null) {
            loadAnimator = ValueAnimator.ofInt(0, 80).setDuration(1800L);
            loadAnimator2 = ValueAnimator.ofInt(80, 100).setDuration(200L);
            AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // If the image has not arrived when the first stage ends, the ComicImageEvent
                    // handler starts the second stage instead.
                    if (animation == loadAnimator) {
                        if (loadAnimDone) {
                            loadAnimator2.start();
                        }
                    } else if (animation == loadAnimator2) {
                        hideLoadingView();
                        showGuideOverlay(true);
                        showRemarkTip();
                        maybeShowNetworkDialog();
                    }
                }

            };
            ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    roundProgress.setProgress((Integer) animation.getAnimatedValue());
                }

            };
            loadAnimator.addUpdateListener(updateListener);
            loadAnimator.addListener(endListener);
            loadAnimator2.addUpdateListener(updateListener);
            loadAnimator2.addListener(endListener);
        } else {
            loadAnimator.cancel();
            loadAnimator2.cancel();
        }

        // A new evaluator on every run, so its current value starts again at 0.
        loadAnimator.setEvaluator(new TypeEvaluator() {
            float current;
            @NonNull
            Random random = new Random();

            @Override
            @NonNull
            public Object evaluate(float fraction, Object start, Object end) {
                return evaluateProgress(fraction, start, end);
            }

            // 超过50之前进度随机放慢，且不会回退
            @NonNull
            public Integer evaluateProgress(float fraction, Object start, Object end) {
                // Start and end are ignored. Until the value passes 50 the fraction is scaled by
                // 80 and by a random factor of 0.7, 0.8, 0.9 or 1.0 drawn each frame; after that
                // it is simply the fraction times 80. Example: fraction 0.5 with factor 0.8 gives
                // 32, and current never drops below a value already shown.
                float scale = 80.0F;
                if (!(current > 50.0F)) {
                    fraction *= 80.0F;
                    scale = random.nextInt(4) * 0.1F + 0.7F;
                }
                float value = fraction * scale;
                if (current < value) current = value;
                // Adding 0.5 before the cast rounds the non-negative value to the nearest integer.
                return (int) (current + 0.5F);
            }
        });

        loadAnimator.start();
    }

    private void maybeShowNetworkDialog() {
        // The network dialog only appears when the tip is enabled and not yet shown, no free card
        // is active and the device is on mobile data.
        if (SettingsStore.isNetworkTipEnabled() && !SettingsStore.isNetworkTipShown() && !SettingsStore.isFreeCardActive() && DeviceInfo3.isMobileNetwork(this)) {
            DialogFactory.createAlertDialog(this).show();
        }
    }

    /**
     * Remarks are offered only when the comic allows them and it is not a magnifier comic; the
     * magnifier and remark gestures share the same touch input.
     */
    private boolean isRemarkEnabled() {
        return comic.isRemarkEnable() && !comic.isMagnifier();
    }

    /**
     * Order matters: findViews and initMenuViews fill the view fields that bindClickListeners and
     * the later steps read.
     */
    private void initViews() {
        menuHeight = getResources().getDimension(R.dimen.es);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 116 dp in portrait and 68 dp in landscape, converted to pixels by CacheFiles.dpToPx.
            menuOffset = CacheFiles.dpToPx(this, 68 + 48);
        } else {
            menuOffset = CacheFiles.dpToPx(this, 68);
        }
        findViews();
        initMenuViews();
        bindClickListeners();
        restoreBrightness();
        initBatteryReceiver();
        setupNetworkTip();
        startClockUpdates();
        initAd();
    }

    private void findViews() {
        landCommentBar = (ComicInputView) findViewById(R.id.land_comment_bar);
        landFloatCommentType = findViewById(R.id.land_float_comment_type);
        loadingView = findViewById(R.id.loading);
        progressView = findViewById(R.id.progress);
        String waitingTips = AppConfig.getInstance().getWaitingTips();
        // Keeps the layout's own waiting text when no tip is configured.
        if (!TextUtils.isEmpty(waitingTips)) {
            ((TextView) progressView.findViewById(R.id.waiting_tips)).setText(waitingTips);
        }
        // An OutOfMemoryError while loading the spinner drawable is swallowed and the bar keeps
        // its default drawable.
        try {
            ((ProgressBar) findViewById(R.id.progress_bar))
                    .setIndeterminateDrawable(getResources().getDrawable(R.drawable.d2));
        } catch (OutOfMemoryError e) {
        }
        reloadView = findViewById(R.id.reload_data);
        displayView = (FrameLayout) findViewById(R.id.displayview);
        magnifier = (MagnifierView) findViewById(R.id.magnifierview);
        magnifierToggle = findViewById(R.id.magnifier_toggle);
        // Magnifier comics show the magnifier and its toggle, restoring the toggle's stored on or
        // off state.
        if (this.comic.isMagnifier()) {
            magnifier.setVisibility(View.VISIBLE);
            magnifierToggle.setVisibility(View.VISIBLE);
            magnifierToggle.setOnClickListener(this);
            magnifierToggle.setSelected(SettingsStore.isMagnifierOn());
        }

        remarkCheckBtn = (TextView) findViewById(R.id.remark_check_btn);
        remarkCheckBtn.setSelected(SettingsStore.isRemarkOn());
        // 高度变化后需要重新创建菜单动画
        remarkCheckBtn.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Ignores the first layout, where the old bottom is 0, and layouts that leave the
                // bottom unchanged.
                if (oldBottom != 0 && bottom != 0 && oldBottom != bottom) {
                    showMenuAnim = null;
                    hideMenuAnim = null;
                }
            }
        });

        dragContainer = (DiscussDragView) findViewById(R.id.dragcontainer);
        if (comic != null) dragContainer.setComicId(comic.getId());

        batteryShower = findViewById(R.id.battery_shower);
        // The battery strip starts hidden when the setting is off; otherwise its layout visibility
        // is kept until onPageShown decides.
        if (!SettingsStore.isBatteryShown()) {
            batteryShower.setVisibility(View.INVISIBLE);
        }
        mainFrame = (ViewGroup) findViewById(R.id.mainfrm);
        adShow = (FrameLayout) findViewById(R.id.ad_show);
        adClose = findViewById(R.id.ad_close);
    }

    /**
     * Only magnifier comics get the magnifier back; hideMagnifier hides it for any comic, for
     * example on a page without data.
     */
    public void showMagnifier() {
        if (comic.isMagnifier()) {
            magnifier.setVisibility(View.VISIBLE);
            magnifierToggle.setVisibility(View.VISIBLE);
        }
    }

    public void hideMagnifier() {
        magnifier.setVisibility(View.GONE);
        magnifierToggle.setVisibility(View.GONE);
    }

    /**
     * Routes every menu and overlay button to onClick. It must run after findViews and
     * initMenuViews, which fill the fields used here.
     */
    private void bindClickListeners() {
        adShow.setOnClickListener(this);
        adClose.setOnClickListener(this);
        remarkToggle.setOnClickListener(this);
        remarkCheckBtn.setOnClickListener(this);
        remarkEditContainer.findViewById(R.id.discuss_edit).setOnClickListener(this);
        dragContainer.setContentClickListener(this);
        findViewById(R.id.reload_btn).setOnClickListener(this);
        findViewById(R.id.error_back).setOnClickListener(this);
        progressContainer.setOnClickListener(this);
        menuView.findViewById(R.id.back).setOnClickListener(this);
        menuView.findViewById(R.id.catalog).setOnClickListener(this);
        menuView.findViewById(R.id.menu_dashang).setOnClickListener(this);
        menuView.findViewById(R.id.remark_switch_play).setOnClickListener(this);
        // With the portrait lock active the orientation choice is hidden.
        if (fixedOrientation) orientContainer.setVisibility(View.GONE);
        menuView.findViewById(R.id.comment).setOnClickListener(this);
        menuView.findViewById(R.id.setting).setOnClickListener(this);
        menuView.findViewById(R.id.top_more).setOnClickListener(this);
        menuView.findViewById(R.id.menu_report_illegal).setOnClickListener(this);
        menuView.findViewById(R.id.menu_help).setOnClickListener(this);
        menuView.findViewById(R.id.menu_shortcut).setOnClickListener(this);
        menuView.findViewById(R.id.quality_change).setOnClickListener(this);
        favButton.setOnClickListener(this);
        nightMode.setOnClickListener(this);
        menuView.setOnClickListener(this);
        landTurn.setOnClickListener(this);
        portTurn.setOnClickListener(this);
        pageTurn.setOnClickListener(this);
        scrollTurn.setOnClickListener(this);
        reverseReadView.setOnClickListener(this);
        normalRead.setOnClickListener(this);
        ptQuality.setOnClickListener(this);
        hQuality.setOnClickListener(this);
        znQuality.setOnClickListener(this);

        // The early return skips storing and logging when updateMenuState calls setChecked with
        // the stored value.
        batterySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (batteryEnabled == b) return;
                SettingsStore.setBatteryShown(b);
                batteryEnabled = b;
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId(), batteryEnabled ? "" : "off");
                // The strip only changes now while a normal page shows; at the reader's top or
                // bottom edge onPageShown keeps it hidden.
                if (reader != null && !reader.isAtTop() && !reader.isAtBottom()) {
                    if (b)
                        batteryShower.setVisibility(View.VISIBLE);
                    else
                        batteryShower.setVisibility(View.INVISIBLE);
                }
            }
        });

        volumeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same guard as the battery switch: a setChecked that does not change the value is
                // ignored.
                if (volumeKeyEnabled == b) return;
                SettingsStore.setVolumeKeyEnabled(b);
                volumeKeyEnabled = b;
                String flag = b ? "" : "off";
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId(), flag);
            }
        });
    }

    /**
     * Does nothing when the stored state already matches. Turning remarks on first requests remark
     * data for the current chapter through sendObjectB, when the comic allows remarks.
     */
    private void toggleRemark(boolean show) {
        if (SettingsStore.isRemarkOn() == show) return;
        if (!show) {
            setRemarkState(false);
            return;
        }
        if (reader != null && comic.isRemarkEnable()) {
            ComicChapter ct = reader.getCurrentChapter();
            if (ct != null) {
                ScoreManager.getInstance().sendObjectB(ct);
            }
        }
        setRemarkState(true);
    }

    /**
     * Stores the choice, tells the reader through setCacheEnabled and logs it; the remark button
     * is only refreshed while a normal page with data is showing.
     */
    private void setRemarkState(boolean show) {
        if (show) {
            ToastUtil.showResourceToast(this, R.string.toast_read_remark_open);
        } else {
            ToastUtil.showResourceToast(this, R.string.toast_read_remark_close);
        }
        SettingsStore.setRemarkOn(show);
        if (reader != null) {
            reader.setCacheEnabled(show);
        }
        Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId(), show ? "" : "off");
        // 当前处于有效的章节阅读页面
        if (reader != null && !reader.isAtTop() && !reader.isAtBottom() && reader.getCurrentChapter().isDownloadable() && comic.isRemarkEnable())
            updateRemarkState();
    }

    /**
     * Inflates the landscape or portrait menu from its stub, so every menu field refers to the
     * layout of the current orientation; navSeekBarReverse is null-checked wherever it is used.
     */
    private void initMenuViews() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            menuView = ((ViewStub) findViewById(R.id.menu_comic_land)).inflate();
        } else {
            menuView = ((ViewStub) findViewById(R.id.menu_comic_port)).inflate();
        }
        menuView.setVisibility(View.GONE);

        sectionTitle = (TextView) menuView.findViewById(R.id.section_title);
        navSeekBar = (HalfBgSeekBar) menuView.findViewById(R.id.nav);
        navSeekBarReverse = (HalfBgSeekBar) menuView.findViewById(R.id.nav_reverse);
        navTip = (TextView) menuView.findViewById(R.id.navtip);
        topMenu = menuView.findViewById(R.id.top_menu);
        bottomMenu = menuView.findViewById(R.id.bottom_menu);
        // 章节目录
        catalogView = (ComicCatalogView) menuView.findViewById(R.id.catalog_container);
        commentCount = (TextView) menuView.findViewById(R.id.comment_count);
        // A zero comment count leaves the layout's own text in place, which the 368 handler treats
        // as empty or as a number.
        if (comic.getCommentCount() != 0) {
            commentCount.setText(CommonUtils.formatCount((long) comic.getCommentCount()));
        }
        progressContainer = menuView.findViewById(R.id.progress_container);
        // The remark and progress switch is hidden when remarks are not offered.
        if (!isRemarkEnabled()) progressContainer.setVisibility(View.GONE);

        remarkToggle = menuView.findViewById(R.id.delegate_remark_toggle);
        seekRemarkSwitch = menuView.findViewById(R.id.seek_remark_switch);
        remarkEditContainer = menuView.findViewById(R.id.remark_edit_container);

        // 设置选项
        submenuSetting = menuView.findViewById(R.id.submenu_setting);
        brightSubmenu = submenuSetting.findViewById(R.id.submenu_bright);
        brightnessSeekBar = (SeekBar) brightSubmenu.findViewById(R.id.brightsetting);
        brightMax = brightSubmenu.findViewById(R.id.bright_max);
        orientContainer = submenuSetting.findViewById(R.id.orient_container);

        landTurn = submenuSetting.findViewById(R.id.land_turn);
        portTurn = submenuSetting.findViewById(R.id.port_turn);

        turnContainer = submenuSetting.findViewById(R.id.turn_container);
        pageTurn = submenuSetting.findViewById(R.id.page_turn);
        scrollTurn = submenuSetting.findViewById(R.id.scroll_turn);

        slideContainer = submenuSetting.findViewById(R.id.slide_container);
        reverseReadView = submenuSetting.findViewById(R.id.reverse_read);
        normalRead = submenuSetting.findViewById(R.id.normal_read);

        ptQuality = submenuSetting.findViewById(R.id.pt_quality);
        hQuality = submenuSetting.findViewById(R.id.h_quality);
        znQuality = submenuSetting.findViewById(R.id.zn_quality);
        batterySwitch = (CheckBox) submenuSetting.findViewById(R.id.battery_switch);
        volumeSwitch = (CheckBox) submenuSetting.findViewById(R.id.volume_switch);

        submenuSetting.findViewById(R.id.battery_switch_layout).setOnClickListener(this);
        submenuSetting.findViewById(R.id.volume_switch_layout).setOnClickListener(this);
        favButton = menuView.findViewById(R.id.fav);
        // The favourite button is hidden for comics already in the shelf, and the menu animations
        // skip it as well.
        if (comic.isInShelf()) {
            favButton.setVisibility(View.GONE);
        }
        nightMode = menuView.findViewById(R.id.night_mode);
        tipTitle = (TextView) findViewById(R.id.tip_title);
        tipIndex = (TextView) findViewById(R.id.tip_index);
        navNet = (TextView) findViewById(R.id.tip_net);
        tipTime = (TextView) findViewById(R.id.tip_time);
        batteryIcon = (ImageView) findViewById(R.id.tip_battery);
        chargeIcon = findViewById(R.id.tip_charge);
        downloadTip = findViewById(R.id.tip_download);
    }

    /**
     * Only builds the receiver and its filter; onResume registers it and onPause unregisters it.
     */
    private void initBatteryReceiver() {
        batteryFilter = new IntentFilter(StringDecoder.decode(new byte[]{}));
        batteryReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, @NonNull Intent intent) {
                int level = intent.getIntExtra(StringDecoder.decode(new byte[]{}), -1);
                int scale = intent.getIntExtra(StringDecoder.decode(new byte[]{}), -1);
                int status = intent.getIntExtra(StringDecoder.decode(new byte[]{}), -1);
                // Skips the level update when an extra is missing (-1) or the scale is not
                // positive.
                if (level >= 0 && scale > 0) {
                    // Maps 0 to 100 percent onto clip levels 500 to 8000 of the 0 to 10000
                    // ClipDrawable range; for example, level 40 of scale 50 is 80 percent, giving
                    // 80 × 75 + 500 = 6500.
                    int lvl = (int) ((level * 100f / scale)) * 75 + 500;
                    if (batteryIcon != null) {
                        ClipDrawable d = (ClipDrawable) batteryIcon.getDrawable();
                        if (d != null) d.setLevel(lvl);
                    }
                }
                if (chargeIcon != null) {
                    // The charge icon shows only while the battery reports charging or full.
                    if (status != BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL)
                        chargeIcon.setVisibility(View.GONE);
                    else chargeIcon.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Updates the status strip clock at once and then every 60 s until onDestroy sets timerHandler
     * to null.
     */
    private void startClockUpdates() {
        timerHandler = new Handler();
        timerHandler.post(new Runnable() {

            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{}), Locale.getDefault());
                tipTime.setText(sdf.format(new Date()));
                // 一分钟更新一次
                if (timerHandler != null)
                    timerHandler.postDelayed(this, 60000L);
            }
        });
    }

    private int getSavedBrightness() {
        return SettingsStore.getBrightness();
    }

    /**
     * Returns the value Settings.System.getInt reads, or -1 when the setting does not exist.
     */
    private int getSystemBrightness() {
        try {
            return Settings.System.getInt(getContentResolver(), StringDecoder.decode(new byte[]{}));
        } catch (Settings.SettingNotFoundException e) {
            return -1;
        }
    }

    /**
     * Applies the saved brightness, kept within 20 percent of the value from getSystemBrightness,
     * and saves what was applied. Example: with 100 from the system, saved 200 exceeds 120 and
     * becomes 120/255 ≈ 0.47, saved 50 gives 60 < 100 and becomes 80/255 ≈ 0.31, and saved 0
     * counts as 1.
     */
    private void restoreBrightness() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        int brightness = getSavedBrightness();
        // A negative saved value hands brightness to the system, since the window treats a
        // negative screenBrightness as no override.
        if (brightness < 0) {
            lp.screenBrightness = -1.0F;
        } else {
            // If this is -1, the second branch yields -1.2/255, which is also negative and again
            // leaves brightness to the system.
            float sb = getSystemBrightness();
            float db = brightness == 0 ? 1 : brightness;
            if (db * 1.2f < sb) {
                db = sb * 0.8f;
                lp.screenBrightness = db / 255;
            } else if (db > sb * 1.2f) {
                db = sb * 1.2f;
                lp.screenBrightness = db / 255;
            } else {
                lp.screenBrightness = db / 255;
            }
        }
        // The stored value is the applied fraction times 255, truncated; the -1.0 override is
        // stored as -255, so it stays negative on the next start.
        getWindow().setAttributes(lp);
        // 存储亮度
        SettingsStore.setBrightness((int) (lp.screenBrightness * 255));
    }

    /**
     * Converts the bar's 0 to 255 range to a window fraction; 0 is raised to 1 so the window is
     * never fully dark, and a negative value hands brightness back to the system.
     */
    private void setWindowBrightness(int data) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int tmp = data;
        if (data == 0) {
            tmp = 1;
        }
        lp.screenBrightness = tmp < 0 ? -1 : tmp / 255f;
        getWindow().setAttributes(lp);
    }

    /**
     * Night mode dims the window to a fixed fraction; day mode restores the day brightness saved
     * by the brightness bar. A stored day value of 0 is read as 2, and a negative one makes night
     * mode use getSystemBrightness and day mode return control to the system.
     */
    private void toggleNightMode(boolean on) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        int lastBrightness = SettingsStore.getDayBrightness();
        lastBrightness = lastBrightness == 0 ? 2 : lastBrightness;
        if (on) {
            int current = lastBrightness;
            if (current < 0) current = getSystemBrightness();
            // 25.5 is 10 percent of 255. Example: day brightness 20 gives 0.05, stored as 12; day
            // brightness 100 gives 0.1, stored as 25.
            if (current <= 25.5F) {
                attributes.screenBrightness = 0.05F;
            } else {
                attributes.screenBrightness = 0.1F;
            }
            // 存储亮度
            SettingsStore.setBrightness((int) (attributes.screenBrightness * 255));
            Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId(), StringDecoder.decode(new byte[]{}));
        } else {
            if (lastBrightness < 0) {
                attributes.screenBrightness = -1;
            } else {
                attributes.screenBrightness = lastBrightness / 255f;
            }
            // 存储亮度
            SettingsStore.setBrightness(lastBrightness);
            Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId(), "day");
        }
        getWindow().setAttributes(attributes);
        SettingsStore.setNightMode(on);
    }

    /**
     * Sets the bar from the saved brightness or, when none is saved, from the Settings.System
     * value read here, with 60 if that setting is missing.
     */
    private void initBrightnessBar() {
        int brightness = getSavedBrightness();

        if (brightness < 0) {
            brightness = 60;
            try {
                brightness = Settings.System.getInt(getContentResolver(), StringDecoder.decode(new byte[]{}));
            } catch (Settings.SettingNotFoundException e) {
            }
        }
        if (brightness == 255) {
            brightMax.setSelected(true);
        } else {
            brightMax.setSelected(false);
        }
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setProgress(brightness);
        brightnessSeekBar.setOnSeekBarChangeListener(navListener);
    }

    /**
     * Configures the visible page seek bar for the current chapter. Each page is 10 units, so
     * drags can be snapped: 5 pages give max 40, and page index 1 sits at 10, or at 30 when
     * reversed. A chapter without page data gets max 0 and no listener; a single page gets a full,
     * disabled bar.
     */
    private void updateNavBar() {
        if (reader == null) return;
        ComicChapter page = reader.getCurrentChapter();
        if (page == null) return;
        SeekBar seekbar = getActiveSeekBar();
        if (!page.isDownloadable()) {
            seekbar.setMax(0);
            seekbar.setProgress(0);
            seekbar.setOnSeekBarChangeListener(null);
        } else if (page.getTotalCount() == 1) {
            seekbar.setMax(1);
            seekbar.setProgress(1);
            seekbar.setEnabled(false);
        } else {
            int index = page.getIndex();
            int max = page.getTotalCount() - 1;
            int current = isNavReversed() ? max - index : index;
            seekbar.setEnabled(true);
            seekbar.setMax(max * 10);
            seekbar.setProgress(current * 10);
            seekbar.setOnSeekBarChangeListener(progressListener);
            // The tip shows the 1-based page number against the page count, in the format given by
            // the decoded pattern.
            navTip.setText(String.format(StringDecoder.decode(new byte[]{}), index + 1, max + 1));
            updateProgressThumb();
        }
    }

    /**
     * Syncs the settings submenu's selected states from the stored settings each time the submenu
     * opens.
     */
    private void updateMenuState() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!fixedOrientation) {
                turnContainer.setVisibility(View.VISIBLE);
            }
            // The reading direction choice is offered only for domestic comics in portrait without
            // the portrait lock.
            if (!fixedOrientation && comic.isDomestic()) {
                slideContainer.setVisibility(View.VISIBLE);
                if (reverseRead) {
                    reverseReadView.setSelected(true);
                } else normalRead.setSelected(true);
            }
            portTurn.setSelected(true);
            landTurn.setSelected(false);
        } else {
            portTurn.setSelected(false);
            landTurn.setSelected(true);
        }

        // The scroll or page choice is stored separately for domestic and other comics, so the
        // flag is passed to the lookup.
        if (SettingsStore.isScrollMode(comic.isDomestic())) {
            scrollTurn.setSelected(true);
            pageTurn.setSelected(false);
        } else {
            scrollTurn.setSelected(false);
            pageTurn.setSelected(true);
        }

        int qualityLevel = SettingsStore.getQuality();
        // Quality 0 selects znQuality and 2 selects ptQuality; any other stored value, including
        // 1, selects hQuality.
        switch (qualityLevel) {
            case 0:
                znQuality.setSelected(true);
                break;
            case 2:
                ptQuality.setSelected(true);
                break;
            default:
                hQuality.setSelected(true);
                break;
        }

        batterySwitch.setChecked(SettingsStore.isBatteryShown());
        volumeSwitch.setChecked(SettingsStore.isVolumeKeyEnabled());
    }

    /**
     * With a reader, the saved index and section come from the page actually on screen, so a
     * recreated activity reopens there; without one, the values taken from the intent are kept.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable(StringDecoder.decode(new byte[]{}), comic);
        outState.putBoolean(StringDecoder.decode(new byte[]{}), reverseRead);
        outState.putBoolean(StringDecoder.decode(new byte[]{}), adDismissed);
        outState.putBoolean(StringDecoder.decode(new byte[]{}), adDismissed2);
        outState.putBoolean(StringDecoder.decode(new byte[]{}), fixedOrientation);
        if (reader != null) {
            ComicChapter current = reader.getCurrentChapter();
            outState.putInt(StringDecoder.decode(new byte[]{}), current.getIndex());
            // If no record matches the current chapter, no section is stored and the restore reads
            // null.
            for (DownloadRecord section : sections) {
                if (section.getChapterId().equals(current.getId())) {
                    outState.putParcelable(StringDecoder.decode(new byte[]{}), section);
                    break;
                }
            }
        } else {
            outState.putInt(StringDecoder.decode(new byte[]{}), pageIndex);
            outState.putParcelable(StringDecoder.decode(new byte[]{}), currentSection);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Registers the battery receiver and restarts the read-time clock that onPause measures
     * against.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (batteryReceiver != null && batteryFilter != null)
            registerReceiver(batteryReceiver, batteryFilter);
        resumeTime = System.currentTimeMillis();
        if (reader != null) {
            reader.playPendingVoice();
        }
        reportPageView();
    }

    public void reportPageView() {
        if (comic != null)
            Analytics.resetAll("", comic.getId());
    }

    /**
     * Only after reading has started, it logs read time since onResume, saves the orientation as
     * the preferred one and writes the current page as the reading position to ChapterDao, the
     * ItemCache entry, ComicDao and a ComicShelfEvent. Everything in the try is best-effort: an
     * exception is logged and the pause still completes.
     */
    @Override
    protected void onPause() {
        try {
            if (readingStarted) {
                long readTime = System.currentTimeMillis() - resumeTime;
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId(), "" + readTime);
                // 统计阅读时长
                ScoreManager.getInstance().sendIntStringInt(2, comic.getId(), (int) readTime);

                // The current orientation becomes the preference that onCreate checks on the next
                // start.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    SettingsStore.setPortrait(false);
                } else {
                    SettingsStore.setPortrait(true);
                }
                if (reader != null) {
                    ComicChapter page = reader.getCurrentChapter();
                    // Reading-position record handed to ShelfRepository, filled from the chapter
                    // on screen.
                    ReadRecord.ReadItem item = new ReadRecord.ReadItem();
                    item.key = page.getComicId();
                    item.name = page.getId();
                    item.path = page.getTitle();
                    item.type = page.getIndex();
                    ChapterDao.insertRecord(this, comic, page.getId(), page.getTitle(), page.getIndex());
                    DownloadItem cached = ItemCache.get2(page.getComicId());
                    if (cached != null) {
                        cached.setProgressLabel(page.getTitle());
                        cached.setSecId(page.getId());
                        cached.setPage(page.getIndex());
                    }
                    ComicDao.updateChapterFields(this, page.getComicId(), page.getId(), page.getTitle(), page.getIndex());
                    // 通知阅读进度
                    EventBus.getInstance().post(new ComicShelfEvent(7, new String[]{page.getComicId(), page.getTitle()}));
                    ShelfRepository.getInstance().registerListener(item);
                    reader.onReadingStopped();
                }
                ShelfRepository.getInstance().syncPending();
            }
            if (batteryReceiver != null) unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + e.getMessage());
        }
        // Posted on every pause, inside or outside the try; this class's own ComicReadEvent
        // handler ignores action 8.
        EventBus.getInstance().post(new ComicReadEvent(8));
        super.onPause();
    }

    /**
     * Unregisters from EventBus first so no response handler runs during teardown, then releases
     * the reader, stops the clock handler, runs releaseResources and cancels both loading stages.
     */
    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        ComicDataManager.getInstance().release();
        ImageLoader.clearMemory(this);
        if (displayView != null) displayView.removeAllViews();
        if (reader != null) {
            reader.release();
            reader = null;
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
        releaseResources();
        if (loadAnimator != null) loadAnimator.cancel();
        if (loadAnimator2 != null) loadAnimator2.cancel();
        if (donatePopup != null) donatePopup = null;
        super.onDestroy();
        if (brightnessSeekBar != null) brightnessSeekBar.setOnSeekBarChangeListener(null);
    }

    /**
     * With the volume-key setting on, volume up and down close an open menu and scroll the reader
     * instead of changing the volume. Back closes the donate popup, then the menu, then the
     * settings submenu, in that order, before falling back to the default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (!SettingsStore.isVolumeKeyEnabled()) {
                return super.onKeyDown(keyCode, event);
            }
            if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
                toggleMenu();
            }
            if (reader != null) {
                reader.scrollUp();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (!SettingsStore.isVolumeKeyEnabled()) {
                return super.onKeyDown(keyCode, event);
            }
            if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
                toggleMenu();
            }
            if (reader != null) {
                reader.scrollDown();
            }
            return true;
        }
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (donatePopup != null && donatePopup.isShowing()) {
                donatePopup.dismiss();
                return true;
            } else if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
                toggleMenu();
                return true;
            } else if (submenuSetting != null && submenuSetting.getVisibility() == View.VISIBLE) {
                toggleMenu();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Volume key releases are consumed whatever the volume-key setting says.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void finish() {
        // Logged for every exit path, including the exit dialog's buttons.
        if (comic != null)
            Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
        super.finish();
    }

    /**
     * Slides the remark button and bottom bar up by menuOffset and the top bar from -menuHeight to
     * 0 over 300 ms, and animates the night-mode and favourite buttons from 0 to 1. The set is
     * built on first use from the positions at that moment; a running set is ended before
     * restarting.
     */
    private void showMenuAnimation() {
        if (showMenuAnim != null) {
            if (showMenuAnim.isRunning()) showMenuAnim.end();
        } else {
            int progressTop = remarkCheckBtn.getTop();
            int progressBtm = remarkCheckBtn.getBottom();

            ArrayList<Animator> list = new ArrayList<Animator>();
            // Start and end values are fixed here; for example, with a top of 900 and a menuOffset
            // of 232 px, the button animates from 900 to 668.
            list.add(ObjectAnimator.ofFloat(remarkCheckBtn, "", progressTop, progressTop - menuOffset));
            list.add(ObjectAnimator.ofFloat(bottomMenu, "", progressBtm, progressBtm - menuOffset));
            list.add(ObjectAnimator.ofFloat(topMenu, "", -menuHeight, 0f));
            list.add(ObjectAnimator.ofFloat(nightMode, StringDecoder.decode(new byte[]{}), 0f, 1f));
            if (!comic.isInShelf())
                list.add(ObjectAnimator.ofFloat(favButton, StringDecoder.decode(new byte[]{}), 0f, 1f));
            showMenuAnim = new AnimatorSet();
            showMenuAnim.playTogether(list);
            showMenuAnim.setDuration(300);
        }
        showMenuAnim.start();
    }

    @NonNull
    private AnimatorSet createMenuAnimator() {
        int progressTop = remarkCheckBtn.getTop();
        int progressBtm = remarkCheckBtn.getBottom();

        AnimatorSet hide = new AnimatorSet();
        ArrayList<Animator> hideList = new ArrayList<Animator>();
        hideList.add(ObjectAnimator.ofFloat(remarkCheckBtn, "", progressTop - menuOffset, progressTop));
        // 底部工具条下移
        hideList.add(ObjectAnimator.ofFloat(bottomMenu, "", progressBtm - menuOffset, progressBtm));
        // 顶部工具条向上移
        hideList.add(ObjectAnimator.ofFloat(topMenu, "", 0f, -menuHeight));
        hideList.add(ObjectAnimator.ofFloat(nightMode, StringDecoder.decode(new byte[]{}), 1f, 0f));
        if (!comic.isInShelf())
            hideList.add(ObjectAnimator.ofFloat(favButton, StringDecoder.decode(new byte[]{}), 1f, 0f));
        hide.playTogether(hideList);
        hide.setDuration(300);
        return hide;
    }

    /**
     * The cached close set hides menuView when it ends, so the menu stays visible while it slides
     * away.
     */
    private void hideMenu() {
        if (hideMenuAnim != null) {
            if (hideMenuAnim.isRunning()) hideMenuAnim.end();
        } else {
            hideMenuAnim = createMenuAnimator();
            hideMenuAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    menuView.setVisibility(View.GONE);
                }
            });
        }
        hideMenuAnim.start();
    }

    /**
     * Slides the bars away when a submenu or the catalog opens. It uses a separate set without the
     * hide listener so menuView, which holds those submenus, stays visible.
     */
    private void hideNavBars() {
        remarkToggle.setVisibility(View.GONE);
        nightMode.setVisibility(View.GONE);
        if (hideBottomAnim != null) {
            if (hideBottomAnim.isRunning()) hideBottomAnim.end();
        } else {
            hideBottomAnim = createMenuAnimator();
        }
        hideBottomAnim.start();
    }

    @Override
    public void toggleMenu() {
        if (catalogView.getVisibility() == View.VISIBLE) {
            catalogView.setVisibility(View.GONE);
            menuView.setVisibility(View.GONE);
        } else if (submenuSetting.getVisibility() == View.VISIBLE) {
            submenuSetting.setVisibility(View.GONE);
            menuView.setVisibility(View.GONE);
        } else if (menuView.getVisibility() == View.VISIBLE) {
            hideMenu();
        } else {
            menuView.setVisibility(View.VISIBLE);
            nightMode.setVisibility(View.VISIBLE);

            // With remarks offered, the bottom area starts with the remark editor in place of the
            // page seek bar; progress_container switches between them later.
            if (isRemarkEnabled()) {
                remarkEditContainer.setVisibility(View.VISIBLE);
                navSeekBar.setVisibility(View.GONE);
                if (navSeekBarReverse != null) navSeekBarReverse.setVisibility(View.GONE);
                remarkToggle.setVisibility(View.VISIBLE);
            } else {
                remarkToggle.setVisibility(View.GONE);
                remarkEditContainer.setVisibility(View.GONE);
                updateNavBar();
            }
            showMenuAnimation();
            if (SettingsStore.isNightMode()) {
                nightMode.setSelected(true);
            } else {
                nightMode.setSelected(false);
            }
            if (reader == null) return;
            ComicChapter section = reader.getCurrentChapter();
            if (section == null) return;
            // A chapter without page data shows only its title, and a single-page chapter shows
            // page 1 of 1.
            if (!section.isDownloadable()) {
                sectionTitle.setText(section.getTitle());
            } else if (section.getTotalCount() == 1) {
                sectionTitle.setText(getString(R.string.section_title, section.getTitle(), 1, 1));
            } else {
                sectionTitle.setText(getString(R.string.section_title, section.getTitle(), section.getIndex() + 1, section.getTotalCount()));
            }
        }
    }

    @Override
    public void onLoadStateChanged(boolean up) {
        if (!hasPendingFlag) {
            hasPendingFlag = true;
            ScoreManager.getInstance().sendStringB(comic.getId());
        }
        if (up) {
            loadNextSection();
        } else {
            loadPreviousSection();
        }
    }

    @Override
    public void onReadPageChanged() {
        if (reader == null) return;
        ComicChapter chapter = reader.getCurrentChapter();
        onPageShown(chapter);
        if (AppConfig.getInstance().shouldShowTips()) {
            if (comic != null && !comic.isInShelf()
                    && ((System.currentTimeMillis() - resumeTime) / 1000L >= 120L || AppConfig.getInstance().getOpenCount() > 3)) {
                // Cleared before the tip shows, so it is offered at most once while shouldShowTips
                // stays off.
                AppConfig.getInstance().setShowTips(false);
                showFavTips();
            }
        }
        if (comic != null && comic.isAutoPurchase()) {
            loadPageIfNeeded(chapter);
        }
    }

    @Override
    public void onUserTouch(MotionEvent e) {
        // Logged only for comics with the integrity flag set.
        if (comic != null && comic.isIntegrityEnabled()) {
            Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
        }
    }

    /**
     * Refreshes the status strip and overlays for the page now shown. A page without data counts
     * as one page, hides the magnifier and is reported. Remark and battery controls show only on a
     * normal page; at the reader's top or bottom edge they are hidden.
     */
    private void onPageShown(@NonNull ComicChapter page) {
        boolean noData = !page.isDownloadable();
        updatePageIndex(noData, page.getIndex() + 1, page.getTotalCount());
        updateTitle(page);
        updateDownloadBadge(page);
        boolean atBottom = reader.isAtBottom();
        if (noData) {
            hideMagnifier();
            // Runs before lastSectionId is updated below, so a repeat report for the same section
            // is recognised.
            reportSectionChanged(page.getId());
        } else {
            showMagnifier();
        }
        lastSectionId = page.getId();
        if (atBottom) {
            if (reader instanceof ComicListView && reader.isUrgeVisible()) {
                // Only at the end of the last record in sections, with the list reader's urge view
                // showing.
                if (sections != null && sections.size() > 0 && sections.get(sections.size() - 1).getChapterId().equals(page.getId())) {
                    hasNextSection();
                    hideMagnifier();
                }
            }
        }

        if (!reader.isAtTop() && !atBottom) {
            if (!noData || !shouldSkipTip()) showPageTip();
            // The remark count and tip follow every normal page, hidden again when the page has no
            // data.
            if (isRemarkEnabled()) {
                updateRemarkCount(page, noData);
                maybeShowRemarkTip(noData);
            }
            if (noData) {
                batteryShower.setVisibility(View.INVISIBLE);
            } else if (batteryEnabled && batteryShower.getVisibility() != View.VISIBLE) {
                batteryShower.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (remarkCheckBtn.getVisibility() != View.INVISIBLE) {
            remarkCheckBtn.setVisibility(View.INVISIBLE);
        }
        if (batteryShower.getVisibility() != View.INVISIBLE) batteryShower.setVisibility(View.INVISIBLE);
        // At an edge the page reader also hides the magnifier.
        if (reader instanceof ScrollReaderView) {
            hideMagnifier();
        }
    }

    /**
     * Reports once per change of section; a call with the id already in lastSectionId is ignored.
     */
    private void reportSectionChanged(String sectionId) {
        if (lastSectionId == null || !lastSectionId.equals(sectionId)) {
            if (comic.isPaid()) Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
            else Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
        }
    }

    /**
     * Sends one unlock request for a page without data; while unlockingSectionId is set, further
     * calls do nothing, and the 301 result clears it.
     */
    private void loadPageIfNeeded(@NonNull ComicChapter page) {
        if (page.isDownloadable()) return;
        if (unlockingSectionId == null) {
            showLoading();
            unlockingSectionId = page.getId();
            ScoreManager.getInstance().sendStringPairC(page.getComicId(), page.getId());
        }
    }

    @Override
    public void onRemarkGesture(MotionEvent event) {
        // Toggles remarks only on a normal page with data of a remark comic; for a magnifier comic
        // the gesture counts only while the magnifier is switched on.
        if (reader != null && !reader.isAtTop() && !reader.isAtBottom() && reader.getCurrentChapter().isDownloadable() && comic.isRemarkEnable()) {
            if (comic.isMagnifier() && !magnifierToggle.isSelected()) return;
            toggleRemark(!SettingsStore.isRemarkOn());
        }
    }

    @Override
    public void onMagnifierUpdate(@NonNull MotionEvent event) {
        magnifier.onEventUpdate(event);
    }

    @Override
    public boolean handleMagnifierTouch(@NonNull MotionEvent event) {
        if (comic.isMagnifier() && magnifierToggle.isSelected()) {
            if (reader != null) {
                ViewGroup listView = reader.getListContainer();
                listView.destroyDrawingCache();
                magnifier.show(listView.getDrawingCache(), event.getX(), event.getY());
            }
            Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
            return true;
        }
        return false;
    }

    /**
     * Callers reach this only with a reader on a normal page. Remarks on dispatch events 100 and
     * 106 to the reader; remarks off dispatch 101.
     */
    private void updateRemarkState() {
        if (SettingsStore.isRemarkOn() && comic.isRemarkEnable()) {
            remarkCheckBtn.setSelected(true);
            reader.dispatchPageEvent(100);
            reader.dispatchPageEvent(106);
        } else {
            remarkCheckBtn.setSelected(false);
            reader.dispatchPageEvent(101);
        }
    }

    /**
     * Loads the record that precedes the current one in sections, for the reader's up direction,
     * as a type-1 load. With no earlier record the reader is told there is nothing more. A record
     * that is not ready is shown at once as a single chapter; a ready one is requested, and its
     * pages wait in pendingNextPages until their image arrives.
     */
    private void loadNextSection() {
        if (reader == null) return;
        // While a neighbour load is in flight, further edge calls are only logged.
        if (!loadingSection) {
            ComicChapter currentChapter = reader.getCurrentChapter();
            DownloadRecord sec;
            // 当前无网只读取已下载的章节
            if (!DeviceInfo3.isNetworkAvailable(this)) sec = findPrevMarked(currentChapter.getId());
            else sec = findPrevSection(currentChapter.getId());
            if (sec == null) {
                // No earlier record exists, so the reader's top edge gets an empty result.
                reader.onPageLoaded(true, comic, null);
                return;
            }
            Analytics.resetAll("", sec.getBookId(), sec.getChapterId());
            ClickStats.onPageEnd(StringDecoder.decode(new byte[]{}));
            ClickStats.onPageStart(StringDecoder.decode(new byte[]{}));
            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + sec.getChapterId() + StringDecoder.decode(new byte[]{}) + sec.getIndex());
            loadingSection = true;
            if (!CacheFiles.isReady(comic, sec)) {
                ArrayList<ComicChapter> pages = new ArrayList<ComicChapter>();
                pages.add(new ComicChapter(sec));
                loadPages(pages, 1);
                remarkCheckBtn.setVisibility(View.INVISIBLE);
                batteryShower.setVisibility(View.INVISIBLE);
                hideMagnifier();
                // Only the list reader triggers the auto unlock here; the page reader does it
                // through onReadPageChanged.
                if (reader instanceof ComicListView && comic.isAutoPurchase()) {
                    loadPageIfNeeded(new ComicChapter(sec));
                }
                shouldSkipTip();
            } else {
                showPageTip();
                requestSection(sec, 1);
            }
            AppConfig.getInstance().increment();
        } else {
            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        ScoreManager.getInstance().sendNoArgT();
    }

    /**
     * Counterpart for the down direction: loads the record after the current one as a type-2 load.
     * It does nothing on a locked page or one without data, so a locked section never pulls in the
     * next.
     */
    private void loadPreviousSection() {
        if (reader == null) return;
        if (!loadingSection) {
            ComicChapter currentChapter = reader.getCurrentChapter();
            if (lockedPage || !currentChapter.isDownloadable()) return;
            DownloadRecord sec;
            // 当前无网只读取已下载的章节
            if (!DeviceInfo3.isNetworkAvailable(this)) sec = findNextMarked(currentChapter.getId());
            else sec = findNextSection(currentChapter.getId());
            // With no following record, a list reader whose second ad is not dismissed and whose
            // urge view has not yet shown at the bottom is told the end has come with no list;
            // otherwise the end-of-comic list is used.
            if (sec == null) {
                if (reader instanceof ComicListView && adItem2 != null && !adDismissed2 && (!reader.isAtBottom() || !reader.isUrgeVisible())) {
                    reader.onPageLoaded(false, comic, null);
                    return;
                }
                if (hasNextSection()) {
                    reader.onPageLoaded(false, comic, null);
                    return;
                }
                showPageTip();
                // Example: reaching the end the first time sends the request and stores its id; if
                // the 296 response carries no list, rewardList stays null but fetchRequestId is no
                // longer -1, so later calls pass null directly.
                if (rewardList == null && fetchRequestId == -1) {
                    fetchRequestId = ScoreManager.getInstance().sendStringC(comic.getId());
                } else
                    reader.onPageLoaded(false, comic, rewardList);
                return;
            }
            Analytics.resetAll("", sec.getBookId(), sec.getChapterId());
            ClickStats.onPageEnd(StringDecoder.decode(new byte[]{}));
            ClickStats.onPageStart(StringDecoder.decode(new byte[]{}));
            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + sec.getChapterId() + StringDecoder.decode(new byte[]{}) + sec.getIndex());
            loadingSection = true;
            if (!CacheFiles.isReady(comic, sec)) {
                ArrayList<ComicChapter> pages = new ArrayList<ComicChapter>();
                pages.add(new ComicChapter(sec));
                loadPages(pages, 2);
                remarkCheckBtn.setVisibility(View.INVISIBLE);
                batteryShower.setVisibility(View.INVISIBLE);
                hideMagnifier();
            } else {
                if (reader instanceof ScrollReaderView) {
                    showPageTip();
                }
                requestSection(sec, 2);
            }
            AppConfig.getInstance().increment();
        } else {
            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        ScoreManager.getInstance().sendNoArgT();
    }

    @NonNull
    private List<DownloadRecord> getPrevSections(String from) {
        ArrayList<DownloadRecord> sections = new ArrayList<DownloadRecord>();
        for (DownloadRecord i : this.sections) {
            if (i.getDownloadState() == 0) continue;
            if (i.getChapterId().equals(from)) {
                return sections;
            }
            if (!CacheFiles.isReady(comic, i)) {
                sections.add(i);
                continue;
            }
            sections.clear();
        }
        return sections;
    }

    @NonNull
    private List<DownloadRecord> getNextSections(String from) {
        ArrayList<DownloadRecord> sections = new ArrayList<DownloadRecord>();
        boolean start = false;
        for (DownloadRecord i : this.sections) {
            if (i.getDownloadState() == 0) continue;
            if (i.getChapterId().equals(from)) {
                start = true;
                continue;
            }
            if (!start) continue;
            if (CacheFiles.isReady(comic, i)) break;
            sections.add(i);
        }
        return sections;
    }

    @NonNull
    private List<DownloadRecord> getSectionsAround(String from) {
        ArrayList<DownloadRecord> sections = new ArrayList<DownloadRecord>();
        boolean start = false;
        for (DownloadRecord i : this.sections) {
            if (i.getDownloadState() == 0) continue;
            if (i.getChapterId().equals(from)) {
                start = true;
            }
            if (start) {
                if (!CacheFiles.isReady(comic, i)) {
                    sections.add(i);
                    continue;
                }
                return sections;
            }
            if (!CacheFiles.isReady(comic, i)) {
                sections.add(i);
                continue;
            }
            sections.clear();
        }
        return sections;
    }

    /**
     * Hands section pages to the reader: type 0 is a replacing load, 1 adds a section above, 2
     * below. With no reader it builds one: landscape or the scroll-mode setting gives
     * ComicListView, the portrait lock gives a reversed ScrollReaderView, and otherwise a
     * ScrollReaderView follows reverseRead. With a reader, types 1 and 2 are parked until the new
     * section's first image arrives; type 0 replaces the data at once.
     */
    private void loadPages(@Nullable ArrayList<ComicChapter> pages, int type) {
        // A null or empty list is logged and ignored, leaving loadingSection as it was.
        if (pages == null) {
            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            return;
        }
        int count = pages.size();
        if (count == 0) {
            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            return;
        }

        ComicChapter first = pages.get(0);
        if (reader == null) {
            // A page index past the end of this section opens its first page instead.
            if (pageIndex >= count) {
                pageIndex = 0;
            }
            int index;
            // For pages with data, index becomes the list position of the page whose getIndex
            // equals pageIndex, and first becomes that page; pages without data open at pageIndex
            // directly. Example: pages with indexes 0, 1 and 2 and pageIndex 2 give position 2.
            if (first.isDownloadable()) {
                index = 0;
                for (ComicChapter page : pages) {
                    if (page.getIndex() == pageIndex) {
                        first = page;
                        break;
                    }
                    index++;
                }
            } else {
                index = pageIndex;
            }
            // The first page's image path is what the ComicImageEvent handler waits for to end
            // loading.
            pendingSectionId = first.getImagePath();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // ComicListView receives the list position, ScrollReaderView receives pageIndex.
                reader = new ComicListView(this, pages, index, comic.isSplitLine(), readerState, landCommentBar, landFloatCommentType, lockedPage);
            } else if (fixedOrientation) {
                reader = new ScrollReaderView(this, pages, pageIndex, true, readerState, lockedPage);
            } else if (SettingsStore.isScrollMode(comic.isDomestic())) {
                reader = new ComicListView(this, pages, index, comic.isSplitLine(), readerState, landCommentBar, landFloatCommentType, lockedPage);
            } else {
                reader = new ScrollReaderView(this, pages, pageIndex, reverseRead, readerState, lockedPage);
            }
            reader.setAutoPurchase(comic.isAutoPurchase());
            reader.setPageListener(this);
            reader.attachTo(displayView);
            reader.addChapter(first);
            // A list reader opened on the section's last page starts loading the following section
            // at once.
            if (reader instanceof ComicListView && pageIndex == count - 1) {
                loadPreviousSection();
            }
        } else {
            if (type == 1) {
                // Upward loads wait for the image of the section's last page, downward loads for
                // its first.
                first = pages.get(count - 1);
                pendingNextId = first.getImagePath();
                pendingNextPages = pages;
            } else if (type == 2) {
                first = pages.get(0);
                pendingPrevId = first.getImagePath();
                pendingPrevPages = pages;
            } else {
                first = pages.get(0);
                pendingSectionId = first.getImagePath();
                reader.setSingleChapter(lockedPage);
                reader.onDataLoaded(pages, type, readerState);
            }
            reader.addChapter(first);
        }
        // A type-2 load on a list reader leaves the status strip showing the page still being
        // read.
        if (type != 2 || !(reader instanceof ComicListView)) {
            updatePageIndex(!first.isDownloadable(), first.getIndex() + 1, first.getTotalCount());
            updateTitle(first);
        }
        loadingSection = false;
        Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + comic.getTitle() + StringDecoder.decode(new byte[]{}) + first.getTitle());
    }

    /**
     * Sends the page request and stores its id in the field for its type, which decides how the
     * 273 response is applied. A newer request of the same type overwrites the stored id, so the
     * older response is dropped.
     */
    private void requestSection(DownloadRecord section, int type) {
        if (type == 1) {
            nextLoadId = ScoreManager.getInstance().sendObjectA(section);
        } else if (type == 2) {
            prevLoadId = ScoreManager.getInstance().sendObjectA(section);
        } else {
            pendingLoadId = ScoreManager.getInstance().sendObjectA(section);
        }
    }

    /**
     * Returns the record directly before chapterId in sections, or null when it is first, not
     * found, or either input is null. Example: for A, B, C, D and chapter D it returns C.
     */
    private DownloadRecord findPrevSection(@Nullable String chapterId) {
        if (sections != null && chapterId != null) {
            DownloadRecord prev = null;
            for (DownloadRecord i : sections) {
                if (chapterId.equals(i.getChapterId()))
                    return prev;
                prev = i;
            }
        }
        return null;
    }

    /**
     * Same walk but only marked records are remembered, giving the nearest earlier marked one:
     * with only B marked, D gives B and A gives null.
     */
    private DownloadRecord findPrevMarked(@Nullable String chapterId) {
        if (sections != null && chapterId != null) {
            DownloadRecord prev = null;
            for (DownloadRecord i : sections) {
                if (chapterId.equals(i.getChapterId()))
                    return prev;
                if (i.isMarked()) prev = i;
            }
        }
        return null;
    }

    /**
     * Returns the record right after chapterId; null when it is last or not found.
     */
    private DownloadRecord findNextSection(@Nullable String chapterId) {
        if (sections != null && chapterId != null) {
            boolean fetch = false;
            for (DownloadRecord i : sections) {
                if (fetch) return i;
                if (chapterId.equals(i.getChapterId())) {
                    fetch = true;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first marked record after chapterId, skipping unmarked ones; null when none
     * follows.
     */
    private DownloadRecord findNextMarked(@Nullable String chapterId) {
        if (sections != null && chapterId != null) {
            boolean fetch = false;
            for (DownloadRecord i : sections) {
                if (fetch && i.isMarked()) return i;
                if (chapterId.equals(i.getChapterId())) {
                    fetch = true;
                }
            }
        }
        return null;
    }

    /**
     * Shows the loading screen in its progress state, hiding the reload button.
     */
    public void showLoading() {
        if (progressView != null) progressView.setVisibility(View.VISIBLE);
        if (reloadView != null) reloadView.setVisibility(View.GONE);
        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Same loading screen with the reload button in place of the progress.
     */
    private void showLoadError() {
        progressView.setVisibility(View.GONE);
        reloadView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the value on the comic and copies it into every record of both lists through
     * setSortIndex.
     */
    private void setAllSectionsRewards(int hongbao) {
        comic.setHongbao(hongbao);
        if (sections != null) {
            for (DownloadRecord section : sections) {
                section.setSortIndex(hongbao);
            }
        }
        if (previewSections != null) {
            for (DownloadRecord section : previewSections) {
                section.setSortIndex(hongbao);
            }
        }
    }

    /**
     * Rebuilds the reader's shared list of records for which CacheFiles.isReady is false, plus the
     * batch discount; it runs after the section list arrives and after unlocks.
     */
    private void refreshPreloadSections(List<DownloadRecord> sections) {
        readerState.items.clear();
        for (DownloadRecord item : sections) {
            if (!CacheFiles.isReady(comic, item)) {
                readerState.items.add(new ComicChapter(item));
            }
        }
        readerState.batchDiscount = comic.getBatchDiscountNum();
    }

    /**
     * Dispatches successful responses by event.code. The request-specific codes compare
     * event.requestId with the stored ids, so responses to other or superseded requests are
     * ignored.
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        switch (event.code) {
            case 273:
                if (pendingLoadId == event.requestId) {
                    pendingLoadId = -1;
                    if (event.payload != null) {
                        // A successful replacing load clears lockedPage before the reader is built
                        // or reset with it.
                        lockedPage = false;
                        loadPages(((ChapterPageList) event.payload).getPages(), 0);
                    }
                } else if (nextLoadId == event.requestId) {
                    nextLoadId = -1;
                    loadingSection = false;
                    // An upward result is applied only while the reader is still at its top edge;
                    // otherwise it is dropped, and since loadingSection is already cleared a later
                    // edge call can load again.
                    if (reader == null || !reader.isAtTop()) return;
                    if (event.payload != null) {
                        loadPages(((ChapterPageList) event.payload).getPages(), 1);
                    }
                } else if (prevLoadId == event.requestId) {
                    prevLoadId = -1;
                    loadingSection = false;
                    // A downward result is applied only while the reader is still at its bottom
                    // edge.
                    if (reader != null && reader.isAtBottom() && event.payload != null)
                        loadPages(((ChapterPageList) event.payload).getPages(), 2);
                }
                break;
            case 285:
                ScoreManager.getInstance().refreshCards();
                ToastUtil.showResourceToast(this, R.string.card_get_card_success);
                break;
            case 286:
                if (reader != null) {
                    ComicChapter chapter = reader.getCurrentChapter();
                    updateRemarkCount(chapter, !chapter.isDownloadable());
                }
                break;
            case 294:
                // Payload shapes: Integer 1 sets flag 1 on every record and reloads; a list of ids
                // flags those records and reloads if it contains the current chapter; no payload
                // reloads when the current record isOffline. Anything else falls through to the
                // login check below.
                if (event.payload != null) {
                    if (event.payload instanceof Integer) {
                        int state = (Integer) event.payload;
                        if (state == 1) {
                            setAllSectionsState(state);
                            pendingPay = false;
                            fetchNavOrRemark();
                            return;
                        }
                    } else {
                        List<String> ids = (List<String>) event.payload;
                        markSectionsPaid(ids);
                        refreshPreloadSections(sections);
                        ComicChapter chapter = reader.getCurrentChapter();
                        if (chapter != null) {
                            for (String id : ids) {
                                if (id.equals(chapter.getId())) {
                                    pendingPay = false;
                                    fetchNavOrRemark();
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    ComicChapter chapter = reader.getCurrentChapter();
                    if (chapter != null) {
                        for (DownloadRecord section : sections) {
                            if (section.getChapterId().equals(chapter.getId())) {
                                if (section.isOffline()) {
                                    pendingPay = false;
                                    fetchNavOrRemark();
                                    return;
                                }
                                break;
                            }
                        }
                    }
                }
                // After a login (onLoginResult set pendingPay) the current section is reloaded,
                // and a paid comic without active VIP also opens the pay screen with 3 and 12
                // unless the login came back under request code 25.
                if (pendingPay) {
                    pendingPay = false;
                    fetchNavOrRemark();
                    if (comic.isPaid() && !VipManager.getInstance().isVipActive()) {
                        if (!returnedFromLogin) {
                            ComicPayActivity.start(this, 3, 12);
                        }
                        ScoreManager.getInstance().sendStringAD(comic.getId());
                    }
                }
                hideLoadingView();
                break;
            case 296:
                // Applies only to the stored end-of-comic request; the list is cached, and a
                // missing payload still ends the reader's bottom edge with null.
                if (fetchRequestId == event.requestId) {
                    if (event.payload != null) {
                        rewardList = (List<ComicPage2>) event.payload;
                        reader.onPageLoaded(false, comic, rewardList);
                    } else {
                        reader.onPageLoaded(false, comic, null);
                    }
                }
                break;
            case 301:
                // Successful unlock: the in-flight marker is cleared, the auto-purchase choice is
                // taken from req.auto, any non-zero value turning it on, and the section is
                // flagged and announced. Then the current chapter is reloaded if it was the one
                // unlocked, or the following record is opened from page 0 if that one was.
                if (event.payload != null) {
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
                    RewardRequest req = (RewardRequest) event.payload;
                    if (req.sectionId.equals(unlockingSectionId)) {
                        unlockingSectionId = null;
                    }
                    if (req.auto != 0) {
                        comic.setAutoPurchase(1);
                    } else {
                        comic.setAutoPurchase(0);
                    }
                    reader.setAutoPurchase(comic.isAutoPurchase());
                    if (comic.getId().equals(req.comicId)) {
                        markSectionPaid(req.sectionId);
                        // For type 0 a CheckScoreEvent carries minus comic.getUnlockVip() and the
                        // toast shows req.fansValue; other types post UpdateMoneyEvent with
                        // req.money and choose the toast by whether req.auto is 2.
                        if (req.type == 0) {
                            EventBus.getInstance().post(new CheckScoreEvent(-comic.getUnlockVip()));
                            ToastUtil.showToast(this, getString(R.string.toast_unlock, Integer.valueOf(req.fansValue)));
                        } else {
                            EventBus.getInstance().post(new UpdateMoneyEvent(req.money));
                            if (req.auto == 2) {
                                ToastUtil.safeShowResourceToastDefault(this, R.string.toast_unlock_auto_success);
                            } else {
                                ToastUtil.safeShowResourceToastDefault(this, R.string.toast_unlock_ok);
                            }
                        }
                        refreshPreloadSections(sections);
                        setAllSectionsRewards(req.hongbao);
                    }
                    ComicChapter chapter = reader.getCurrentChapter();
                    if (chapter != null) {
                        if (req.comicId.equals(chapter.getComicId()) && req.sectionId.equals(chapter.getId())) {
                            fetchNavOrRemark();
                        } else {
                            DownloadRecord next = findNextSection(chapter.getId());
                            if (next != null && req.comicId.equals(next.getBookId())
                                    && req.sectionId.equals(next.getChapterId())) {
                                pageIndex = 0;
                                showLoading();
                                playLoadingProgress(next);
                                requestSection(next, 0);
                            }
                        }
                    }
                }
                break;
            case 326:
                // Section list arrived: the leaf records are kept, the full item list is kept for
                // the catalog when its first item has download state 0, the preload list is
                // rebuilt and currentSection is opened.
                if (requestId == event.requestId) {
                    SectionBuilder builder = (SectionBuilder) event.payload;
                    sections = builder.getLeafItems();
                    List<DownloadRecord> items = builder.getItems();
                    if (items.size() > 0 && items.get(0).getDownloadState() == 0) {
                        previewSections = items;
                    }
                    refreshPreloadSections(sections);
                    loadSections();
                }
                break;
            case 368: {
                // Adds one to the shown comment count: empty text becomes 1, and text that is not
                // all digits is left unchanged.
                String data = commentCount.getText().toString();
                if (TextUtils.isEmpty(data)) {
                    commentCount.setText(String.valueOf(1));
                } else if (TextUtils.isDigitsOnly(data)) {
                    int number = Integer.valueOf(data).intValue() + 1;
                    comic.setCommentCount(number);
                    commentCount.setText(String.valueOf(number));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles only this comic's batch purchases. Code 0 flags the bought ids and sends the
     * follow-up call, 620 shows the not-enough-balance toast, and anything else shows a network or
     * failure toast.
     */
    public void onEventMainThread(@Nullable BatchBuyEvent event) {
        if (event != null && TextUtils.equals(event.comicId, comic.getId())) {
            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + event.comicId + StringDecoder.decode(new byte[]{}) +
                    event.code + StringDecoder.decode(new byte[]{}) + event.count + StringDecoder.decode(new byte[]{}) + event.sectionIds);
            if (event.code == 0) {
                ToastUtil.safeShowResourceToastDefault(this, R.string.toast_unlock_ok);
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
                markSectionsPaid(event.sectionIds);
                ScoreManager.getInstance().sendIntStringTriple(comic.getId(), comic.getChapterCount(), true);
            } else if (event.code == 620) {
                hideLoadingView();
                ToastUtil.showResourceToast(this, R.string.buy_balance_not_enough);
            } else {
                hideLoadingView();
                if (!DeviceInfo3.isNetworkAvailable(this)) {
                    ToastUtil.showResourceToast(this, R.string.common_error_no_network);
                } else {
                    ToastUtil.showResourceToast(this, R.string.buy_buy_fail);
                }
            }
        }
    }

    public void onEventMainThread(@Nullable FansRankEvent event) {
        // Ignores rank updates for other comics.
        if (event != null && TextUtils.equals(event.name, comic.getId())) {
            comic.setFansRank(event.rank);
        }
    }

    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        switch (event.code) {
            case 273:
                // A failed neighbour load only clears the guard, with a toast if the reader still
                // waits at an edge. A failed replacing load either shows currentSection as a
                // locked single chapter, on 403, or shows the reload screen.
                if (nextLoadId != event.requestId && prevLoadId != event.requestId) {
                    if (pendingLoadId == event.requestId) {
                        if (event.errorCode == 403) {
                            lockedPage = true;
                            ArrayList<ComicChapter> pages = new ArrayList<ComicChapter>();
                            pages.add(new ComicChapter(currentSection));
                            loadPages(pages, 0);
                            remarkCheckBtn.setVisibility(View.INVISIBLE);
                            batteryShower.setVisibility(View.INVISIBLE);
                            hideMagnifier();
                        } else {
                            showLoadError();
                        }
                    }
                } else {
                    loadingSection = false;
                    if (reader != null && (reader.isAtTop() || reader.isAtBottom()))
                        ToastUtil.showResourceToast(this, R.string.common_load_fail);
                }
                break;
            case 285:
                Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + event.errorCode);
                break;
            case 294:
                hideLoadingView();
                break;
            case 296:
                // A failed end-of-comic request still ends the reader's bottom edge with no list;
                // fetchRequestId keeps its value, so loadPreviousSection later passes null
                // directly.
                if (fetchRequestId == event.requestId) {
                    reader.onPageLoaded(false, comic, null);
                }
                break;
            // A failed unlock clears the in-flight marker. 620 with type 0 opens the pay screen
            // with 1, 21 and the unlock price; with other types only a toast shows. In both cases
            // auto-purchase is switched off, so onReadPageChanged stops sending unlock requests.
            case 301: {
                hideLoadingView();
                RewardRequest req = (RewardRequest) event.payload;
                if (req.sectionId.equals(unlockingSectionId)) {
                    unlockingSectionId = null;
                }
                if (event.errorCode == 620) {
                    if (req.type == 0) {
                        ToastUtil.showResourceToast(this, R.string.toast_unlock_coin);
                        EventBus.getInstance().post(new CheckScoreEvent());
                        ComicPayActivity.startWithExtras(this, 1, 21, comic.getUnlockVip());
                    } else {
                        ToastUtil.showResourceToast(this, R.string.toast_unlock_auto_fail);
                    }
                    comic.setAutoPurchase(0);
                    if (reader != null) reader.setAutoPurchase(comic.isAutoPurchase());
                } else if (event.errorCode == -61410) {
                    ToastUtil.showResourceToast(this, R.string.common_error_network);
                } else if (event.errorCode == -61408) {
                    ToastUtil.showResourceToast(this, R.string.common_error_no_network);
                } else {
                    ToastUtil.showResourceToast(this, R.string.toast_unlock_fail);
                }
                break;
            }
            case 326:
                // The section list failed, so the reload screen replaces the progress.
                if (this.requestId == event.requestId) {
                    showLoadError();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Matches the arrived image path against the three waiting paths in order. The first page of a
     * replacing load ends the loading animation: the second stage starts now if the first has
     * stopped, or from the first stage's end listener if it is still running; with no animator
     * created yet, the loading view is hidden directly.
     */
    public void onEventMainThread(@NonNull ComicImageEvent event) {
        String imagePath = this.pendingSectionId;
        if (imagePath != null && imagePath.equals(event.path)) {
            this.pendingSectionId = null;
            loadAnimDone = true;
            if (loadAnimator != null) {
                if (!loadAnimator.isRunning()) {
                    loadAnimator2.start();
                }
            } else {
                hideLoadingView();
                showGuideOverlay(true);
            }
        } else if (pendingPrevId != null && pendingPrevId.equals(event.path)) {
            pendingPrevId = null;
            // Parked pages are handed over only while the reader is still at the matching edge;
            // the waiting path is cleared either way, so pages not delivered now are not delivered
            // later.
            if (reader != null && pendingPrevPages != null && reader.isAtBottom()) {
                reader.onDataLoaded(pendingPrevPages, 2, readerState);
                pendingPrevPages = null;
            }
        } else if (pendingNextId != null && pendingNextId.equals(event.path)) {
            pendingNextId = null;
            if (reader != null && pendingNextPages != null && reader.isAtTop()) {
                reader.onDataLoaded(pendingNextPages, 1, readerState);
                pendingNextPages = null;
            }
        }

        // Events of type 1 carry the ComicChapter that became visible; it is treated as a page
        // change, with remark data requested for it.
        if (event.type == 1) {
            ComicChapter page = (ComicChapter) event.data;
            onPageShown(page);
            if (isRemarkEnabled()) {
                ScoreManager.getInstance().sendObjectB(page);
                maybeShowRemarkTip(!page.isDownloadable());
                remarkCheckBtn.setVisibility(View.VISIBLE);
            }
            if (batteryEnabled && batteryShower.getVisibility() != View.VISIBLE) {
                batteryShower.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * State 1 is mobile data, 2 is Wi-Fi, and anything else hides the label. The mobile toast is
     * skipped within 60 s of the time returned by SettingsStore.getMobileToastTime.
     */
    public void onEventMainThread(@NonNull NetworkChangeEvent event) {
        if (event.state == 1) {
            if (SettingsStore.isFreeCardActive()) {
                navNet.setText(R.string.free_card_freeing);
            } else {
                navNet.setText(R.string.common_network_mobile);
            }
            if (navNet.getVisibility() != View.VISIBLE)
                navNet.setVisibility(View.VISIBLE);
            if (System.currentTimeMillis() - SettingsStore.getMobileToastTime() < 60000L) return;
            ToastUtil.showResourceToast(this, R.string.toast_network_to_mobile);
        } else if (event.state == 2) {
            navNet.setText("WIFI");
            if (navNet.getVisibility() != View.VISIBLE) navNet.setVisibility(View.VISIBLE);
        } else {
            navNet.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(@NonNull PaymentTypeEvent event) {
        paymentType = event.type;
    }

    /**
     * Resumes after a purchase by amount: 12 reloads the current section, 21 retries the current
     * chapter with sendStringPairL, and 41 unlocks it with the call chosen by paymentType. 12 and
     * 21 are the numbers this class passes to ComicPayActivity.
     */
    public void onEventMainThread(@NonNull BuySuccessEvent event) {
        Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + VipManager.getInstance().isVipActive() + StringDecoder.decode(new byte[]{}) + event.amount);
        if (event.amount == 12) {
            Analytics.resetAll("");
            fetchNavOrRemark();
        } else if (event.amount == 21) {
            if (reader != null) {
                ComicChapter page = reader.getCurrentChapter();
                if (page != null) {
                    showLoading();
                    ScoreManager.getInstance().sendStringPairL(page.getComicId(), page.getId());
                }
            }
        } else if (event.amount == 41) {
            Analytics.resetAll("");
            if (reader != null) {
                ComicChapter page = reader.getCurrentChapter();
                if (page != null) {
                    showLoading();
                    if (paymentType == 2) {
                        ReadOperations.recordRead(page.getComicId(), page.getId());
                    } else if (paymentType == 1) {
                        ScoreManager.getInstance().sendStringPairM(page.getComicId(), page.getId());
                    } else {
                        ScoreManager.getInstance().sendStringPairK(page.getComicId(), page.getId());
                    }
                }
            }
        }
    }

    /**
     * Actions 5 to 9 are ignored here; this class posts 5 and 6 from onActivityResult and 8 from
     * onPause. 4 opens comments, 3 the donate popup or login, 2 the loading screen, and anything
     * else the share popup without the menu tag, so the share is comic-level.
     */
    public void onEventMainThread(@NonNull ComicReadEvent event) {
        if (event.action != 5 && event.action != 6 && event.action != 7 && event.action != 8 && event.action != 9) {
            if (event.action == 4) {
                ComicCommentsActivity.startWithComic(this, comic);
                return;
            }
            if (event.action == 3) {
                if (CommonUtils.isLoggedIn()) {
                    donatePopup = DonateManager.show((ViewGroup) findViewById(R.id.mainfrm), comic, this);
                } else {
                    NewComicLoginActivity.start(this, 21);
                }
                return;
            }
            if (event.action == 2) {
                showLoading();
                return;
            }
            if (menuPopup == null) {
                menuPopup = new ShareMenu(this, menuListener);
            }
            if (mainFrame != null) {
                menuPopup.onContentClick(reader.getView());
                menuPopup.setTag(null);
                menuPopup.showAtLocation(mainFrame, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Request codes: 3 and 11 forward a picked path as ComicReadEvent 5, 6 jumps to a chosen
     * section, 8 and 25 are login results that differ only in returnedFromLogin, and 21 opens the
     * donate popup after login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                if (RESULT_OK == resultCode) {
                    String imagePath = MediaPathResolver.getPathFromData(this, data);
                    if (!TextUtils.isEmpty(imagePath)) {
                        EventBus.getInstance().post(new ComicReadEvent(5, imagePath));
                    }
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    String sectionId = data.getStringExtra(StringDecoder.decode(new byte[]{}));
                    // The chosen page index is kept in pageIndex for the reader that loadPages
                    // builds.
                    pageIndex = data.getIntExtra("page", 0);
                    DownloadRecord section = null;
                    for (DownloadRecord i : sections) {
                        if (i.getChapterId().equals(sectionId)) {
                            section = i;
                            break;
                        }
                    }
                    // An unknown section id leaves the current reader untouched.
                    if (section != null) {
                        if (displayView != null) displayView.removeAllViews();
                        if (reader != null) {
                            reader.release();
                            reader = null;
                        }
                        // The old reader is released before either branch, so loadPages or the 273
                        // response builds a new one.
                        if (!CacheFiles.isReady(comic, section)) {
                            ArrayList<ComicChapter> pages = new ArrayList<ComicChapter>();
                            pages.add(new ComicChapter(section));
                            loadPages(pages, 0);
                            remarkCheckBtn.setVisibility(View.INVISIBLE);
                            batteryShower.setVisibility(View.INVISIBLE);
                            hideMagnifier();
                            return;
                        }
                        requestSection(section, 0);
                    }
                }
                break;
            case 8:
                if (resultCode == RESULT_OK) {
                    returnedFromLogin = false;
                    onLoginResult();
                }
                break;
            case 11:
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra(StringDecoder.decode(new byte[]{}));
                    EventBus.getInstance().post(new ComicReadEvent(5, path));
                } else if (resultCode == 14) {
                    EventBus.getInstance().post(new ComicReadEvent(6));
                }
                break;
            case 21:
                if (RESULT_OK == resultCode && CommonUtils.isLoggedIn()) {
                    donatePopup = DonateManager.show((ViewGroup) findViewById(R.id.mainfrm), comic, this);
                }
                break;
            case 25:
                if (resultCode == RESULT_OK) {
                    returnedFromLogin = true;
                    onLoginResult();
                }
                break;
            default:
                break;
        }
    }

    /**
     * After a login, a paid comic with active VIP simply reloads. Otherwise the records listed by
     * CommentSectionHelper get flag 1, pendingPay is set and a request is sent with the stored
     * read time, whose 294 success clears pendingPay and reloads. In both cases the reward value
     * is fetched again and the fans rank reset to -1.
     */
    private void onLoginResult() {
        if (comic.isPaid() && VipManager.getInstance().isVipActive()) {
            fetchNavOrRemark();
        } else {
            showLoading();
            markSectionsFromBuy();
            pendingPay = true;
            long readTime = ChapterInfos.getReadTime(this, comic.getId());
            ScoreManager.getInstance().sendStringLongBool(comic.getId(), readTime, true);
        }
        fetchHongbao();
        comic.setFansRank(-1);
        ScoreManager.getInstance().sendStringAD(comic.getId());
    }

    /**
     * Reloads the section of the current chapter from page 0: a record that is not ready is shown
     * as a single chapter, and a ready one is requested as a replacing load with the loading
     * animation.
     */
    private void fetchNavOrRemark() {
        if (reader == null) {
            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            return;
        }
        ComicChapter page = reader.getCurrentChapter();
        // Before the section list arrives there is nothing to match, so nothing reloads.
        if (page == null || sections == null) return;
        for (DownloadRecord section : sections) {
            if (section.getChapterId().equals(page.getId())) {
                pageIndex = 0;
                showLoading();
                if (!CacheFiles.isReady(comic, section)) {
                    ArrayList<ComicChapter> pages = new ArrayList<ComicChapter>();
                    pages.add(new ComicChapter(section));
                    loadPages(pages, 0);
                    remarkCheckBtn.setVisibility(View.INVISIBLE);
                    batteryShower.setVisibility(View.INVISIBLE);
                    hideMagnifier();
                    return;
                }
                playLoadingProgress(section);
                requestSection(section, 0);
                return;
            }
        }
    }

    /**
     * Stores the switch state that handleMagnifierTouch and onRemarkGesture check through the
     * toggle's selected state.
     */
    private void setMagnifierEnabled(boolean enabled) {
        magnifierToggle.setSelected(enabled);
        SettingsStore.setMagnifierOn(enabled);
    }

    /**
     * Single handler for every view bound in bindClickListeners and initMenuViews. Most menu
     * actions close the menu first through toggleMenu, and nearly every branch logs through
     * Analytics.resetAll.
     */
    @Override
    public void onClick(@NonNull View v) {
        String flag = "";
        switch (v.getId()) {
            case R.id.ad_close: {
                // adShow's tag tells which ad is showing, so only that one is marked dismissed.
                AdItem tag = (AdItem) adShow.getTag();
                if (tag != null) {
                    if (tag == adItem) {
                        adDismissed = true;
                    } else if (tag == adItem2) {
                        adDismissed2 = true;
                    }
                }
                showPageTip();
                break;
            }
            case R.id.ad_show:
                AdManagerHelper.openAd(this, (AdItem) adShow.getTag());
                break;
            case R.id.back:
            case R.id.error_back:
                // The exit dialog may take over, in which case its buttons decide whether to
                // finish.
                if (!showExitDialog()) {
                    finish();
                }
                break;
            case R.id.battery_switch_layout:
                batterySwitch.setChecked(!batterySwitch.isChecked());
                break;
            case R.id.catalog:
                showCatalog();
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
                break;
            case R.id.comic_menu:
                toggleMenu();
                break;
            case R.id.comment:
                ComicCommentsActivity.startWithComic(this, comic);
                toggleMenu();
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
                break;
            case R.id.delegate_remark_toggle:
            case R.id.remark_check_btn: {
                // The button flips first, so toggleRemark receives the new state.
                boolean selected = !remarkCheckBtn.isSelected();
                remarkCheckBtn.setSelected(selected);
                toggleRemark(selected);
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId(), !selected ? "off" : flag);
                break;
            }
            case R.id.discuss_edit:
                Analytics.resetAll("", comic.getId());
                toggleMenu();
                // When settings require login for remarks, a logged-out user is sent to login
                // instead of the input dialog.
                if (SettingsStore.isRemarkLoginRequired() && !CommonUtils.isLoggedIn()) {
                    NewComicLoginActivity.start((Context) this);
                    return;
                }
                // The input dialog opens only while the reader has a visible page bitmap.
                if (reader != null && reader.getVisibleBitmap() != null) {
                    reader.notifyListChanged();
                    showRemarkInputDialog();
                }
                break;
            case R.id.dragcontainer: {
                // Without a tag the container asks for text; with a Rect tag the remark has been
                // placed, so it is counted, the draft is cleared and the remark is sent.
                if (v.getTag() == null) {
                    showRemarkInputDialog();
                    break;
                }
                ComicChapter chapter = reader.getCurrentChapter();
                int count = ComicDataManager.getInstance().increaseRemarkCount(chapter.getId(), chapter.getImageId());
                remarkCheckBtn.setText(getString(R.string.comic_remark_count, Integer.valueOf(count)));
                SettingsStore.setRemarkDraft("");
                submitRemark((Rect) v.getTag());
                break;
            }
            case R.id.fav:
                // The shelf holds at most 300 entries.
                if (ItemCache.getEntries().size() >= 300) {
                    ToastUtil.showResourceToast(this, R.string.detail_tip_subscribe_limited);
                    return;
                }
                ShelfRepository.getInstance().addToShelf(this, comic, true);
                comic.setInShelf(true);
                favButton.setVisibility(View.GONE);
                Analytics.resetAll("", comic.getId());
                break;
            case R.id.h_quality:
                toggleMenu();
                ptQuality.setSelected(false);
                znQuality.setSelected(false);
                v.setSelected(true);
                SettingsStore.setQuality(1);
                applyQuality();
                Analytics.resetAll("", comic.getId(), "");
                break;
            case R.id.land_turn:
                portTurn.setSelected(false);
                v.setSelected(true);
                // Requesting the other orientation recreates the screen in it; the same
                // orientation only updates the selection.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                Analytics.resetAll("", comic.getId(), StringDecoder.decode(new byte[]{}));
                break;
            case R.id.magnifier_toggle: {
                boolean state = !v.isSelected();
                setMagnifierEnabled(state);
                if (state) {
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId(), "");
                    break;
                }
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId(), "off");
                break;
            }
            case R.id.menu_dashang:
                if (CommonUtils.isLoggedIn()) {
                    donatePopup = DonateManager.show((ViewGroup) findViewById(R.id.mainfrm), comic, this);
                } else {
                    NewComicLoginActivity.start(this, 21);
                }
                toggleMenu();
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
                break;
            case R.id.menu_help:
                toggleMenu();
                showGuideOverlay(false);
                break;
            case R.id.menu_report_illegal: {
                ComicChapter chapter = reader.getCurrentChapter();
                if (chapter != null) {
                    DialogFactory.showReportInfoDialog(this, chapter).show();
                }
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
                break;
            }
            case R.id.menu_shortcut:
                ShortcutHelper.createShortcut(this, comic);
                toggleMenu();
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
                break;
            case R.id.night_mode: {
                boolean selected = v.isSelected();
                // The view's selected state tracks night mode, and the menu restores it from
                // SettingsStore each time it opens.
                toggleNightMode(!selected);
                v.setSelected(!selected);
                break;
            }
            case R.id.normal_read:
                toggleMenu();
                reverseReadView.setSelected(false);
                v.setSelected(true);
                setReverseRead(false);
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId(), "");
                break;
            case R.id.page_turn:
                toggleMenu();
                // Pressing the mode already selected only closes the menu; switchTurnMode flips
                // whichever mode the current reader is in.
                if (v.isSelected()) {
                    break;
                }
                scrollTurn.setSelected(false);
                v.setSelected(true);
                switchTurnMode();
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId(), StringDecoder.decode(new byte[]{}));
                break;
            case R.id.port_turn:
                landTurn.setSelected(false);
                v.setSelected(true);
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                Analytics.resetAll("", comic.getId(), StringDecoder.decode(new byte[]{}));
                break;
            case R.id.progress_container:
                // Switches the bottom area between the remark editor and the page seek bar.
                if (remarkEditContainer.getVisibility() == View.VISIBLE) {
                    remarkEditContainer.setVisibility(View.GONE);
                    updateNavBar();
                } else {
                    remarkEditContainer.setVisibility(View.VISIBLE);
                    navSeekBar.setVisibility(View.GONE);
                    if (navSeekBarReverse != null) navSeekBarReverse.setVisibility(View.GONE);
                }
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
                break;
            case R.id.pt_quality:
                toggleMenu();
                hQuality.setSelected(false);
                znQuality.setSelected(false);
                v.setSelected(true);
                SettingsStore.setQuality(2);
                applyQuality();
                Analytics.resetAll("", comic.getId(), "");
                break;
            case R.id.quality_change:
                ToastUtil.showResourceToast(this, R.string.toast_read_smart_help);
                break;
            case R.id.reload_btn:
                // Retries what failed: the section list when it never arrived, otherwise the page
                // request for currentSection as a replacing load.
                showLoading();
                playLoadingProgress(currentSection);
                if (sections == null) {
                    requestId = ScoreManager.getInstance().sendItemAlt(comic);
                    break;
                }
                pendingLoadId = ScoreManager.getInstance().sendObjectA(currentSection);
                break;
            case R.id.remark_switch_play:
                // Plays remarks only while the remark button is visible and switched on; otherwise
                // it returns without logging.
                if (remarkCheckBtn.getVisibility() == View.VISIBLE && remarkCheckBtn.isSelected()) {
                    reader.dispatchPageEvent(107);
                    Analytics.resetAll("", comic.getId());
                    break;
                }
                return;
            case R.id.reverse_read:
                toggleMenu();
                normalRead.setSelected(false);
                v.setSelected(true);
                setReverseRead(true);
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId(), "rtl");
                break;
            case R.id.scroll_turn:
                toggleMenu();
                if (v.isSelected()) {
                    break;
                }
                pageTurn.setSelected(false);
                v.setSelected(true);
                switchTurnMode();
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId(), StringDecoder.decode(new byte[]{}));
                break;
            case R.id.setting:
                showSettingMenu();
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
                break;
            case R.id.top_more:
                showShareMenu();
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
                break;
            case R.id.volume_switch_layout:
                volumeSwitch.setChecked(!volumeSwitch.isChecked());
                break;
            case R.id.zn_quality:
                toggleMenu();
                ptQuality.setSelected(false);
                hQuality.setSelected(false);
                v.setSelected(true);
                SettingsStore.setQuality(0);
                applyQuality();
                Analytics.resetAll("", comic.getId(), "auto");
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when there is no reader or no current chapter, which makes menuListener fall
     * back to the comic share.
     */
    private String getCurrentSectionId() {
        if (reader == null) {
            return null;
        }
        ComicChapter chapter = reader.getCurrentChapter();
        if (chapter == null) {
            return null;
        }
        return chapter.getId();
    }

    /**
     * Converts the placed rectangle into ratios of the visible page through getVisibleRatios, read
     * as x, y, width and height. The remark is sent in any case, added to the local store only
     * when the remark button is visible, and announced with a RemarkEvent carrying that
     * visibility.
     */
    private void submitRemark(Rect rect) {
        float[] values = reader.getVisibleRatios(rect);
        Page remark = new Page();
        remark.remark = dragContainer.getText();
        remark.orientation = 0;
        remark.time = System.currentTimeMillis();
        remark.x = values[0];
        remark.y = values[1];
        remark.width = values[2];
        remark.height = values[3];
        ComicChapter chapter = reader.getVisibleChapter();
        // Returns without sending when no chapter is visible.
        if (chapter == null) {
            return;
        }
        ScoreManager.getInstance().sendObjectPair(chapter, remark);
        boolean visible;
        if (remarkCheckBtn.getVisibility() == View.VISIBLE) {
            visible = true;
        } else {
            visible = false;
        }
        if (visible) {
            ComicDataManager.getInstance().addRemark(chapter.getId(), chapter.getImageId(), remark);
        }
        EventBus.getInstance().post(new RemarkEvent(1, new Object[]{chapter.getImageId(), remark, Boolean.valueOf(visible)}));
    }

    /**
     * Pages without data hide the remark button; other pages show their local remark count on it.
     */
    private void updateRemarkCount(@NonNull ComicChapter chapter, boolean noData) {
        if (noData) {
            if (remarkCheckBtn.getVisibility() != View.INVISIBLE) {
                remarkCheckBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            int count = ComicDataManager.getInstance().getRemarkCount(chapter.getId(), chapter.getImageId());
            remarkCheckBtn.setText(getString(R.string.comic_remark_count, Integer.valueOf(count)));
            if (remarkCheckBtn.getVisibility() != View.VISIBLE) {
                remarkCheckBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With remarks on and a page with data, the reader gets event 106 and the long-press guide may
     * follow.
     */
    private void maybeShowRemarkTip(boolean noData) {
        if (SettingsStore.isRemarkOn() && !noData) {
            reader.dispatchPageEvent(106);
            showLongPressGuide();
        }
    }

    /**
     * After 5 s, if the current page has remarks and no first-run guide was shown in this
     * instance, the long-press guide appears, is disabled for good, and fades out after another 5
     * s.
     */
    private void showLongPressGuide() {
        if (SettingsStore.isLongPressGuideEnabled()) {
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (reader == null) {
                        return;
                    }
                    ComicChapter chapter = reader.getCurrentChapter();
                    if (chapter == null) {
                        return;
                    }
                    if (ComicDataManager.getInstance().getRemarkCount(chapter.getId(), chapter.getImageId()) > 0 && !guideShown) {
                        SettingsStore.setLongPressGuideEnabled(false);
                        final View guideView = findViewById(R.id.longpress_guide);
                        guideView.setVisibility(View.VISIBLE);
                        // timerHandler is null once onDestroy has run.
                        if (timerHandler == null) {
                            return;
                        }
                        timerHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                guideView.startAnimation(AnimationUtils.loadAnimation(ComicReaderActivity.this, R.anim.t));
                                guideView.setVisibility(View.GONE);
                            }
                        }, 5000L);
                    }
                }
            }, 5000L);
        }
    }

    /**
     * Opens the remark text dialog, restoring any saved draft and saving the text whenever the
     * dialog closes.
     */
    private void showRemarkInputDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.cu, null, false);
        final Dialog dialog = DialogFactory.showFullWidthDialog(this, view);
        final EditText input = (EditText) view.findViewById(R.id.comment_edit);
        input.requestFocus();
        final View sendButton = view.findViewById(R.id.comment_send);
        sendButton.setEnabled(false);
        // 换行替换为空格，并限制长度
        input.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only a source that is wholly a line break is replaced, so pressing Enter types a
                // space; LengthFilter caps the text at 50 characters.
                return "\n".equals(source) || "\r".equals(source) || "\r\n".equals(source)
                        || "\n\r".equals(source) ? " " : source;
            }
        }, new InputFilter.LengthFilter(50)});
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(@Nullable Editable editable) {
                // Send stays disabled until the box holds text.
                if (editable != null && editable.length() > 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        String draft = SettingsStore.getRemarkDraft();
        // A saved draft is restored only if it fits the 50-character limit.
        if (!TextUtils.isEmpty(draft) && draft.length() <= 50) {
            input.setText(draft);
            input.setSelection(draft.length());
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text goes to the drag container with the reader's visible rectangle,
                // and the container's click with a Rect tag, handled in onClick, submits it. An
                // empty visible rectangle leaves the container unchanged.
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    dialog.dismiss();
                    RectF rect = reader.getVisibleRect();
                    if (!rect.isEmpty()) {
                        dragContainer.setRect(rect);
                        dragContainer.setText(text);
                    }
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                // Saved on every dismiss, including after sending; onClick clears it once the
                // remark has been submitted.
                SettingsStore.setRemarkDraft(input.getText().toString().trim());
            }
        });
        dialog.show();
        // The keyboard is requested 10 ms after the dialog is shown.
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) input.getContext()
                        .getSystemService(StringDecoder.decode(new byte[]{})))
                        .showSoftInput(input, 0);
            }
        }, 10L);
    }

    // 按10为步长四舍五入
    private int roundToStep(int progress, int max) {
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP: 25 gives 2.5, rounded to 3 and returned as
        // 30, while 24 gives 2.4, returned as 20.
        BigDecimal decimal = new BigDecimal(progress / 10.0F);
        int value = 0;
        int rounded = decimal.setScale(0, 4).intValue();
        // A negative rounded value becomes 0.
        if (rounded >= 0) {
            value = rounded;
        }
        return (value > max ? max : value) * 10;
    }

    private void updateProgressThumb() {
        // 设置拖动提示的偏移
        Rect bounds = getActiveSeekBar().getSeekBarThumb().getBounds();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) navTip.getLayoutParams();
        // Centres the tip on the thumb. Example: seekRemarkSwitch at left 40, a thumb at left 100
        // that is 20 wide and a tip 60 wide give 40 + 100 - 20 = 120.
        layoutParams.leftMargin = seekRemarkSwitch.getLeft() + bounds.left - (navTip.getWidth() - bounds.width()) / 2;
        // Clamped so the tip stays between the left edge and the menu's right edge.
        if (layoutParams.leftMargin < 0) {
            layoutParams.leftMargin = 0;
        } else if (layoutParams.leftMargin + navTip.getWidth() > menuView.getRight()) {
            layoutParams.leftMargin = menuView.getRight() - navTip.getWidth();
        }
        navTip.setLayoutParams(layoutParams);
    }

    /**
     * Refreshes the brightness bar and option states before showing, slides the bars away while
     * keeping menuView, and animates the submenu from 0 to 1 over 300 ms.
     */
    private void showSettingMenu() {
        initBrightnessBar();
        updateMenuState();
        hideNavBars();
        submenuSetting.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(submenuSetting, StringDecoder.decode(new byte[]{}), 0.0F, 1.0F);
        animator.setDuration(300L);
        animator.start();
    }

    private void showShareMenu() {
        toggleMenu();
        if (menuPopup == null) {
            menuPopup = new ShareMenu(this, menuListener);
        }
        if (mainFrame != null) {
            menuPopup.onContentClick(reader.getView());
            // The "read" tag makes menuListener share the current section when there is one.
            menuPopup.setTag("read");
            menuPopup.showAtLocation(mainFrame, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Shows previewSections when kept, else sections. Picking the current chapter only closes the
     * menu; any other drops the reader and opens the picked record, a ready one from page 0 as the
     * new currentSection.
     */
    private void showCatalog() {
        ComicCatalogView view = catalogView;
        if (view != null && reader != null) {
            view.setCatalog(previewSections == null ? sections : previewSections, comic, reader.getCurrentChapter().getId(), new ChapterListAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(int position, @Nullable DownloadRecord section) {
                    toggleMenu();
                    if (section != null) {
                        if (reader != null) {
                            ComicChapter chapter = reader.getCurrentChapter();
                            if (chapter != null && TextUtils.equals(chapter.getId(), section.getChapterId())) {
                                return;
                            }
                        }
                        if (displayView != null) {
                            displayView.removeAllViews();
                        }
                        if (reader != null) {
                            reader.release();
                            reader = null;
                        }
                        if (!CacheFiles.isReady(comic, section)) {
                            ArrayList<ComicChapter> pages = new ArrayList<ComicChapter>();
                            pages.add(new ComicChapter(section));
                            loadPages(pages, 0);
                            remarkCheckBtn.setVisibility(View.INVISIBLE);
                            batteryShower.setVisibility(View.INVISIBLE);
                            hideMagnifier();
                        } else {
                            pageIndex = 0;
                            currentSection = section;
                            requestSection(section, 0);
                        }
                        Analytics.resetAll(StringDecoder.decode(new byte[]{}), section.getBookId(), section.getChapterId());
                    }
                }
            });
            catalogView.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(catalogView, StringDecoder.decode(new byte[]{}), 0.0F, 1.0F);
            animator.setDuration(300L);
            animator.start();
            hideNavBars();
        }
    }

    /**
     * Rebuilds the reader at the current page after a quality change, but only for a ready record;
     * a record not found in sections is logged and nothing is rebuilt.
     */
    private void applyQuality() {
        if (sections != null && reader != null) {
            ComicChapter chapter = reader.getCurrentChapter();
            if (chapter == null) {
                return;
            }
            showLoading();
            pageIndex = chapter.getIndex();
            DownloadRecord section = null;
            for (DownloadRecord i : sections) {
                if (i.getChapterId().equals(chapter.getId())) {
                    section = i;
                    break;
                }
            }
            if (section == null) {
                Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                return;
            }
            if (!CacheFiles.isReady(comic, section)) {
                return;
            }
            displayView.removeAllViews();
            if (reader != null) {
                reader.release();
                reader = null;
            }
            showPageTip();
            playLoadingProgress(section);
            requestSection(section, 0);
        }
    }

    /**
     * Flips between the page and scroll readers based on the type of the current reader, stores
     * the choice for the comic's domestic flag and rebuilds at the current page.
     */
    private void switchTurnMode() {
        if (sections != null && reader != null) {
            ComicChapter chapter = reader.getCurrentChapter();
            if (chapter == null) {
                return;
            }
            showLoading();
            pageIndex = chapter.getIndex();
            DownloadRecord section = null;
            for (DownloadRecord i : sections) {
                if (i.getChapterId().equals(chapter.getId())) {
                    section = i;
                    break;
                }
            }
            if (section == null) {
                Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                return;
            }
            if (reader instanceof ScrollReaderView) {
                SettingsStore.setScrollMode(comic.isDomestic(), true);
                ToastUtil.showResourceToast(this, R.string.toast_menu_switch_scroll);
            } else {
                SettingsStore.setScrollMode(comic.isDomestic(), false);
                ToastUtil.showResourceToast(this, R.string.toast_menu_switch_page);
            }
            displayView.removeAllViews();
            if (reader != null) {
                reader.release();
                reader = null;
            }
            if (!CacheFiles.isReady(comic, section)) {
                ArrayList<ComicChapter> pages = new ArrayList<ComicChapter>();
                pages.add(new ComicChapter(section));
                loadPages(pages, 0);
                remarkCheckBtn.setVisibility(View.INVISIBLE);
                batteryShower.setVisibility(View.INVISIBLE);
                hideMagnifier();
                shouldSkipTip();
                return;
            }
            showPageTip();
            requestSection(section, 0);
        }
    }

    /**
     * Sets the initial network label; NetworkChangeEvent keeps it current afterwards.
     */
    private void setupNetworkTip() {
        if (DeviceInfo3.isWifi(this)) {
            navNet.setText("WIFI");
            if (navNet.getVisibility() != View.VISIBLE) {
                navNet.setVisibility(View.VISIBLE);
            }
        } else if (DeviceInfo3.isMobileNetwork(this)) {
            if (SettingsStore.isFreeCardActive()) {
                navNet.setText(R.string.free_card_freeing);
            } else {
                navNet.setText(R.string.common_network_mobile);
            }
            if (navNet.getVisibility() != View.VISIBLE) {
                navNet.setVisibility(View.VISIBLE);
            }
        } else {
            navNet.setVisibility(View.GONE);
        }
    }

    private void updateTitle(@NonNull ComicChapter page) {
        // The strip may be absent from the layout, so a missing view is skipped.
        if (tipTitle == null) return;
        String title = page.getTitle();
        tipTitle.setText(AppUtils.formatSectionTitle(title));
    }

    private void updateDownloadBadge(@NonNull ComicChapter chapter) {
        if (downloadTip == null) return;
        // The badge shows only for chapters already downloaded.
        if (chapter.isDownloaded()) downloadTip.setVisibility(View.VISIBLE);
        else downloadTip.setVisibility(View.GONE);
    }

    /**
     * Shows curPage/total, for example 3/12; a page without data always shows 1/1.
     */
    private void updatePageIndex(boolean noDataFile, int curPage, int total) {
        if (tipIndex == null) return;
        if (noDataFile) {
            tipIndex.setText("1/1");
        } else {
            tipIndex.setText(curPage + "/" + total);
        }
    }

    private void markAllSectionsPaid() {
        for (DownloadRecord section : sections) {
            section.setOfflineFlag(1);
        }
        if (previewSections != null) {
            for (DownloadRecord section : previewSections) {
                section.setOfflineFlag(1);
            }
        }
    }

    /**
     * Writes the same offline flag to every record in both lists.
     */
    private void setAllSectionsState(int state) {
        for (DownloadRecord section : sections) {
            section.setOfflineFlag(state);
        }
        if (previewSections != null) {
            for (DownloadRecord section : previewSections) {
                section.setOfflineFlag(state);
            }
        }
    }

    /**
     * Sets offline flag 1 on every record in both lists whose chapter id appears in sectionIds; a
     * null list changes nothing.
     */
    private void markSectionsPaid(@Nullable List<String> sectionIds) {
        if (sectionIds == null) return;
        for (DownloadRecord section : sections) {
            for (String id : sectionIds) {
                if (section.getChapterId().equals(id)) {
                    section.setOfflineFlag(1);
                    break;
                }
            }
        }
        if (previewSections != null) {
            for (DownloadRecord section : previewSections) {
                for (String id : sectionIds) {
                    if (section.getChapterId().equals(id)) {
                        section.setOfflineFlag(1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Flags the first record with this chapter id in each list.
     */
    private void markSectionPaid(String sectionId) {
        for (DownloadRecord s : sections) {
            if (s.getChapterId().equals(sectionId)) {
                s.setOfflineFlag(1);
                break;
            }
        }
        if (previewSections != null) {
            for (DownloadRecord s : previewSections) {
                if (s.getChapterId().equals(sectionId)) {
                    s.setOfflineFlag(1);
                    return;
                }
            }
        }
    }

    /**
     * Flags every record whose chapter id appears in the list loaded by CommentSectionHelper;
     * there is no early break, so duplicate ids are all flagged.
     */
    private void markSectionsFromBuy() {
        List<String> sectionsMarked = CommentSectionHelper.loadCommentSections(this, comic.getId());
        if (sectionsMarked != null && sectionsMarked.size() > 0) {
            for (DownloadRecord section : sections) {
                for (String id : sectionsMarked) {
                    if (section.getChapterId().equals(id)) {
                        section.setOfflineFlag(1);
                    }
                }
            }
            if (previewSections != null) {
                for (DownloadRecord section : previewSections) {
                    for (String id : sectionsMarked) {
                        if (section.getChapterId().equals(id)) {
                            section.setOfflineFlag(1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the new direction; only a ScrollReaderView is updated in place, with a toast and,
     * when remarks are on, event 106 to redraw them.
     */
    private void setReverseRead(boolean right) {
        if (reverseRead == right) return;
        SettingsStore.setReverseRead(right);
        if (reader != null && reader instanceof ScrollReaderView) {
            ((ScrollReaderView) reader).setReverse(right);
            if (right) ToastUtil.showResourceToast(this, R.string.toast_read_left);
            else ToastUtil.showResourceToast(this, R.string.toast_read_right);
            if (isRemarkEnabled() && SettingsStore.isRemarkOn()) {
                reader.dispatchPageEvent(106);
            }
        }
        reverseRead = right;
    }

    /**
     * Also shows the returned bar and hides the other, so callers need not manage their
     * visibility.
     */
    private HalfBgSeekBar getActiveSeekBar() {
        if (isNavReversed() && navSeekBarReverse != null) {
            navSeekBar.setVisibility(View.GONE);
            navSeekBarReverse.setVisibility(View.VISIBLE);
            return navSeekBarReverse;
        }
        if (navSeekBarReverse != null) navSeekBarReverse.setVisibility(View.GONE);
        navSeekBar.setVisibility(View.VISIBLE);
        return navSeekBar;
    }

    /**
     * Only the page reader reverses the seek bar; the list reader always runs left to right.
     */
    private boolean isNavReversed() {
        return reverseRead && reader instanceof ScrollReaderView;
    }

    public int getCommentCount() {
        return comic != null ? comic.getCommentCount() : 0;
    }

    public long getFansValue() {
        return comic != null ? comic.getTotalFansValue() : 0L;
    }

    /**
     * Reads an integer from the response data, 0 when there is none, copies it to the comic and
     * all records, and posts HongBaoFreshEvent; errors are ignored.
     */
    private void fetchHongbao() {
        new RequestBuilder3<>().setId(comic.getId()).map(new ResponseConverter() {
            @Override
            public Object convert(@NonNull Object o) {
                return parseResponse((ApiResponse3) o);
            }

            @NonNull
            public Integer parseResponse(@NonNull ApiResponse3<JsonElement> response) {
                JsonElement data = response.data;
                if (data != null) {
                    return BaseRequest.getInt(data, StringDecoder.decode(new byte[]{}));
                }
                return 0;
            }
        }).subscribe(new ResponseSubscriber<Integer>() {
            @Override
            public void handleResult(Integer value) {
                setAllSectionsRewards(value.intValue());
                EventBus.getInstance().post(new HongBaoFreshEvent(comic.getId(), value.intValue()));
            }

            @Override
            public void logResponse(RequestError error) {
            }
        });
    }

    /**
     * Decodes and caches the ad image. Only the first ad is shown from here, 100 ms later on the
     * main thread, and only if it is not dismissed, the current page has no data and no ad is
     * already showing.
     */
    private void loadAd(@NonNull final String adUrl) {
        JPGifDecoder.getInstance().setReadedCount(3);
        ImageManager.getImage(adUrl, new RequestImageListener() {
            @Override
            public void onRecievedImage(@Nullable final GifFrame frame) {
                if (frame != null && frame.image != null) {
                    adFrameCache.put(adUrl, frame);
                    if (adItem != null && adUrl.equals(adItem.getImgURL())) {
                        if (adDismissed) {
                            return;
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (reader != null && !reader.getCurrentChapter().isDownloadable()
                                        && adShow.getVisibility() != View.VISIBLE) {
                                    showAdOverlay(adItem, frame);
                                }
                            }
                        }, 100L);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the exit dialog shows, leaving waits for its buttons.
        if (!showExitDialog()) super.onBackPressed();
    }

    /**
     * Intercepts leaving when the comic is not in the shelf and the app has been opened more than
     * three times: a non-cancelable dialog offers to add it, subject to the 300-entry limit.
     * Returns true so callers do not finish themselves.
     */
    private boolean showExitDialog() {
        if (comic != null && !comic.isInShelf() && AppConfig.getInstance().getOpenCount() > 3) {
            Dialog exitDlg = DialogFactory.showTwoButtonContentDialog(this,
                    getString(R.string.dialog_confirm_fav_title),
                    getString(R.string.dialog_confirm_fav_content),
                    getString(R.string.dialog_confirm_fav_cancel),
                    getString(R.string.dialog_confirm_fav_confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
                            // When the shelf is full only a toast shows and the screen stays open.
                            if (ItemCache.getEntries().size() >= 300) {
                                ToastUtil.showResourceToast(ComicReaderActivity.this, R.string.detail_tip_subscribe_limited);
                                return;
                            }
                            ToastUtil.showResourceToast(ComicReaderActivity.this, R.string.comic_fav_success);
                            ShelfRepository.getInstance().addToShelf(ComicReaderActivity.this, comic, false);
                            comic.setInShelf(true);
                            finish();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
                            finish();
                        }
                    });
            exitDlg.setCancelable(false);
            exitDlg.show();
            return true;
        }
        return false;
    }

    /**
     * Shown at most once per instance, inflating the tips view from its stub the first time.
     * Tapping adds the comic to the shelf, subject to the 300-entry limit, and the view hides
     * itself after 5 s.
     */
    private void showFavTips() {
        if (tipsShown) return;
        tipsShown = true;
        if (tipsView == null) {
            tipsView = ((ViewStub) this.findViewById(R.id.show_tips)).inflate();
        } else {
            tipsView.setVisibility(View.VISIBLE);
        }
        ((TextView) tipsView.findViewById(R.id.tips_des)).setText(R.string.readcomic_tips_fav_des);
        View imgView = tipsView.findViewById(R.id.tips_img);
        imgView.setVisibility(View.VISIBLE);
        tipsView.findViewById(R.id.tips_btn).setVisibility(View.GONE);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                tipsView.setVisibility(View.GONE);
                if (ItemCache.getEntries().size() >= 300) {
                    ToastUtil.showResourceToast(v.getContext(), R.string.detail_tip_subscribe_limited);
                    return;
                }
                ShelfRepository.getInstance().addToShelf(v.getContext(), comic, true);
                comic.setInShelf(true);
                favButton.setVisibility(View.GONE);
            }
        });
        if (timerHandler != null)
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipsView.setVisibility(View.GONE);
                }
            }, 5000L);
    }

    @Nullable
    public DownloadItem getComic() {
        return comic;
    }

    public FrameLayout getDisplayView() {
        return displayView;
    }

    @Override
    public void onDashangSuccess(@Nullable FansRankEvent2 fans) {
        // Adds the new fans value to the comic's total and takes the new rank.
        if (comic != null && fans != null) {
            comic.setTotalFansValue(fans.fansValue + comic.getTotalFansValue());
            comic.setFansRank(fans.fansRank);
        }
    }

    @Override
    @NonNull
    public String getPageName() {
        return StringDecoder.decode(new byte[]{});
    }

    private boolean shouldSkipTip() {
        return false;
    }

    private void showAdOverlay(@Nullable AdItem ad, @Nullable GifFrame frame) {
    }

    private void initAd() {
    }

    private void showPageTip() {
    }

    private void releaseResources() {
    }

    private boolean hasNextSection() {
        return false;
    }

    @Override
    public boolean isSinglePageMode() {
        return true;
    }

    @Override
    public void onContentReady() {
    }

    /** The screen's main frame, which overlays such as the guides go in. */
    public ViewGroup getContentLayout() {
        return mainFrame;
    }

    /** Hides the menu when it shows; the landscape list does when its comment footer comes into view. */
    public void dismissOverlay() {
        if (menuView.getVisibility() == View.VISIBLE) {
            toggleMenu();
        }
    }
}
