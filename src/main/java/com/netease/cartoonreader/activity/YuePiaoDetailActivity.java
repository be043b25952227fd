/*
 * Shows the YuePiao detail screen for one comic, whose id comes from an intent extra, and lets a
 * logged-in user cast one vote with an optional comment. onCreate registers with EventBus and
 * requests the detail. Success and error events are matched against the stored request ids, and
 * showDetail redraws the rank, the tip text, the counts and the vote button from the loaded
 * YuePiaoDetail. A vote sends a request, and its response replaces `detail` and redraws the rank
 * with an animation when the rank number dropped. `detail`, `lastRank` and `voteState` are shared
 * between the event handlers and showDetail.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.DialogFactory;
import app.core.UserInfo;
import app.core.UserManager;

import com.app.event.EventBus;
import com.app.event.RefreshEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.prefs.UserSettings;
import com.netease.cartoonreader.request.CardRequester;
import com.netease.cartoonreader.transaction.data.YuePiaoDetail;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.DensityUtil;
import com.netease.cartoonreader.util.StatisticsUtils;
import com.netease.cartoonreader.util.ToastUtils;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.YuePiaoRankView;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

/**
 * 月票详情页面
 */
public class YuePiaoDetailActivity extends BaseActivity {
    /**
     * Values that showDetail stores in voteState, one for each button situation; they are
     * package-private so code in the same package can read them.
     */
    static final int STATE_UNLOGIN = 1;
    static final int STATE_NEED_VIP = 2;
    static final int STATE_CAN_VOTE = 3;
    static final int STATE_VOTED_ONCE = 4;
    private static final int MODE_0 = 0;
    private static final int MODE_1 = 1;
    private static final int MODE_2 = 2;
    private static final int MODE_3 = 3;
    String comicId;
    YuePiaoDetail detail;
    /**
     * -1 until a detail request is sent; responses are handled only when their requestId equals
     * the latest id stored here, so replies to older requests are ignored.
     */
    int detailRequestId = -1;
    int voteState;
    /**
     * Rank drawn last; the rank animation starts from it.
     */
    private int lastRank;
    private int voteRequestId = -1;
    private ImageView backButton;
    private TextView titleView;
    private TextView rightTitleView;
    private ScrollView scrollView;
    private YuePiaoRankView rankView;
    private TextView rankTipView;
    private TextView votedNumView;
    private EditText commentEdit;
    private TextView voteButton;
    private TextView monthTipView;
    private TextView buyTipView;
    private TextView haveNumView;
    LoadingStateContainer loadingContainer;
    /**
     * One listener shared by the back button, the vote button and the right title.
     */
    private View.OnClickListener clickListener = new ActivityClickListener(this);

    /**
     * 启动详情页面
     *
     * @param context
     */
    public static void start(Context context, String comicId) {
        // The extra key must match the one read in onCreate, or the activity finishes at once.
        Intent intent = new Intent(context, YuePiaoDetailActivity.class);
        intent.putExtra("extra_yuepiao_comicid", comicId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupActivity(this);
        // Registration happens before the detail request so its response event cannot be missed;
        // onDestroy undoes it.
        EventBus.register(this);
        setContentView(R.layout.activity_yuepiao_layout);
        initViews();
        comicId = getStringParam("extra_yuepiao_comicid");
        // A missing or empty id closes the page without sending any request.
        if (TextUtils.isEmpty(comicId)) {
            finish();
        } else {
            detailRequestId = CardRequester.getInstance().requestYuePiaoDetail(comicId);
            // The tip dialog appears once, because the flag is cleared right after it is shown.
            if (UserSettings.isYuePiaoTipNeeded()) {
                showYuePiaoTip();
                UserSettings.setYuePiaoTipShown();
            }
        }
    }

    private void initViews() {
        initTitleBar();
        scrollView = (ScrollView) findViewById(R.id.container);
        rankView = (YuePiaoRankView) findViewById(R.id.rank_anim_layout);
        rankTipView = (TextView) findViewById(R.id.rank_tip);
        votedNumView = (TextView) findViewById(R.id.voted_num);
        commentEdit = (EditText) findViewById(R.id.comment);
        voteButton = (TextView) findViewById(R.id.vote);
        voteButton.setOnClickListener(clickListener);
        monthTipView = (TextView) findViewById(R.id.month_2_tip);
        buyTipView = (TextView) findViewById(R.id.buy_yuepiao_tip);
        haveNumView = (TextView) findViewById(R.id.have_num);
        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state_container);
        loadingContainer.setDefaultListener(new LoadingDefaultListener(this));
    }

