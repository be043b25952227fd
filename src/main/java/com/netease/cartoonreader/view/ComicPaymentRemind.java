/*
 * Shows a paywall over a paid comic chapter: a preview image scaled to screen width, and up to two
 * purchase buttons whose labels and prices depend on the chapter's pay type, discounts and ticket
 * count. onFinishInflate resolves every child view, so it must run before bind. bind picks one of
 * four pricing layouts; each layout writes the labels and stores the amount still owed as an
 * Integer tag on its button container. onClick reads that tag and routes to login, a direct buy or
 * the pay page. While attached, EventBus events animate the bottom menu or update the ticket count
 * and rebind.
 */
package com.netease.cartoonreader.view;

import app.core.ComicChapter;
import app.core.ImageLoader2;
import app.core.NonNull;
import app.core.Nullable;
import app.core.PageListener;
import app.core.ReadOperations;
import app.core.Analytics;
import app.core.BitmapCallback;
import app.core.CacheFiles;
import app.core.ClickStats;
import app.core.EventBus;
import app.core.ScoreManager;
import app.core.StringDecoder;
import app.core.UserManager;
import app.core.VipManager;
import app.core.ViewTintHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.util.HongBaoFreshEvent;
import com.valtazo.util.PaymentTypeEvent;
import com.valtazo.util.VipDialogEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicPayActivity;
import com.netease.cartoonreader.activity.ComicWapActivity;
import com.netease.cartoonreader.activity.NewComicLoginActivity;

/**
 * 漫画：付费界面
 */
public class ComicPaymentRemind extends FrameLayout implements View.OnClickListener {

    /**
     * Chapter last passed to bind; the click handlers read its ids, and the ticket-refresh event
     * changes its ticket count and rebinds with it.
     */
    private ComicChapter paymentInfo;
    /**
     * Supplies batchCount, batchPrice, hasBatchDiscount and priceList, which decide whether the
     * second button shows a batch price and what that price is.
     */
    private PageListener batchInfo;// 批量购买相关
    @Nullable
    private Matrix scaleMatrix = new Matrix();
    /**
     * Width in pixels that the preview bitmap is scaled to; it is read once, after inflation.
     */
    private int screenWidth;

    /**
     * When false, animateIn and animateOut return at once and leave the bottom menu as it is.
     */
    private boolean needAnimation;// 是否需要打开关闭的动画
    private View previewBottomMenu;
    private ImageView previewImage;
    private TextView bottomMenuTitle;
    private TextView purchaseTips;
    private TextView purchaseDiscountDes;
    private View firstBuyContainer;
    private TextView firstBuyPriceTitle;
    private TextView firstBuyMiddlePrice;
    private TextView firstBuyPriceEnd;
    private TextView firstBuyPriceDes;
    private TextView firstDiscountLabel;
    private View secondBuyContainer;
    private TextView secondBuyPriceTitle;
    private TextView secondBuyMiddlePrice;
    private TextView secondBuyPriceEnd;
    private TextView secondBuyPriceDes;
    private TextView secondDiscountLabel;
    /**
     * Its selected state chooses auto-pay or a plain buy in handleFirstBuy; bind selects it again
     * every time.
     */
    private View autoToggle;

    public ComicPaymentRemind(@Nullable Context context) {
        super(context);
    }

