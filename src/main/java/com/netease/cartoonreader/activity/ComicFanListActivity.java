/*
 * Shows one comic's fan ranking list with paging, a gift and reward flow, and a barrage of recent
 * rewards. AccountManager requests run asynchronously and their results come back as success or
 * error events handled on the main thread. Most requests store the returned id in a field; the
 * handlers compare event.requestId with that field, reset it to -1 when done, and ignore events
 * for other requests. The first page fills the header bar, fan-value bar, barrage and list, later
 * pages are appended through the adapter's load-more callback, and a finished reward reloads the
 * first page. When the screen finishes, the caller receives the first fan's avatar and, if it
 * changed, the fan rank.
 */
package com.netease.cartoonreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.event.EventDispatcher;
import com.valtazo.util.ErrorMessageEvent;
import com.app.event.FanRankEvent;
import com.app.event.FanValueEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.manager.AccountManager;
import app.core.SkinManager;
import com.netease.cartoonreader.transaction.TransactionHelper;
import com.netease.cartoonreader.transaction.data.FanListData;
import com.netease.cartoonreader.transaction.data.GiftInfo;
import com.netease.cartoonreader.transaction.data.GiftList;
import com.netease.cartoonreader.transaction.data.RewardListData;
import com.netease.cartoonreader.transaction.data.YuePiaoDetail;
import com.netease.cartoonreader.transaction.local.BarrageData;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.RewardDialog;
import com.netease.cartoonreader.util.StatisticsUtils;
import com.netease.cartoonreader.util.ToastUtils;
import com.netease.cartoonreader.view.GiftPanel;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.adapter.FanListAdapter;
import com.netease.cartoonreader.widget.Barrage.BarrageView;

import java.util.ArrayList;
import java.util.List;

