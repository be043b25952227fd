/*
 * Runs a topic home screen: a list view whose header holds a banner, a row of recommended topics
 * and a sort tab bar, with a hot or a new topic list below it. Requests go out through
 * ScoreManager.getInstance().sendIntStringString, and the returned ids are kept in headerRequestId
 * and listRequestId; the onEventMainThread overloads match each result or error against those ids
 * and ignore the rest. The flags headerLoaded and listLoaded gate onDataLoaded so that nothing is
 * bound until both replies have arrived, and headerBound lets bindHeader build the header once per
 * refresh. Paging uses the cursors hotNext and newNext together with loadingMore, which decides
 * whether a reply is appended or replaces the list.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.LoadMoreEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.TopicDetailOperation;
import com.valtazo.util.TopicHomeOperation;
import com.netease.ad.document.AdItem;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.TopicDetailActivity;
import com.netease.cartoonreader.activity.TopicPublishActivity;
import com.netease.cartoonreader.transaction.data.TopicData;
import com.netease.cartoonreader.transaction.data.TopicInfo;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.TopicSortTabLayout;
import com.netease.cartoonreader.view.topic.TopicInfoHolder;
import com.netease.cartoonreader.widget.BannerView;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself with ObjectRegistry in onCreate and unregisters in onDestroy; the
 * onEventMainThread overloads below take the events for this screen.
 */