    public ComicPaymentRemind(@Nullable Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicPaymentRemind(@Nullable Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        previewBottomMenu = findViewById(R.id.preview_bottom_menu);

        previewImage = (ImageView) findViewById(R.id.preview_img);

        bottomMenuTitle = (TextView) findViewById(R.id.bottom_menu_title);

        purchaseTips = (TextView) findViewById(R.id.purchase_tips);

        purchaseDiscountDes = (TextView) findViewById(R.id.purchase_discount_des);
        View purchaseMenu = findViewById(R.id.purchase_question);
        purchaseMenu.setOnClickListener(this);

        firstBuyContainer = findViewById(R.id.first_buy_container);
        firstBuyPriceTitle = (TextView) firstBuyContainer.findViewById(R.id.price_title);
        firstBuyMiddlePrice = (TextView) firstBuyContainer.findViewById(R.id.price_title_middle);
        firstBuyPriceEnd = (TextView) firstBuyContainer.findViewById(R.id.price_title_end);
        firstBuyPriceDes = (TextView) firstBuyContainer.findViewById(R.id.price_des);
        firstDiscountLabel = (TextView) firstBuyContainer.findViewById(R.id.discount_label);
        // The two payment buttons get different tint drawables, so the single and batch options
        // look different.
        ViewTintHelper.tint(firstBuyContainer.findViewById(R.id.payment_btn), getResources().getDrawable(R.drawable.bu));
        firstBuyContainer.setOnClickListener(this);// 用于购买当前章节

        secondBuyContainer = findViewById(R.id.second_buy_container);
        secondBuyPriceTitle = (TextView) secondBuyContainer.findViewById(R.id.price_title);
        secondBuyMiddlePrice = (TextView) secondBuyContainer.findViewById(R.id.price_title_middle);
        secondBuyPriceEnd = (TextView) secondBuyContainer.findViewById(R.id.price_title_end);
        secondBuyPriceDes = (TextView) secondBuyContainer.findViewById(R.id.price_des);
        secondDiscountLabel = (TextView) secondBuyContainer.findViewById(R.id.discount_label);
        ViewTintHelper.tint(secondBuyContainer.findViewById(R.id.payment_btn), getResources().getDrawable(R.drawable.bt));
        secondBuyContainer.setOnClickListener(this);// 用于购买至指定章节(批量购买 或 VIP书)

        autoToggle = findViewById(R.id.auto_toggle);
        autoToggle.setOnClickListener(this);

        setClickable(true);// 变为可点击之后,点击事件将不会透传

        // The cast requires an Activity context; any other context throws ClassCastException here
        // during inflation.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The onEventMainThread handlers receive events only while the view is attached; detaching
        // unregisters before super runs.
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    private void loadPreview(ComicChapter paymentInfo) {
        // Clears the previous chapter's picture so it doesn't stay on screen while the new bitmap
        // loads.
        previewImage.setImageBitmap(null);
        ImageLoader2.loadBitmap(getContext(), paymentInfo.getImageUrl(), paymentInfo.getImageWidth(), paymentInfo.getImageHeight(), new BitmapCallback() {
            @Override
            public void onUiGetImage(@Nullable Bitmap bitmap) {
                // Any exception while scaling or setting the bitmap is swallowed, so the cleared
                // preview stays in place.
                try {
                    scaleMatrix.reset();
                    // Scale fits the bitmap's width to the screen, rounded to two decimals:
                    // 1080/720 gives 1.5, and 1080/700 = 1.542857 becomes round(154.29)/100 =
                    // 1.54.
                    float scale = (float) screenWidth / bitmap.getWidth();
                    scale = Math.round(scale * 100) / 100f;// 保留小数点后两位
                    scaleMatrix.postScale(scale, scale);
                    previewImage.setImageMatrix(scaleMatrix);
                    previewImage.setImageBitmap(bitmap);// 会触发重新布局
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Fills the whole view from a chapter and its batch data; the ticket-refresh handler also
     * calls it again, so every field it touches is set again each time.
     */
    public void bind(@Nullable ComicChapter paymentInfo, boolean isMainThread, @Nullable PageListener batchInfo) {
        ClickStats.reportShow(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), paymentInfo.getChapterId(), 
                StringDecoder.decode(new byte[]{}), paymentInfo.getIndex() + "");
        this.paymentInfo = paymentInfo;
        this.batchInfo = batchInfo;
        // Marks the bound chapter as the selected one in the batch listener.
        this.batchInfo.setSelectedId(paymentInfo.getChapterId());// 用于批量购买
        autoToggle.setSelected(true);// 默认都是智能购买
        loadPreview(paymentInfo);
        bottomMenuTitle.setText(paymentInfo.getTitle());
        if (paymentInfo.getTicketCount() > 0) {
            purchaseDiscountDes.setText(R.string.comic_remind_diamond_ticket_useful);
        } else {
            purchaseDiscountDes.setText(R.string.comic_remind_diamond_ticket_nothing);
        }

        // Earlier branches hide some of these controls, so they are shown again here; without
        // this, a rebind would keep a button hidden from the previous layout.
        autoToggle.setVisibility(View.VISIBLE);
        firstBuyContainer.setVisibility(View.VISIBLE);
        secondBuyContainer.setVisibility(View.VISIBLE);

        int payType = paymentInfo.getPayType();
        // VIP-only book: only the second button remains, labelled as a go button, and its tag of
        // -1 makes a click go to startPurchase.
        if (paymentInfo.isVipOnly()) {// VIP书
            purchaseTips.setText(R.string.comic_remind_vip_first_tips);
            autoToggle.setVisibility(View.GONE);
            firstBuyContainer.setVisibility(View.GONE);
            secondBuyPriceTitle.setText(R.string.comic_buy_go);
            secondBuyMiddlePrice.setVisibility(View.GONE);
            secondBuyPriceEnd.setVisibility(View.GONE);
            secondBuyPriceDes.setVisibility(View.GONE);
            secondDiscountLabel.setVisibility(View.GONE);
            secondBuyContainer.setTag(-1);// 负数
        } else if (paymentInfo.isVip() || (payType == 1 && !VipManager.getInstance().isVipActive())) {
            if (paymentInfo.isVip()) {
                purchaseTips.setText(R.string.comic_remind_vip_tips);
            } else {
                purchaseTips.setText(R.string.comic_remind_pay_free_tips);
            }
            float discount = paymentInfo.getDiscount();
            // The discount counts only when payType isn't 0 and the value lies strictly between 0
            // and 1; for example 0.8 goes to updatePrimePrices, while 0 or 1.0 goes to
            // updateFirstOnly.
            if (payType == 0 || discount <= 0 || discount >= 1) {// 无折扣
                updateFirstOnly(paymentInfo);
            } else {// 有折扣
                updatePrimePrices(paymentInfo);
            }
        } else {// 普通付费漫画 (多章 和 有折扣的 都算)
            purchaseTips.setText(R.string.comic_remind_pay_tips);
            // payType 4, or payType 3 with an active VIP, weighs the chapter's own discount
            // against the user's default; any other payType uses only the user's default discount.
            if (payType == 4 || (payType == 3 && VipManager.getInstance().isVipActive())) {// VIP折扣
                updatePricesWithBatchDiscount(paymentInfo, batchInfo);
            } else {
                updatePricesWithBatch(paymentInfo, batchInfo);
            }
        }
    }

    /**
     * Reached when the second button's tag is negative: a logged-out user goes to login, anyone
     * else goes to the pay activity, and the click is logged either way.
     */
    private void startPurchase() {
        if (UserManager.isLoggedOut()) {
            NewComicLoginActivity.startLogin((Activity) getContext());// 旨在显示登陆页
            Analytics.resetAll("", paymentInfo.getChapterId());
        } else {
            ComicPayActivity.start(getContext(), 3, 12);// 充值页
            Analytics.resetAll("", paymentInfo.getChapterId(), paymentInfo.getComicId());
        }
        ClickStats.reportClick(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), paymentInfo.getChapterId(), 
                StringDecoder.decode(new byte[]{}), paymentInfo.getIndex() + ""});
    }

    /**
     * price is the amount still owed after tickets. If the balance covers it, the read is
     * recorded; otherwise the batch payment mode is posted and the pay page opens.
     */
    private void handleSecondBuy(int price) {
        if (UserManager.isLoggedOut()) {
            NewComicLoginActivity.startLoginForResult((Activity) getContext());// 会显示登陆页
        } else if (UserManager.getMoney() >= price) {
            ReadOperations.recordRead(paymentInfo.getComicId(), paymentInfo.getChapterId());
        } else {
            // The event is posted before the activity starts, so subscribers know the batch mode
            // before the pay page shows.
            EventBus.getInstance().post(new PaymentTypeEvent(2));// 批量购买
            ComicPayActivity.start(getContext(), 2, 41);// 结账页
        }
        Analytics.resetAll("", paymentInfo.getChapterId());
        ClickStats.reportClick(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), paymentInfo.getChapterId());
    }

    /**
     * Buys directly when the balance covers price, using auto-pay if the toggle is selected;
     * otherwise it posts payment mode 1 (toggle selected) or 0 and then opens the pay page.
     */
    private void handleFirstBuy(int price) {
        if (UserManager.isLoggedOut()) {
            NewComicLoginActivity.startLoginForResult((Activity) getContext());// 会显示登陆页
        } else if (UserManager.getMoney() >= price) {
            if (autoToggle.isSelected()) {
                ScoreManager.getInstance().buyWithAutoPay(paymentInfo.getChapterId(), paymentInfo.getComicId());
            } else {
                ScoreManager.getInstance().buy(paymentInfo.getChapterId(), paymentInfo.getComicId());
            }
        } else {
            if (autoToggle.isSelected()) {// 自动金豆
                EventBus.getInstance().post(new PaymentTypeEvent(1));// 单击购买
            } else {// 普金豆
                EventBus.getInstance().post(new PaymentTypeEvent(0));// 单击购买
            }
            ComicPayActivity.start(getContext(), 2, 41);// 结账页
        }

        if (paymentInfo.isVip()) {
            Analytics.resetAll(StringDecoder.decode(new byte[]{}), paymentInfo.getChapterId());
        } else {
            Analytics.resetAll(StringDecoder.decode(new byte[]{}), paymentInfo.getChapterId());
        }
        ClickStats.reportClick(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), paymentInfo.getChapterId(), 
                StringDecoder.decode(new byte[]{}), paymentInfo.getIndex() + ""});
    }

    private void toggleAuto() {
        // Flips the auto-pay choice and logs the new state.
        boolean selected = !autoToggle.isSelected();
        autoToggle.setSelected(selected);
        if (selected) {// 自动金豆
            Analytics.resetAll("", paymentInfo.getChapterId(), StringDecoder.decode(new byte[]{}));
        } else {
            Analytics.resetAll("", paymentInfo.getChapterId(), StringDecoder.decode(new byte[]{}));
        }
    }

    @Override
    public void onClick(@Nullable View v) {
        // Set by the update methods, the tag is the amount still owed after tickets, or -1 for the
        // VIP route.
        Object tag = v.getTag();// 用于存储价格信息(负数时跳转充值)
        switch (v.getId()) {
        case R.id.purchase_question:
            ComicWapActivity.startUrl(getContext(), StringDecoder.decode(new byte[]{}));
            Analytics.resetAll("");
            break;
        case R.id.first_buy_container:
            // A container without an Integer tag ignores the tap.
            if (tag != null && tag instanceof Integer) {
                handleFirstBuy((Integer) tag);
            }
            break;
        case R.id.second_buy_container:
            if (tag != null && tag instanceof Integer) {
                int price = (Integer) tag;
                // Zero is a valid price, meaning tickets cover everything, so it still goes to
                // handleSecondBuy; only negative tags go to startPurchase.
                if (price >= 0) {
                    handleSecondBuy(price);
                } else {
                    startPurchase();// VIP漫画
                }
            }
            break;
        case R.id.auto_toggle:
            toggleAuto();
            break;
        default:
            break;
        }
    }

    /**
     * 设置单章价格显示
     */
    private void setFirstPrices(int price, int ticketCount) {
        // Three cases, for example with price 10: no tickets shows the full price; 15 tickets
        // shows "0" and that 10 are covered; 4 tickets shows "6" and that 4 tickets are used.
        if (ticketCount == 0) {// 没有优惠券
            firstBuyPriceTitle.setText(getResources().getString(R.string.comic_pay_real_price, price));
            firstBuyMiddlePrice.setVisibility(View.GONE);
            firstBuyPriceEnd.setVisibility(View.GONE);
        } else if (ticketCount >= price) {// 全可以用优惠券抵消
            firstBuyPriceTitle.setText("0");
            firstBuyMiddlePrice.setVisibility(View.VISIBLE);
            firstBuyPriceEnd.setVisibility(View.VISIBLE);
            firstBuyPriceEnd.setText(getResources().getString(R.string.comic_pay_price_ticket, price));
        } else {// 只有一部分可以用优惠券抵消
            firstBuyPriceTitle.setText(String.valueOf(price - ticketCount));
            firstBuyMiddlePrice.setVisibility(View.VISIBLE);
            firstBuyPriceEnd.setVisibility(View.VISIBLE);
            firstBuyPriceEnd.setText(getResources().getString(R.string.comic_pay_price_ticket, ticketCount));
        }
    }

    /**
     * 设置批量价格显示
     */
    private void setSecondPrices(int price, int ticketCount) {
        // Same three-way split as setFirstPrices, but with the batch string resources.
        if (ticketCount == 0) {// 没有优惠券
            secondBuyPriceTitle.setText(getResources().getString(R.string.comic_pay_real_price_batch, price));
            secondBuyMiddlePrice.setVisibility(View.GONE);
            secondBuyPriceEnd.setVisibility(View.GONE);
        } else if (ticketCount >= price) {// 全可以用优惠券抵消
            secondBuyPriceTitle.setText("0");
            secondBuyMiddlePrice.setVisibility(View.VISIBLE);
            secondBuyPriceEnd.setVisibility(View.VISIBLE);
            secondBuyPriceEnd.setText(getResources().getString(R.string.comic_pay_price_ticket_batch, price));
        } else {// 只有一部分可以用优惠券抵消
            secondBuyPriceTitle.setText(String.valueOf(price - ticketCount));
            secondBuyMiddlePrice.setVisibility(View.VISIBLE);
            secondBuyPriceEnd.setVisibility(View.VISIBLE);
            secondBuyPriceEnd.setText(getResources().getString(R.string.comic_pay_price_ticket_batch, ticketCount));
        }
    }

    /**
     * Undiscounted single price on the first button; the second button becomes the VIP go button
     * tagged -1, with an optional saving label.
     */
    private void updateFirstOnly(ComicChapter paymentInfo) {
        setFirstPrices(paymentInfo.getPrice(), paymentInfo.getTicketCount());
        firstBuyPriceDes.setVisibility(View.GONE);
        firstDiscountLabel.setVisibility(View.GONE);
        firstBuyContainer.setTag(remainingPrice(paymentInfo.getPrice(), paymentInfo.getTicketCount()));

        secondBuyPriceTitle.setText(R.string.comic_buy_go);
        secondBuyMiddlePrice.setVisibility(View.GONE);
        secondBuyPriceEnd.setVisibility(View.GONE);
        secondBuyPriceDes.setVisibility(View.GONE);
        // The value is in cents, so the label appears only from 100 upward and shows whole units
        // by integer division: 250 shows 2.
        int hasDiscount = UserManager.getVipCanSave();// 精确到分，需/100
        if (hasDiscount>=100) {
            secondDiscountLabel.setText(getResources().getString(R.string.comic_baoyue_dikou, hasDiscount / 100));
            ViewTintHelper.tint(secondDiscountLabel, getResources().getDrawable(R.drawable.ak));
            secondDiscountLabel.setVisibility(View.VISIBLE);
        } else {
            secondDiscountLabel.setVisibility(View.GONE);
        }
        secondBuyContainer.setTag(-1);
    }

    /**
     * Applies the chapter's own discount to the single price: price 15 at 0.8 gives 12, and at
     * 0.05 gives (int)0.75 = 0, which atLeastOne raises to 1.
     */
    private void updatePrimePrices(ComicChapter paymentInfo) {
        int sellPrice = paymentInfo.getPrice();
        // A zero discount is read as no discount.
        float discount = nonZeroOrOne(paymentInfo.getDiscount());
        int vipPrice = atLeastOne((int) (sellPrice * discount));
        setFirstPrices(vipPrice, paymentInfo.getTicketCount());
        firstBuyPriceDes.setText(getResources().getString(R.string.comic_prime_cost, sellPrice));// 原价
        firstBuyPriceDes.setVisibility(View.VISIBLE);
        firstDiscountLabel.setText(CacheFiles.formatDiscount(discount));
        ViewTintHelper.tint(firstDiscountLabel, getResources().getDrawable(R.drawable.ai));
        firstDiscountLabel.setVisibility(View.VISIBLE);
        firstBuyContainer.setTag(remainingPrice(vipPrice, paymentInfo.getTicketCount()));

        secondBuyPriceTitle.setText(R.string.comic_buy_go);
        secondBuyMiddlePrice.setVisibility(View.GONE);
        secondBuyPriceEnd.setVisibility(View.GONE);
        secondBuyPriceDes.setVisibility(View.GONE);
        int hasDiscount = UserManager.getVipCanSave();// 精确到分，需/100
        if (hasDiscount>=100) {
            secondDiscountLabel.setText(getResources().getString(R.string.comic_baoyue_dikou, hasDiscount / 100));
            ViewTintHelper.tint(secondDiscountLabel, getResources().getDrawable(R.drawable.ak));
            secondDiscountLabel.setVisibility(View.VISIBLE);
        } else {
            secondDiscountLabel.setVisibility(View.GONE);
        }
        secondBuyContainer.setTag(-1);
    }

    /**
     * Normal paid chapter: the user's default VIP discount prices the single chapter, and the
     * batch button uses whichever of the batch ratio and that discount is smaller.
     */
    private void updatePricesWithBatch(ComicChapter paymentInfo, @Nullable PageListener batchInfo) {// 普通付费漫画(单章 和 多章)

        float discount = UserManager.getVipDiscount();

        int sellPrice = paymentInfo.getPrice();
        // Exact float comparison: only a discount of exactly 1 takes the undiscounted branch.
        if (discount == 1) {// 无优惠
            setFirstPrices(sellPrice, paymentInfo.getTicketCount());
            firstBuyPriceDes.setVisibility(View.GONE);
            firstDiscountLabel.setVisibility(View.GONE);
            firstBuyContainer.setTag(remainingPrice(sellPrice, paymentInfo.getTicketCount()));
        } else {// 有打折
            String discountString = CacheFiles.formatDiscount(UserManager.getVipDiscount());
            int saleVipPrice = atLeastOne((int) (sellPrice * discount));
            setFirstPrices(saleVipPrice, paymentInfo.getTicketCount());
            // 显示原价(sellPrice)
            firstBuyPriceDes.setText(getResources().getString(R.string.comic_prime_cost, sellPrice));// 原价
            firstBuyPriceDes.setVisibility(View.VISIBLE);

            firstDiscountLabel.setText(discountString);
            ViewTintHelper.tint(firstDiscountLabel, getResources().getDrawable(R.drawable.al));
            firstDiscountLabel.setVisibility(View.VISIBLE);
            firstBuyContainer.setTag(remainingPrice(saleVipPrice, paymentInfo.getTicketCount()));
        }


        // With one chapter or fewer, the second button is hidden and the method returns, leaving
        // that button's labels and tag as they were.
        if (batchInfo.batchCount <= 1) {// 只有一章
            secondBuyContainer.setVisibility(View.GONE);
            return;
        }
        float batchRatio = nonZeroOrOne(paymentInfo.getBatchDiscount());// 批量购买折扣(未返回时为0，此处转成1)
        // Full batch price applies only when the user has no discount and there is either no batch
        // discount or a ratio of 1.
        if (discount == 1
                && (!batchInfo.hasBatchDiscount || batchRatio == 1)) {// 多章批量购买 但 没有打折
            setSecondPrices(batchInfo.batchPrice, paymentInfo.getTicketCount());
            secondBuyPriceDes.setText(getResources().getString(R.string.comic_pay_real_price_batch_des, batchInfo.batchCount));
            secondBuyPriceDes.setVisibility(View.VISIBLE);
            secondDiscountLabel.setVisibility(View.GONE);
            secondBuyContainer.setTag(remainingPrice(batchInfo.batchPrice, paymentInfo.getTicketCount()));
        } else {// 多章批量购买 有打折
            String discountString;
            float lowestDiscount;
            // A smaller ratio is a bigger discount, and a tie goes to the batch ratio: with a user
            // discount of 0.9, a ratio of 0.85 wins but 0.95 does not. Without hasBatchDiscount,
            // the user discount is always used.
            if (batchInfo.hasBatchDiscount && batchRatio <= discount) {// 有批量购买折扣, 且优惠力度更大
                discountString = CacheFiles.formatDiscount(batchRatio);
                ViewTintHelper.tint(secondDiscountLabel, getResources().getDrawable(R.drawable.aj));
                lowestDiscount = batchRatio;
            } else {
                discountString = CacheFiles.formatDiscount(UserManager.getVipDiscount());
                ViewTintHelper.tint(secondDiscountLabel, getResources().getDrawable(R.drawable.al));
                lowestDiscount = discount;
            }
            // Discounts each chapter separately and sums the results, so the batch price can
            // differ from batchPrice times the discount.
            int salePrice = computeBatchTotal(batchInfo, lowestDiscount);
            setSecondPrices(salePrice, paymentInfo.getTicketCount());
            secondBuyPriceDes.setText(getResources().getString(R.string.comic_pay_real_price_batch_des_normal, batchInfo.batchCount, batchInfo.batchPrice));// 原价
            secondBuyPriceDes.setVisibility(View.VISIBLE);
            secondDiscountLabel.setText(discountString);
            secondDiscountLabel.setVisibility(View.VISIBLE);
            secondBuyContainer.setTag(remainingPrice(salePrice, paymentInfo.getTicketCount()));
        }
    }

    /**
     * VIP-discount chapter: the single price uses the smaller of the chapter discount and the
     * user's default, and the batch price uses the smallest of those and the batch discount.
     */
    private void updatePricesWithBatchDiscount(ComicChapter paymentInfo, @Nullable PageListener batchInfo) {// VIP折扣漫画(单章 和 多章)
        int sellPrice = paymentInfo.getPrice();
        String discountString;
        float discount = nonZeroOrOne(paymentInfo.getDiscount());
        float defDiscount = UserManager.getVipDiscount();

        float firstDiscount;
        // For example, chapter 0.7 against a default of 0.9 picks 0.7 with the ai tint; chapter
        // 0.95 picks the default 0.9 with the al tint.
        if (discount <= defDiscount) {// VIP优惠率≤ 默认优惠率
            discountString = CacheFiles.formatDiscount(discount);
            ViewTintHelper.tint(firstDiscountLabel, getResources().getDrawable(R.drawable.ai));
            firstDiscount = discount;
        } else {
            discountString = CacheFiles.formatDiscount(UserManager.getVipDiscount());
            ViewTintHelper.tint(firstDiscountLabel, getResources().getDrawable(R.drawable.al));//默认
            firstDiscount = defDiscount;
        }
        int vipPrice = atLeastOne((int) (sellPrice * firstDiscount));
        setFirstPrices(vipPrice, paymentInfo.getTicketCount());
        firstBuyPriceDes.setText(getResources().getString(R.string.comic_prime_cost, sellPrice));// 原价
        firstBuyPriceDes.setVisibility(View.VISIBLE);
        firstDiscountLabel.setText(discountString);
        firstDiscountLabel.setVisibility(View.VISIBLE);
        firstBuyContainer.setTag(remainingPrice(vipPrice, paymentInfo.getTicketCount()));

        if (batchInfo.batchCount <= 1) {// 只有一章
            secondBuyContainer.setVisibility(View.GONE);
        } else {// 多章批量购买
            String discountStringBatch;
            float lowestDiscount;
            float batchDiscount = nonZeroOrOne(paymentInfo.getBatchDiscount());

            //该批量购买 无特殊优惠时，批量购买折扣更新为上面的打折。
            if (!batchInfo.hasBatchDiscount) {
                if (discount <= defDiscount) {// VIP优惠率≤ 默认优惠率
                    discountStringBatch = CacheFiles.formatDiscount(discount);
                    ViewTintHelper.tint(secondDiscountLabel, getResources().getDrawable(R.drawable.ai));
                } else {
                    discountStringBatch = CacheFiles.formatDiscount(UserManager.getVipDiscount());
                    ViewTintHelper.tint(secondDiscountLabel, getResources().getDrawable(R.drawable.al));
                    // Overwrites the local discount so that lowestDiscount below takes the default
                    // value.
                    discount = defDiscount;//默认
                }
                // Without a special batch discount, the batch uses the same rate chosen for the
                // single chapter.
                lowestDiscount = discount;
            } else if (

                    (discount <= batchDiscount)
                            && (discount <= defDiscount)//vip 与 默认 折扣较大的一个
                    ) {

                // The chapter discount is lowest of the three, and ties favour it.
                discountStringBatch = CacheFiles.formatDiscount(discount);
                ViewTintHelper.tint(secondDiscountLabel, getResources().getDrawable(R.drawable.ai));
                lowestDiscount = discount;
            } else if (batchDiscount <= discount
                    && batchDiscount <= defDiscount
                    ) {//批量 与 默认 折扣较大的一个
                // The batch discount is lowest: with chapter 0.8, batch 0.75 and default 0.9, this
                // branch picks 0.75.
                discountStringBatch = CacheFiles.formatDiscount(batchDiscount);
                ViewTintHelper.tint(secondDiscountLabel, getResources().getDrawable(R.drawable.aj));
                lowestDiscount = batchDiscount;
            } else {//默认
                // Reached when neither the chapter nor the batch discount is at or below both
                // other rates, so the default is used.
                discountStringBatch = CacheFiles.formatDiscount(UserManager.getVipDiscount());
                ViewTintHelper.tint(secondDiscountLabel, getResources().getDrawable(R.drawable.al));
                lowestDiscount = defDiscount;
            }

            int vipBatchPrice = computeBatchTotal(batchInfo, lowestDiscount);
            setSecondPrices(vipBatchPrice, paymentInfo.getTicketCount());
            secondBuyPriceDes.setText(getResources().getString(R.string.comic_pay_real_price_batch_des_normal, batchInfo.batchCount, batchInfo.batchPrice));// 原价
            secondBuyPriceDes.setVisibility(View.VISIBLE);
            secondDiscountLabel.setText(discountStringBatch);
            secondDiscountLabel.setVisibility(View.VISIBLE);
            secondBuyContainer.setTag(remainingPrice(vipBatchPrice, paymentInfo.getTicketCount()));
        }
    }

    /**
     * Discounts each entry of priceList, truncates it and raises a zero to 1: with prices [10, 3]
     * at 0.8, the total is 8 + (int)2.4 = 10.
     */
    private int computeBatchTotal(final PageListener batchInfo, final float discount) {// 计算每一章漫画的优惠价之和
        int total = 0;
        for (Integer priceEntry : batchInfo.priceList) {
            total += atLeastOne((int) (priceEntry * discount));
        }
        // A zero total, for example from an empty priceList, is returned as 1.
        return total != 0 ? total : 1;// 保证最少为1
    }

    /**
     * Turning animation on hides the menu at once, so animateIn can reveal it; turning it off
     * leaves its visibility unchanged.
     */
    public void setNeedAnimation(boolean needAnimation) {
        if (needAnimation) {
            previewBottomMenu.setVisibility(View.INVISIBLE);
        }
        this.needAnimation = needAnimation;
    }

    /**
     * Acts only when this view is visible and animation is on; any running animation is cleared
     * first, and the menu becomes visible when the animation starts.
     */
    public void animateIn() {
        if (getVisibility() != VISIBLE) {
            return;
        }

        if (!needAnimation) {
            return;
        }
        previewBottomMenu.clearAnimation();
        Animation animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.z);
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                previewBottomMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        previewBottomMenu.startAnimation(animationIn);

    }

