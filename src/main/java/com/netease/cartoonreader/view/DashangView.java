/*
 * Shows a gift-reward panel. Once inflated, it asks ScoreManager for the gift list, and the
 * matching success event fills the pager, selects the first gift, refreshes balances, fades in the
 * bottom bar and loads reward history into the barrage. Picking a gift in the pager or changing
 * the count in ViewAddSub recomputes num, totalPrice and canAfford through updatePriceText, which
 * also relabels the button. Tapping confirm either sends a reward request, whose id is kept so
 * only its own result events are handled, or closes the panel and opens the pay screen. The host
 * must call setSubscribe before the gift list arrives, and setViewGrop so that dismiss can remove
 * the view.
 */
package com.netease.cartoonreader.view;

import app.core.Analytics;
import app.core.ApiResponse3;
import app.core.BarrageMessage;
import app.core.Cancellable;
import app.core.ComicDetailView;
import app.core.DialogContentView;
import app.core.DownloadItem;
import app.core.EventBus;
import app.core.FadeInAnimator;
import app.core.FansRankEvent2;
import app.core.Gift;
import app.core.GiftListData;
import app.core.IntPair;
import app.core.NonNull;
import app.core.Nullable;
import app.core.RequestBuilder3;
import app.core.RequestError;
import app.core.ResponseConverter;
import app.core.ResponseSubscriber;
import app.core.RewardList;
import app.core.ScoreManager;
import app.core.StringDecoder;
import app.core.ToastUtil;
import app.core.UserInfo;
import app.core.UserManager;
import app.core.AnimatorBuilder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicPayActivity;
import com.netease.cartoonreader.activity.ComicWapActivity;
import com.netease.cartoonreader.activity.RewardRankActivity;
import com.netease.cartoonreader.widget.Barrage.BarrageContainer;

import java.util.ArrayList;
import java.util.List;

public class DashangView extends RelativeLayout implements DialogContentView, View.OnClickListener {
    private ComicDetailView dialogListener;

    /**
     * Balances read from the current user by refreshBalance; updatePriceText compares totalPrice
     * against goinBalance for type 0 gifts and against diamondBalance for type 1 gifts.
     */
    private int goinBalance;
    private int diamondBalance;

    /**
     * Derived state for the selected gift: totalPrice is num times the gift's price, e.g. 3 of a
     * price-10 gift gives 30; canAfford is set only by updatePriceText and decides which branch
     * confirmDashang takes.
     */
    private int totalPrice;
    private int giftId;
    private int num;
    /**
     * Id returned by the reward request; it stays -1 until one is sent, so reward result events
     * are ignored before that.
     */
    private int rewardRequestId = -1;
    private Gift selectedGift;
    private boolean canAfford;

    // 礼物列表
    private int giftListRequestId = -1;
    private List<Gift> gifts;

    // 打赏排行
    private List<RewardList.RewardItem> rewardItems;

    /**
     * Handle of the in-flight reward-history request; loadRewards cancels the previous one before
     * starting another, and detaching cancels and clears it.
     */
    @NonNull
    private Cancellable pendingTask;

    /**
     * Mirrors window attachment; isShowing reports it.
     */
    private boolean attached;

    /**
     * Set through setViewGrop; dismiss removes this view from it and does nothing while it is
     * unset.
     */
    private ViewGroup parentGroup;
    /**
     * Item supplied by setSubscribe; its id keys the reward history, the reward request, the rank
     * screen and the analytics calls, so it must be set before any of those run.
     */
    private DownloadItem pageSubscription;

    // views
    LinearLayout bottomLayout;
    View layer;
    BarrageContainer barrage;
    RelativeLayout confirmLayout;
    View rankView;
    TextView dashangButton;
    View questionView;

    ViewAddSub addSubView;
    TextView goinText;
    TextView diamondText;
    ProgressBar progressBar;
    DashangPager pager;

    private Context context;

    public DashangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Views are looked up here because the children exist only after inflation. The confirm area
     * starts disabled until a non-empty gift list arrives.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bottomLayout = (LinearLayout)findViewById(R.id.bottom_layout);
        layer = findViewById(R.id.layer);

        barrage = (BarrageContainer)findViewById(R.id.barrage);

