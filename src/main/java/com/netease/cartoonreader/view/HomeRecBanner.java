/*
 * Home-page header that pairs a swipeable banner with a row of up to four shortcut tiles. Once
 * inflation has found the child views, setData fills the tiles from the top list and then builds
 * the banner entries from the download list. When the slot's default ad has an image, it is
 * inserted at index 1. Banner clicks are mapped from banner positions back to list indices around
 * that ad slot, and either open the item or pass the ad to AdManagerHelper. Shortcut tiles
 * dispatch their action URL, and a type-28 tile shows a badge until it is tapped that day.
 */
package com.netease.cartoonreader.view;

import app.core.AdInfo2;
import app.core.AdManagerHelper;
import app.core.BannerItem;
import app.core.CacheFiles;
import app.core.CacheStore;
import app.core.ClickStats;
import app.core.CommonUtils;
import app.core.CompatStubs;
import app.core.ComicNavigator;
import app.core.DownloadItem;
import app.core.ImageLoader;
import app.core.NonNull;
import app.core.Nullable;
import app.core.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.ad.document.AdItem;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.widget.BannerView;
import com.netease.exposurestatis.view.ExposureLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class HomeRecBanner extends ExposureLinearLayout implements View.OnClickListener {
    private Context context;

    private BannerView bannerView;

    private View shortcutLayout;

    private FrameLayout shortcut1;
    private FrameLayout shortcut2;
    private FrameLayout shortcut3;
    private FrameLayout shortcut4;
    /**
     * Set when setBannerItems inserts the ad entry; onItemClick reads it to decide whether banner
     * positions are shifted by one.
     */
    private boolean hasAd;
    /**
     * Default ad for the slot given to setBannerItems; it may be null, and it is passed to
     * AdManagerHelper when banner position 1 is clicked while hasAd is set.
     */
    private AdItem adItem;

    /**
     * Stays null until setBannerItems receives a non-empty list; openItem indexes it directly.
     */
    private @Nullable List<DownloadItem> bannerItems;

    public HomeRecBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        // Child lookups only work after inflation, so setData and the banner controls depend on
        // this having run; before it, the view fields are null.
        super.onFinishInflate();

        bannerView = (BannerView) findViewById(R.id.bannerview);
        bannerView.setOnItemClickListener(itemClickListener);

        shortcutLayout = findViewById(R.id.shortcut_layout);

        shortcut1 = (FrameLayout) findViewById(R.id.shortcut1);
        shortcut2 = (FrameLayout) findViewById(R.id.shortcut2);
        shortcut3 = (FrameLayout) findViewById(R.id.shortcut3);
        shortcut4 = (FrameLayout) findViewById(R.id.shortcut4);
    }

    private @NonNull BannerView.OnItemClickListener itemClickListener = new BannerView.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Out-of-range positions skip navigation but are still reported below.
            if (position >= 0 && position < bannerView.getItemCount()) {
                // With the ad at index 1, position 0 is list item 0, position 1 is the ad, and any
                // later position n is list item n - 1; for example, position 3 opens
                // bannerItems[2].
                if (hasAd) {
                    switch (position) {
                        case 0:
                            openItem(0);
                            break;
                        case 1:
                            AdManagerHelper.openAd((Activity)context, adItem);
                            break;
                        default:
                            openItem(position - 1);
                            break;
                    }
                } else {
                    openItem(position);
                }
            }
            // Runs for every click, valid or not, and passes the 1-based banner position, so
            // position 0 is sent as "1".
            ClickStats.reportClick(StringDecoder.decode(new byte[]{}),
                    new String[] {StringDecoder.decode(new byte[]{}),  String.valueOf(position + 1), StringDecoder.decode(new byte[]{}), "0"});
        }
    };

    /**
     * Opens a download item by list index, not by banner position: items without an action URL go
     * to ComicDetailActivity, and the rest are routed by ComicNavigator. The list must already be
     * set and the index in range, because get is called without checks.
     */
    private void openItem(int position) {
        DownloadItem item = bannerItems.get(position);
        if (TextUtils.isEmpty(item.getActionUrl())) {
            ComicDetailActivity.start(context, item, true);
        } else {
            ComicNavigator.dispatch(context, item.getActionUrl());
        }
        //统计上报
        if (!TextUtils.isEmpty(item.getLinkUrl())) {
            // When a link URL exists it is sent in place of the item id; otherwise the id is sent
            // and the link slot is null. Both calls pass the list index.
            CompatStubs.resetAll(StringDecoder.decode(new byte[]{}), null
                        , String.valueOf(position), item.getLinkUrl(), null, String.valueOf(item.getAdFlag()));
        } else {
            CompatStubs.resetAll(StringDecoder.decode(new byte[]{}), item.getId()
                        , String.valueOf(position), null, null, String.valueOf(item.getAdFlag()));
        }
    }

    /**
     * Fills the shortcut row first and the banner second; call it only after inflation.
     */
    public void setData(List<BannerItem> topList, List<DownloadItem> bannerList, int slotId) {
        setTopInfo(topList);
        setBannerItems(bannerList, slotId);
    }

    private void setTopInfo(@Nullable List<BannerItem> topList) {
        // A null or empty list hides the whole shortcut row.
        if (topList != null && topList.size() > 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Each tile gets a quarter of the screen width whatever the item count; for example,
            // 1080 px gives 270 px.
            int itemWidth = dm.widthPixels / 4;
            shortcutLayout.setVisibility(View.VISIBLE);
            List<FrameLayout> shortcutViews = new ArrayList<>();
            shortcutViews.add(shortcut1);
            shortcutViews.add(shortcut2);
            shortcutViews.add(shortcut3);
            shortcutViews.add(shortcut4);
            // Only the first four items are used; tiles beyond the list's size keep whatever
            // visibility they already had.
            for (int i = 0; i < topList.size() && i < shortcutViews.size(); i++) {
                final BannerItem item = topList.get(i);
                FrameLayout shortcutView = shortcutViews.get(i);
                shortcutView.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shortcutView.getLayoutParams();
                layoutParams.width = itemWidth;

                // Relies on the tile layout: child 0 is a LinearLayout holding the icon and then
                // the title, and child 1 is the badge view.
                LinearLayout shortcutContent = (LinearLayout) shortcutView.getChildAt(0);
                ImageView icon = (ImageView) shortcutContent.getChildAt(0);
                ImageLoader.loadImage(icon, item.cover, -1);
                TextView title = (TextView) shortcutContent.getChildAt(1);
                title.setText(item.title);
                final String actionUrl = item.actionUrl;
                final int actionType = getActionType(actionUrl);
                final View badge = shortcutView.getChildAt(1);
                // The badge shows only for type 28 and only while today's CacheStore flag is
                // unset. Tapping sets the flag, so the badge stays hidden until the day-of-year
                // key changes.
                if (actionType == 28 && !CacheStore.getFlagFalse(getPrefKey())) {
                    badge.setVisibility(View.VISIBLE);
                }
                final int position = i;
                shortcutView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ComicNavigator.dispatch(getContext(), actionUrl);
                        if (actionType == 28) {
                            CacheStore.setFlagTrue(getPrefKey());
                            badge.setVisibility(View.GONE);
                        }
                        if (position == 0) { //统计
                            CompatStubs.resetAll(StringDecoder.decode(new byte[]{}));
                        } else if (position == 1){
                            CompatStubs.resetAll(StringDecoder.decode(new byte[]{}));
                        } else if (position == 2) {
                            CompatStubs.resetAll(StringDecoder.decode(new byte[]{}));
                        } else {
                            CompatStubs.resetAll(StringDecoder.decode(new byte[]{}));
                        }
                    }
                });
            }
        } else {
            shortcutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The key is the current day of the year as text; for example, 1 February gives "32", so a
     * flag written today does not match tomorrow's key.
     */
    private String getPrefKey() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return String.valueOf(calendar.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Returns 28 or 29 only when the URL starts with the prefix and its query has a type value
     * equal to one of those; every other case, null included, gives -1. A non-numeric type value
     * makes Integer.valueOf throw NumberFormatException.
     */
    private int getActionType(@Nullable String actionUrl) {
        if (actionUrl == null || !actionUrl.startsWith(StringDecoder.decode(new byte[]{}))) {
            return -1;
        }
        String pomp = StringDecoder.decode(new byte[]{});
        // The length of pomp decides where the query part starts; everything after it is parsed as
        // a query string.
        String paramString = actionUrl.substring(pomp.length());
        if (paramString.length() > 0) {
            Map paramMap = CommonUtils.parseQuery(paramString);
            String type = (String) paramMap.get(StringDecoder.decode(new byte[]{}));
            if (TextUtils.isEmpty(type)) {
                return -1;
            }
            int actionType = Integer.valueOf(type);
            if (actionType == 28 || actionType == 29) {
                return actionType;
            }
        }
        return -1;
    }

    /**
     * A null or empty list returns early and leaves the previous items, ad and hasAd unchanged.
     * Otherwise each download item becomes one AdInfo2 entry, in list order.
     */
    public void setBannerItems(@Nullable List<DownloadItem> bannerList, int slotId) {
        if (bannerList == null || bannerList.size() == 0) {
            return;
        }
        bannerItems = bannerList;
        String ad = null;
        adItem = AdManagerHelper.getDefaultAdItem(slotId);
        // The ad is used only if it has a non-empty image URL.
        if (adItem != null && !TextUtils.isEmpty(adItem.getImgURL())) {
            ad = adItem.getImgURL();
        }

        List<AdInfo2> infos = new ArrayList<>();
        for (DownloadItem item : bannerItems) {
            AdInfo2 adInfo = new AdInfo2();
            adInfo.title = item.getCover();
            adInfo.width = 1;
            adInfo.url = item.getTitle();
            adInfo.height = item.getAdFlag();
            infos.add(adInfo);
        }

        if (!TextUtils.isEmpty(ad)) {
            hasAd = true;

            AdInfo2 adInfo = new AdInfo2();
            adInfo.title = ad;
            adInfo.width = 2;
            adInfo.url = adItem.getMainTitle();
            adInfo.height = 1;
            adInfo.adItem = adItem;
            // Index 1 is valid here because bannerList is non-empty, and onItemClick's position
            // mapping depends on this exact slot.
            infos.add(1, adInfo);
        }
        bannerView.setData(infos);
    }

    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
        }
    }

    /**
     * The null checks let these four controls be called before onFinishInflate without failing.
     */
    public void startBanner() {
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    public void stopBanner() {
        if (bannerView != null) {
            bannerView.reportCurrentItem();
        }
    }

    public void pauseBanner() {
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    public void resumeBanner() {
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }
}
