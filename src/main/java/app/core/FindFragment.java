/*
 * Hosts a tabbed category browser: a search box, scan and gender buttons, a filter bar, and a view
 * pager of category pages whose tab strip and list slide in step with the scroll direction. A
 * category request is sent through ScoreManager and its id is kept in requestId. The EventBus
 * success and error handlers act only on events of type 263 whose id matches that request. On
 * success they bind the returned categories to a new pager adapter; on failure they show a loading
 * error state. Filter choices are shared through static CacheFiles fields and broadcast with
 * CategoryTypeEvent.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.valtazo.util.CategoryTypeEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.GenderChangeEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicSearchActivity;
import com.netease.cartoonreader.activity.QrcodeActivity;
import com.netease.cartoonreader.view.HomeViewPager;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.adapter.ComicFindFilterView;
import com.netease.cartoonreader.view.slide.TabSlideViewPager;
import com.netease.cartoonreader.widget.ComicFindScrollView;
import com.wm.netease.skin.view.SkinImageView;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements ScrollDirectionContract.ScrollListener {

    /**
     * Initial requestId value, held before the first category request is sent.
     */
    private static final int NO_POSITION = -1;
    /**
     * Written to the shared filter type and subtype fields by bindCategories to clear any earlier
     * choice.
     */
    private static final int NO_SELECTION = -1;
    private static final int FIRST_TAB = 1;
    /**
     * Created in setupViews and set to null in onDestroy; onPageSelected posts its delayed page
     * load only while it is non-null.
     */
    @Nullable private Handler handler;
    /**
     * Holds only the entries of the last response that pass the ctype filter in bindCategories, in
     * the same order as the pager pages and tab titles, so a page position indexes straight into
     * it.
     */
    private List<SectionConfig> categories;
    private View rootView;
    private ComicFindFilterView filterLayout;
    private ComicFindScrollView scrollView;
    /**
     * Set while the tab and list slide animations run. Only the list animator's end listener
     * clears it, and onScrollDirectionChanged ignores direction changes until then.
     */
    private boolean isAnimating;
    /**
     * Registered on the pager each time categories are bound. On selection it refreshes exposure
     * on the chosen page, resets or re-enables the filter bar depending on the page type,
     * schedules that page's load and records the new current category for stats.
     */
    @Nullable private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (null != pagerAdapter) {
                // getFragment may give null for a page that does not exist yet, so each later step
                // on the fragment is guarded.
                final BaseFragment fragment = (BaseFragment)pagerAdapter.getFragment(position);
                if (null != fragment) {
                    if (null != handler) {
                        // User content pages reset the filter bar through resetAndNotify, while
                        // every other page type gets its filter options enabled.
                        if (fragment instanceof UgcListFragment) {
                            ((UgcListFragment)fragment).refreshExposure();
                            filterLayout.resetAndNotify();
                        } else {
                            filterLayout.enableFilterOptions();
                            if(fragment instanceof CategoryListFragment){
                                ((CategoryListFragment) fragment).refreshExposure();
                            } else if(fragment instanceof CategoryListFragment) {
                                ((CategoryListFragment) fragment).refreshExposure();
                            }
                        }
                        // The 200 ms delay lets the page switch settle before loading; the
                        // isDetached check skips the load if the page has left its manager in the
                        // meantime.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!fragment.isDetached()) {
                                    fragment.loadIfNeeded();
                                }
                            }
                        }, 200);
                    }
                    isCurrentTabSpecial();
                }
                // Runs even when the fragment is null, so categories must have an entry for every
                // adapter position.
                currentCategory = categories.get(position);
                ClickStats.reportClick(StringDecoder.decode(new byte[]{}), "type", currentCategory.text);
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), currentCategory.text);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    private HomeViewPager viewPager;
    private TabSlideViewPager tabSlide;
    private LinearLayout topTabLayout;
    private int topBarHeight;
    /**
     * Tab strip translation when hidden: shownTabY minus topBarHeight, so the strip moves up by
     * exactly the top bar's height.
     */
    private int hiddenTabY;
    /**
     * List translation when the top bar is hidden: expandedScrollY minus topBarHeight. The worked
     * numbers are in setupViews.
     */
    private int hiddenScrollY;
    private View searchBox;
    private SkinImageView genderImage;
    private ImageView scanImage;
    private FindPagerAdapter pagerAdapter;
    private CategoryResponse categoryResponse;
    private SectionConfig currentCategory;
    private LoadingStateContainer loadingContainer;
    private String currentType;
    /**
     * Id of the latest category request. Response events with any other id are ignored, so a retry
     * or a gender switch makes earlier responses stale.
     */
    private int requestId = NO_POSITION;
    /**
     * Set by refreshCategoryRequest and consumed by the next matching success event, which is the
     * only place the stored flag31 value gets flipped.
     */
    private boolean pendingGenderChange;//标记当前切换性别
    /**
     * Writes the chosen type, subtype and order into static CacheFiles fields before posting
     * CategoryTypeEvent, so subscribers read the new values when they handle the event.
     */
    @NonNull private ComicFindFilterView.OnFilterChangeListener filterListener =
            new ComicFindFilterView.OnFilterChangeListener() {
                @Override
                public void onFilterChanged(int type, int subType, int order) {
                    CacheFiles.filterType = type;
                    CacheFiles.filterSubType = subType;
                    CacheFiles.filterOrder = order;
                    EventBus.getInstance().post(new CategoryTypeEvent());
                }
            };
    private int shownTabY;
    private int expandedScrollY;

    /**
     * Collapses the sort bar when the scroll view reports true and expands it when it reports
     * false, animating its height over 300 ms between 0 and the d6 dimension.
     */
    @NonNull private ComicFindScrollView.TopViewShowListener scrollListener =
            new ComicFindScrollView.TopViewShowListener() {//排序栏显示隐藏
                @Override
                public void onTopViewVisibilityChanged(boolean visibility) {
                    final int height = getResources().getDimensionPixelSize(R.dimen.d6);
                    if (visibility) {
                        ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(300);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                                float value = (float)animation.getAnimatedValue();
                                LinearLayout.LayoutParams params =
                                        (LinearLayout.LayoutParams)sortTextLayout.getLayoutParams();
                                // Height scales with the animated fraction: with a 90 px
                                // dimension, a value of 0.5 gives 45 px. The view goes GONE once
                                // the value reaches 0.
                                params.height = (int)(height * value);
                                sortTextLayout.setLayoutParams(params);
                                if (value == 0) {
                                    sortTextLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                        animator.start();
                    } else {
                        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                                float value = (float)animation.getAnimatedValue();
                                // Made visible on the first frame, at value 0, before the height
                                // grows, so the expansion is seen starting from zero height.
                                if (value == 0) {
                                    sortTextLayout.setVisibility(View.VISIBLE);
                                }
                                LinearLayout.LayoutParams params =
                                        (LinearLayout.LayoutParams)sortTextLayout.getLayoutParams();
                                params.height = (int)(value * height);
                                sortTextLayout.setLayoutParams(params);
                            }
                        });
                        animator.start();
                    }
                }
            };
    private View sortTextLayout;
    @NonNull private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.change_gender:
                    // Label for the click report, chosen from the current flag31 value; the stored
                    // flag is not changed here.
                    String garde = !CacheStore.flag31() ?
                            "male" : StringDecoder.decode(new byte[]{});
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                    ClickStats.reportClick(StringDecoder.decode(new byte[]{}),
                            StringDecoder.decode(new byte[]{}), garde);
                    // Only sends the request; the flag and the gender icon change when the
                    // matching success event arrives.
                    refreshCategoryRequest(true);
                    break;
                case R.id.scan:
                    QrcodeActivity.start(getActivity());
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                    break;
                case R.id.search_box:
                    ComicSearchActivity.start(getActivity());
                    ClickStats.reportShow(StringDecoder.decode(new byte[]{}));
                    Analytics.resetAll("");
                    break;
                case R.id.sort_text_layout:
                    // Hides the sort bar at once, then animates the list back to the top.
                    sortTextLayout.setVisibility(View.GONE);
                    animateScrollReset();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Both retry paths resend a request for the last currentType and store its new id, so only the
     * retried response is handled.
     */
    @NonNull private LoadingStateContainer.StateListener loadingListener =
            new LoadingStateContainer.StateListener() {
                @Override
                public void onLoadErrorRetry() {
                    requestId = ScoreManager.getInstance().sendStringP(
                            currentType);
                    loadingContainer.showLoading();
                }

                @Override
                public void onNoNetworkRetry() {
                    requestId = ScoreManager.getInstance().sendStringP(
                            currentType);
                    loadingContainer.showLoading();
                }

                @Override
                public void onNoContentClick() {

                }
            };

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; between the two, the three onEventMainThread
        // handlers receive bus events.
        EventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f0, container, false);
        setupViews(rootView);
        // On a restored instance the category request is sent straight away instead of through
        // loadIfNeeded.
        if (savedInstanceState != null) {
            refreshCategoryRequest(false);
        } else {
            loadIfNeeded();
        }
        return rootView;
    }

    /**
     * Computes the translation positions used by the scroll animations, then finds the views,
     * attaches the listeners and places the tab strip and list at their shown positions.
     */
    private void setupViews(@Nullable View root) {
        if (root == null) {
            return;
        }
        // Default offset for the tab strip. On Lollipop and later it is replaced by a dimension
        // looked up by identifier; getIdentifier gives 0 when none exists, which keeps the
        // default.
        int y = getResources().getDimensionPixelSize(R.dimen.hx);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int id = getActivity().getResources().getIdentifier(
                                            StringDecoder.decode(new byte[]{}),
                                                   StringDecoder.decode(new byte[]{}),
                                                   StringDecoder.decode(new byte[]{}));
            if (id > 0) {
                y = getResources().getDimensionPixelSize(id);
            }
        }
        int topBarHeight = getResources().getDimensionPixelSize(R.dimen.hw);
        int tabBarHeight = getResources().getDimensionPixelSize(R.dimen.m5);
        int sortTextHeight = getResources().getDimensionPixelSize(R.dimen.d6);
        int serviceAgreementHeight = getResources().getDimensionPixelSize(R.dimen.d5);

        // Example: y 72, top bar 120 and tab bar 96 px give hiddenTabY -48, expandedScrollY 288
        // and hiddenScrollY 168, so both views move up 120 px when hiding.
        this.shownTabY = y;
        this.topBarHeight = topBarHeight;
        this.hiddenTabY = shownTabY - topBarHeight;
        this.expandedScrollY = y + topBarHeight + tabBarHeight;
        this.hiddenScrollY = expandedScrollY - topBarHeight;
        handler = new Handler();
        categories = new ArrayList<>();
        searchBox = root.findViewById(R.id.search_box);
        searchBox.setOnClickListener(clickListener);
        scanImage = (ImageView)root.findViewById(R.id.scan);
        scanImage.setOnClickListener(clickListener);
        genderImage = (SkinImageView)root.findViewById(R.id.change_gender);
        genderImage.setOnClickListener(clickListener);
        updateGenderImage();
        topTabLayout = (LinearLayout)root.findViewById(R.id.top_tab_layout);
        topTabLayout.setTranslationY(y);
        tabSlide = (TabSlideViewPager)root.findViewById(R.id.tab_slide);
        scrollView = (ComicFindScrollView)root.findViewById(R.id.scrollview);
        scrollView.setOnScrollListener(this);
        scrollView.setOnTopViewShowListener(scrollListener);
        scrollView.setTranslationY(expandedScrollY);
        filterLayout = (ComicFindFilterView)root.findViewById(R.id.filter_layout);
        filterLayout.setOnFilterChangeListener(filterListener);
        sortTextLayout = root.findViewById(R.id.sort_text_layout);
        sortTextLayout.setOnClickListener(clickListener);
        viewPager = (HomeViewPager)root.findViewById(R.id.viewpager);
        // Keeps up to eight pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate their pages.
        viewPager.setOffscreenPageLimit(8);
        loadingContainer = (LoadingStateContainer)root.findViewById(R.id.loading_state_container);
        loadingContainer.setDefaultListener(loadingListener);
    }

    /**
     * Picks the icon from the negated flag31 value. It runs again after a successful response, so
     * the icon follows the stored flag rather than the click.
     */
    private void updateGenderImage() {
        int id = !CacheStore.flag31() ?
                R.drawable.skin_selector_find_gender_girl_bg
                : R.drawable.skin_selector_find_gender_boy_bg;
        genderImage.setImageResource(id);
    }

    public boolean isScrolledToTop() {
        // True only when the list sits at its very top.
        return scrollView.getScrollY() == 0;
    }

    /** 平滑滚动回顶部 */
    private void animateScrollReset() {
        // Animates from the current scroll offset to 0 over 1000 ms, rounding each frame's float
        // value; for example, 299.6 scrolls to 300.
        ValueAnimator scrollAnimator = ValueAnimator.ofFloat(scrollView.getScrollY(), 0);
        scrollAnimator.setDuration(1000);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                Float current = (Float)animation.getAnimatedValue();
                scrollView.scrollTo(0, Math.round(current));
            }
        });
        scrollAnimator.start();
    }

    /**
     * UP hides the tab strip and raises the list together, and DOWN reverses both. A move starts
     * only when no animation is running and the strip sits exactly at the matching rest position,
     * so repeated events during a slide are dropped.
     */
    @Override
    public void onScrollDirectionChanged(
            @NonNull ScrollDirectionContract.ScrollDirection direction) {
        switch (direction) {
            case UP:
                if (!isAnimating) {
                    if (topTabLayout.getTranslationY() == shownTabY) {
                        isAnimating = true;
                        new AnimatorBuilder(new AnimationRange(shownTabY, hiddenTabY)).
                                setDuration(250).
                                start(topTabLayout);
                        new AnimatorBuilder(new AnimationRange(expandedScrollY, hiddenScrollY)).
                                setDuration(250).
                                addListener(new AnimatorListenerAdapter(){
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        isAnimating = false;
                                    }
                                }).
                                start(scrollView);
                    }
                }
                break;
            case DOWN:
                if (!isAnimating) {
                    if (topTabLayout.getTranslationY() == hiddenTabY) {
                        isAnimating = true;
                        new AnimatorBuilder(new AnimationRange(hiddenTabY, shownTabY)).
                                setDuration(250).
                                start(topTabLayout);
                        new AnimatorBuilder(new AnimationRange(hiddenScrollY, expandedScrollY)).
                                setDuration(250).
                                addListener(new AnimatorListenerAdapter(){
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        isAnimating = false;
                                    }
                                }).
                                start(scrollView);
                    }
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public ScrollDirectionContract.ScrollDirection getScrollDirection() {
        // Reports DOWN when the strip is shown and UP when it is hidden. Any translation between
        // the two, as during a slide, also reports DOWN.
        if (topTabLayout.getTranslationY() == shownTabY) {
            return ScrollDirectionContract.ScrollDirection.DOWN;
        } else if (topTabLayout.getTranslationY() == hiddenTabY) {
            return ScrollDirectionContract.ScrollDirection.UP;
        }
        return ScrollDirectionContract.ScrollDirection.DOWN;
    }

    /**
     * Sends the category request as a side effect and always returns true.
     */
    @Override
    protected boolean canLoad() {
        refreshCategoryRequest(false);
        return true;
    }

    @Override protected void onLoadData() {
        applyPendingType();
    }

    /**
     * Jumps without animation to the page whose uuid equals the stored pending type, falling back
     * to the first page when none matches. It then clears the pending type so it is applied only
     * once.
     */
    private void applyPendingType() {
        String pendingType = CacheFiles.getPendingType();
        if (!TextUtils.isEmpty(pendingType)) {
            int index = findCategoryIndex(pendingType);
            viewPager.setCurrentItem(index, false);
            CacheFiles.setPendingType("");
        }
    }

    public void onEventMainThread(@NonNull GenderChangeEvent event) {
        // Only gender value 2 triggers a plain category reload.
        if (event.gender == 2) {
            refreshCategoryRequest(false);
        }
    }

    /**
     * Records whether this is a gender switch, then picks the request type by comparing
     * changeGender with the negated flag31 value. A plain refresh and a switch from the same state
     * take opposite branches. The returned id replaces requestId.
     */
    private void refreshCategoryRequest(boolean changeGender) {
        pendingGenderChange = changeGender;
        final boolean currentGenderIsBoy = !CacheStore.flag31();
        if(changeGender != currentGenderIsBoy){
            currentType = StringDecoder.decode(new byte[]{});
        } else {
            currentType = StringDecoder.decode(new byte[]{});
        }
        requestId = ScoreManager.getInstance().sendStringP(currentType);
    }

    /**
     * 判断当前页面是否是特殊专题
     */
    private boolean isCurrentTabSpecial() {
        // A page counts as special when its section has ctype 1 and type 2; the pager position
        // indexes categories directly.
        int currentPosition = viewPager.getCurrentItem();
        final SectionConfig sectionConfig = categories.get(currentPosition);
        if (null != sectionConfig && sectionConfig.ctype == 1
                && sectionConfig.type == 2) {
            return true;
        }
        return false;
    }

    /**
     * Handles only type 263 events that answer the latest request; a null payload just hides the
     * loading state. For a gender switch, flag31 is flipped only here and a GenderChangeEvent is
     * posted, so a failed switch leaves the gender unchanged.
     */
    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        if (event.type == 263
                && requestId == event.id ) {
            loadingContainer.hide();
            if (event.data != null) {
                if (pendingGenderChange) { //用户切换性别后,收到结果时更改性别标记
                    final boolean isBoy = !CacheStore.flag31();
                    CacheStore.setFlag31(isBoy);
                    pendingGenderChange = false;
                    EventBus.getInstance().post(new GenderChangeEvent(!isBoy, 1));
                }
                // The payload is cast to CategoryResponse; rebinding replaces the adapter and all
                // pages.
                categoryResponse = (CategoryResponse)event.data;
                bindCategories();
                updateGenderImage();
            }
        }
    }

    /**
     * Rebuilds everything from categoryResponse. It shows the bars and clears the shared filter to
     * no selection with order 1. It keeps sections with ctype 1, or with ctype 9999 and type -1.
     * Then it creates a fresh adapter and tab titles from that list.
     */
    private void bindCategories() {
        topTabLayout.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.VISIBLE);
        categories.clear();
        CacheFiles.filterType = NO_SELECTION;
        CacheFiles.filterSubType = NO_SELECTION;
        CacheFiles.filterOrder = 1;
        filterLayout.resetToFirstSelections();
        for (SectionConfig sectionConfig : categoryResponse.category) {
            if (sectionConfig.ctype == 1 || (sectionConfig.ctype == 9999 && sectionConfig.type == -1)) {
                categories.add(sectionConfig);
            }
        }
        pagerAdapter = new FindPagerAdapter(getChildFragmentManager(), categories, this);
        viewPager.setAdapter(pagerAdapter);
        // Removing the listener before adding it keeps a single registration when categories are
        // bound again after another response.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        List<String> texts = new ArrayList<>();
        for (SectionConfig sectionConfig : categories) {
            texts.add(sectionConfig.text);
        }
        // Tab titles come from the same filtered list, so tab i matches page i. The pending
        // category jump is posted 500 ms later, after this setup.
        tabSlide.setupPager(viewPager, texts);
        //延时后再定位到待跳转的分类
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyPendingType();
            }
        }, 500);
    }


    /**
     * Linear search by uuid that returns 0, the first page, when no uuid matches.
     */
    private int findCategoryIndex(String type) {
        for (int i = 0; i < categories.size(); i++) {
            if (TextUtils.equals(type, categories.get(i).uuid)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Compares with SectionConfig.equals against the section at the pager's current position.
     */
    public boolean isCurrentCategory(SectionConfig sectionConfig) {
        int currentPosition = viewPager.getCurrentItem();
        final SectionConfig curCategory = categories.get(currentPosition);
        return curCategory.equals(sectionConfig);
    }

    /**
     * Error states show only before any categories were bound, while pagerAdapter is null; after
     * that, a failed refresh keeps the existing pages. Code -61408 shows the no-network state, and
     * every other code shows the load error state.
     */
    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        if (event.type == 263
                && requestId == event.id) {
            if (null == pagerAdapter) {
                switch (event.code) {
                    case -61408:
                        loadingContainer.showNoNetwork();
                        break;
                    case -61410:
                    default:
                        loadingContainer.showLoadError();
                        break;
                }
            }
        }
    }

    /**
     * Refreshes exposure on the page now shown, if the pager and adapter exist and that page is a
     * category or user content list.
     */
    public void refreshCurrentPage(){
        if(viewPager != null && pagerAdapter != null){
            int currentItem = viewPager.getCurrentItem();
            BaseFragment fragment = (BaseFragment) pagerAdapter.getFragment(currentItem);
            if(fragment instanceof CategoryListFragment){
                ((CategoryListFragment) fragment).refreshExposure();
            } else if(fragment instanceof CategoryListFragment) {
                ((CategoryListFragment) fragment).refreshExposure();
            } else if (fragment instanceof UgcListFragment) {
                ((UgcListFragment) fragment).refreshExposure();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the bus and clearing the handler's callbacks stops delayed page loads from
        // onPageSelected from running after destruction.
        EventBus.unregister(this);
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPageView();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // A page view is reported on every resume and each time the fragment becomes visible to
        // the user.
        if (visible) {
            reportPageView();
        }
    }

    private void reportPageView() {
        Analytics.resetAll(StringDecoder.decode(new byte[]{}));
    }
}