        confirmLayout = (RelativeLayout)findViewById(R.id.dashang_confirm_layout);
        rankView = findViewById(R.id.rank);
        dashangButton = (TextView)findViewById(R.id.dashang);
        questionView = findViewById(R.id.question);

        addSubView = (ViewAddSub)findViewById(R.id.view_add_sub);
        goinText = (TextView)findViewById(R.id.balance_goin);

        diamondText = (TextView)findViewById(R.id.balance_diamond);
        progressBar = (ProgressBar)findViewById(R.id.progress);

        pager = (DashangPager)findViewById(R.id.viewpager);
        pager.setOnItemClickListener(pageClickListener);

        confirmLayout.setOnClickListener(this);
        confirmLayout.setEnabled(false);

        // The gift-list request is sent at once, and its id is stored so the 487 events can be
        // matched to it.
        giftListRequestId = ScoreManager.getInstance().sendNoArgI();
    }

    /**
     * Shown while a reward request is outstanding; disabling the confirm area blocks a second tap
     * from sending a duplicate request until hideProgress runs on either result event.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        confirmLayout.setEnabled(false);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        confirmLayout.setEnabled(true);
    }

    /**
     * The onEventMainThread methods receive events only between attach and detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(this);
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(this);
        attached = false;

        // Cancels the reward-history load so its callback cannot update the view after it leaves
        // the window.
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
    }

    /**
     * Events on the bus are shared, so the 487 and 488 cases check the stored request id before
     * acting; the 359 case has no id check and re-reads balances for any such event.
     */
    public void onEventMainThread(@Nullable SuccessMessageEvent event) {
        switch (event.code) {
            case 487:
                if (giftListRequestId == event.requestId && event.payload != null){
                    setGiftData((GiftListData)event.payload);
                }
                break;

            case 488:
                if (rewardRequestId == event.requestId) {
                    hideProgress();

                    ToastUtil.showResourceToast(context,  R.string.detail_comic_dashang_success);

                    // The payload is added to the barrage and passed to the dialog listener, and
                    // then ScoreManager.sendNoArgA is called.
                    FansRankEvent2 fansRankEvent = (FansRankEvent2)event.payload;
                    showRewardBarrage(fansRankEvent);

                    if (dialogListener != null) {
                        dialogListener.onDashangSuccess(fansRankEvent);
                    }
                    ScoreManager.getInstance().sendNoArgA();
                }
                break;

            case 359:
                refreshBalance();
                break;
        }
    }

    /**
     * When the gift list fails, the panel closes because it has nothing to show; when a reward
     * fails, only the progress is hidden, so the user can tap again.
     */
    public void onEventMainThread(@Nullable ErrorMessageEvent event) {
        switch (event.code) {
            case 487:
                if (giftListRequestId == event.requestId) {
                    ToastUtil.showResourceToast(context,  R.string.conversation_get_gift_list_fail);
                    dismiss();

                }
                break;
            case 488:
                if (rewardRequestId == event.requestId) {
                    hideProgress();

                    ToastUtil.showResourceToast(context,  R.string.conversation_reward_gift_fail);

                }
                break;
        }
    }

    /**
     * Does nothing when no user is signed in. Otherwise it recomputes the price from the selected
     * gift's stored count, so the affordability label follows the new balances.
     */
    private void refreshBalance() {
        UserInfo user = UserManager.getCurrentUser();
        if (user != null) {
            goinBalance = user.getScore();
            diamondBalance = user.getMoney();

            goinText.setText(String.valueOf(user.getScore()));
            diamondText.setText(String.valueOf(user.getMoney()));

            if (selectedGift != null) {
                num = selectedGift.num;
                totalPrice = num * selectedGift.price;
                updatePriceText(selectedGift, num, totalPrice);
            }
        }
    }

    /**
     * Only a non-empty list wires the click listeners, selects gift 0 with count 1 and enables
     * confirm. With an empty list the panel still refreshes balances, becomes opaque, animates and
     * loads rewards, but confirm stays disabled.
     */
    private void setGiftData(@NonNull GiftListData data) {
        if (data != null && data.gifts != null && data.gifts.size() > 0) {
            setOnClickListener(this);
            questionView.setOnClickListener(this);
            rankView.setOnClickListener(this);
            layer.setOnClickListener(this);
            confirmLayout.setOnClickListener(this);

            gifts = data.gifts;
            selectedGift = gifts.get(0);
            selectedGift.num = 1;
            addSubView.setNum(1);
            num = 1;
            totalPrice = num * selectedGift.price;
            updatePriceText(selectedGift, num, totalPrice);
            giftId = selectedGift.gid;

            addSubView.setOnGiftChangeListener(numChangeListener);

            pager.setData(gifts);

            confirmLayout.setEnabled(true);
        }

        refreshBalance();
        setAlpha(1.0f);
        startBarrageLoop();
        // Reads pageSubscription, so setSubscribe must have been called before the gift-list reply
        // arrives.
        loadRewards(pageSubscription.getId());
    }

    @NonNull
    private ViewAddSub.OnGiftChangeListener numChangeListener = new ViewAddSub.OnGiftChangeListener() {
        @Override
        public void onNumChanged(int num) {
            if (selectedGift != null) {
                selectedGift.num = num;

                DashangView.this.num = num;
                totalPrice = DashangView.this.num * selectedGift.price;
                updatePriceText(selectedGift, DashangView.this.num, totalPrice);

                EventBus.getInstance().post(new IntPair(giftId, DashangView.this.num));

                updateGiftNum();
            }
        }
    };

    @Nullable
    private DashangPager.ItemClickListener pageClickListener = new DashangPager.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            selectedGift = gifts.get(position);

            if(selectedGift.num == 0){
                selectedGift.num = 1;
                addSubView.setNum(1);
            }else{
                addSubView.setNum(selectedGift.num);
            }

            updateGiftNum();

            giftId = selectedGift.gid;
            num = selectedGift.num;
            totalPrice = num * selectedGift.price;
            updatePriceText(selectedGift, num, totalPrice);

            Analytics.resetAll(StringDecoder.decode(new byte[]{}), pageSubscription.getId(), selectedGift.title);
        }
    };

    /**
     * Writes the count into the pager's current page only, so other pages keep their text; it does
     * nothing when the pager has no current view.
     */
    private void updateGiftNum() {
        View view = pager.getCurrentView();
        if (view != null) {

            TextView numText = (TextView)view.findViewById(R.id.gift_num);
            numText.setText(selectedGift.num + "");

        }
    }

    /**
     * Builds a single message flagged as a reward from the success payload and appends it to the
     * barrage.
     */
    public void showRewardBarrage(@Nullable FansRankEvent2 event) {
        BarrageMessage item = new BarrageMessage();
        item.reward = true;
        item.gift = event.gift;
        item.num = event.num;
        item.fansValue = event.fansValue;

        barrage.addItem(item);
    }

    /**
     * fansValue is the count times the gift's per-unit fans value, e.g. 3 × 5 = 15, and is
     * formatted into the button label. A balance below totalPrice selects the recharge label and
     * clears canAfford. Types other than 0 and 1 leave both the label and canAfford unchanged.
     */
    private void updatePriceText(Gift gift, int num, int totalPrice) {
        int fansValue = num * gift.fansValue;

        if (gift.type == 0) {
            if (goinBalance >= totalPrice) {
                canAfford = true;
                dashangButton.setText(String.format(context.getResources().getString(R.string.conversation_do_dashang), fansValue));
            } else {
                canAfford = false;
                dashangButton.setText(String.format(context.getResources().getString(R.string.conversation_recharge_do_dashang), fansValue));
            }
        } else if (gift.type == 1){
            if (diamondBalance >= totalPrice) {
                canAfford = true;
                dashangButton.setText(String.format(context.getResources().getString(R.string.conversation_do_dashang), fansValue));
            } else {
                canAfford = false;
                dashangButton.setText(String.format(context.getResources().getString(R.string.conversation_recharge_do_dashang), fansValue));
            }
        }
    }


    /**
     * Built with RequestBuilder3 using the comic id as its url. The converter parses the
     * response's data element into RewardList with Gson, and a result replaces rewardItems and
     * refreshes the barrage. Errors produce no feedback.
     */
    private void loadRewards(String comicId) {
        if (pendingTask != null) {
            pendingTask.cancel();
        }

        pendingTask = new RequestBuilder3<RewardList>()
                .url(comicId)
                .converter(new ResponseConverter<ApiResponse3<JsonElement>, RewardList>() {
                    @Override
                    public RewardList convert(@Nullable ApiResponse3<JsonElement> input) {
                        return gson.fromJson(input.data, RewardList.class);
                    }
                })
                .subscribe(new ResponseSubscriber<RewardList>() {
                    @Override
                    public void handleResult(@NonNull RewardList data) {
                        if (data != null) {
                            rewardItems = data.rewards;
                            showRewardBarrages();
                        }
                    }

                    @Override
                    public void logResponse(RequestError error) {

                    }
                })

        ;
    }

    /**
     * Copies each reward entry into a BarrageMessage and hands the whole batch to the barrage at
     * once; nothing happens for a null or empty list.
     */
    private void showRewardBarrages() {
        if (rewardItems != null && !rewardItems.isEmpty()) {
            List<BarrageMessage> messages = new ArrayList<>(rewardItems.size());
            BarrageMessage item;
            for (RewardList.RewardItem rewardItem: rewardItems) {
                item = new BarrageMessage();
                item.userId = rewardItem.userId;
                item.nickname = rewardItem.nickname;
                item.avatar = rewardItem.avatar;
                item.gift = rewardItem.gift;
                item.text = rewardItem.text;
                item.num = rewardItem.num;
                item.fansValue = rewardItem.fansValue;
                messages.add(item);
            }
            barrage.dispatchItems(messages);
        }
    }

    @Override
    public void onClick(@Nullable View view) {
        switch (view.getId()) {

            case R.id.dashang_confirm_layout:
                confirmDashang();
                break;

            case R.id.layer:
                dismiss();
                break;

            case R.id.question:
                dismiss();
                ComicWapActivity.startUrl(view.getContext(), StringDecoder.decode(new byte[]{}));
                break;

            case R.id.rank:
                dismiss();
                RewardRankActivity.start(context, pageSubscription.getId());
                break;

        }
    }

    /**
     * With enough balance it shows progress and sends the reward. Otherwise, if a gift is
     * selected, it closes the panel and opens the pay screen, passing 1 for type-0 gifts and 2 for
     * any other type, along with totalPrice. With no selected gift and canAfford false, nothing
     * happens.
     */
    private void confirmDashang() {
        if (canAfford) {
            showProgress();
            requestReward();

            Analytics.resetAll(StringDecoder.decode(new byte[]{}), pageSubscription.getId(), "");

        } else if (selectedGift != null) {
            dismiss();

            if (selectedGift.type == 0) {
                ComicPayActivity.startForResult(
                        (Activity)context,
                        1,
                        20,
                        totalPrice,
                        103
                );
            } else {
                ComicPayActivity.startForResult(
                        (Activity)context,
                        2,
                        20,
                        totalPrice,
                        103
                );
            }

            Analytics.resetAll(StringDecoder.decode(new byte[]{}), pageSubscription.getId(), StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Sends the selected gift's id, its own count and its title for the current item; the returned
     * id is what the 488 events are matched against.
     */
    private void requestReward() {
        rewardRequestId = ScoreManager.getInstance().sendStringIntIntString(pageSubscription.getId(), selectedGift.gid, selectedGift.num, selectedGift.title);
    }

    /**
     * Posts to a Handler on the calling thread's looper, so the one-second fade-in of the bottom
     * bar starts on a later message rather than inside setGiftData.
     */
    private void startBarrageLoop() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                new AnimatorBuilder(new FadeInAnimator()).setDuration(1000L).animate(bottomLayout);
            }
        });
    }

    @Override
    public boolean dismiss() {
        if (parentGroup != null) {
            parentGroup.removeView(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean isShowing() {
        return attached;
    }

    @Override
    public void setDialogListener(@Nullable ComicDetailView listener) {
        this.dialogListener = listener;

        if (listener.isDashangEnabled()) {
            rankView.setVisibility(VISIBLE);
        } else {
            rankView.setVisibility(GONE);
        }
    }

    @Override
    public void setSubscribe(DownloadItem subscribe) {
        this.pageSubscription = subscribe;
    }

    @Override
    public void setViewGrop(ViewGroup parent) {
        parentGroup = parent;
    }
}
