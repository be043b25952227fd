/*
 * Shows a ranked list of fans who rewarded one target, whose id comes from the launching intent,
 * inside a loading container that shows loading, empty, no-network and error states. onCreate
 * reads the id, builds the views and starts the first rank request. The same loadRank runs again
 * on retry, on a bus event with code 258, and after a successful donation callback. Each call
 * cancels the previous request, so only the latest response fills the list. Clicks open the login
 * screen when the user is logged out, and otherwise a user page, a donation popup or the user's
 * own reward list.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity2;
import app.core.Analytics;
import app.core.CacheFiles;
import app.core.ComicDetailView;
import app.core.DeviceInfo3;
import app.core.DialogContentView;
import app.core.DonateManager;
import app.core.DownloadItem;
import app.core.EventBus;
import app.core.FansRankEvent2;
import app.core.FanList;
import app.core.Cancellable;
import app.core.NonNull;
import app.core.Nullable;
import app.core.RankAdapter;
import app.core.RequestBuilder3;
import app.core.RequestError;
import app.core.ResponseSubscriber;
import app.core.StringDecoder;
import app.core.UserManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;

public class RewardRankActivity extends BaseActivity2 implements ComicDetailView, View.OnClickListener {
    public static final int REQUEST_CODE = 103;

    private View fansTipsView;
    private View giftView;
    private RecyclerView rewardList;
    private LoadingStateContainer loadingContainer;
    private String targetId;
    /**
     * Handle to the rank request in flight. It is cancelled before each new request and in
     * onDestroy.
     */
    private Cancellable request;
    @Nullable
    private RankAdapter rankAdapter;
    @Nullable
    private DialogContentView popup;
    @Nullable
    private String pendingIds;

    public static void start(@NonNull Context context, String targetId) {
        Intent intent = new Intent(context, RewardRankActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), targetId);
        context.startActivity(intent);
    }

    /**
     * Unlike start, this carries a second extra alongside the target id and returns the intent for
     * the caller to launch.
     */
    @NonNull
    public static Intent createIntent(Context context, String targetId, String from) {
        Intent intent = new Intent(context, RewardRankActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), targetId);
        intent.putExtra(StringDecoder.decode(new byte[]{}), from);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.register(this);
        CacheFiles.register(this);
        setContentView(R.layout.b1);
        // The retry listeners, click analytics and donation callback all read this field, so it
        // must be set before any request starts.
        targetId = getStringExtra(StringDecoder.decode(new byte[]{}));
        initViews();
        pendingIds = getStringExtra(StringDecoder.decode(new byte[]{}));
        loadRank(targetId);
    }

    private void initViews() {
        findViewById(R.id.title_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle)).setText(R.string.fans_rank_title);
        TextView title = (TextView) findViewById(R.id.title_right);
        title.setText(R.string.fans_reward_title);
        title.setOnClickListener(this);

        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state);
        // Both retry paths rerun the request and switch back to the loading state. This matters
        // because logResponse reports errors only while the container is visible.
        loadingContainer.setDefaultListener(new LoadingStateContainer.StateListenerAdapter() {
            @Override
            public void onNoNetworkRetry() {
                loadRank(targetId);
                loadingContainer.showLoading();
            }

            @Override
            public void onLoadErrorRetry() {
                loadRank(targetId);
                loadingContainer.showLoading();
            }
        });
        loadingContainer.setVisibility(View.VISIBLE);

        fansTipsView = findViewById(R.id.fans_tips);
        fansTipsView.setOnClickListener(this);
        giftView = findViewById(R.id.to_gift);
        giftView.setOnClickListener(this);
        rewardList = (RecyclerView) findViewById(R.id.reward_list);
        rewardList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // For example, "a#b" becomes ["a", "b"]. The field is cleared afterwards, so later resumes
        // skip this block.
        if (!TextUtils.isEmpty(pendingIds)) {
            String[] ids = pendingIds.split("#");
            Analytics.resetAll("", ids);
            CacheFiles.handleParts(ids, pendingIds);
            pendingIds = null;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);
        // Cancelling stops a pending response from reaching the callbacks, which touch this
        // activity's views.
        if (request != null) {
            request.cancel();
        }

        if (popup != null) {
            popup = null;
        }
        super.onDestroy();
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.fans_tips:
                // All three account actions check login first and send logged-out users to the
                // login screen.
                if (UserManager.isLoggedOut()) {
                    NewComicLoginActivity.start((Context)this);
                } else {
                    UserPageActivity.start(this, 2);
                }
                break;
            case R.id.to_gift:
                if (UserManager.isLoggedOut()) {
                    NewComicLoginActivity.start((Context)this);
                } else {
                    showRewardPopup();
                }

                // The analytics event is recorded whether or not the user is logged in.
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), targetId);
                break;
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                if (UserManager.isLoggedOut()) {
                    NewComicLoginActivity.start((Context)this);
                } else {
                    MyRewardListActivity.start(this);
                }

                Analytics.resetAll(StringDecoder.decode(new byte[]{}), targetId);
                break;
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Only code 258 triggers a reload; other codes are ignored. The loading state is shown first
     * so that a failed reload can still display an error.
     */
    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        switch (event.code) {
            case 258:
                loadingContainer.showLoading();
                loadRank(targetId);
                break;
        }
    }

    private void loadRank(String targetId) {
        // Cancelling here keeps a slower, older response from overwriting a newer one.
        if (request != null) {
            request.cancel();
        }

        request = new RequestBuilder3<FanList>().setTarget(targetId).subscribe(new ResponseSubscriber<FanList>() {
            @Override
            public void handleResult(@Nullable FanList fanList) {
                // A null result shows the empty text and leaves any existing adapter unchanged.
                if (fanList == null) {
                    loadingContainer.showNoContentText(R.string.fan_honemi_empty);
                    return;
                }

                loadingContainer.hide();

                // A flag of 0 hides the tip. A flag of 1 may show it below, but only while the
                // adapter is first created.
                if (fanList.profileSetsFlag == 0) {
                    fansTipsView.setVisibility(View.GONE);
                }

                // The padding is added only on the first result, so repeated reloads do not keep
                // growing the bottom padding.
                if (rankAdapter == null) {
                    if (fanList.profileSetsFlag == 1) {
                        // The tip and extra padding appear when rank data is missing or fansValue
                        // is below 1500. For example, 1499 shows them and 1500 does not.
                        if (fanList.totalRank == null || fanList.totalRank.userRank == null || fanList.totalRank.userRank.fansValue < 1500) {
                            int extraPadding = getResources().getDimensionPixelOffset(R.dimen.h0);
                            rewardList.setPadding(0, 0, 0, rewardList.getPaddingBottom() + extraPadding);
                            fansTipsView.setVisibility(View.VISIBLE);
                        }
                    }

                    rankAdapter = new RankAdapter(fanList);
                    rewardList.setAdapter(rankAdapter);
                } else {
                    rankAdapter.update(fanList);
                }
            }

            @Override
            public void logResponse(@NonNull RequestError error) {
                // Errors are ignored once the container has been hidden, so a failed reload leaves
                // the list already shown in place.
                if (loadingContainer.getVisibility() != View.VISIBLE) {
                    return;
                }

                if (!DeviceInfo3.isNetworkAvailable(RewardRankActivity.this)) {
                    loadingContainer.showNoNetwork();
                    return;
                }

                // The checks run in order: no network first, then code 203 shows the no-exist
                // message, and any other error shows the generic error with retry.
                if (error.code == 203) {
                    loadingContainer.showNoContentText(R.string.detail_comic_no_exist);
                    return;
                }

                loadingContainer.showLoadError();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup and only then leaves the activity.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        }
        super.onBackPressed();
    }

    private void showRewardPopup() {
        // The popup is attached to the content root. This activity is passed as the listener whose
        // onDashangSuccess then refreshes the ranks.
        popup = DonateManager.show((ViewGroup)findViewById(android.R.id.content), new DownloadItem(targetId), this);
    }

    @Override
    public void onDashangSuccess(FansRankEvent2 event) {
        // By now the adapter usually exists, so the reload takes the update path and keeps the
        // list in place.
        loadRank(targetId);
    }
}
