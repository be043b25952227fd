/*
 * Shows the purchase panel for a locked comic chapter. It picks one of five layouts from the
 * chapter's VIP state and whether gifting is allowed, shows the discounted price, and routes
 * button taps to the buy, VIP-pay, gift or login flows. bindData settles the type and price and
 * rewrites the buttons only when one of them changes; the click handlers then dispatch on that
 * same currentType, so the meaning of the first and second buttons differs per type. The auto-buy
 * toggle runs through EventCenter: a tap posts an AutoBuyEvent, the panel's own subscriber updates
 * the icon, and a matching result event switches it off. The date and remaining-day text depend on
 * the subscription of the hosting ComicReadActivity.
 */
package com.netease.cartoonreader.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.event.AutoBuyEvent;
import com.common.event.EventCenter;
import com.common.event.ResultEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.account.AccountManager;
import com.netease.cartoonreader.activity.ComicLoginActivity;
import com.netease.cartoonreader.activity.ComicPayActivity;
import com.netease.cartoonreader.activity.ComicReadActivity;
import com.netease.cartoonreader.activity.SendDetailActivity;
import com.netease.cartoonreader.request.RequestManager;
import com.netease.cartoonreader.transaction.local.ComicInfo;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.StatisticsUtils;
import com.netease.cartoonreader.util.ToastUtils;
import com.netease.cartoonreader.widget.CircularTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Describe:漫画的购买信息
 */
public class ComicBuyTips extends LinearLayout implements View.OnClickListener {
    /**
     * Layout types: TYPE_PAY shows one buy button; TYPE_GO a VIP button plus buy; TYPE_GIFT gift
     * plus buy; TYPE_GO_GIFT VIP, gift and a separate buy button; TYPE_NONE only the VIP button,
     * for VIP-first chapters.
     */
    private static final int TYPE_PAY = 0;
    private static final int TYPE_GO = 1;
    private static final int TYPE_GIFT = 2;
    private static final int TYPE_GO_GIFT = 3;
    private static final int TYPE_NONE = 4;

    private TextView titleView;
    private TextView priceDesView;
    private TextView priceNormalView;
    private View priceNormalContainer;
    private TextView discountView;
    private TextView buyButton;
    /**
     * Its enabled state holds the auto-buy setting; onBuyClick reads it to choose between an auto
     * and a single purchase.
     */
    private View autoIcon;
    private View copyrightView;
    private View selectAutoView;

    private TextView vipFirstDesView;
    private CircularTextView firstButton;
    private CircularTextView secondButton;

    private ComicInfo comicInfo;

    /**
     * -1 matches no type, so the first bindData always takes the full layout branch.
     */
    private int currentType = -1;
    /**
     * The discounted price last applied to the views; also the threshold the balance is compared
     * with on buy and auto-buy taps.
     */
    private int price;

    public ComicBuyTips(Context context) {
        super(context);
    }

