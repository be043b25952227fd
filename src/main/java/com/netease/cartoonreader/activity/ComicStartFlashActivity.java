/*
 * Runs the launch splash screen: after a permission check it picks a bundled first-run image, a
 * locally configured ad item, or splash data fetched from the server, then moves on to the home
 * screen, a gender picker or an ad target. Progress is kept in view tags: the ad layout's plain
 * tag holds the ad or video item, the cover image's tag becomes TRUE once a bitmap or GIF is
 * shown, and the layout's tag_first slot holds the running fade animator. SplashHandler polls on
 * the main looper with MSG_CHECK_READY until something can be shown, then MSG_FINISH ends the
 * screen after the display time. Video ads play from a cache file that a background download
 * fills, at a path derived from the media URL.
 */
package com.netease.cartoonreader.activity;

import app.core.ActivityGuard;
import app.core.AdManagerHelper;
import app.core.ApiResponse3;
import app.core.AppStartup;
import app.core.BaseActivity2;
import app.core.ByteStringDecoder;
import app.core.CacheStore;
import app.core.Cancellable;
import app.core.CommonUtils;
import app.core.CompatStubs;
import app.core.ComicTaskManager;
import app.core.DownloadCallback2;
import app.core.DownloadPolicy;
import app.core.ErrorReporter;
import app.core.FansRewardListener;
import app.core.FileUtils3;
import app.core.GifDrawable;
import app.core.GifResult;
import app.core.ImageLoader;
import app.core.ImageLoader2;
import app.core.Logger5;
import app.core.Neuron;
import app.core.NonNull;
import app.core.Nullable;
import app.core.ObjectRegistry;
import app.core.PhonePermissionHelper;
import app.core.PushUtil;
import app.core.RequestBuilder3;
import app.core.ResponseConverter;
import app.core.ResponseSubscriber;
import app.core.ShelfRepository;
import app.core.Schedulers;
import app.core.SettingsManager;
import app.core.SplashInterpolator;
import app.core.UriRouter;
import app.core.UserInfo;
import app.core.UserManager;
import app.core.VideoItem;
import app.core.VideoPlayerController;
import app.core.VideoPlayerEvents;
import app.core.WebHelper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.ad.document.AdItem;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.video.video_player_manager.ui.VideoPlayerView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComicStartFlashActivity extends BaseActivity2 implements FansRewardListener,
        View.OnClickListener {

    private static final String PRIVATE_CONSTANT = ByteStringDecoder.decode(new byte[]{});
    public static final String PUBLIC_CONSTANT = ByteStringDecoder.decode(new byte[]{});

    /**
     * Created in startSplashFlow, so it stays null if the flow stops before that point; onDestroy
     * checks for null.
     */
    private SplashHandler handler;

    /**
     * Non-null only while a video ad is set up; releasePlayer sets it back to null, so repeated
     * release calls do nothing.
     */
    private @Nullable VideoPlayerController videoController = null;

    /** 为 1 表示首次运行, 显示本地启动图 */
    private int firstRun = 0;
    /** 服务端返回的开屏数据 */
    private VideoItem splashData;
    /**
     * Display time in milliseconds, taken from the ad's showTime seconds (for example "2.5" gives
     * 2500) or from the server duration. It stays 0 when neither is given.
     */
    private int showTimeMs;
    /**
     * URL of the video ad; getCachePath, isCoverCached and downloadVideo all derive their results
     * from it.
     */
    private String mediaUrl;

    private FrameLayout splashAdLayout;
    private ImageView coverImage;
    private View adSymbolView;
    private View adBottomTag;
    private View skipView;

    /**
     * Holds the splash-info request; onDestroy cancels it.
     */
    private Cancellable adRequest;
    /**
     * Holds the session request started by checkClipboardLink; onDestroy cancels it.
     */
    private Cancellable infoRequest;

    /** 启动 Intent 中的标记, 为 true 时结束后不跳转主页 */
    private boolean openedFromIntent;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The inherited permission flag is cleared before super.onCreate runs, and the later steps
        // branch on it.
        if (!PhonePermissionHelper.hasPermissions(this)) {
            permissionGranted = false;
        }
        super.onCreate(savedInstanceState);
        if (shouldSkipAd()) {
            return;
        }
        this.setContentView(R.layout.b3);
        // When this extra is true, finishSplash closes the screen with an exit animation instead
        // of opening the main screen.
        openedFromIntent = getIntent().getBooleanExtra(ByteStringDecoder.decode(new byte[]{}), false);
        // Without permissions the flow waits: the dialog listener, or onActivityResult after a
        // return from settings, starts it later.
        if (!permissionGranted) {
            PhonePermissionHelper permissionHelper = new PhonePermissionHelper(this);
            permissionHelper.setPermissionListener(this::startAfterPermission);
            permissionHelper.showPermissionDialog();
            return;
        }
        startSplashFlow();
        if (!isFinishing()) {
            // Error reporting is scheduled one second later, and only if the flow has not already
            // closed the screen.
            Schedulers.getInstance().schedule(ErrorReporter::report, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * 权限授予后初始化配置并启动闪屏流程
     */
    private void startAfterPermission() {
        AppStartup.initAllConfigs(getApplication());
        startSplashFlow();
    }

    /**
     * 设置闪屏关键数据
     */
    private void startSplashFlow() {
        // Views are bound before the guard check, so later click and tag code always has its views
        // even when the guard stops the flow here.
        CacheStore.stampIfUnset();

        // 初始化控件和监听
        bindViews();

        if (ActivityGuard.shouldBlock(this)) {
            return;
        }
        // A failure while loading or syncing the shelf is only logged, and the splash goes on.
        try {
            ShelfRepository.getInstance().load();
            ShelfRepository.getInstance().syncToServer(this);
        } catch (Exception e) {
            Logger5.log(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        }
        // The field keeps the value read at start; loadSplashImage clears the stored flag, so only
        // later launches take the ad path.
        firstRun = CacheStore.flag01() ? 1 : 0;
        handler = new SplashHandler(this);

        // A pending push flag is consumed (reset to false) and the screen closes without showing
        // any splash.
        if (PushUtil.received) {
            PushUtil.received = false;
            finish();
        } else {
            // imp is passed as arg1 of the first check: 1 means no retries, so a resource that is
            // not ready at the first check ends the screen. 0 lets the handler poll.
            int imp = 0;
            if (firstRun == 1) {
                loadSplashImage();
            } else if (CacheStore.flag32()) {
                imp = 1;
            } else if (loadAdItem()) {
                // 加载到广告的情况
                imp = 1;
            } else {
                // Registered only on the server path; onDestroy unregisters it when it is still
                // registered.
                ObjectRegistry.register(this);
                requestSplashInfo();
            }
            // The first readiness check runs 800 ms after the flow starts.
            handler.sendMessageDelayed(Message.obtain(handler, MSG_CHECK_READY, imp, 0), CHECK_DELAY_MS);
        }

        checkClipboardLink();

        if (CacheStore.flag49()) {
            SettingsManager.getInstance().sendNoArgAE();
        }
        SettingsManager.getInstance().sendContext(this.getApplicationContext());
        SettingsManager.getInstance().sendContextAlt(this.getApplicationContext());
    }

    /**
     * 初始化控件和监听
     */
    private void bindViews() {
        // Taps on both the skip view and the whole ad layout go through onClick.
        splashAdLayout = (FrameLayout) findViewById(R.id.splash_ad_layout);
        coverImage = (ImageView) findViewById(R.id.cover_img);
        adSymbolView = findViewById(R.id.ad_symbol);
        adBottomTag = findViewById(R.id.ad_bottom_tag);
        skipView = findViewById(R.id.skip);
        skipView.setOnClickListener(this);
        splashAdLayout.setOnClickListener(this);
    }

    /** 广告或者视频文件准备好的情况 */
    private void checkSplashReady() {
        // Called by the handler once something looks ready. In a first run the cover tag stays
        // null and no video URL exists, so this reaches finishSplash, which does nothing then; the
        // bundled image stays until a tap or Back.
        if (coverImage.getTag() != null || isCoverCached()) {
            postShowAd();
        } else {
            finishSplash();
        }
    }

    private boolean hasAdReady() {
        // True only on the server path: splashData is never set for a local ad item, so the cover
        // tag alone does not count here.
        return splashData != null && coverImage.getTag() != null;
    }

    /** 检查广告视频是否已缓存 */
    private boolean isCoverCached() {
        // Checks the cached video file, not the cover image: true only when a media URL exists, a
        // cache path can be derived and that file is present.
        if (!TextUtils.isEmpty(mediaUrl)) {
            String cachePath = getCachePath();
            if (!TextUtils.isEmpty(cachePath)) {
                File file = new File(cachePath);
                return file.exists();
            }
        }
        return false;
    }

    /** 结束启动页面 */
    private void finishSplash() {
        // Does nothing in a first run, which leaves that screen only through a tap or Back.
        if (firstRun != 1) {
            if (openedFromIntent) {
                finish();
                overridePendingTransition(0, R.anim.t);
            } else {
                goToMain();
            }
            // The GIF is stopped after navigation has been started, so it does not keep animating
            // while the screen closes.
            Drawable drawable = coverImage.getDrawable();
            if (drawable instanceof GifDrawable) {
                ((GifDrawable)drawable).stop();
            }
        }
    }

    private void postShowAd() {
        // Posted rather than run directly, so the views change after the current handler message
        // has finished.
        handler.post(this::showAdContent);
    }

    private void showAdContent() {
        // The ad badges and skip view appear for a local ad item, or for server data whose adFlag
        // is 1. Only a local ad item records an impression.
        Object adData = splashAdLayout.getTag();
        boolean adItem = isAdItemTag(adData);
        if (adItem || isVideoAdTag(adData)) {
            showAdViews();
        }
        if (adItem) {
            AdManagerHelper.recordImpression((AdItem) adData);
        }
        // A cached video takes precedence over the cover; the cover fades in only when its tag
        // shows it loaded.
        if (isCoverCached()) {
            playVideoAd();
        } else if (coverImage.getTag() != null) {
            fadeInCover();
        }
        CompatStubs.resetAll("");
    }

    private void playVideoAd() {
        try {
            // The player view is inserted at child index 1 and fills the layout with match-parent
            // size.
            VideoPlayerView videoPlayerView = new VideoPlayerView(this);
            videoPlayerView.solve();
            splashAdLayout.addView(videoPlayerView, 1,
                    new FrameLayout.LayoutParams(-1, -1));
            videoPlayerView.setPlayerCallback(new VideoPlayerEvents.PlayerCallback() {

                // The end of the video and a playback error both end the screen and release the
                // player.
                @Override
                public void onVideoEnd() {
                    finishSplash();
                    releasePlayer();
                }

                @Override
                public void onProgress(int position) {
                }

                @Override
                public void onVideoPause() {
                }

                @Override
                public void onVideoError(int what, int extra) {
                    finishSplash();
                    releasePlayer();
                }

                @Override
                public void onBufferUpdate(int position, int extra) {
                }

                @Override
                public void onPrepared(int width, int height) {
                    // The window background turns white 100 ms after the player is prepared.
                    handler.postDelayed(this::resetBackground, 100);
                }

                private void resetBackground() {
                    getWindow().getDecorView().setBackgroundColor(0xffffffff);
                }

                @Override
                public void onPlayStart() {
                }

            });
            videoController = new VideoPlayerController();
            videoController.play(null, videoPlayerView, getCachePath());
        } catch (Exception e) {
            Logger5.log(ByteStringDecoder.decode(new byte[]{}), e.getMessage());
            if (videoController != null) {
                videoController.pause();
            }
        }
    }

    private void fadeInCover() {
        // Animates the decoded property of the cover from 0 to 1 over FADE_DURATION_MS with the
        // splash interpolator.
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(coverImage, ByteStringDecoder.decode(new byte[]{}), 0f, 1f);
        fadeAnim.setDuration(FADE_DURATION_MS);
        fadeAnim.setInterpolator(new SplashInterpolator());
        fadeAnim.addListener(new Animator.AnimatorListener() {

            // Set by cancel(), which runs onAnimationCancel before onAnimationEnd, so a skipped
            // fade does not schedule MSG_FINISH.
            boolean canceled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                coverImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The slot is cleared when the animation ends, so onSkipClicked only finds an
                // animator while it can still be cancelled.
                splashAdLayout.setTag(R.id.tag_first, null);
                if (!canceled) {
                    // The fade time is subtracted so the whole display lasts about showTimeMs. For
                    // example, 3000 gives MSG_FINISH 2500 ms after the fade. With showTimeMs 0 the
                    // delay is negative, and Handler treats that as 0.
                    handler.sendEmptyMessageDelayed(MSG_FINISH, showTimeMs - FADE_DURATION_MS);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }
        });
        splashAdLayout.setTag(R.id.tag_first, fadeAnim);
        fadeAnim.start();
    }

    /**
     * 加载显示广告
     *
     * @return true 成功, false 失败
     */
    private boolean loadAdItem() {
        // When a default ad item exists it becomes the layout's tag, which showAdContent and
        // onAdClicked read later.
        AdItem splashAd = AdManagerHelper.getDefaultAdItem(1);
        if (splashAd != null) {
            splashAdLayout.setTag(splashAd);
            if (!TextUtils.isEmpty(splashAd.getShowTime())) {
                try {
                    // showTime is seconds as text; a value that does not parse is printed and
                    // leaves the display time unchanged.
                    showTimeMs = (int) (Float.parseFloat(splashAd.getShowTime()) * 1000);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            String[] allImageUrls = splashAd.getAllImageUrl();
            if (allImageUrls != null && allImageUrls.length > 0) {
                // For each URL that passes the suffix check, mediaUrl is overwritten and a
                // download is started. The last URL that passes is the one getCachePath looks up
                // later.
                for (String url : allImageUrls) {
                    if (!TextUtils.isEmpty(url) && (url.endsWith("") || url.endsWith(""))) {
                        mediaUrl = url;
                        downloadVideo();
                    }
                }
            }
            String cover = splashAd.getImgURL();
            // The cover is loaded only when its lowercase form fails the suffix check.
            if (!TextUtils.isEmpty(cover) && !cover.toLowerCase().endsWith("")) {
                loadCover(cover);
            }
            // Returns true whenever an ad item exists, even if it has no usable image or video
            // URL.
            return true;
        }
        return false;
    }

    private void showAdViews() {
        adSymbolView.setVisibility(View.VISIBLE);
        adBottomTag.setVisibility(View.VISIBLE);
        skipView.setVisibility(View.VISIBLE);
    }

    private boolean isVideoAdTag(@Nullable Object tag) {
        return tag != null && tag instanceof VideoItem && ((VideoItem) tag).adFlag == 1;
    }

    private boolean isAdItemTag(@Nullable Object tag) {
        return tag != null && tag instanceof AdItem;
    }

    /** 广告被点击 */
    private void onAdClicked() {
        // A local ad item is handed to openAdItem. Server data opens its actionUrl through the
        // router, or a video intent when actionUrl is empty.
        Object adData = splashAdLayout.getTag();
        if (isAdItemTag(adData)) {
            openAdItem((AdItem) adData);
        } else if (adData instanceof VideoItem) {
            Intent destIntent = null;
            VideoItem videoItem = (VideoItem) adData;
            if (TextUtils.isEmpty(videoItem.actionUrl)) {
                destIntent = CommonUtils.createVideoIntent(this, videoItem);
            } else {
                destIntent = UriRouter.buildIntent(this, videoItem.actionUrl);
            }
            CompatStubs.resetAll("", parseActionTarget(videoItem.actionUrl), videoItem.actionUrl, "");
            Neuron.reportClick(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}), "0");
            if (destIntent != null) {
                releasePlayer();
                handler.removeMessages(MSG_FINISH);
                // The home screen is placed below the destination, so Back from the destination
                // lands on home.
                Intent[] target = { new Intent(this, ComicHomeActivity.class), destIntent };
                try {
                    startActivities(target);
                    finish();
                } catch (Exception e) {
                    ErrorReporter.report(e);
                    handler.sendEmptyMessage(MSG_FINISH);
                }
            }
        }
    }

    /**
     * Returns an empty string unless the decoded pattern matches with a numeric group 1 equal to 4
     * or 5; then it returns group 2. For example, type "4" returns group 2, type "3" returns "",
     * and a non-numeric type is printed and also returns "".
     */
    private String parseActionTarget(@NonNull String actionUrl) {
        String actionTargetUrl = "";
        if (!TextUtils.isEmpty(actionUrl)) {
            String urlPatternString = ByteStringDecoder.decode(new byte[]{});
            Pattern adActionUrlPattern = Pattern.compile(urlPatternString);
            Matcher matcher = adActionUrlPattern.matcher(actionUrl);
            if (matcher.find()) {
                String type = matcher.group(1);
                try {
                    int actionType = Integer.parseInt(type);
                    if (actionType == 4 || actionType == 5) {
                        actionTargetUrl = matcher.group(2);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return actionTargetUrl;
    }

    /**
     * 打开广告页面
     *
     * @param adItem 广告 item
     */
    private void openAdItem(@Nullable AdItem adItem) {
        // 释放视频播放器
        releasePlayer();
        // The player is released first. The reward target is read from the action params only when
        // the action is positive; otherwise it stays "".
        if (adItem != null) {
            String rewardTarget = "";
            if (adItem.getAction() > 0) {
                Hashtable<String, Object> actionParams = adItem.getActionParams();
                if (actionParams != null) {
                    Object url = actionParams.get(ByteStringDecoder.decode(new byte[]{}));
                    if (url != null) {
                        rewardTarget = url.toString();
                    }
                }
            }
            CompatStubs.resetAll("", "", rewardTarget, "");
        }
        // The pending finish is removed only when the ad opens; otherwise the scheduled MSG_FINISH
        // still ends the screen.
        if (AdManagerHelper.openAd(this, adItem)) {
            handler.removeMessages(MSG_FINISH);
        }
    }

    /** 跳转到主页 */
    private void goToMain() {
        // The isFinishing guard means a second call, from a skip racing the handler for example,
        // starts nothing more.
        if (isFinishing()) return;
        if (CacheStore.flag32()) {
            GenderPickActivity.launch(this);
        } else {
            ComicHomeActivity.start(this);
        }
        finish();
    }

    private void loadSplashImage() {
        // Loads the bundled image as a GIF directly into the cover without setting its tag, and
        // clears the first-run flag for later launches.
        ImageLoader.with(this).load(Uri.parse(ByteStringDecoder.decode(new byte[]{}))).asGif().into(coverImage);
        CacheStore.setFlag01(false);
    }

    public void onEventMainThread(@NonNull SuccessMessageEvent message) {
        // Acts only on code 391 for the current user. It opens home plus a URL built with login
        // parameters from message.data, or only home when no intent can be built.
        if (message.code == 391
                && message.requestId == CommonUtils.currentUserId()) {
            UserInfo userInfo = UserManager.getCurrentUser();
            handler.removeMessages(MSG_FINISH);
            Intent toHomeIntent = new Intent(this, ComicHomeActivity.class);
            Intent destIntent = null;
            try {
                destIntent = CommonUtils.createIntentForUrl(WebHelper.appendLoginParams(userInfo, CommonUtils.getSecret(), String.valueOf(message.data)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (destIntent != null) {
                startActivities(new Intent[] { toHomeIntent, destIntent });
            } else {
                startActivity(toHomeIntent);
            }
            finish();
        }
    }

    private void downloadVideo() {
        // Skips the download when there is no URL or the file is already cached; DownloadPolicy
        // decides whether downloading is allowed now.
        if (TextUtils.isEmpty(mediaUrl) || isCoverCached()) {
            return;
        }
        if (DownloadPolicy.canDownload(this)) {
            downloadMedia(mediaUrl);
        }
    }

    private void loadCover(@NonNull String imageUrl) {
        // The tag is cleared first so readiness reflects only this load; the callbacks set it to
        // TRUE on success. A ".gif" ending, in any case, picks the GIF loader.
        coverImage.setTag(null);
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.toLowerCase().endsWith(".gif")) {
                ImageLoader2.loadGif(this, imageUrl, this::showGifCover);
            } else {
                ImageLoader2.loadBitmap(this, imageUrl, getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels, this::showBitmapCover);
            }
        }
    }

    private void showGifCover(GifResult gifResult) {
        try {
            // If the GIF cannot be decoded, the error is reported and the tag stays null, so the
            // cover counts as not ready.
            GifDrawable gifDrawable = new GifDrawable(gifResult.getData());
            coverImage.setImageDrawable(gifDrawable);
            coverImage.setTag(Boolean.TRUE);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private void showBitmapCover(Bitmap bitmap) {
        coverImage.setImageBitmap(bitmap);
        coverImage.setTag(Boolean.TRUE);
    }

    private void downloadMedia(String mediaUrl) {
        // Download errors and progress are ignored. On completion the file at the returned url is
        // copied into the cache path, unless that file already exists; missing parent directories
        // are created first.
        ComicTaskManager.getInstance().addTask(mediaUrl, null, new DownloadCallback2() {
            @Override
            public void onError(String url, int errorCode) {}

            @Override
            public void onComplete(@NonNull String url) {
                // The path comes from the mediaUrl field at completion time, not from this task's
                // URL.
                String cachePath = getCachePath();
                if (!TextUtils.isEmpty(cachePath)) {
                    File temp = new File(cachePath);
                    if (temp.exists()) {
                        return;
                    }
                    File parent = temp.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    CommonUtils.copyFile(url, cachePath);
                }

            }

            @Override
            public void onProgress(long totalSize, long progress, int speed, int percent) {}
        });
    }

    private String getCachePath() {
        if (TextUtils.isEmpty(mediaUrl)) {
            return null;
        }
        File baseDir = new File(getCacheDir(), ByteStringDecoder.decode(new byte[]{}));
        int dotPos = mediaUrl.lastIndexOf(".");
        if (dotPos > 0) {
            String path = FileUtils3.hashStringHex(mediaUrl.substring(0, dotPos));
            String extension = mediaUrl.substring(dotPos);
            return new File(baseDir, path + extension).getPath();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Requests are cancelled and all handler messages cleared before super.onDestroy, so no
        // finish or check runs on a destroyed screen.
        if (adRequest != null) {
            adRequest.cancel();
        }
        if (infoRequest != null) {
            infoRequest.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        if (ObjectRegistry.getInstance().isRegistered(this)) {
            ObjectRegistry.unregister(this);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
        case R.id.skip:
            onSkipClicked();
            break;
        case R.id.splash_ad_layout:
            // 对广告进行点击的逻辑
            if (firstRun == 1) {
                goToMainNow();
            } else {
                onAdClicked();
            }
            break;
        default:
            break;
        }
    }

    private void goToMainNow() {
        goToMain();
    }

    private void onSkipClicked() {
        // 广告跳过被点击的事件
        Object fadeTag = splashAdLayout.getTag(R.id.tag_first);
        if (fadeTag instanceof Animator) {
            Animator fadeAnim = (Animator) fadeTag;
            if (fadeAnim.isRunning()) {
                fadeAnim.cancel();
            }
        }
        handler.removeMessages(MSG_FINISH);
        releasePlayer();
        finishSplash();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While permission is still missing, any returned result rechecks it: granted starts the
        // flow as the permission listener would, otherwise the screen closes.
        if (!permissionGranted) {
            if (PhonePermissionHelper.hasPermissions(this)) {
                AppStartup.initAllConfigs(getApplication());
                startSplashFlow();
            } else {
                finish();
            }
            return;
        }
        // Request code 1 leads to the main screen, with the same flag check as a normal finish.
        if (requestCode == 1) {
            goToMain();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void releasePlayer() {
        if (videoController != null) {
            videoController.pause();
            videoController.release();
            videoController = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back works only on the first-run screen once its image is showing; otherwise it is
        // ignored.
        if (firstRun == 1
                && coverImage.getDrawable() != null) {
            super.onBackPressed();
        }
    }

    /**
     * Holds the activity weakly so delayed messages do not keep it alive; a message that arrives
     * after it is collected is dropped. startTime is when the handler was created.
     */
    static class SplashHandler extends Handler {

        private WeakReference<Activity> activityRef;
        private final long startTime;

        public SplashHandler(Activity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
            startTime = SystemClock.uptimeMillis();
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ComicStartFlashActivity splashActivity = (ComicStartFlashActivity) activity;
            switch (msg.what) {
            case MSG_CHECK_READY:
                // 资源未就绪时每 200ms 重试, 超过约 2 秒后结束启动页面
                if (splashActivity.isCoverCached() || splashActivity.hasAdReady() || splashActivity.firstRun == 1) {
                    splashActivity.checkSplashReady();
                } else if (msg.arg1 == 0
                        && SystemClock.uptimeMillis() - startTime + 200L < MIN_SHOW_MS) {
                    sendEmptyMessageDelayed(MSG_CHECK_READY, 200L);
                } else {
                    splashActivity.finishSplash();
                }
                break;

            case MSG_FINISH:
                splashActivity.finishSplash();
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 请求开屏数据, 有视频时下载视频, 否则加载封面
     */
    private void requestSplashInfo() {
        // A result that arrives while the screen is finishing is ignored. A video URL takes
        // precedence over the cover, and a positive duration in seconds sets the display time (5
        // gives 5000 ms).
        adRequest = new RequestBuilder3<VideoItem>().withSplashInfo()
                .subscribe(new ResponseSubscriber<VideoItem>() {

            @Override
            public void handleResult(@NonNull VideoItem videoItem) {
                if (isFinishing()) {
                    return;
                }
                splashData = videoItem;
                splashAdLayout.setTag(splashData);
                if (splashData.duration > 0) {
                    showTimeMs = splashData.duration * 1000;
                }
                mediaUrl = videoItem.videoUrl;
                if (!TextUtils.isEmpty(mediaUrl)) {
                    downloadVideo();
                } else if (!TextUtils.isEmpty(splashData.cover)) {
                    loadCover(splashData.cover);
                }
            }

        });
    }

    private void checkClipboardLink() {
        // The converter reads an integer from the response data under the decoded key, using 0
        // when data is null; the subscriber stores it through CacheStore.
        infoRequest = new RequestBuilder3<Integer>().withSession()
                .convertWith(new ResponseConverter() {
                    @NonNull
                    @Override
                    public Object convert(@NonNull Object apiResponse) {
                        return getCount((ApiResponse3<JsonElement>) apiResponse);
                    }

                    @NonNull
                    public Integer getCount(@NonNull ApiResponse3<JsonElement> apiResponse) {
                        int count = 0;
                        if (apiResponse.data != null) {
                            count = extractCount(apiResponse.data, ByteStringDecoder.decode(new byte[]{}));
                        }
                        return count;
                    }
                }).subscribe(new ResponseSubscriber<Integer>() {

            @Override
            public void handleResult(Integer value) {
                CacheStore.setFlagFromInt(value);
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        CompatStubs.resetAll("");
    }

    @NonNull
    @Override
    public String getPageName() {
        return ByteStringDecoder.decode(new byte[]{});
    }

    @Nullable
    @Override
    public Map<String, String> getExtraParams() {
        // The map holds a single entry whose value is "0".
        Map<String, String> extra = new HashMap<>(1);
        extra.put(ByteStringDecoder.decode(new byte[]{}), "0");
        return extra;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The video is only paused here; releasing it is left to releasePlayer.
        if (videoController != null) {
            videoController.pause();
        }
    }

    /**
     * First check after 800 ms, polling stops near 2000 ms, and the cover fade lasts 500 ms.
     */
    private static final int CHECK_DELAY_MS = 800;
    private static final int MIN_SHOW_MS = 2000;
    private static final int FADE_DURATION_MS = 500;

    /**
     * what codes for SplashHandler: a readiness check and an immediate finish.
     */
    private static final int MSG_CHECK_READY = 1;
    private static final int MSG_FINISH = 2;

    private boolean shouldSkipAd() {
        return false;
    }

}