    private void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.title_left);
        backButton.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.title_middle);
        titleView.setText(R.string.yuepiao_vote);
        rightTitleView = (TextView) findViewById(R.id.title_right);
        rightTitleView.setText(R.string.yuepiao_detail_str);
        // Disabled until the first detail arrives, then enabled by the success handler.
        rightTitleView.setEnabled(false);
        rightTitleView.setOnClickListener(clickListener);
    }

    private void showYuePiaoTip() {
        DialogFactory.showResConfirmDialog(this, R.string.yuepiao_tip_dialog, null).show();
    }

    /**
     * A comment longer than 200 characters is rejected with a toast and no request, so 201
     * characters stops here. An empty comment is replaced by the hint string, and every call votes
     * exactly 1.
     */
    final void vote() {
        String comment = commentEdit.getText().toString();
        if (!TextUtils.isEmpty(comment)) {
            if (comment.length() > 200) {
                ToastUtils.show(this, R.string.yuepiao_comment_max_tip);
                return;
            }
        } else {
            comment = getString(R.string.yuepiao_vote_hint);
        }
        voteRequestId = CardRequester.getInstance().voteYuePiao(comicId, 1, comment);
        // The button stays disabled until a response arrives: the error path enables it again, and
        // the success path resets it through showDetail.
        voteButton.setEnabled(false);
        showProgress();
        StatisticsUtils.onEvent("ticket_click_vote", "ticket", "click_vote", comicId);
    }

    public void onEventMainThread(SuccessMessageEvent event) {
        switch (event.type) {
            case 465:
                // Type 465 is the detail response; it reveals the content and caches `detail` as
                // the baseline for later rank comparisons.
                if (detailRequestId == event.requestId && event != null) {
                    rightTitleView.setEnabled(true);
                    loadingContainer.hide();
                    scrollView.setVisibility(View.VISIBLE);
                    detail = (YuePiaoDetail) event.data;
                    showDetail(detail, false);
                }
                break;
            case 466:
                if (voteRequestId == event.requestId && event != null) {
                    YuePiaoDetail currentDetail = (YuePiaoDetail) event.data;
                    ToastUtils.show(this, String.format(getString(R.string.yuepiao_vote_success_count),
                            1, currentDetail.fansValue));
                    dismissProgressDialog();
                    commentEdit.setText("");
                    // A lower rank number is better. If the cached rank was 5 and the new one is
                    // 3, then 3 < 5, so the rank animates from 5 to 3.
                    boolean isRankUp = false;
                    if (currentDetail.rank < detail.rank) {
                        isRankUp = true;
                    }
                    detail = currentDetail;
                    showDetail(detail, isRankUp);
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ErrorMessageEvent event) {
        switch (event.type) {
            case 465:
                if (detailRequestId == event.requestId) {
                    // Only -61408 shows the no-network state; -61410 and every other code show the
                    // generic load error.
                    switch (event.errorCode) {
                        case -61410:
                            loadingContainer.showLoadError();
                            break;
                        case -61408:
                            loadingContainer.showNoNetwork();
                            break;
                        default:
                            loadingContainer.showLoadError();
                            break;
                    }
                }
                break;
            case 466:
                // A failed vote leaves the old detail on screen and enables the button so the user
                // can retry.
                if (voteRequestId == event.requestId) {
                    dismissProgressDialog();
                    voteButton.setEnabled(true);
                    ToastUtils.show(this, R.string.yuepiao_voted_fail);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Without animation it writes the rank as plain text, or the no-rank string when the ticket
     * count is 0. With animation it moves from lastRank to the new rank. Both paths then store the
     * new rank in lastRank.
     */
    private void updateRank(YuePiaoDetail detail, boolean withAnimation) {
        if (!withAnimation) {
            if (detail.yuepiaoCount == 0) {
                rankView.setTopRank(getString(R.string.yuepiao_no_rank));
            } else {
                rankView.setTopRank(String.valueOf(detail.rank));
            }
        } else {
            rankView.showRank(lastRank, detail.rank);
        }
        lastRank = detail.rank;
    }

    /**
     * Colours the half-open range [start, end); SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
     * either edge uncoloured.
     */
    private void setColorSpan(SpannableString span, int start, int end) {
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tx_color_ff5031)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void showDetail(YuePiaoDetail detail, boolean withAnimation) {
        // Each call first resets the widgets to the plain voting layout, because the method runs
        // again after every load and vote and the branches below only change parts of it.
        if (detail != null) {
            voteButton.setEnabled(true);
            voteButton.setText(R.string.yuepiao_vote_one);
            commentEdit.setVisibility(View.VISIBLE);
            buyTipView.setVisibility(View.GONE);
            monthTipView.setVisibility(View.GONE);
            updateRank(detail, withAnimation);
            // Checked in order: willExpire wins, then a zero ticket count, and only then the delta
            // text.
            if (detail.willExpire == 1) {
                rankTipView.setText(R.string.yuepiao_willexpire_tip);
            } else if (detail.yuepiaoCount == 0) {
                rankTipView.setText(R.string.yuepiao_no_rank_detail);
            } else {
                SpannableString ss = null;
                // For a positive delta the text uses delta and rank+1. Besides the first and last
                // characters, it colours the delta digits from index 2 and the rank digits from 3
                // past their end. With delta 120 and rank 4, that gives [2,5) and [8,9). These
                // offsets depend on the layout of the string resource.
                if (detail.delta > 0) {
                    String tip = String.format(getString(R.string.yuepiao_be_over),
                            detail.delta, detail.rank + 1);
                    ss = new SpannableString(tip);
                    setColorSpan(ss, 0, 1);
                    setColorSpan(ss, tip.length() - 1, tip.length());
                    final int DELTA_INDEX_START = 2;
                    final int DELTA_INDEX_END = DELTA_INDEX_START + String.valueOf(detail.delta).length();
                    setColorSpan(ss, DELTA_INDEX_START, DELTA_INDEX_END);
                    final int RANK_INDEX_START = DELTA_INDEX_END + 3;
                    final int RANK_INDEX_END = RANK_INDEX_START + String.valueOf(detail.rank + 1).length();
                    setColorSpan(ss, RANK_INDEX_START, RANK_INDEX_END);
                } else {
                    // A delta of 0 or less uses its negation and rank-1, with a gap of 4 instead
                    // of 3. With delta -30 and rank 4, the coloured ranges are [2,4) and [8,9).
                    String tip = String.format(getString(R.string.yuepiao_over), -detail.delta, detail.rank - 1);
                    ss = new SpannableString(tip);
                    setColorSpan(ss, 0, 1);
                    setColorSpan(ss, tip.length() - 1, tip.length());
                    final int DELTA_INDEX_START = 2;
                    final int DELTA_INDEX_END = DELTA_INDEX_START
                            + String.valueOf(Math.abs(detail.delta)).length();
                    setColorSpan(ss, DELTA_INDEX_START, DELTA_INDEX_END);
                    final int RANK_INDEX_START = DELTA_INDEX_END + 4;
                    final int RANK_INDEX_END = RANK_INDEX_START + String.valueOf(detail.rank - 1).length();
                    setColorSpan(ss, RANK_INDEX_START, RANK_INDEX_END);
                }
                rankTipView.setText(ss);
            }
            votedNumView.setText(String.format(getString(R.string.yuepiao_month_voted_num),
                    detail.yuepiaoCount));
            UserInfo userInfo = UserManager.getCurrentUser();
            // A logged-out account (type 10) is handled the same as having no user. The button shows the login
            // text and the comment box is hidden.
            if (userInfo == null || userInfo.getAccountType() == UserManager.STATUS_LOGGED_OUT) {
                voteButton.setText(R.string.yuepiao_unlogin);
                commentEdit.setVisibility(View.GONE);
                voteState = STATE_UNLOGIN;
            } else {
                // A state of 0 asks the user to open VIP and shows the buy tip and the number
                // held. Any other state shows this month's voted count.
                if (detail.state == 0) {
                    voteButton.setText(R.string.yuepiao_open_vip);
                    commentEdit.setVisibility(View.GONE);
                    buyTipView.setVisibility(View.VISIBLE);
                    buyTipView.setOnClickListener(new BuyTipClickListener(this));
                    voteState = STATE_NEED_VIP;
                    haveNumView.setText(String.format(getString(R.string.yuepiao_account_have),
                            detail.have));
                } else {
                    monthTipView.setVisibility(View.VISIBLE);
                    monthTipView.setText(DensityUtil.buildStyledText(15, 1,
                            String.format(getString(R.string.yuepiao_month_2_tip),
                                    detail.votedCount),
                            R.color.tx_color_ff5031));
                    haveNumView.setText(String.format(getString(R.string.yuepiao_account_have),
                            detail.have));
                    // A votedCount of 2 is the cap: the button is disabled and voteState is not
                    // reassigned, so it keeps its previous value.
                    if (detail.votedCount == 2) {
                        voteButton.setEnabled(false);
                        voteButton.setText(R.string.yuepiao_have_voted_max);
                        commentEdit.setVisibility(View.GONE);
                    } else {
                        // The default is STATE_CAN_VOTE; a state of 1 narrows it to
                        // STATE_VOTED_ONCE.
                        voteState = STATE_CAN_VOTE;
                        if (detail.state == 1) {
                            voteState = STATE_VOTED_ONCE;
                            voteButton.setText(R.string.yuepiao_vote_one);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 0x09 reloads the detail; the new id supersedes any
        // pending one.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x09:
                    detailRequestId = CardRequester.getInstance().requestYuePiaoDetail(comicId);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any RefreshEvent reloads the detail, and the reply goes through the type 465 path.
     */
    public void onEventMainThread(RefreshEvent event) {
        detailRequestId = CardRequester.getInstance().requestYuePiaoDetail(comicId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so no events reach the destroyed activity.
        EventBus.unregister(this);
    }
}