public class ComicFanListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the login screen opened from the interact bar; onActivityResult fetches the
     * gift list only when the result is RESULT_OK and the user is now logged in.
     */
    private static final int REQUEST_LOGIN_GIFT = 2;

    /**
     * Request code for the payment screen opened when the chosen gift needs more than the balance;
     * the result code is not checked, and the gift list is always fetched again so the panel
     * reopens.
     */
    private static final int REQUEST_PAY = 1;
    /**
     * Zero serves as the default "no rank" value, the empty level of the fan-value bar, and the
     * threshold above which a rank or fan value counts.
     */
    private static final int VALUE_NONE = 0;
    private String mComicId;
    private RecyclerView mFanRecyclerView;
    private FanListAdapter mFanAdapter;
    private TextView mTitleMiddle;
    private String mNextPageToken;//翻页标识
    private LoadingStateContainer mLoadingContainer;
    private int mFanRank;
    /**
     * Set only when a list result carries a rank different from mFanRank; finish() uses it to
     * choose RESULT_OK over RESULT_CANCELED.
     */
    private boolean mRankChanged;
    /**
     * The first-page and next-page requests share this id, so the success and error handlers for
     * both event types compare against it; -1 means no list request is pending.
     */
    private int mFanListRequestId;
    private TextView mInteractBarText;
    private View mInteractBarLayout;
    /**
     * The barrage is filled only from the first successful list result; reloads after a reward do
     * not feed it again.
     */
    private boolean mRewardsShown;
    private BarrageView mBarrageView;
    private boolean mVipBook;
    /**
     * Holds the tapped fan's user id until the worship result arrives, when it is passed to the
     * worship dialog.
     */
    private String mPendingFanId;
    private int mWorshipRequestId;
    private GiftPanel mGiftPanel;
    /**
     * -1 means no gift-list request is pending; a click on the interact bar starts one only in
     * that state.
     */
    private int mGiftRequestId = -1;
    private ImageView mGiftImage;
    private ProgressBar mGiftProgress;
    /**
     * Id of the latest reward request; the error handler clears it to -1 and the success handler
     * plays the reward animation.
     */
    private int mRewardRequestId = -1;
    private ImageView mTopBackground;
    private FanListAdapter.FanListListener fanListListener = new FanListAdapter.FanListListener() {
        @Override
        public void onWorshipClick(String userId) {
            // The statistics event is logged before the login check, so logged-out taps are
            // counted too.
            StatisticsUtils.onEvent("d1-29", mComicId);
            if (AppUtils.isLogin()) {
                mPendingFanId = userId;
                // The request carries only the comic id. The tapped userId is kept aside for the
                // dialog shown when the success event comes back.
                mWorshipRequestId = AccountManager.getInstance().requestWorship(mComicId);
            } else {
                ComicLoginActivity.start(ComicFanListActivity.this);
            }
        }

        @Override
        public void onLoadMore() {
            // An empty or null token means the last page has already arrived, so the adapter only
            // shows its no-more footer.
            if (!TextUtils.isEmpty(mNextPageToken)) {
                // While any list request is pending, no second one is started, but the footer is
                // still switched to loading.
                if (mFanListRequestId == -1) {
                    mFanListRequestId = AccountManager.getInstance().requestMoreFans(mNextPageToken);
                }
                mFanAdapter.showLoadingMore();
            } else {
                mFanAdapter.showNoMore();
            }
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        // The interact bar is fully opaque when the list is at rest and nearly opaque while it is
        // being dragged or settling.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mInteractBarLayout.setBackgroundColor(bgColor);
            } else {
                mInteractBarLayout.setBackgroundColor(bgColorTranslucent);
            }
        }
    };
    private static final int COLOR_RGB_MASK = 0x00FFFFFF;
    /**
     * Combined with COLOR_RGB_MASK, this keeps the skin color's RGB and forces alpha 0xF2 (242 of
     * 255); for example, 0xFFFAFAFA becomes 0xF2FAFAFA.
     */
    private static final int COLOR_ALPHA_MASK = 0xF2000000;
    private int bgColor;
    private int bgColorTranslucent;
    private View mEmptyView;
    private String msgId;

    /**
     * Starts without a rank extra, so mFanRank begins at VALUE_NONE.
     */
    public static void start(String comicId, Context context) {
        Intent intent = new Intent(context, ComicFanListActivity.class);
        intent.putExtra("extra_comic_id", comicId);
        context.startActivity(intent);
    }

    /**
     * The caller receives RESULT_OK with extra_fan_rank only if a list result changed the rank.
     * The first fan's avatar is returned with either result.
     */
    public static void startForResult(String comicId, Activity activity, int requestCode, int fanRank,
                                      boolean vipBook) {
        Intent intent = new Intent(activity, ComicFanListActivity.class);
        intent.putExtra("extra_comic_id", comicId);
        intent.putExtra("extra_fan_rank", fanRank);
        intent.putExtra("extra_vip_book", vipBook);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds an intent that also carries a message id, which onResume reports once.
     */
    public static Intent createIntent(Context context, String comicId, String msgId) {
        Intent intent = new Intent(context, ComicFanListActivity.class);
        intent.putExtra("extra_comic_id", comicId);
        intent.putExtra("extra_msg_id", msgId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the comic-id check. onDestroy therefore unregisters on the
        // early-finish path as well.
        EventDispatcher.register(this);
        AppUtils.attach(this);
        mComicId = getStringExtra("extra_comic_id");
        // Without a comic id the activity finishes before any view exists; finish() and
        // releaseBarrage() guard their fields against null for this path.
        if (TextUtils.isEmpty(mComicId)) {
            finish();
        } else {
            bgColor = SkinManager.getInstance(this).getColor(R.color.skin_bgcolor1);
            // same color, nearly opaque, used while the list is scrolling
            bgColorTranslucent = (bgColor & COLOR_RGB_MASK) | COLOR_ALPHA_MASK;
            mRewardsShown = false;
            mFanRank = getIntExtra("extra_fan_rank", VALUE_NONE);
            mVipBook = getBooleanExtra("extra_vip_book", false);
            // The first-page request starts here, and its success event is passed to showFanData.
            mFanListRequestId = AccountManager.getInstance().requestFanList(mComicId);
            setContentView(R.layout.activity_comic_fanlist_layout);
            mRankChanged = false;
            initViews();
            msgId = getStringExtra("extra_msg_id");
        }

    }

    private void initViews() {
        mLoadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state);
        // Both the failed state and the need-login state set by handleError retry the same way:
        // they issue a new first-page request and show the loading state.
        mLoadingContainer.setDefaultListener(new LoadingStateContainer.OnLoadingListener() {
            @Override
            public void onRetry() {
                mFanListRequestId = AccountManager.getInstance().requestFanList(mComicId);
                mLoadingContainer.showLoading();
            }

            @Override
            public void onLoginRetry() {
                mFanListRequestId = AccountManager.getInstance().requestFanList(mComicId);
                mLoadingContainer.showLoading();
            }
        });
        mLoadingContainer.setVisibility(View.VISIBLE);
        mBarrageView = (BarrageView) findViewById(R.id.barrage);
        TextView rightTitle = (TextView) findViewById(R.id.title_right);
        rightTitle.setText(R.string.info_fan_honmei);
        rightTitle.setOnClickListener(this);

        findViewById(R.id.title_left).setOnClickListener(this);
        mTitleMiddle = (TextView) findViewById(R.id.title_middle);
        mTitleMiddle.setTypeface(null, Typeface.NORMAL);
        mTitleMiddle.setText(R.string.detail_fan_list_title);

        mInteractBarLayout = findViewById(R.id.interact_bar_layout);
        // The bar stays hidden until a successful first-page result makes it visible.
        mInteractBarLayout.setVisibility(View.GONE);
        mInteractBarText = (TextView) findViewById(R.id.interact_bar_tv);
        findViewById(R.id.interact_bar_layout).setOnClickListener(this);
        mGiftImage = (ImageView) findViewById(R.id.fan_list_gift_iv);
        mGiftProgress = (ProgressBar) findViewById(R.id.fan_list_gift_pb);

        mFanRecyclerView = (RecyclerView) findViewById(R.id.fan_list);
        mFanRecyclerView.a(scrollListener);
        mFanRecyclerView.setItemAnimator(null);

        // The adapter starts without fans; showFans and appendFans fill it later.
        mFanAdapter = new FanListAdapter(mComicId, null);
        mFanRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mFanRecyclerView.setHasFixedSize(true);
        mFanAdapter.setFanListListener(fanListListener);
        mFanRecyclerView.setAdapter(mFanAdapter);

        // The gift panel is laid over the activity's content frame, so it covers the whole screen
        // content.
        mGiftPanel = new GiftPanel(this, (FrameLayout) findViewById(android.R.id.content));
        mTopBackground = (ImageView) findViewById(R.id.fan_top_bg);
        mFanValueBar = (ProgressBar) findViewById(R.id.fan_value_bar);
        // 1500 is the same target used in updateFanValue's text and in handleWorshipResult's
        // threshold.
        mFanValueBar.setMax(1500);
        mFanValueBar.setProgress(VALUE_NONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The id is split on '#' and reported once, then cleared so later resumes do not report it
        // again.
        if (!TextUtils.isEmpty(msgId)) {
            // message ids are joined with '#'
            String dots[] = msgId.split("#");
            StatisticsUtils.onEvent("z-39", dots);
            AppUtils.reportMessageOpened(dots, msgId);
            msgId = null;
        }

    }

    @Override
    protected void onDestroy() {
        releaseBarrage();
        EventDispatcher.unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // A result intent is built on every finish, whether it comes from the back arrow, the back
        // key or a missing comic id.
        Intent intent = new Intent();
        if (mFanAdapter != null) {
            // The avatar of the fan in position 0 is returned when the adapter has one.
            FanListData.ComicFan comicFan = mFanAdapter.getFan(0);
            if (comicFan != null) {
                intent.putExtra("extra_first_fan_avatar", comicFan.avatar);
            }
        }
        if (mRankChanged) {
            intent.putExtra("extra_fan_rank", mFanRank);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.interact_bar_layout:
                onInteractBarClick();
                break;
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                StatisticsUtils.onEvent("d1-41", mComicId);
                if (AppUtils.isLogin()) {
                    startActivity(new Intent(this, ComicFanHonmeiActivity.class));
                } else {
                    ComicLoginActivity.startForFanHonmei(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the gift panel is open, back only closes it; otherwise the default handling runs.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mGiftPanel.isShowing()) {
                    mGiftPanel.hide(true);
                } else {
                    handled = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both gift request codes lead to a new gift-list fetch, whose success event reopens the
        // panel with the updated balance.
        switch (requestCode) {
            case REQUEST_PAY:
                mGiftRequestId = AccountManager.getInstance().requestGiftList();
                break;
            case REQUEST_LOGIN_GIFT:
                if (RESULT_OK == resultCode && AppUtils.isLogin()) {
                    mGiftRequestId = AccountManager.getInstance().requestGiftList();
                }
                break;
            // Request code 13 opens ComicFanHonmeiActivity whatever the result code is.
            case 13:
                startActivity(new Intent(this, ComicFanHonmeiActivity.class));
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void releaseBarrage() {
        if (mBarrageView != null) {
            mBarrageView.stop();
        }
    }

    /**
     * Swaps the gift icon for a spinner while a gift-list request is pending, and swaps it back
     * afterward.
     */
    private void setGiftLoading(boolean isLoading) {
        if (isLoading) {
            mGiftImage.setVisibility(View.GONE);
            mGiftProgress.setVisibility(View.VISIBLE);
        } else {
            mGiftImage.setVisibility(View.VISIBLE);
            mGiftProgress.setVisibility(View.GONE);
        }
    }

    private void onInteractBarClick() {
        StatisticsUtils.onEvent("d1-30", mComicId);
        if (AppUtils.isLogin()) {
            // Both a pending request and an open panel block a new request, so repeated taps do
            // not stack requests or panels.
            if (mGiftRequestId == -1 && !mGiftPanel.isShowing()) {
                mGiftRequestId = AccountManager.getInstance().requestGiftList();
                setGiftLoading(true);
            }
        } else {
            ComicLoginActivity.startForResult(this, REQUEST_LOGIN_GIFT);
        }
    }


    /**
     * Handles a next-page result. Null data stops paging, switches the footer to no-more and
     * refreshes the last row so the footer redraws.
     */
    private void appendFanPage(FanListData data) {
        if (data != null) {
            mNextPageToken = data.next;
            mFanAdapter.appendFans(data.fans);
        } else {
            mNextPageToken = null;
            mFanAdapter.showNoMore();
            mFanAdapter.notifyItemChanged(mFanAdapter.getItemCount() - 1);
        }
    }

    private ProgressBar mFanValueBar;

    /**
     * A positive rank fills the bar completely. Otherwise a positive fan value is shown against
     * 1500; for example, rank 0 with value 600 gives the text "600/1500" and a bar at 600 of 1500.
     * A value above 1500 is clamped by ProgressBar to its maximum.
     */
    private void updateFanValue(int fanRank, int fanValue) {
        if (fanRank > VALUE_NONE) {
            mInteractBarText.setText(getString(R.string.detail_gift_bn_des, String.valueOf(fanRank)));
            mFanValueBar.setProgress(mFanValueBar.getMax());
        } else if (fanValue > VALUE_NONE) {
            mInteractBarText.setText(getString(R.string.detail_gift_bn_des_fan_value, fanValue,
                    1500));
            mFanValueBar.setProgress(VALUE_NONE + fanValue);
        } else {
            mInteractBarText.setText(R.string.detail_gift_bn_des_empty);
            mFanValueBar.setProgress(VALUE_NONE);
        }
    }

    /**
     * Handles a first-page result; null data hides the interact bar and shows the failed state.
     */
    private void showFanData(FanListData data) {
        if (data != null) {
            if (mFanRank != data.fansRank) {
                mFanRank = data.fansRank;
                mRankChanged = true;
            }
            mInteractBarLayout.setVisibility(View.VISIBLE);
            updateFanValue(data.fansRank,data.fansValue);
            String fanRank = getString(R.string.detail_fan_list_title);
            mTitleMiddle.setText(fanRank);
            // The rewards are passed on only once, so the running barrage is not reset by later
            // reloads.
            if(!mRewardsShown) {
                showRewards(data.rewards);
            }
            mLoadingContainer.showContent();
            // An empty list inflates the empty-view stub once. ViewStub.inflate replaces the stub
            // in the layout, so a second findViewById would return null; the mEmptyView check
            // prevents that.
            if (AppUtils.isNotEmpty(data.fans)) {
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
                mTopBackground.setVisibility(View.VISIBLE);
                // The page token comes only from non-empty results, so an empty first page leaves
                // any earlier token unchanged.
                mNextPageToken = data.next;
                showFans(data.fans);
            } else if (mEmptyView == null) {
                mEmptyView = ((ViewStub) findViewById(R.id.fanlist_empty_view)).inflate();
            }
        } else {
            mInteractBarLayout.setVisibility(View.GONE);
            mLoadingContainer.showFailed();
        }
    }

    /**
     * Copies each reward's fields into a BarrageData entry. A null or empty list still marks the
     * rewards as shown.
     */
    private void showRewards(List<RewardListData.Reward> rewards) {
        if(rewards != null && !rewards.isEmpty()) {
            List<BarrageData> barrageDatas = new ArrayList<>(rewards.size());
            for (RewardListData.Reward reward : rewards) {
                BarrageData barrageData = new BarrageData();
                barrageData.userId = reward.userId;
                barrageData.nickname = reward.nickname;
                barrageData.avatar = reward.avatar;
                barrageData.gift = reward.gift;
                barrageData.text = reward.text;
                barrageData.num = reward.num;
                barrageDatas.add(barrageData);
            }
            mBarrageView.setBarrageData(barrageDatas);
        }
        mRewardsShown = true;
    }

    /**
     * The whole adapter is replaced and redrawn, and a null or empty list leaves the current rows
     * in place.
     */
    private void showFans(List<FanListData.ComicFan> fanList) {
        if (AppUtils.isNotEmpty(fanList)) {
            mFanAdapter.setFans(fanList);
            mFanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Error code 203 shows the empty state with a not-found message. The three negative codes show
     * the need-login state, whose retry reissues the list request. Any other code shows the failed
     * state.
     */
    private void handleError(int errorCode) {
        if (errorCode == 203) {
            mLoadingContainer.showEmpty(R.string.detail_comic_no_exist);
        } else if (-61408 == errorCode || -61409 == errorCode
                || -61410 == errorCode) {
            mLoadingContainer.showNeedLogin();
        } else {
            mLoadingContainer.showFailed();
        }
    }

    /**
     * With enough balance the panel shows that it is sending and a reward request starts.
     * Otherwise the panel closes and payment opens for needYuePiao, and the REQUEST_PAY result
     * fetches the gift list again.
     */
    private void showGiftPanel(String comicId, List<GiftInfo> giftList, int yuePiao) {
        mGiftPanel.show(comicId, mFanRank, false, giftList, yuePiao, new GiftPanel.GiftSelectListener() {
            @Override
            public void onGiftSelected(boolean enoughYuePiao, int giftId, int giftNum, int needYuePiao) {
                if (enoughYuePiao) {
                    mGiftPanel.showSending();
                    mRewardRequestId = AccountManager.getInstance().requestReward(mComicId, giftId, giftNum);
                } else {
                    mGiftPanel.hide(false);
                    ComicPayActivity.startForResult(ComicFanListActivity.this, REQUEST_PAY, 20, needYuePiao, 1);
                }
            }
        });
    }

    /**
     * Results are matched by event type and then by the stored request id, except for the
     * comic-level refresh types, which check the comic id instead.
     */
    public void onEventMainThread(final SuccessMessageEvent event) {
        if (event != null) {
            switch (event.type) {
                case 403:
                    // Event types 403 and 404 share mFanListRequestId; 403 replaces the list, and
                    // 404 appends a page.
                    if (mFanListRequestId == event.requestId) {
                        FanListData data = (FanListData) event.data;
                        mFanListRequestId = -1;
                        showFanData(data);
                    }
                    break;
                case 404:
                    if (mFanListRequestId == event.requestId) {
                        FanListData data = (FanListData) event.data;
                        mFanListRequestId = -1;
                        appendFanPage(data);
                    }
                    break;
                case 405:
                    if (mWorshipRequestId == event.requestId) {
                        mWorshipRequestId = -1;
                        // Index 1 of the result array holds the new fan value. It is broadcast as
                        // a FanValueEvent, and the adapter receives 0 here, whereas the error
                        // handler passes codes 350 and 360.
                        if (event.data instanceof Object[]) {
                            Object[] worshipResult = (Object[]) event.data;
                            int fanValue = (Integer) worshipResult[1];
                            EventDispatcher.getDefault().post(new FanValueEvent(fanValue));
                            mFanAdapter.onWorshipResult(0);
                            RewardDialog.showWorshipDialog(this, fanValue, mPendingFanId, null);
                        }
                    }
                    break;

                case 487:
                    if (mGiftRequestId == event.requestId) {
                        mGiftRequestId = -1;
                        setGiftLoading(false);
                        if (event.data instanceof GiftList) {
                            GiftList giftList = (GiftList) event.data;
                            // An empty gift list clears the spinner but opens no panel.
                            if (giftList != null && giftList.gifts != null && giftList.gifts.size() > 0) {
                                showGiftPanel(mComicId, giftList.gifts, giftList.coin);
                            }
                        }
                    }
                    break;
                case 488:
                    if (mRewardRequestId == event.requestId) {
                        AccountManager.getInstance().refreshBalance();
                        // Below Lollipop, the status bar height is read from the top of the
                        // visible display frame; on later versions 0 is passed to the animation.
                        int statusBarHeight = 0;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            Rect frame = new Rect();
                            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                            statusBarHeight = frame.top;
                        }
                        mGiftPanel.playRewardAnim(statusBarHeight, new GiftPanel.GiftAnimListener() {
                            @Override
                            public void onAnimEnd() {
                                // event.data is cast only when the animation ends. The same event
                                // object is kept by this callback until then.
                                TransactionHelper.FanHonmeiEvent fanHonmeiEvent = (TransactionHelper.FanHonmeiEvent) event.data;
                                handleWorshipResult(fanHonmeiEvent);
                                // After a reward the first page is requested again, and the new id
                                // replaces any pending list request id.
                                mFanListRequestId = AccountManager.getInstance().requestFanList(mComicId);
                            }
                        });
                    }
                    break;
                case 466:
                    // A detail for a different comic is ignored; only this comic's detail triggers
                    // a reload.
                    if (event.data instanceof YuePiaoDetail) {
                        YuePiaoDetail detail = (YuePiaoDetail) event.data;
                        if (mComicId.equals(detail.comicId)) {
                            mFanListRequestId = AccountManager.getInstance().requestFanList(mComicId);
                        }
                    }
                    break;
                case 302:
                    if (event.data instanceof FanRankEvent) {
                        FanRankEvent fanHonmeiEvent = (FanRankEvent) event.data;
                        // The reload happens only when the rank differs and no list request is
                        // pending, so rapid rank events do not queue repeated reloads.
                        if (mComicId.equals(fanHonmeiEvent.comicId) && mFanRank != fanHonmeiEvent.rank && mFanListRequestId == -1) {
                            mFanListRequestId = AccountManager.getInstance().requestFanList(mComicId);
                        }
                    }
                    break;
                case 258:
                    // Event type 258 triggers a sync of this comic through AccountManager.
                    AccountManager.getInstance().syncComic(mComicId);
                default:
                    break;
            }
        }
    }

    /**
     * Only a toast is shown when the total is at least fanValue + 1500 and the rank is unchanged
     * or worse than 3. For example, total 2000, fanValue 400, rank 5 gives 2000 >= 1900, so only
     * the toast appears; total 1000 with fanValue 400 gives 1000 < 1900, so the rank dialog is
     * shown. The reward is finished on the panel in both cases.
     */
    private void handleWorshipResult(TransactionHelper.FanHonmeiEvent event) {
        boolean onlyShowTip = false;
        if (event.totalFanValue >= (event.fanValue + 1500) && (mFanRank == event.rank || event.rank > 3)) {
            onlyShowTip = true;
        }
        if (!onlyShowTip) {
            RewardDialog.createRankDialog(this, event.totalFanValue, event.fanValue, event.rank, mVipBook).show();
            mGiftPanel.finishReward();
        } else {
            mGiftPanel.finishReward();
            ToastUtils.showWithDuration(this, getString(R.string.comic_fan_rank_progress_tip, event.fanValue,
                    event.rank), 2400);
        }
    }

    /**
     * Errors are matched by the same event types and request ids as the success handler, and each
     * handled case clears its id so new requests can start.
     */
    public void onEventMainThread(ErrorMessageEvent event) {
        switch (event.type) {
            case 403:
                if (mFanListRequestId == event.requestId) {
                    mFanListRequestId = -1;
                    handleError(event.errorCode);
                }
                break;

            case 405:
                if (mWorshipRequestId == event.requestId) {
                    mWorshipRequestId = -1;
                    // For a worship error, only codes 350 and 360 reach the adapter and show a
                    // toast; any other code only clears the id.
                    if (event.errorCode == 350) {
                        ToastUtils.show(ComicFanListActivity.this, R.string.comic_worship_has_done);
                        mFanAdapter.onWorshipResult(event.errorCode);
                    } else if (event.errorCode == 360) {
                        mFanAdapter.onWorshipResult(event.errorCode);
                        ToastUtils.show(ComicFanListActivity.this, R.string.comic_worship_over_time);
                    }
                }
                break;

            case 487:
                if (mGiftRequestId == event.requestId) {
                    mGiftRequestId = -1;
                    setGiftLoading(false);
                    ToastUtils.show(this, R.string.conversation_get_gift_list_fail);
                }
                break;
            case 404:
                if (mFanListRequestId == event.requestId) {
                    // A failed next page shows the adapter's retry footer. mNextPageToken is kept,
                    // so the next load-more asks for the same page again.
                    mFanAdapter.showLoadMoreFailed();
                    mFanListRequestId = -1;
                }
                break;
            case 488:
                if (mRewardRequestId == event.requestId) {
                    mGiftPanel.hideSending();
                    mRewardRequestId = -1;
                    ToastUtils.show(ComicFanListActivity.this, R.string.conversation_reward_gift_fail);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Updates the rank only for this comic. It does not set mRankChanged, so a later list result
     * with the same rank will not mark a change.
     */
    public void onEventMainThread(FanRankEvent event) {
        if (event != null && TextUtils.equals(event.comicId, mComicId)) {
            mFanRank = event.rank;
        }
    }
}
