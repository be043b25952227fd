/*
 * Shows a preview of one theme passed in the launch intent, with swipeable preview images, a dot
 * indicator and one action button whose result depends on the isInUse, isOwned and isDownloaded
 * flags. A free theme counts as owned. A paid one goes through a confirm dialog, which leads
 * either to a payment screen or to placing an order. The order id is then matched against the
 * SuccessMessageEvent and ErrorMessageEvent handlers, which are registered with ObjectRegistry.
 * Download progress and results arrive through eventListener, which is added to SkinManager2 in
 * onCreate and removed in onDestroy. On success the activity returns RESULT_OK with the theme id
 * and finishes.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity;
import app.core.BaseActivity2;
import app.core.UserManager;
import app.core.CommonUtils;
import app.core.CompatStubs;
import app.core.DownloadRequest;
import app.core.DialogFactory;
import app.core.EventListener;
import app.core.FileSizeUtil;
import app.core.NetworkUtils;
import app.core.NotNull;
import app.core.ObjectRegistry;
import app.core.SettingsManager;
import app.core.ShelfModeListener;
import app.core.SkinManager;
import app.core.SkinManager2;
import app.core.ByteStringDecoder;
import app.core.ThemeDownload;
import app.core.ThemeItem2;
import app.core.ThemePagerAdapter;
import app.core.ThemeUtils;
import app.core.ToastUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valtazo.util.BuySuccessEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SkinChangeEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.DotIndicator;

import java.util.Arrays;
import java.util.List;

public class UserThemePreviewActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * List position read from the launch intent; it is only passed on, as a string, to the stats
     * calls.
     */
    private int position;
    /**
     * Id returned when the order is placed. The success and error events act only when their
     * orderId matches it, and it stays 0 until an order is sent.
     */
    private int orderId;
    private String themeId;
    private String statPage;
    private DotIndicator indicator;
    private TextView downloadButton;
    private ProgressBar downloadBar;
    private ThemePagerAdapter pagerAdapter;
    private ThemeDownload themeDownload;
    private ViewPager pager;
    /**
     * True once ThemeUtils reports the request ready, or for the built-in theme "0". It is updated
     * by onDownloadResult.
     */
    private boolean isDownloaded;
    /**
     * Free themes are owned from the start; paid ones are owned once validUntil is nonzero or the
     * order succeeds.
     */
    private boolean isOwned;
    private boolean isInUse;
    private ThemeItem2 themeItem;
    /**
     * Copied from the item so the button label can show the formatted size.
     */
    private long fileSize;

    // 付费皮肤 充值成功后下单
    public void onEventMainThread(@NotNull BuySuccessEvent buySuccessEvent) {
        // Only a recharge with amount 24 places the order. This is the same value passed to
        // ComicPayActivity in showBuyDialog, so other recharges are ignored.
        if (buySuccessEvent.amount == 24) {
            this.orderId = SettingsManager.getInstance().sendStringAR(this.themeItem.getThemeId());
        }
    }

    // 下载
    public boolean startDownload(Object key, @NotNull DownloadRequest request) {
        // There are three outcomes. If the request is already ready, SkinManager handles it and
        // its return value is used. With no active network, a toast is shown and false is
        // returned. Otherwise SkinManager2 queues the download under key and true is returned, and
        // progress then comes back through eventListener.
        if (ThemeUtils.isDownloadable(request)) {
            return SkinManager.getInstance(this).download(request, new ShelfModeListener() {

                @Override
                public void onModeSelected(int i) {
                }

                @Override
                public void onModeChanged() {
                    // Posting SkinChangeEvent lets every registered screen react to the new skin.
                    ObjectRegistry.getInstance().post(new SkinChangeEvent());
                }
            });
        } else if (NetworkUtils.getActiveNetwork(this) == null) {
            ToastUtils.showResourceToast(this, R.string.topic_play_media_no_network);
            return false;
        } else {
            SkinManager2.getInstance().download(key, request);
            return true;
        }
    }

    // 付费皮肤 成功下单
    public void onEventMainThread(@NotNull SuccessMessageEvent successMessageEvent) {
        // Type 325 plus the matching orderId keeps this screen from reacting to events for other
        // orders.
        if (successMessageEvent.type == 325 && this.orderId == successMessageEvent.orderId) {
            // Ownership is set before the request check, so a later button click takes the
            // download route even if this download cannot start.
            this.isOwned = true;
            if (this.themeDownload.request == null) {
                ToastUtils.showResourceToast(this, R.string.skin_download_error);
                return;
            }
            boolean startDownload = startDownload(this.themeDownload.request.key, this.themeDownload.request);
            if (TextUtils.isEmpty(this.themeDownload.request.url)) {
                ToastUtils.showResourceToast(this, R.string.skin_download_error);
            } else if (startDownload) {
                // When the theme was already ready at creation, the success path runs at once and
                // closes the activity; otherwise the button only shows progress until
                // eventListener reports.
                if (this.isDownloaded) {
                    onDownloadResult(true);
                } else {
                    showDownloading();
                }
            } else {
                this.downloadButton.setText(R.string.user_theme_preview_using);
            }
        }
    }

    // 付费皮肤 下单失败
    public void onEventMainThread(@NotNull ErrorMessageEvent errorMessageEvent) {
        if (errorMessageEvent.type == 325 && this.orderId == errorMessageEvent.orderId) {
            // Code 620 shows the not-enough-money toast; any other code shows the generic purchase
            // failure.
            if (errorMessageEvent.code == 620) {
                ToastUtils.showResourceToast(this, R.string.common_money_not_enough);
            } else {
                ToastUtils.showResourceToast(this, R.string.buy_buy_fail);
            }
        }
    }

    // 付费皮肤 购买确认
    private void showBuyDialog() {
        // The price is filled into the confirm text, and the dialog's button index decides what
        // happens next.
        DialogFactory.showConfirmDialog(this, getString(R.string.user_theme_buy_alert, Integer.valueOf(this.themeItem.getPrice())), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // -1 is DialogInterface.BUTTON_POSITIVE, so dismissing or cancelling does nothing.
                if (i == -1) {
                    // With a score of 20 and a price of 30, the payment screen opens and the order
                    // is placed later by the BuySuccessEvent handler. With a score of 30 or more,
                    // the order is sent right away.
                    if (UserManager.getScore() < UserThemePreviewActivity.this.themeItem.getPrice()) {
                        ComicPayActivity.startWithExtras(UserThemePreviewActivity.this, 1, 24, UserThemePreviewActivity.this.themeItem.getPrice());
                    } else {
                        UserThemePreviewActivity.this.orderId = SettingsManager.getInstance().sendStringAR(UserThemePreviewActivity.this.themeItem.getThemeId());
                    }
                }
            }
        }).show();
    }

    /**
     * z means in use and z2 means downloaded. In use wins and greys the label. Otherwise an owned
     * theme shows the use text when downloaded, or the download text with its size. An unowned
     * theme shows price and size.
     */
    private void updateDownloadButton(boolean z, boolean z2) {
        if (z) {
            this.downloadButton.setText(R.string.user_customize_in_using);
            this.downloadButton.setTextColor(getResources().getColor(R.color.txtcolor2));
            return;
        }
        this.downloadButton.setTextColor(getResources().getColor(R.color.txtcolor1));
        if (this.isOwned) {
            if (z2) {
                this.downloadButton.setText(R.string.user_theme_preview_using);
            } else {
                this.downloadButton.setText(getString(R.string.user_theme_download_btn_txt, FileSizeUtil.formatSize(this.fileSize)));
            }
        } else {
            this.downloadButton.setText(getString(R.string.user_theme_download_btn_pay_txt, Integer.valueOf(this.themeItem.getPrice()), FileSizeUtil.formatSize(this.fileSize)));
        }
    }

    /**
     * onCreate reads the three extras back with the same decode calls. Request code 1 is what the
     * host sees when this activity calls setResult.
     */
    public static void launch(BaseActivity host, ThemeItem2 themeItem, int position, boolean isSelected) {
        Intent intent = new Intent(host.getActivity(), UserThemePreviewActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), themeItem);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), position);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), isSelected);
        host.startActivityForResult(intent, 1);
    }

    // 主题 下载状态
    @NotNull
    private EventListener eventListener = new EventListener() {

        @Override
        public void onEvent(Object obj, int code, String msg) {
            // Events for other themes are ignored. Code 2 counts as a finished download, and every
            // other code counts as a failure.
            if ((obj instanceof String) && obj.equals(UserThemePreviewActivity.this.themeId)) {
                UserThemePreviewActivity.this.onDownloadResult(code == 2);
            }
        }

        @Override
        public void onEvent(Object obj, int status, int progress) {
            // The second int becomes the bar maximum and the first its current value. A first
            // value of 0 is skipped, and the maximum is only reset when it changes.
            if (status != 0 && (obj instanceof String) && obj.equals(UserThemePreviewActivity.this.themeId)) {
                if (UserThemePreviewActivity.this.downloadBar.getMax() != progress) {
                    UserThemePreviewActivity.this.downloadBar.setMax(progress);
                }
                UserThemePreviewActivity.this.showDownloading();
                UserThemePreviewActivity.this.downloadBar.setProgress(status);
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.init(this);
        setContentView(R.layout.b9);
        // Registration is needed for the onEventMainThread handlers to receive events, and it is
        // balanced by unregister in onDestroy.
        ObjectRegistry.register(this);
        Intent intent = getIntent();
        this.themeItem = (ThemeItem2) intent.getParcelableExtra(ByteStringDecoder.decode(new byte[]{}));
        // Without an item nothing can be shown, so the activity closes before any view or listener
        // is set up.
        if (this.themeItem == null) {
            finish();
            return;
        }
        this.fileSize = this.themeItem.getFileSize();
        // Every later download call uses themeDownload.request, built here from the item.
        this.themeDownload = new ThemeDownload(this.themeItem);
        ((TextView) findViewById(R.id.title_middle)).setText(this.themeItem.getTitle());
        findViewById(R.id.title_left).setOnClickListener(this);
        this.downloadButton = (TextView) findViewById(R.id.download_bn);
        this.downloadButton.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.validdate);
        // Price type 0 is free and owned; any other type shows the permanent label and is owned
        // only with a nonzero validUntil.
        if (this.themeItem.getPriceType() == 0) {
            textView.setText(R.string.user_theme_free);
            this.isOwned = true;
        } else {
            textView.setText(R.string.user_theme_forever);
            this.isOwned = this.themeItem.getValidUntil() != 0;
        }
        ((TextView) findViewById(R.id.preview_des_tv)).setText(this.themeItem.getDescription());
        this.indicator = (DotIndicator) findViewById(R.id.page_indicator);
        this.indicator.setItemResources(R.layout.lo, R.drawable.skin_selector_indicator_find);
        // Theme "0" uses three bundled drawables instead of the item's images. onClick also treats
        // it specially, applying it directly without a download.
        if ("0".equals(this.themeItem.getThemeId())) {
            List asList = Arrays.asList(new Integer[]{R.drawable.xq, R.drawable.xr, R.drawable.xs});
            this.pagerAdapter = new ThemePagerAdapter<>(asList);
            this.indicator.setTotalItems(asList.size());
        } else {
            this.pagerAdapter = new ThemePagerAdapter<>(this.themeItem.getPreviewImages());
            // A null preview list gives zero dots.
            this.indicator.setTotalItems(this.themeItem.getPreviewImages() == null ? 0 : this.themeItem.getPreviewImages().size());
        }
        this.indicator.setCurrentItem(0);
        this.pager = (ViewPager) findViewById(R.id.user_theme_pager);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                UserThemePreviewActivity.this.indicator.setCurrentItem(position);
            }
        });
        this.downloadBar = (ProgressBar) findViewById(R.id.download_bar);
        this.themeId = this.themeItem.getThemeId();
        // The price type indexes a string array, and the chosen entry is sent with the stats calls
        // on success.
        this.statPage = getResources().getStringArray(R.array.f)[this.themeItem.getPriceType()];
        this.isInUse = intent.getBooleanExtra(ByteStringDecoder.decode(new byte[]{}), false);
        this.position = intent.getIntExtra(ByteStringDecoder.decode(new byte[]{}), 0);
        // A null id counts as not downloaded. Id "0" always counts as downloaded because it needs
        // no file.
        this.isDownloaded = this.themeId != null && ("0".equals(this.themeId) || ThemeUtils.isDownloadable(this.themeDownload.request));
        updateDownloadButton(this.isInUse, this.isDownloaded);
        // The observer is added last, after downloadBar is assigned, because the listener writes
        // to it.
        SkinManager2.getInstance().addObserver(this.eventListener);
    }

    @Override
    public void onDestroy() {
        // Removing both registrations stops events from reaching a finished activity.
        ObjectRegistry.unregister(this);
        SkinManager2.getInstance().removeObserver(this.eventListener);
        super.onDestroy();
    }

    @Override
    public void onClick(@NotNull View view) {
        int id = view.getId();
        if (id == R.id.download_bn) {
            // A theme already in use makes the button do nothing.
            if (!this.isInUse) {
                if (!this.isOwned) {
                    // Logged-out users go to login with request code 29, which onActivityResult
                    // handles.
                    if (UserManager.isLoggedOut()) {
                        NewComicLoginActivity.start(this, 29);
                    } else {
                        showBuyDialog();
                    }
                } else {
                    boolean downloadedTmp;
                    // The built-in theme is applied directly and always counts as started.
                    if ("0".equals(this.themeId)) {
                        SkinManager.getInstance(this).apply(new DownloadRequest("0"), new ShelfModeListener() {
                            @Override
                            public void onModeSelected(int i) {
                            }

                            @Override
                            public void onModeChanged() {
                                ObjectRegistry.getInstance().post(new SkinChangeEvent());
                            }
                        });
                        downloadedTmp = true;
                    } else {
                        downloadedTmp = startDownload(this.themeDownload.request.key, this.themeDownload.request);
                    }
                    // isDownloaded comes from onCreate or the last result. When it is true, stats
                    // are sent and RESULT_OK carries the theme id only if the start succeeded, and
                    // then the screen closes. Otherwise an empty url shows an error, and a real
                    // one shows the downloading label while eventListener waits.
                    if (this.isDownloaded) {
                        CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), Integer.toString(this.position), this.statPage);
                        Intent intent = new Intent();
                        if (downloadedTmp) {
                            intent.putExtra(ByteStringDecoder.decode(new byte[]{}), this.themeId);
                            setResult(-1, intent);
                        }
                        finish();
                    } else if (TextUtils.isEmpty(this.themeDownload.request.url)) {
                        ToastUtils.showResourceToast(this, R.string.skin_download_error);
                    } else {
                        showDownloading();
                    }
                }
            }
        } else if (id == R.id.title_left) {
            finish();
        }
    }

    private void showDownloading() {
        this.downloadButton.setText(R.string.downloading_downloading_with_dot);
    }

    /**
     * Reached from eventListener and from the order-success path. On success it clears the bar,
     * hands the request to SkinManager, marks the theme in use, refreshes the button, sends stats
     * and returns RESULT_OK with the theme id before finishing. On failure it restores the
     * download label and shows a toast.
     */
    private void onDownloadResult(boolean downloaded) {
        this.isDownloaded = downloaded;
        if (this.isDownloaded) {
            this.downloadBar.setProgress(0);
            SkinManager.getInstance(this).download(this.themeDownload.request, new ShelfModeListener() {

                @Override
                public void onModeSelected(int i) {
                }

                @Override
                public void onModeChanged() {
                    ObjectRegistry.getInstance().post(new SkinChangeEvent());
                }
            });
            this.isInUse = true;
            updateDownloadButton(this.isInUse, this.isDownloaded);
            CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), Integer.toString(this.position), this.statPage);
            Intent intent = new Intent();
            intent.putExtra(ByteStringDecoder.decode(new byte[]{}), this.themeId);
            setResult(-1, intent);
            finish();
            return;
        }
        this.downloadButton.setText(R.string.download_button_text);
        ToastUtils.showResourceToast(this, R.string.user_theme_download_failed);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login from request 29, this screen closes with RESULT_OK and an
        // intent that carries no theme id.
        if (requestCode == 29 && resultCode == -1) {
            setResult(-1, new Intent());
            finish();
        }
    }
}