public class TopicHomeFragment extends BaseLoadActivity implements PageFragment {
    private static final int TAB_HOT = 0;
    private static final int TAB_NEW = 1;
    private PullToRefreshRelativeLayout pullRefreshContainer;
    private RelativeLayout rootView;
    private LoadingStateContainer loadingStateContainer;
    private ListView listView;
    /**
     * This list object is handed to hotAdapter in initViews and is only ever cleared, added to or
     * removed from in place, never reassigned, so the adapter and the fragment keep working on the
     * same list.
     */
    private List<TopicInfo> hotTopics;
    private List<TopicInfo> newTopics;
    @Nullable2
    private ImageGridAdapter hotAdapter;
    @Nullable2
    private ImageGridAdapter newAdapter;
    private LinearLayout headerView;
    private LinearLayout recTopicContainer;
    private ImageView moreButton;
    private RelativeLayout loadingLayout;
    private LinearLayout reloadLayout;
    private ImageView netTipImage;
    private TextView reloadText;
    private TopicSortTabLayout sortTabLayout;
    private BannerView bannerView;
    private RelativeLayout stateLayout;
    private TopicData topicFeed;
    /**
     * Vertical offset of the header row, saved in switchTab and reused as the y position when the
     * list is scrolled back to row 0, so the header stays where the user left it when the tab
     * changes.
     */
    private int headerTop;
    /**
     * Both request ids start at -1 before any request is made, and each new request overwrites
     * them, so a late reply to an older request no longer matches and is dropped.
     */
    private int headerRequestId = -1;
    private int listRequestId = -1;
    @Nullable2
    private String newNext;
    @Nullable2
    private String hotNext;
    @NonNull
    private TopicSortTabLayout.OnTabSelectedListener tabSelectedListener = new TopicSortTabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int position) {
            switch (position) {
                case 0:
                    TopicHomeFragment.this.switchTab(0);
                    return;
                case 1:
                    TopicHomeFragment.this.switchTab(1);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * 0 selects hotTopics, hotAdapter and hotNext; 1 selects newTopics, newAdapter and newNext.
     * Every switch on this field handles only these two values.
     */
    private int currentTab = 0;
    @Nullable2
    private AdItem bannerAd;
    @NonNull
    private LoadingStateContainer.StateListener stateListener = new LoadingStateContainer.StateListener() {
        @Override
        public void onNoContentClick() {
        }

        @Override
        public void onLoadErrorRetry() {
            TopicHomeFragment.this.refreshAll();
            TopicHomeFragment.this.loadingStateContainer.showLoading();
        }

        @Override
        public void onNoNetworkRetry() {
            TopicHomeFragment.this.refreshAll();
            TopicHomeFragment.this.loadingStateContainer.showLoading();
        }
    };
    /**
     * Set by a LoadMoreEvent of type 1 and cleared by switchTab, refreshAll and reloadList. While
     * it is true, the next list reply is appended to the current tab's list instead of replacing
     * it.
     */
    private boolean loadingMore;
    @NonNull
    private PullContainer.OnRefreshListener2<RelativeLayout> refreshListener = new PullContainer.OnRefreshListener2<RelativeLayout>() {
        @Override
        public void onPullUpToRefresh(PullContainer<RelativeLayout> pullContainer) {
        }

        @Override
        public void onPullDownToRefresh(PullContainer<RelativeLayout> pullContainer) {
            TopicHomeFragment.this.refreshAll();
        }
    };
    @NonNull
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            long tid;
            // ListView positions include the header row, so the header count is subtracted to get
            // a topic index. With one header, a tap on position 1 gives index 0, and a tap on the
            // header gives -1, which the range checks below reject.
            position -= TopicHomeFragment.this.listView.getHeaderViewsCount();
            String statSubKey;
            switch (TopicHomeFragment.this.currentTab) {
                case 0:
                    if (position >= 0 && position < TopicHomeFragment.this.hotTopics.size()) {
                        tid = TopicHomeFragment.this.hotTopics.get(position).tid;
                        TopicDetailActivity.start(TopicHomeFragment.this.getActivity(), String.valueOf(tid));
                        // Passes the key "g1-6", the topic index and the tid, all as strings, to
                        // CompatStubs.resetAll.
                        statSubKey = "" + position;
                        CompatStubs.resetAll("g1-6", statSubKey, "" + tid);
                        return;
                    }
                    return;
                case 1:
                    if (position >= 0 && position < TopicHomeFragment.this.newTopics.size()) {
                        tid = TopicHomeFragment.this.newTopics.get(position).tid;
                        TopicDetailActivity.start(TopicHomeFragment.this.getActivity(), String.valueOf(tid));
                        statSubKey = "" + position;
                        CompatStubs.resetAll("g1-6", statSubKey, "" + tid);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * headerLoaded and listLoaded are both cleared by refreshAll and set by the matching replies;
     * onDataLoaded waits until both are true. After the first list reply listLoaded stays true, so
     * later list errors are handled as in-page errors rather than full-screen ones.
     */
    private boolean headerLoaded;
    private boolean listLoaded;
    /**
     * Lets bindHeader rebuild the header only once per refreshAll, even though onDataLoaded runs
     * on every non-paging list reply.
     */
    private boolean headerBound;
    private boolean refreshedByEvent;
    @Nullable2
    private BannerView.OnItemClickListener bannerClickListener = new BannerView.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // With an ad present the slots shift: position 0 opens banners[0], 1 opens the ad, and
            // position 3 opens banners[2]. Without an ad, position n opens banners[n] directly.
            if (position >= 0 && position < TopicHomeFragment.this.bannerView.getItemCount()) {
                if (TopicHomeFragment.this.bannerAd != null) {
                    // the ad occupies the second banner slot
                    switch (position) {
                        case 0:
                            TopicHomeFragment.this.openBanner(0);
                            return;
                        case 1:
                            AdManagerHelper.openAd(TopicHomeFragment.this.getActivity(), TopicHomeFragment.this.bannerAd);
                            return;
                        default:
                            TopicHomeFragment.this.openBanner(position - 1);
                            return;
                    }
                }
                TopicHomeFragment.this.openBanner(position);
            }
        }
    };
    @NonNull
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A tap on the more button does nothing; a tap on the reload text asks again for
                // the current tab's first page.
                case R.id.more:
                    return;
                case R.id.reload:
                    TopicHomeFragment.this.reloadList();
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable2 ViewGroup container, @Nullable2 Bundle savedInstanceState) {
        // The rootView is kept because the +1 animation in the TopicHomeOperation handler adds its
        // temporary views to it.
        this.rootView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.ez, container, false);
        initViews(this.rootView);
        // With no saved state, loading goes through the base class's loadIfNeeded. After a
        // restore, refreshAll is called directly.
        if (savedInstanceState == null) {
            loadIfNeeded();
        } else {
            refreshAll();
        }
        return this.rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObjectRegistry.register(this);
    }

    /**
     * Does nothing if view is null. Builds the list header from its own layout, finds the header
     * widgets inside it, and then sets up the list.
     */
    private void initViews(@Nullable2 View view) {
        if (view != null) {
            this.loadingStateContainer = (LoadingStateContainer) view.findViewById(R.id.loading_state_container);
            this.loadingStateContainer.setDefaultListener(this.stateListener);
            this.pullRefreshContainer = (PullToRefreshRelativeLayout) view.findViewById(R.id.pull_refresh_container);
            this.pullRefreshContainer.setOnRefreshListener(this.refreshListener);
            // The header is inflated with no parent and is only attached to the list through
            // addHeaderView below.
            this.headerView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.mh, null);
            this.bannerView = (BannerView) this.headerView.findViewById(R.id.bannerview);
            this.bannerView.setOnItemClickListener(this.bannerClickListener);
            this.recTopicContainer = (LinearLayout) this.headerView.findViewById(R.id.rec_topic_container);
            this.moreButton = (ImageView) this.headerView.findViewById(R.id.more);
            this.moreButton.setOnClickListener(this.clickListener);
            this.stateLayout = (RelativeLayout) this.headerView.findViewById(R.id.state_layout);
            this.loadingLayout = (RelativeLayout) this.headerView.findViewById(R.id.loading_layout);
            this.reloadLayout = (LinearLayout) this.headerView.findViewById(R.id.reload_layout);
            this.netTipImage = (ImageView) this.headerView.findViewById(R.id.net_tip_img);
            this.reloadText = (TextView) this.headerView.findViewById(R.id.reload);
            this.reloadText.setOnClickListener(this.clickListener);
            this.sortTabLayout = (TopicSortTabLayout) this.headerView.findViewById(R.id.sort_tab);
            this.sortTabLayout.setOnTabSelectedListener(this.tabSelectedListener);
            this.listView = (ListView) view.findViewById(R.id.listview);
            // A BitmapDrawable with no bitmap draws nothing, so tapped rows show no selector
            // highlight.
            this.listView.setSelector(new BitmapDrawable(getResources()));
            // The header is added before setAdapter; older Android versions require this order for
            // header views.
            this.listView.addHeaderView(this.headerView);
            this.hotTopics = new ArrayList<>();
            this.newTopics = new ArrayList<>();
            this.hotAdapter = new ImageGridAdapter(getActivity(), this.hotTopics);
            this.newAdapter = new ImageGridAdapter(getActivity(), this.newTopics);
            // The hot adapter goes on first because currentTab starts at 0.
            this.listView.setAdapter(this.hotAdapter);
            this.listView.setOnItemClickListener(this.itemClickListener);
            this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // In the platform's scroll-state constants, 0 is idle, 1 is touch scrolling
                    // and any other value is fling. When idle, sendNoArgT runs and control falls
                    // through to clearDiskCacheIfNeeded. Touch scrolling runs only the latter, and
                    // fling calls clearMemory.
                    switch (scrollState) {
                        case 0:
                            ScoreManager.getInstance().sendNoArgT();
                            // falls through
                        case 1:
                            ImageLoader2.clearDiskCacheIfNeeded(TopicHomeFragment.this.getActivity());
                            return;
                        default:
                            ImageLoader2.clearMemory(TopicHomeFragment.this.getActivity());
                            return;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    /**
     * position is an index into topicFeed.banners, so the banner listener must already have taken
     * the ad slot out. TextUtils.isEmpty treats null and "" alike, so a banner with no actionUrl
     * opens through CommonUtils.openBannerItem from its own fields, and any other banner goes to
     * UriRouter.dispatch.
     */
    private void openBanner(int position) {
        TopicInfo item = this.topicFeed.banners[position];
        if (TextUtils.isEmpty(item.actionUrl)) {
            CommonUtils.openBannerItem(getActivity(), item.id, item.action, item.stype, item.title, item.url, item.cover, item.pkgName, item.appUrl);
        } else {
            UriRouter.dispatch(getActivity(), item.actionUrl);
        }
    }

    private void showStateLoading() {
        // 0 and 8 are View.VISIBLE and View.GONE. The header's state area is shown with the
        // spinner layout, and the reload layout is hidden.
        this.stateLayout.setVisibility(0);
        this.loadingLayout.setVisibility(0);
        this.reloadLayout.setVisibility(8);
    }

    /**
     * Shows the header's reload layout in place of the spinner. netError chooses the a17 image and
     * any other error the qd image.
     */
    private void showStateError(boolean netError) {
        this.stateLayout.setVisibility(0);
        this.loadingLayout.setVisibility(8);
        this.reloadLayout.setVisibility(0);
        if (netError) {
            this.netTipImage.setImageResource(R.drawable.a17);
        } else {
            this.netTipImage.setImageResource(R.drawable.qd);
        }
    }

    private void hideState() {
        this.stateLayout.setVisibility(8);
    }

    /**
     * Reads the header's current top before swapping adapters, so setSelectionFromTop(0,
     * headerTop) can put the header back at the same y in the other list.
     */
    private void switchTab(int tab) {
        this.headerTop = this.headerView.getTop();
        this.loadingMore = false;
        this.currentTab = tab;
        switch (this.currentTab) {
            case 0:
                // The hot list is filled by refreshAll and kept, so switching back to it sends no
                // request and only hides any state left over from the new tab.
                hideState();
                this.hotAdapter.setLoadingFromText(this.hotNext);
                this.listView.setAdapter(this.hotAdapter);
                this.listView.setSelectionFromTop(0, this.headerTop);
                CompatStubs.resetAll("g1-5");
                return;
            case 1:
                this.newAdapter.setLoadingFromText(this.newNext);
                this.listView.setAdapter(this.newAdapter);
                this.listView.setSelectionFromTop(0, this.headerTop);
                // The new tab fetches its first page only while its list is empty. onDataLoaded
                // clears newTopics whenever the hot tab's data is rebound, so after each refresh
                // the first visit to the new tab fetches again.
                if (this.newTopics.size() == 0) {
                    showStateLoading();
                    // A null cursor asks for the first page; the tab index goes as a string, here
                    // "1".
                    this.listRequestId = ScoreManager.getInstance().sendIntStringString(3, null, String.valueOf(this.currentTab));
                }
                CompatStubs.resetAll("g1-4");
                return;
            default:
                return;
        }
    }

    @Override
    protected boolean canLoad() {
        refreshAll();
        return true;
    }

    /**
     * Resets to the hot tab, clears every load flag and both cursors, then sends two requests at
     * once: type 1 for the header and type 3 for the hot list with tab "0". The sort tab bar is
     * not reset here; bindHeader does that once the data has arrived.
     */
    private void refreshAll() {
        this.currentTab = 0;
        this.loadingMore = false;
        this.headerLoaded = false;
        this.listLoaded = false;
        this.headerBound = false;
        this.hotNext = null;
        this.newNext = null;
        this.headerRequestId = ScoreManager.getInstance().sendIntStringString(1, null, null);
        this.listRequestId = ScoreManager.getInstance().sendIntStringString(3, null, String.valueOf(this.currentTab));
    }

    /**
     * Asks for the current tab's first page again while leaving the header and both load flags as
     * they are. Because loadingMore is cleared, the reply replaces the list.
     */
    private void reloadList() {
        this.loadingMore = false;
        this.listRequestId = ScoreManager.getInstance().sendIntStringString(3, null, String.valueOf(this.currentTab));
    }

    /**
     * Codes 258 and 346 only trigger a full refresh, marked by refreshedByEvent so that
     * checkHomeState skips one run. Code 468 carries a TopicData for both the header and list
     * requests, and the request id tells them apart.
     */
    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        switch (event.code) {
            case 258:
            case 346:
                this.refreshedByEvent = true;
                refreshAll();
                break;
            case 468:
                if (this.headerRequestId == event.requestId) {
                    // Keeps the header data for bindHeader and openBanner; onDataLoaded returns at
                    // once if the list has not arrived yet.
                    this.topicFeed = (TopicData) event.data;
                    this.headerLoaded = true;
                    onDataLoaded();
                } else if (this.listRequestId == event.requestId) {
                    TopicData topicFeed = (TopicData) event.data;
                    this.listLoaded = true;
                    boolean contain;
                    switch (this.currentTab) {
                        case 0:
                            // Paging reply. The cursor is updated even when the page is empty, and
                            // the list is refreshed through notifyLoadMore rather than
                            // onDataLoaded, so the scroll position stays put. For example,
                            // existing tids 1, 2, 3 and a page of 3 and 4 add only 4.
                            if (this.loadingMore) {
                                this.hotNext = topicFeed.next;
                                if (topicFeed.topics != null && topicFeed.topics.length > 0) {
                                    // append only topics that are not listed yet
                                    for (TopicInfo imageItem : topicFeed.topics) {
                                        contain = false;
                                        for (TopicInfo oldImageItem : this.hotTopics) {
                                            if (imageItem.tid == oldImageItem.tid) {
                                                contain = true;
                                                break;
                                            }
                                        }
                                        if (!contain) {
                                            this.hotTopics.add(imageItem);
                                        }
                                    }
                                }
                                notifyLoadMore();
                                return;
                            }
                            // First-page reply. The list is cleared and refilled; a null topics
                            // array leaves it empty.
                            this.hotNext = topicFeed.next;
                            this.hotTopics.clear();
                            if (topicFeed.topics != null) {
                                this.hotTopics.addAll(Arrays.asList(topicFeed.topics));
                            }
                            onDataLoaded();
                            return;
                        case 1:
                            if (this.loadingMore) {
                                // Same as the hot branch, working on newTopics and newNext.
                                this.newNext = topicFeed.next;
                                if (topicFeed.topics != null && topicFeed.topics.length > 0) {
                                    // append only topics that are not listed yet
                                    for (TopicInfo imageItem2 : topicFeed.topics) {
                                        contain = false;
                                        for (TopicInfo oldImageItem2 : this.newTopics) {
                                            if (imageItem2.tid == oldImageItem2.tid) {
                                                contain = true;
                                                break;
                                            }
                                        }
                                        if (!contain) {
                                            this.newTopics.add(imageItem2);
                                        }
                                    }
                                }
                                notifyLoadMore();
                                return;
                            }
                            // The new tab's first page replaces its list and then goes through
                            // onDataLoaded, which takes its tab 1 path.
                            this.newNext = topicFeed.next;
                            this.newTopics.clear();
                            if (topicFeed.topics != null) {
                                this.newTopics.addAll(Arrays.asList(topicFeed.topics));
                            }
                            onDataLoaded();
                            return;
                        default:
                            return;
                    }
                }
                break;
        }
    }

    /**
     * Hides the full-screen state view, closes the pull indicator, and builds the header if it is
     * not built yet; bindHeader also sets currentTab to 0 on its one run.
     */
    private void onDataLoaded() {
        // wait until both the header and the list have arrived
        if (this.headerLoaded && this.listLoaded) {
            this.loadingStateContainer.hide();
            this.pullRefreshContainer.onRefreshComplete();
            bindHeader();
            switch (this.currentTab) {
                case 0:
                    // Empties the new tab's list so the next switch to that tab fetches it again.
                    // The hot adapter is set again and the list goes back to the top.
                    this.newTopics.clear();
                    this.hotAdapter.setLoadingFromText(this.hotNext);
                    this.listView.setAdapter(this.hotAdapter);
                    this.listView.setSelectionFromTop(0, 0);
                    return;
                case 1:
                    // switchTab has already set the new adapter, so this only notifies it. The
                    // smooth scroll to headerTop is posted to run 50 ms later on the looper of the
                    // thread that created the Handler.
                    hideState();
                    this.newAdapter.setLoadingFromText(this.newNext);
                    this.newAdapter.notifyDataSetChanged();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TopicHomeFragment.this.listView.smoothScrollToPositionFromTop(0, TopicHomeFragment.this.headerTop);
                        }
                    }, 50);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Guarded by headerBound, so it runs once per refresh. It selects the first sort tab, rebuilds
     * the banner and the recommended topics, and then runs checkHomeState. topicFeed.banners and
     * topicFeed.topics must be non-null, because looping over a null array throws a
     * NullPointerException.
     */
    private void bindHeader() {
        if (!this.headerBound) {
            this.headerBound = true;
            this.recTopicContainer.removeAllViews();
            this.sortTabLayout.refreshSelection();
            this.currentTab = 0;
            TopicInfo[] bannerItems = this.topicFeed.banners;
            // Each banner becomes an AdInfo2 with title set to the cover, url set to the title,
            // height set to adFlag and width set to 1. setDataWithAd returns the ad item, possibly
            // null, that the banner click listener uses to shift positions.
            List<AdInfo2> adList = new ArrayList<>();
            for (TopicInfo item : bannerItems) {
                AdInfo2 adItem = new AdInfo2();
                adItem.title = item.cover;
                adItem.width = 1;
                adItem.url = item.title;
                adItem.height = item.adFlag;
                adList.add(adItem);
            }
            this.bannerAd = this.bannerView.setDataWithAd(adList, 15);
            TopicInfo[] items = this.topicFeed.topics;
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // With a screen width of 1080 px, the single-image size is 311 by 238 px. If 48 dp is
            // 144 px, each of the three images is (1080 - 144) / 3 = 312 px wide and 239 px tall.
            // The casts truncate.
            int maxWidth = getResources().getDisplayMetrics().widthPixels;
            double d = maxWidth;
            int singleImageWidth = (int) (d * 0.288d);
            int singleImageHeight = (int) (singleImageWidth * 0.767f);
            int doubleImageWidth = (maxWidth - CommonUtils.dpToPx(getActivity(), 48.0f)) / 3;
            int doubleImageHeight = (int) (doubleImageWidth * 0.767f);
            int index = 0;
            for (TopicInfo item2 : items) {
                View convertView;
                // A null or empty imgList uses the text-only layout ig with TopicInfoHolder. One
                // or two images use layout ii with the single size, and three or more use layout
                // ij with the three-across size.
                int length = item2.imgList == null ? 0 : item2.imgList.length;
                if (length == 0) {
                    convertView = inflater.inflate(R.layout.ig, null);
                    new TopicInfoHolder(convertView).bind(item2, 2, false, false);
                } else if (length < 3) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.ii, null);
                    new ImageHolder(convertView, singleImageWidth, singleImageHeight).bind(item2, 2, false, false);
                } else {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.ij, null);
                    new ImageGroupHolder(convertView, doubleImageWidth, doubleImageHeight).bind(item2, 2, false, false);
                }
                // The tag holds the row's index in the recommended strip. The click listener reads
                // it back for the "g1-3" key, together with the tid of the captured imageItem.
                convertView.setTag(new Integer(index));
                index++;
                final TopicInfo imageItem = item2;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        long tid = imageItem.tid;
                        TopicDetailActivity.start(TopicHomeFragment.this.getActivity(), String.valueOf(tid));
                        CompatStubs.resetAll("g1-3", "" + ((Integer) v.getTag()).intValue(), "" + tid);
                    }
                });
                this.recTopicContainer.addView(convertView);
            }
            checkHomeState();
        }
    }

    /**
     * Works as a three-step counter kept in TopicPrefs. State 0 moves to 1 without showing
     * anything, state 1 calls the parent's showGuide and moves to 2, and any other state does
     * nothing. So the guide appears on the second counted header bind. The parent fragment must be
     * a TopicFragment, or the cast throws.
     */
    private void checkHomeState() {
        // a refresh caused by a 258/346 event is skipped once
        if (this.refreshedByEvent) {
            this.refreshedByEvent = false;
            return;
        }
        switch (TopicPrefs.getTopicHomeState()) {
            case 0:
                TopicPrefs.setTopicHomeState(1);
                return;
            case 1:
                ((TopicFragment) getParentFragment()).showGuide();
                TopicPrefs.setTopicHomeState(2);
                return;
            default:
                return;
        }
    }

    /**
     * Gives the adapter the new cursor for its loading text and notifies it. Unlike onDataLoaded,
     * it does not set the adapter again or move the scroll position.
     */
    private void notifyLoadMore() {
        switch (this.currentTab) {
            case 0:
                this.hotAdapter.setLoadingFromText(this.hotNext);
                this.hotAdapter.notifyDataSetChanged();
                return;
            case 1:
                this.newAdapter.setLoadingFromText(this.newNext);
                this.newAdapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
    }

    public void onEventMainThread(@NonNull LoadMoreEvent event) {
        // Only type 1 is handled. It marks the request as paging and sends the current tab's
        // cursor, so the reply is appended.
        if (event.type == 1) {
            this.loadingMore = true;
            switch (this.currentTab) {
                case 0:
                    this.listRequestId = ScoreManager.getInstance().sendIntStringString(3, this.hotNext, String.valueOf(this.currentTab));
                    return;
                case 1:
                    this.listRequestId = ScoreManager.getInstance().sendIntStringString(3, this.newNext, String.valueOf(this.currentTab));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Type 1 passes the tid to sendStringY and then plays a short +1 animation at the event's x
     * and y inside rootView. Any other type is ignored.
     */
    public void onEventMainThread(@NonNull TopicHomeOperation event) {
        switch (event.type) {
            case 1:
                long tid = event.topicId;
                ScoreManager.getInstance().sendStringY(String.valueOf(tid));
                int startX = event.x;
                int startY = event.y;
                final ImageView imageView = new ImageView(getActivity());
                int size = CommonUtils.dpToPx(getActivity(), 12.0f);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.w_));
                RelativeLayout.LayoutParams lp_image = new RelativeLayout.LayoutParams(size, size);
                lp_image.leftMargin = CommonUtils.dpToPx(getActivity(), 6.0f) + startX;
                final TextView textView = new TextView(getActivity());
                textView.setText("+1");
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 12 dp; the layout size -2
                // is WRAP_CONTENT.
                textView.setTextSize(1, 12.0f);
                textView.setTextColor(getResources().getColor(R.color.txtcolor7));
                RelativeLayout.LayoutParams lp_text = new RelativeLayout.LayoutParams(-2, -2);
                lp_text.leftMargin = CommonUtils.dpToPx(getActivity(), 7.0f) + startX;
                int yOffset = getResources().getDimensionPixelSize(R.dimen.ew);
                // From API 21, startY is used as given. Below that, the top of the window's
                // visible frame is subtracted first; for example, startY 500, a frame top of 72
                // and yOffset 30 give a top margin of 398.
                if (Build.VERSION.SDK_INT >= 21) {
                    lp_text.topMargin = startY - yOffset;
                    lp_image.topMargin = startY - yOffset;
                } else {
                    Rect outRect = new Rect();
                    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                    int delta = outRect.top;
                    lp_image.topMargin = (startY - delta) - yOffset;
                    lp_text.topMargin = (startY - delta) - yOffset;
                }
                this.rootView.addView(textView, lp_text);
                this.rootView.addView(imageView, lp_image);
                // Each temporary view removes itself from rootView when its animation ends, so
                // repeated taps do not leave views behind.
                new AnimatorBuilder(new ScaleHideAnimation()).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TopicHomeFragment.this.rootView.removeView(imageView);
                    }
                }).animateView(imageView);
                new AnimatorBuilder(new FadeOutAnimation()).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TopicHomeFragment.this.rootView.removeView(textView);
                    }
                }).setDuration(300).animateView(textView);
                return;
            default:
                return;
        }
    }

    /**
     * Updates a topic in place in both lists, changing at most the first match in each. Type 1
     * adds one to trCount and sets recommended to 1, type 2 adds one to tcCount, and type 3
     * removes the topic through the iterator, which avoids a ConcurrentModificationException. Only
     * the current tab's adapter is notified; the other list shows its change when switchTab sets
     * its adapter again.
     */
    public void onEventMainThread(@NonNull TopicDetailOperation event) {
        Iterator<TopicInfo> hotIter = this.hotTopics.iterator();
        Iterator<TopicInfo> newIter = this.newTopics.iterator();
        TopicInfo item;
        switch (event.type) {
            case 1:
                while (hotIter.hasNext()) {
                    item = hotIter.next();
                    if (item.tid == event.topicId) {
                        item.trCount++;
                        item.recommended = 1;
                        break;
                    }
                }
                while (newIter.hasNext()) {
                    item = newIter.next();
                    if (item.tid == event.topicId) {
                        item.trCount++;
                        item.recommended = 1;
                        break;
                    }
                }
                break;
            case 2:
                while (hotIter.hasNext()) {
                    item = hotIter.next();
                    if (item.tid == event.topicId) {
                        item.tcCount++;
                        break;
                    }
                }
                while (newIter.hasNext()) {
                    item = newIter.next();
                    if (item.tid == event.topicId) {
                        item.tcCount++;
                        break;
                    }
                }
                break;
            case 3:
                while (hotIter.hasNext()) {
                    if (hotIter.next().tid == event.topicId) {
                        hotIter.remove();
                        break;
                    }
                }
                while (newIter.hasNext()) {
                    if (newIter.next().tid == event.topicId) {
                        newIter.remove();
                        break;
                    }
                }
                break;
            default:
                break;
        }
        notifyCurrentAdapter();
    }

    private void notifyCurrentAdapter() {
        switch (this.currentTab) {
            case 0:
                this.hotAdapter.notifyDataSetChanged();
                return;
            case 1:
                this.newAdapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
    }

    /**
     * Only code 468 is handled. -61408 maps to the no-network message or image, while -61410 and
     * any other code map to the load-error one.
     */
    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        switch (event.code) {
            case 468:
                if (this.listRequestId == event.requestId) {
                    // Once both parts have loaded, a list error stays inside the page. On the hot
                    // tab the pull indicator closes and a toast is shown; on the new tab the
                    // header's reload state is shown.
                    if (this.headerLoaded && this.listLoaded) {
                        switch (this.currentTab) {
                            case 0:
                                this.pullRefreshContainer.onRefreshComplete();
                                switch (event.errorCode) {
                                    case -61410:
                                        ToastUtils.showResourceToast(getActivity(), R.string.common_error_load_error);
                                        return;
                                    case -61408:
                                        ToastUtils.showResourceToast(getActivity(), R.string.common_error_no_network);
                                        return;
                                    default:
                                        ToastUtils.showResourceToast(getActivity(), R.string.common_error_load_error);
                                        return;
                                }
                            case 1:
                                switch (event.errorCode) {
                                    case -61410:
                                        showStateError(false);
                                        return;
                                    case -61408:
                                        showStateError(true);
                                        return;
                                    default:
                                        showStateError(false);
                                        return;
                                }
                            default:
                                return;
                        }
                    }
                    // An error on the first list load closes the pull indicator, hides the header
                    // state area and shows the full-screen error, whose retry runs refreshAll.
                    this.pullRefreshContainer.onRefreshComplete();
                    this.stateLayout.setVisibility(8);
                    switch (event.errorCode) {
                        case -61410:
                            this.loadingStateContainer.showLoadError();
                            return;
                        case -61408:
                            this.loadingStateContainer.showNoNetwork();
                            return;
                        default:
                            this.loadingStateContainer.showLoadError();
                            return;
                    }
                } else if (this.headerRequestId == event.requestId) {
                    // A failed header request always shows the full-screen error, since the header
                    // is never bound without its data.
                    this.pullRefreshContainer.onRefreshComplete();
                    switch (event.errorCode) {
                        case -61410:
                            this.loadingStateContainer.showLoadError();
                            return;
                        case -61408:
                            this.loadingStateContainer.showNoNetwork();
                            return;
                        default:
                            this.loadingStateContainer.showLoadError();
                            return;
                    }
                } else {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onDestroy() {
        // bannerView is null if initViews never received a view, hence the check before stopping
        // auto-play.
        if (this.bannerView != null) {
            this.bannerView.stopAutoPlay();
        }
        super.onDestroy();
        ObjectRegistry.unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 15 with RESULT_OK (-1) opens TopicPublishActivity; any other result or
            // code does nothing.
            case 15:
                if (resultCode == -1) {
                    startActivity(new Intent(getActivity(), TopicPublishActivity.class));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /** Reloads the header and the current tab's list. */
    @Override
    public void refresh() {
        refreshAll();
    }

    /** Starts the banner's auto-play again. */
    @Override
    public void onPageShown() {
        // bannerView is set only in initViews, so this can be called before the views exist
        // without failing.
        if (this.bannerView != null) {
            this.bannerView.startAutoPlay();
        }
    }
}