    /**
     * Mirror of animateIn: the menu is set invisible only when the animation ends, so it stays
     * hidden afterwards.
     */
    public void animateOut() {
        if (getVisibility() != VISIBLE) {
            return;
        }

        if (!needAnimation) {
            return;
        }
        previewBottomMenu.clearAnimation();
        Animation animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.a0);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                previewBottomMenu.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        previewBottomMenu.startAnimation(animationOut);

    }

    /**
     * A dialog show event slides the bottom menu in, and a hide event slides it out.
     */
    public void onEventMainThread(@Nullable VipDialogEvent event) {
        if (event.show) {
            animateIn();
        } else {
            animateOut();
        }
    }

    /**
     * Acts only for the comic currently bound: it stores the new ticket balance and rebinds, so
     * every price, label and tag is computed again.
     */
    public void onEventMainThread(@Nullable HongBaoFreshEvent event) {
        if (paymentInfo != null && paymentInfo.getComicId().equals(event.hongBaoId)) {
            paymentInfo.setTicketCount(event.curBanlance);
            bind(paymentInfo, false, batchInfo);
        }
    }

    /**
     * A value of zero means the discount wasn't returned, and becomes 1, which means no discount.
     */
    private float nonZeroOrOne(final float discount) {
        return discount == 0 ? 1 : discount;
    }

    /**
     * Uses the same branches as setFirstPrices, so the tag matches the figure shown: price 10 with
     * 4 tickets gives 6, and with 15 tickets gives 0.
     */
    private int remainingPrice(int price, int ticket) {
        if (ticket == 0) {
            return price;
        } else if (ticket >= price) {
            return 0;
        } else {
            return price - ticket;
        }
    }

    /**
     * Turns only zero into 1, so a truncated discounted price never shows as free; every other
     * value, including negatives, passes through.
     */
    private int atLeastOne(int in) {
        return in != 0 ? in : 1;
    }
}