    public ComicBuyTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicBuyTips(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Registration happens once, in onFinishInflate, so after this the panel receives no
        // events even if it is attached again.
        EventCenter.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registered at inflation, so auto-buy and result events update autoIcon from then until
        // detach.
        EventCenter.register(this);
        titleView = (TextView) findViewById(R.id.title);
        priceDesView = (TextView) findViewById(R.id.price_des);
        priceNormalView = (TextView) findViewById(R.id.price_normal);
        priceNormalContainer = findViewById(R.id.price_normal_container);
        discountView = (TextView) findViewById(R.id.discount);
        copyrightView = findViewById(R.id.copyright);
        vipFirstDesView = (TextView) findViewById(R.id.vip_first_des);
        firstButton = (CircularTextView) findViewById(R.id.first_btn);
        firstButton.setOnClickListener(this);
        secondButton = (CircularTextView) findViewById(R.id.second_btn);
        secondButton.setOnClickListener(this);
        buyButton = (TextView) findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);
        selectAutoView = findViewById(R.id.select_auto);
        selectAutoView.setOnClickListener(this);
        autoIcon = findViewById(R.id.auto_icon);
    }

    /**
     * The title and auto icon are refreshed on every call; the rest is rewritten only when the
     * type or the discounted price differs from the last call.
     */
    public void bindData(ComicInfo info, boolean autoEnabled, boolean canGift) {
        this.comicInfo = info;
        titleView.setText(info.getTitle());
        autoIcon.setEnabled(autoEnabled);

        int newType = TYPE_PAY;
        if (info.isVipFirst()) { // VIP优先
            newType = TYPE_NONE;
            vipFirstDesView.setVisibility(View.VISIBLE);
            // Example: getVipFirstDays() of 7 with 2 whole days since the subscription's day start
            // gives remainDay 5; with no subscription getDay returns 0, giving 7.
            long remainDay = info.getVipFirstDays() - getDay();
            String date = formatDate(info.getVipFirstDays());
            vipFirstDesView.setText(String.format(getContext().getString(R.string.comic_read_vip_first_des),
                    String.valueOf(remainDay), date));
            copyrightView.setVisibility(View.GONE);
        } else {
            if (info.isVipFree()) {
                newType = canGift ? TYPE_GO_GIFT : TYPE_GO;
                copyrightView.setVisibility(View.GONE);
            } else {
                newType = canGift ? TYPE_GIFT : TYPE_PAY;
                copyrightView.setVisibility(View.VISIBLE);
            }
        }

        int normalPrice = info.getPrice();
        float discount = AppUtils.getDiscount();
        String discountText = AppUtils.getDiscountText();
        // The cast truncates toward zero: price 15 at discount 0.85 gives 12.75, shown as 12; at
        // 1.0 it stays 15.
        int newPrice = (int) (normalPrice * discount);

        if (currentType != newType) {
            currentType = newType;
            price = newPrice;
            priceDesView.setText(Html.fromHtml(getResources().getString(R.string.comic_buy_price_tips, price)));
            // A discount below 1 shows the original price and the discount text next to the
            // reduced one; a discount of 1 or more hides them.
            if (discount < 1f) { // 有折扣
                priceNormalView.setText(getResources().getString(R.string.comic_buy_price_normal, normalPrice));
                discountView.setText(discountText);  // 折扣信息
                priceNormalContainer.setVisibility(View.VISIBLE);
                discountView.setVisibility(View.VISIBLE);
            } else {
                priceNormalContainer.setVisibility(View.GONE);
                discountView.setVisibility(View.GONE);
            }

            // Each case sets the visibility of every button it shows, because the previous type
            // may have hidden or restyled them.
            switch (currentType) {
                case TYPE_PAY:
                    firstButton.setVisibility(View.VISIBLE);
                    firstButton.setText(getResources().getString(R.string.comic_buy_money_btn, price));
                    ViewUtils.setBackground(firstButton, getResources().getDrawable(R.drawable.pub_btn88_gradientred));
                    secondButton.setVisibility(View.GONE);
                    buyButton.setVisibility(View.GONE);
                    break;
                case TYPE_GO:
                    firstButton.setText(R.string.comic_buy_go);
                    firstButton.setVisibility(View.VISIBLE);
                    ViewUtils.setBackground(firstButton, getResources().getDrawable(R.drawable.pub_btn88_gradientred));
                    secondButton.setText(getResources().getString(R.string.comic_buy_money_btn, price));
                    secondButton.setVisibility(View.VISIBLE);
                    secondButton.setBgColor(getResources().getColor(R.color.transparent));
                    secondButton.setBordColor(getResources().getColor(R.color.btnbordcolor4));
                    buyButton.setVisibility(View.GONE);
                    break;
                case TYPE_GIFT:
                    firstButton.setText(R.string.comic_buy_gift);
                    firstButton.setVisibility(View.VISIBLE);
                    ViewUtils.setBackground(firstButton, getResources().getDrawable(R.drawable.pub_btn88_gradientred));
                    secondButton.setText(getResources().getString(R.string.comic_buy_money_btn, price));
                    secondButton.setVisibility(View.VISIBLE);
                    secondButton.setBgColor(getResources().getColor(R.color.transparent));
                    secondButton.setBordColor(getResources().getColor(R.color.btnbordcolor4));
                    buyButton.setVisibility(View.GONE);
                    break;
                // Here the VIP button is outlined and the gift button filled, and the price moves
                // to buyButton, the only type that shows it.
                case TYPE_GO_GIFT:
                    firstButton.setText(R.string.comic_buy_go);
                    firstButton.setVisibility(View.VISIBLE);
                    firstButton.setBgColor(getResources().getColor(R.color.transparent));
                    firstButton.setBordColor(getResources().getColor(R.color.btnbordcolor4));
                    secondButton.setText(R.string.comic_buy_gift);
                    secondButton.setVisibility(View.VISIBLE);
                    ViewUtils.setBackground(secondButton, getResources().getDrawable(R.drawable.pub_btn88_gradientred));
                    buyButton.setText(getResources().getString(R.string.comic_buy_money_btn, price));
                    buyButton.setVisibility(View.VISIBLE);
                    break;
                // This case also hides the price text and the auto-buy selector, since this layout
                // offers no purchase.
                case TYPE_NONE:
                    // VIP优先展示
                    firstButton.setText(R.string.comic_buy_go);
                    firstButton.setVisibility(View.VISIBLE);
                    ViewUtils.setBackground(firstButton, getResources().getDrawable(R.drawable.pub_btn88_gradientred));
                    secondButton.setVisibility(View.GONE);
                    buyButton.setVisibility(View.GONE);
                    priceNormalContainer.setVisibility(View.GONE);
                    discountView.setVisibility(View.GONE);
                    priceDesView.setVisibility(View.GONE);
                    buyButton.setVisibility(View.GONE);
                    selectAutoView.setVisibility(View.GONE);
                    break;
            }
        } else {
            // With the same type, only a price change rewrites the price texts and whichever
            // button carries the price; TYPE_NONE has no such button, so only its hidden texts
            // change.
            if (price != newPrice) { // 变更判断
                price = newPrice;
                priceDesView.setText(Html.fromHtml(getResources().getString(R.string.comic_buy_price_tips, price)));
                if (discount < 1f) { // 有折扣
                    priceNormalView.setText(getResources().getString(R.string.comic_buy_price_normal, normalPrice));
                    discountView.setText(discountText);
                    priceNormalContainer.setVisibility(View.VISIBLE);
                    discountView.setVisibility(View.VISIBLE);
                } else {
                    priceNormalContainer.setVisibility(View.GONE);
                    discountView.setVisibility(View.GONE);
                }

                switch (currentType) {
                    case TYPE_PAY:
                        firstButton.setText(getResources().getString(R.string.comic_buy_money_btn, price));
                        break;
                    case TYPE_GO:
                    case TYPE_GIFT:
                        secondButton.setText(getResources().getString(R.string.comic_buy_money_btn, price));
                        break;
                    case TYPE_GO_GIFT:
                        buyButton.setText(getResources().getString(R.string.comic_buy_money_btn, price));
                        break;
                }
            }
        }
    }

    /**
     * Whole days elapsed since the subscription's day start, by integer division of milliseconds
     * by 86,400,000; 1.5 days gives 1. The context must be a ComicReadActivity, or the cast throws
     * ClassCastException.
     */
    private long getDay() {
        ComicReadActivity activity = (ComicReadActivity) getContext();
        Subscribe subscribe = activity.getSubscribe();
        if (subscribe == null) {
            return 0;
        }
        long now = System.currentTimeMillis();
        return (now - getDayStart(subscribe)) / (24 * 60 * 60 * 1000);
    }

    /**
     * Clears minute, second and millisecond; the hour field is set to -12, which the lenient
     * Calendar resolves relative to the AM/PM half recorded for that time.
     */
    private long getDayStart(Subscribe subscribe) {
        Calendar createCalendar = Calendar.getInstance();
        createCalendar.setTimeInMillis(subscribe.getCreateTime());
        createCalendar.set(Calendar.HOUR, -12);
        createCalendar.set(Calendar.MINUTE, 0);
        createCalendar.set(Calendar.SECOND, 0);
        createCalendar.set(Calendar.MILLISECOND, 0);
        return createCalendar.getTimeInMillis();
    }

    /**
     * The date reached by adding the given number of days to the subscription's create time,
     * formatted as month and day; the text is empty when there is no subscription.
     */
    private String formatDate(int date) {
        ComicReadActivity activity = (ComicReadActivity) getContext();
        Subscribe subscribe = activity.getSubscribe();
        if (subscribe == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(subscribe.getCreateTime());
        calendar.add(Calendar.DAY_OF_YEAR, date);
        String time = new SimpleDateFormat("MM月dd日").format(calendar.getTime());
        return time;
    }

    /**
     * VIP path: users who need to log in go to login, others to the pay screen with arguments 3
     * and 12; each branch logs its own statistic.
     */
    private void payOrLogin() {
        if (AccountManager.needLogin()) {
            ComicLoginActivity.loginForVip((Activity) getContext());
            StatisticsUtils.onEvent("c2-5", comicInfo.getComicId());
        } else {
            ComicPayActivity.start(getContext(), 3, 12);
            StatisticsUtils.onEvent("e5-2", comicInfo.getComicId());
        }
    }

    /**
     * Example: when logged in with balance 10 and price 12, the pay screen opens with 2 and 41;
     * with balance 12 the chapter is bought, through autoBuyChapter when autoIcon is enabled. The
     * statistic is logged on every path.
     */
    private void onBuyClick() {
        boolean needLogin = AccountManager.needLogin();
        if (needLogin) {
            ComicLoginActivity.loginForBuy((Activity) getContext());
        } else {
            int balance = AccountManager.getBalance();
            if (balance >= price) {
                if (autoIcon.isEnabled()) { // auto
                    RequestManager.getInstance().autoBuyChapter(comicInfo.getComicId(), comicInfo.getChapterId());
                } else {
                    RequestManager.getInstance().buyChapter(comicInfo.getComicId(), comicInfo.getChapterId());
                }
            } else {
                ComicPayActivity.start(getContext(), 2, 41);
            }
        }
        StatisticsUtils.onEvent("e5-3", comicInfo.getComicId(), "0");
    }

    /**
     * Gifting also requires login; the statistic is logged whether or not login was needed.
     */
    private void onGiftClick() {
        if (AccountManager.needLogin()) {
            ComicLoginActivity.loginForBuy((Activity) getContext());
        } else {
            SendDetailActivity.start(getContext(), comicInfo);
        }
        StatisticsUtils.onEvent("e5-5", comicInfo.getComicId());
    }

    /**
     * Maps the first button to the action its label was given in bindData for currentType; three
     * of the types send it to the VIP flow.
     */
    private void onFirstButtonClick() {
        switch (currentType) {
            case TYPE_PAY:
                onBuyClick();
                break;
            case TYPE_GO:
                payOrLogin();
                break;
            case TYPE_GIFT:
                onGiftClick();
                break;
            case TYPE_GO_GIFT:
                payOrLogin();
                break;
            case TYPE_NONE:
                payOrLogin();
                break;
        }
    }

    /**
     * TYPE_PAY and TYPE_NONE hide the second button, so their cases do nothing.
     */
    private void onSecondButtonClick() {
        switch (currentType) {
            case TYPE_PAY:
                break;
            case TYPE_GO:
                onBuyClick();
                break;
            case TYPE_GIFT:
                onBuyClick();
                break;
            case TYPE_GO_GIFT:
                onGiftClick();
                break;
            case TYPE_NONE:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The separate buy button is visible only in TYPE_GO_GIFT.
            case R.id.btn_buy:
                onBuyClick();
                break;
            case R.id.first_btn:
                onFirstButtonClick();
                break;
            case R.id.second_btn:
                onSecondButtonClick();
                break;
            case R.id.select_auto:
                if (AccountManager.needLogin()) {
                    ComicLoginActivity.loginForBuy((Activity) getContext());
                } else {
                    // The new state is not set here: the posted event reaches
                    // onEventMainThread(AutoBuyEvent) on this panel, which applies it, and any
                    // other subscriber sees the same value.
                    AutoBuyEvent event = null;
                    int balance = AccountManager.getBalance();
                    // Both enabling and disabling need the balance to cover the current price;
                    // otherwise the icon is forced off and a failure toast is shown.
                    if (balance >= price) {
                        event = new AutoBuyEvent(!autoIcon.isEnabled());
                        EventCenter.getDefault().post(event);
                        if (event.enabled) {
                            StatisticsUtils.onEvent("e5-4", comicInfo.getComicId(), "check");
                        } else {
                            StatisticsUtils.onEvent("e5-4", comicInfo.getComicId(), "cancel");
                        }
                    } else {
                        autoIcon.setEnabled(false);
                        ToastUtils.show(getContext(), R.string.readcomic_auto_open_fail);
                    }
                }
                break;
        }
    }

    /**
     * Only code 301 with subCode 620 acts, turning auto-buy off; other results are ignored.
     */
    public void onEventMainThread(ResultEvent message) {
        if (message.code == 301) {
            if (message.subCode == 620) {
                autoIcon.setEnabled(false);
            }
        }
    }

    public void onEventMainThread(AutoBuyEvent message) {
        // autoIcon is null until onFinishInflate looks it up.
        if (autoIcon != null) {
            autoIcon.setEnabled(message.enabled);
        }
    }
}
