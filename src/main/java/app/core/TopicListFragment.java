/*
 * Shows a paged list of topics in a pull-to-refresh RecyclerView, lets the user select and delete
 * topics, and reports which items were seen on screen. Requests go out through ScoreManager, and
 * their replies come back as EventBus events. The onEventMainThread methods match those replies by
 * stored request id and either replace or append to the topics list. That one list is shared with
 * the adapter, the divider decoration and the exposure tracker, so changes are made in it and then
 * pushed to the adapter. Delete mode starts with enterDeleteMode and ends with exitDeleteMode,
 * which also restores bottom loading from the cursor. Bus registration spans onCreate to
 * onDestroy, while the player and tracker are released in onStop.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.NetworkChangeEvent;
import com.valtazo.util.RichTextClickEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.TopicDetailOperation;
import com.valtazo.util.TopicHomeOperation;
import com.valtazo.util.TopicItemCheckEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.NewComicLoginActivity;
import com.netease.cartoonreader.activity.TagTopicListActivity;
import com.netease.cartoonreader.activity.TopicPublishActivity;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullLinearLayoutManager;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopicListFragment extends BaseFragment implements PageFragment {

    /**
     * Id of the last page request. A 468 reply or error is handled only when its id matches, so
     * replies to superseded requests are dropped. For example, if loadMore returns 12 and
     * resetState then returns 13, the later reply to 12 is ignored. It is -1 until initViews makes
     * the first request.
     */
    protected int requestId        = -1;
    /**
     * Id of the last confirmed delete call, -1 until the dialog's positive button is pressed. It
     * tells our own delete reply apart from other 479 or 474 events.
     */
    protected int cancelRequestId  = -1;
    /** The page the list's notices name: 1 the user's own topics, 2 the favourites (FavorFragment). */
    protected int page = 1;

    private RelativeLayout rootView;
    private View bottomLayout;
    private CheckBox selectAllBox;
    private PullToRefreshRecyclerView refreshRecyclerView;
    @Nullable
    protected TopicAdapter topicAdapter;
    private PullLinearLayoutManager layoutManager;
    private List<TopicItemInfo> topics;
    protected TextView deleteButton;
    protected ImageView editButton;
    /**
     * Cursor from the last reply, passed to requestPage by loadMore. It is null after resetState,
     * and exitDeleteMode treats an empty value as having no further page.
     */
    @Nullable
    protected String nextCursor;
    /**
     * True means the next matching 468 reply is appended, as set by loadMore. False means the
     * reply replaces the list as a first page.
     */
    protected boolean isRefreshing;
    private LoadingStateContainer loadingContainer;

    /**
     * Reads the shared topics list. It is reset while the list scrolls and asked to load when
     * scrolling stops or a first page has settled, and it is stopped in onStop.
     */
    private TopicLoader exposureTracker;
    private ImpressionTracker scrollTracker;

    /**
     * Built anew by each non-empty first-page load and null before then, which onPageShown checks
     * for.
     */
    @Nullable
    private PageCondition pageCondition;

    @Nullable
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (topicAdapter == null || topics.isEmpty()) {
                return;
            }
            exposureTracker.reset();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A load pass starts only when scrolling comes to rest, using the condition that the
            // latest first-page load built.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                exposureTracker.load(scrollTracker, pageCondition);
            }
        }
    };

    @NonNull
    private PullToRefreshRecyclerView.LoadingListener refreshListener = new PullToRefreshRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // A false flag makes the 468 reply replace the list rather than append to it.
            isRefreshing = false;
            requestId = requestPage(null);
        }

        @Override
        public void onReachBottom() {
            // Reaching the end asks for the page after nextCursor, and the reply is appended.
            isRefreshing = true;
            loadMore();
        }

        @Override
        public void onLoadMore() {

        }
    };

    @NonNull
    private LoadingStateContainer.StateListener loadingListener = new LoadingStateContainer.StateListener() {
        @Override
        public void onLoadErrorRetry() {
            requestId = requestPage(null);
            loadingContainer.showLoading();
        }

        @Override
        public void onNoNetworkRetry() {
            requestId = requestPage(null);
            loadingContainer.showLoading();
        }

        @Override
        public void onNoContentClick() {

        }
    };
    /**
     * Set from outside via setMediaController and handed to each topic item built afterwards. It
     * is released in onStop and from the mobile-data dialog, and may be null, which the network
     * handler and releasePlayer check.
     */
    private VideoPlayerListener mediaController;

    @NonNull
    public static TopicListFragment newInstance() {
        return new TopicListFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here, with unregistration in onDestroy, spans the fragment's whole life
        // rather than only its view's.
        EventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is passed only for layout params; with attachToRoot false the framework
        // attaches the view, not this call.
        rootView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.f4, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Does nothing on a null root. Otherwise it wires every control to the shared click listener,
     * sets up the list and sends the first page request at once, so loading starts as soon as the
     * view is built.
     */
    protected void initViews(@Nullable View root) {
        if (root == null) {
            return;
        }
        loadingContainer = root.findViewById(R.id.loading_state_container);
        loadingContainer.setDefaultListener(loadingListener);

        bottomLayout = root.findViewById(R.id.bottom_layout);
        bottomLayout.setOnClickListener(clickListener);

        selectAllBox = root.findViewById(R.id.select_all);
        selectAllBox.setOnClickListener(clickListener);

        root.findViewById(R.id.select_all_text).setOnClickListener(clickListener);
        deleteButton = root.findViewById(R.id.delete);
        deleteButton.setOnClickListener(clickListener);

        editButton = root.findViewById(R.id.topic_edit);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(clickListener);

        refreshRecyclerView = root.findViewById(R.id.recycler_view);
        setupRecyclerView();
        requestId = requestPage(null);
    }

    private void setupRecyclerView() {
        // This list instance is shared with the adapter and with TopicLoader. Change it only
        // in place (clear/addAll), never by reassigning it, or they stop seeing updates.
        topics = new ArrayList<>();

        ((RecyclerView) refreshRecyclerView.getRefreshableView()).setHasFixedSize(true);
        // The same layout manager instance is later handed to the impression tracker, so both see
        // one layout.
        layoutManager = new PullLinearLayoutManager(getActivity(), (RecyclerView) refreshRecyclerView.getRefreshableView());
        ((RecyclerView) refreshRecyclerView.getRefreshableView()).setLayoutManager(layoutManager);
        ((RecyclerView) refreshRecyclerView.getRefreshableView()).addItemDecoration(new TopicItemDecoration());
        refreshRecyclerView.setOnLoadingListener(refreshListener);
        // Pull-down refresh is turned off, so new first pages come from resetState and the retry
        // handlers.
        refreshRecyclerView.disableRefresh();

        // The third argument is page + 2: 3 for the own-topics list and 4 when page is 2.
        topicAdapter = new TopicAdapter(getActivity(), topics, page + 2);
        refreshRecyclerView.setAdapter(topicAdapter);
        ((RecyclerView) refreshRecyclerView.getRefreshableView()).addOnScrollListener(scrollListener);

        // Both trackers are created after the adapter and work on the same topics list and
        // RecyclerView. They are always used together in load calls.
        exposureTracker = new TopicLoader(new TopicLoadPolicy(), topics);
        scrollTracker = new ImpressionTrackerImpl((RecyclerView) refreshRecyclerView.getRefreshableView(), layoutManager);
    }

    /**
     * Handles a first-page reply. A null reply, a null list or an empty list all give the
     * no-content text, an empty list and an empty-state event with true. Otherwise the list is
     * replaced, the cursor stored and an empty-state event with false posted.
     */
    private void onTopicsLoaded(@Nullable ServerResponse resp) {
        if (resp == null || resp.topics == null || 0 == resp.topics.size()) {
            loadingContainer.showNoContentText(R.string.topic_manager_no_content);
            topics.clear();
            topicAdapter.refresh();
            postShowEmptyState();
            return;
        }

        postHideEmptyState();
        loadingContainer.hide();
        // Stored even when null; a null value later makes exitDeleteMode leave bottom loading off.
        nextCursor = resp.next;
        // Cleared and refilled in place, because the adapter, decoration and tracker hold this
        // same list.
        topics.clear();
        List<TopicItemInfo> topicList = convertTopics(resp.topics);
        topics.addAll(topicList);
        topicAdapter.refresh();
        refreshRecyclerView.setLoadingValue(nextCursor);
        // A new condition object is made for each first page. It queries the adapter when called,
        // so rows appended later are covered too.
        pageCondition = new PageCondition() {
            @NonNull
            @Override
            public Kind getKind(int position) {
                // item type 10 spans the full width
                if (topicAdapter != null && topicAdapter.getViewType(position) == 10) {
                    return Kind.FULL_SPAN;
                }
                return Kind.NORMAL;
            }

            @Override
            public int getImageRatioPercent() {
                return 0;
            }

            @Override
            public boolean isWifi() {
                // Checked at call time, so the answer follows the current network rather than the
                // one present at load.
                NetworkInfo activeNetworkInfo = NetworkUtils2.getActiveNetworkInfo(getActivity());
                return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            }
        };
        // The Handler binds to the calling thread's looper, which is the main thread since this
        // runs from onEventMainThread. The first exposure pass therefore runs one second after the
        // list is filled, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exposureTracker.load(scrollTracker, pageCondition);
            }
        }, 1000L);
    }

    @NonNull
    private List<TopicItemInfo> convertTopics(List<PostDetail> serverResponse) {
        List<TopicItemInfo> ret = new ArrayList<>();
        for (PostDetail serverReponse : serverResponse) {
            TopicItemInfo itemInfo = new TopicItemInfo();
            itemInfo.setPost(serverReponse);
            itemInfo.setListener(mediaController);
            ret.add(itemInfo);
        }
        return ret;
    }

    /**
     * Handles a later page. It stores the new cursor, appends converted topics when the reply has
     * any, and refreshes the adapter either way. Unlike onTopicsLoaded, an empty page leaves the
     * list unchanged and shows no empty state.
     */
    private void appendTopics(ServerResponse resp) {
        nextCursor = resp.next;
        if (resp.topics != null) {
            List<TopicItemInfo> topicList = convertTopics(resp.topics);
            topics.addAll(topicList);
        }
        topicAdapter.refresh();
        refreshRecyclerView.setLoadingValue(nextCursor);
    }

    /**
     * Draws a divider strip below rows. It reads the fragment's topics list on every pass, so it
     * follows appends and deletes without being rebuilt.
     */
    class TopicItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;
        private int dividerHeight;

        public TopicItemDecoration() {
            divider = new ColorDrawable(getResources().getColor(R.color.bg_color_e9e9e9));
            dividerHeight = getResources().getDimensionPixelSize(R.dimen.mn);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, RecyclerView.State state) {
            // no divider below the last topic and the footer
            int pos = parent.getChildAdapterPosition(view);
            // With 5 topics this matches positions 5 and 4, the footer and the last topic. Every
            // other row gets dividerHeight of bottom space.
            if (pos == (topics.size() + 1 - 1) || pos == (topics.size() + 1 - 2)) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, dividerHeight);
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, RecyclerView.State state) {
            // The strip spans the list's width inside its left and right padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int pos = parent.getChildAdapterPosition(child);
                // Skips the same two positions that getItemOffsets leaves without space, so no
                // strip is drawn where no room was made.
                if (pos == topics.size() || pos == (topics.size() - 1)) {
                    continue;
                }

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Starts just below the child and its bottom margin, filling the gap that
                // getItemOffsets added.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    /**
     * Returns to first-page mode. The flag and cursor are cleared before the request, so its reply
     * goes to onTopicsLoaded and replaces the list.
     */
    private void resetState() {
        isRefreshing = false;
        nextCursor = null;
        requestId = requestPage(null);
    }

    /** Asks for a page of the user's own topics from the cursor on (type 468, kind 4). */
    protected int requestPage(String cursor) {
        return ScoreManager.getInstance().requestTopics(4, cursor, null);
    }

    /** Deletes the user's own topics (type 479). */
    protected int deleteSelected(List<Long> tids) {
        return ScoreManager.getInstance().deleteTopics(tids);
    }

    /**
     * The flag is set before the request so that the matching reply is appended.
     */
    public void loadMore() {
        isRefreshing = true;
        requestId = requestPage(nextCursor);
    }

    /**
     * Counts checked items; a null or empty list gives 0.
     */
    public int getSelectedCount() {
        if (topics == null || topics.size() <= 0) {
            return 0;
        }

        int ret = 0;
        for (TopicItemInfo topicItemInfo : topics) {
            if (topicItemInfo.isChecked()) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * Applies the box's current state to every item and redraws. It then posts a type 1 check
     * event, and this fragment's own handler re-derives the box from the item states. Both
     * branches post the same event.
     */
    private void onSelectAllToggled() {
        if (selectAllBox.isChecked()) {
            setAllItemsChecked(true);
            topicAdapter.refresh();
            EventBus.getInstance().post(
                            new TopicItemCheckEvent(page, 1));
        } else {
            setAllItemsChecked(false);
            topicAdapter.refresh();
            EventBus.getInstance().post(
                            new TopicItemCheckEvent(page, 1));
        }
    }

    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        switch (event.type) {
            case 474:
            case 479: {
                // Any 479 or 474 (favourites removed) success reloads the first page. Only the reply
                // to our own delete also shows the toast and leaves delete mode.
                if (cancelRequestId == event.requestId) {
                    postDeletePublished();
                    exitDeleteMode();
                    resetState();
                } else {
                    resetState();
                }
                break;
            }

            case 468: {
                // Replies to older page requests are ignored. isRefreshing decides whether to
                // append or replace.
                if (requestId != event.requestId) {
                    break;
                }
                ServerResponse resp = (ServerResponse) event.payload;
                if (isRefreshing) {
                    appendTopics(resp);
                } else {
                    onTopicsLoaded(resp);
                }
                break;
            }

            // A 297 success also reloads the first page.
            case 297: {
                resetState();
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Type 1 events re-derive the select-all box: it is checked only when the checked count equals
     * the list size. An empty list gives 0 == 0, which checks it.
     */
    public void onEventMainThread(@NonNull TopicItemCheckEvent event) {
        switch (event.type) {
            case 1: {
                if (getSelectedCount() == topics.size()) {
                    selectAllBox.setChecked(true);
                } else {
                    selectAllBox.setChecked(false);
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Shows the bottom bar, turns on item selection and hides the edit button. Bottom loading is
     * switched off until exitDeleteMode turns it back on.
     */
    public void enterDeleteMode() {
        bottomLayout.setVisibility(View.VISIBLE);
        deleteButton.setText(R.string.topic_cancel_delete);
        topicAdapter.enableSelection();
        refreshRecyclerView.setLoading(false);
        editButton.setVisibility(View.GONE);
    }

    public void disableDeleteButton() {
        deleteButton.setEnabled(false);
    }

    public void enableDeleteButton() {
        deleteButton.setEnabled(true);
    }

    /**
     * Loading resumes only when a further page exists, judged by a non-null, non-empty cursor. The
     * rest undoes enterDeleteMode and clears every selection, the box and the delete button's
     * enabled state.
     */
    public void exitDeleteMode() {
        if (TextUtils.isEmpty(nextCursor)) {
            refreshRecyclerView.setLoading(false);
        } else {
            refreshRecyclerView.setLoading(true);
        }
        bottomLayout.setVisibility(View.GONE);
        disableDeleteButton();
        selectAllBox.setChecked(false);
        setAllItemsChecked(false);
        topicAdapter.disableSelection();
        editButton.setVisibility(View.VISIBLE);
    }

    /**
     * Follows the adapter's selection flag, which enterDeleteMode and exitDeleteMode switch. It
     * needs the adapter, which exists once the view has been created.
     */
    public boolean isEditMode() {
        return topicAdapter.isSelectionEnabled();
    }

    private void setAllItemsChecked(boolean isChecked) {
        for (TopicItemInfo topicItemInfo : topics) {
            topicItemInfo.setSelected(isChecked);
        }
    }

    /**
     * Collects the tid of each checked item in list order; the result is empty when nothing is
     * checked.
     */
    @NonNull
    private List<Long> getSelectedTids() {
        List<Long> ret = new ArrayList<>();
        for (TopicItemInfo topicItemInfo : topics) {
            if (topicItemInfo.isChecked()) {
                ret.add(topicItemInfo.topic.tid);
            }
        }
        return ret;
    }

    @NonNull
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping select_all_text flips the box by hand, then runs the same toggle that a
            // direct tap on the box runs.
            switch (v.getId()) {
                case R.id.select_all:
                    onSelectAllToggled();
                    break;

                case R.id.select_all_text: {
                    selectAllBox.setChecked(!selectAllBox.isChecked());
                    onSelectAllToggled();
                    break;
                }

                case R.id.delete: {
                    // The delete button only opens the confirm dialog; the request goes out from
                    // its positive button.
                    showCancelPublishDialog();
                    Analytics.resetAll(
                                    StringDecoder.decode(new byte[] {102, 54, 40, 52, 55}));
                    break;
                }

                case R.id.topic_edit: {
                    // Logged-out users are sent to login instead of the publish screen.
                    if (UserManager.isLoggedOut()) {
                        NewComicLoginActivity.start((Context) getActivity());
                    } else {
                        startActivity(new Intent(getActivity(), TopicPublishActivity.class));
                    }
                    Analytics.resetAll("c3-4");
                    break;
                }

                default: {
                    break;
                }
            }

        }
    };

    /**
     * True only once the adapter exists and the list holds at least one item.
     */
    public boolean hasTopics() {
        return (topics != null && topicAdapter != null && topics.size() > 0);
    }

    /**
     * Type 3 events carry whether the list is empty: true from the empty branch of onTopicsLoaded
     * and false from the filled branch.
     */
    private void postShowEmptyState() {
        EventBus.getInstance().post(new TopicItemCheckEvent(page, 3, true));
    }

    private void postHideEmptyState() {
        EventBus.getInstance().post(new TopicItemCheckEvent(page, 3, false));
    }

    /**
     * Posts a type 2 event and a toast. Page 1 gives the published-topics message and any other
     * page the favourites one.
     */
    private void postDeletePublished() {
        EventBus.getInstance().post(new TopicItemCheckEvent(page, 2, true));
        ToastUtil.showResourceToast(getActivity(), page == 1 ? R.string.topic_del_publish_success : R.string.topic_del_favor_success);
    }

    /**
     * Only the positive button sends the delete; any other button leaves cancelRequestId
     * unchanged.
     */
    public void showCancelPublishDialog() {
        DialogFactory.showConfirmDialog(getActivity(), getResources().getString(R.string.topic_cancel_publish_dialog_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // The id is stored so that only the 479 (favourites: 474) reply
                                    // to this delete call counts as our own deletion, in both the
                                    // success and the error handler.
                                    cancelRequestId = deleteSelected(getSelectedTids());
                                }
                            }
                        }).show();
    }

    /**
     * A 468 error with a matching id shows a toast when items are already shown, so the list stays
     * visible. When the list is empty it shows a full-screen state instead. -61408 selects the
     * no-network variant; -61410 and every other code select the load-error one.
     */
    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        switch (event.type) {
            case 468: {
                if (requestId != event.requestId) {
                    return;
                }
                if (0 != topics.size()) {
                    switch (event.errorCode) {
                        case -61408: {
                            ToastUtil.showResourceToast(getActivity(), R.string.common_error_no_network);
                            break;
                        }

                        case -61410:
                        default: {
                            ToastUtil.showResourceToast(getActivity(), R.string.common_error_load_error);
                            break;
                        }
                    }
                } else {
                    switch (event.errorCode) {
                        case -61408: {
                            loadingContainer.showNoNetwork();
                            return;
                        }

                        case -61410:
                        default: {
                            loadingContainer.showLoadError();
                            return;
                        }
                    }
                }
                break;
            }

            case 474:
            case 479: {
                // A delete failure shows a toast only for our own request; the list and delete
                // mode stay as they are.
                if (cancelRequestId == event.requestId) {
                    ToastUtil.showResourceToast(getActivity(), R.string.topic_cancel_delete_topic_fail);
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Type 1 adds one recommendation and type 2 adds one comment to the topic with the event's
     * tid, then that row is redrawn. The row position is the number of items passed before the
     * match. If no item matches it equals topics.size(), and for any other type pos stays 0, so
     * row 0 is redrawn.
     */
    public void onEventMainThread(@NonNull TopicDetailOperation event) {
        Iterator<TopicItemInfo> iter = topics.iterator();
        int pos = 0;
        long tid = event.tid;
        switch (event.type) {
            case 1: {
                pos = incrementRecommendCount(iter, tid);
                break;
            }

            case 2: {
                pos = incrementCommentCount(iter, tid);
                break;
            }

            default: {
                break;
            }
        }

        topicAdapter.notifyItemChanged(pos);
    }

    /**
     * Type 3 sends a praise request for the tid. It then plays a small icon and a "+1" text
     * animation near the event's offsets, on top of the root layout.
     */
    public void onEventMainThread(@NonNull TopicHomeOperation event) {
        switch (event.type) {
            case 3: {
                long tid = event.tid;
                ScoreManager.getInstance().praiseTopic(String.valueOf(tid));
                int offsetX = event.offsetX;
                int offsetY = event.offsetY;

                final ImageView animationView = new ImageView(getActivity());
                // The icon is 12 dp square and sits 6 dp right of offsetX; the text sits 7 dp
                // right of it.
                int viewSize = CacheFiles.dpToPx(getActivity(), 12.0F);
                animationView.setImageDrawable(getResources().getDrawable(R.drawable.w_));
                RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(viewSize, viewSize);
                viewParams.leftMargin = offsetX + CacheFiles.dpToPx(getActivity(), 6.0F);

                final TextView animationText = new TextView(getActivity());
                animationText.setText("+1");
                animationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
                animationText.setTextColor(getResources().getColor(R.color.txtcolor7));
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.leftMargin = offsetX + CacheFiles.dpToPx(getActivity(), 7.0F);

                // With offsetY 500, a frame top of 50 and the dimension at 20 px, the top margin
                // is 480 on API 21 and up and 430 below it.
                if (Build.VERSION.SDK_INT >= 21) {
                    viewParams.topMargin = offsetY - getResources().getDimensionPixelSize(R.dimen.ew);
                    textParams.topMargin = offsetY - getResources().getDimensionPixelSize(R.dimen.ew);
                } else {
                    Rect rect = new Rect();
                    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    viewParams.topMargin = offsetY - rect.top - getResources().getDimensionPixelSize
                                    (R.dimen.ew);
                    textParams.topMargin = offsetY - rect.top - getResources().getDimensionPixelSize
                                    (R.dimen.ew);
                }
                // rootView is a RelativeLayout, so the left and top margins place both views at
                // fixed positions within it.
                rootView.addView(animationText, textParams);
                rootView.addView(animationView, viewParams);

                // Each view removes itself from rootView when its own animation ends, so repeated
                // praises leave no views behind. The text fades over 300 ms, while the icon's
                // animation is given no explicit duration here.
                new AnimatorBuilder(new ScaleHideAnimation())
                .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rootView.removeView(animationView);
                    }
                })
                .animateView(animationView);

                new AnimatorBuilder(new FadeOutAnimation())
                .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rootView.removeView(animationText);
                    }
                })
                .setDuration(300L)
                .animateView(animationText);
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Advances the iterator to the first item whose topic has this tid, adds one to its comment
     * count, and returns how many items came before it.
     */
    private int incrementCommentCount(Iterator<TopicItemInfo> iterator, long tid) {
        int pos = 0;
        while (iterator.hasNext()) {
            TopicItemInfo topicItem = iterator.next();
            if (topicItem.topic.tid == tid) {
                topicItem.topic.tcCount++;
                break;
            }
            pos++;
        }
        return pos;
    }

    /**
     * Same scan as incrementCommentCount, but raises the recommend count and sets recommended to
     * 1.
     */
    private int incrementRecommendCount(Iterator<TopicItemInfo> iterator, long tid) {
        int pos = 0;
        while (iterator.hasNext()) {
            PostDetail post = iterator.next().topic;
            if (post.tid == tid) {
                ++post.trCount;
                post.recommended = 1;
                break;
            }
            ++pos;
        }
        return pos;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    /**
     * Stopping the fragment releases any player and stops the exposure tracker through
     * releasePlayer.
     */
    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    /**
     * The media controller check allows a null controller. The tracker is created in
     * setupRecyclerView, so this expects the view to have been built.
     */
    public void releasePlayer() {
        if (mediaController != null) {
            mediaController.onRelease();
        }
        exposureTracker.stop();
    }

    public void setMediaController(VideoPlayerListener mediaController) {
        this.mediaController = mediaController;
    }

    /**
     * Ignored unless a media controller is set and the tracker is active. State 0 shows a
     * no-network toast. State 1 shows the mobile-data dialog only when mobile data is not yet
     * allowed and the tip setting is on.
     */
    public void onEventMainThread(@NonNull NetworkChangeEvent event) {
        if (mediaController == null || !exposureTracker.isActive()) {
            return;
        }
        switch (event.state) {
            case 0: {
                ToastUtil.showResourceToast(getActivity(), R.string.topic_play_media_no_network);
                break;
            }
            case 1: {
                if (!CommonUtils.isMobileDataAllowed() && SettingsStore.isMobileDataTipEnabled()) {
                    showMobileDataDialog();
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * The first listener allows mobile data, so later state 1 events skip the dialog. The second
     * releases the player if one is set and changes no setting, so the dialog can appear again.
     */
    private void showMobileDataDialog() {
        DialogFactory.showTwoButtonContentDialog(getActivity(), getResources().getString(
                        R.string.topic_play_media_network_tip_title), getResources().getString(R
                        .string.topic_play_media_network_tip_content),
                        getResources().getString(R.string.topic_play_media_network_tip_cancel_str),
                        getResources().getString(R.string.topic_play_media_network_tip_confirm_str),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CommonUtils.setMobileDataAllowed(true);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mediaController != null) {
                                    mediaController.onRelease();
                                }
                            }
                        }).show();
    }

    /**
     * Only rich-text clicks with type 1 and subType 3 are handled; the clicked text is opened as a
     * tag topic list.
     */
    public void onEventMainThread(@NonNull RichTextClickEvent event) {
        if (event.type == 1
                        && event.subType == 3) {
            String hashtag = event.text;
            TagTopicListActivity.start(getActivity(), hashtag);
        }
    }

    @Override
    protected boolean canLoad() {
        return true;
    }

    /** Requests the first page again; the reply replaces the list. */
    @Override
    public void refresh() {
        resetState();
    }

    /** Reports the exposure of the topics now on screen. */
    @Override
    public void onPageShown() {
        if (exposureTracker != null && pageCondition != null) {
            exposureTracker.load(scrollTracker, pageCondition);
        }
    }
}
