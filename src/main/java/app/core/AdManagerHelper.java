/*
 * Wraps an ad SDK behind static helpers. init2 creates an AdProvider by reflection and configures
 * the SDK's AdManager singleton. Lookups ask that provider for an AdController and unwrap its
 * AdInfo into an AdItem. Impressions and clicks are recorded by wrapping an AdItem in a fresh
 * AdInfo. openAd records a click, reads a URL from the item's action parameters and opens it in
 * ComicWapActivity. The static adProvider is the only shared state, so every lookup returns null
 * until init2 has assigned it.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.ad.AdController;
import com.netease.ad.AdInfo;
import com.netease.ad.AdManager;
import com.netease.ad.document.AdItem;
import com.netease.cartoonreader.activity.ComicWapActivity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class AdManagerHelper {
    /**
     * Stays null until init2 succeeds, and each controller lookup checks it before use.
     */
    private static AdProvider adProvider = null;

    /**
     * A reflection failure is caught by the outer handler, so adProvider keeps its earlier value
     * (null on first use). Any Throwable from SDK configuration is swallowed by the inner handler
     * after adProvider is already assigned, so lookups can work even when setup fails part-way.
     * startRetry runs last, after the server address and request headers are set.
     */
    public static synchronized void init2(@NeverNull final Context cxt) {
        try {
            adProvider = (AdProvider) Class.forName(StringDecoder.decode(new byte[]{})).newInstance();
            try {
                AdManager.getInstance().init(cxt.getApplicationContext(), StringDecoder.decode(new byte[]{}));
                AdManager.setHttpGet(true);
                AdManager.getInstance().setMMATracking(true, "");
                AdManager.getInstance().setAdServer(ApiConfig.adServer + "");
                AdManager.getInstance().setAdGetHeader(HttpRequest2.buildHeaders());
                AdManager.setMMATrackingApp(StringDecoder.decode(new byte[]{}));
                AdManager.getInstance().startRetry();
            } catch (final Throwable t) {
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Requests a controller with no item id and the caller's size.
     */
    @MaybeNull
    private static AdController getController(final int type, final int size) {
        if (AdManagerHelper.adProvider == null) {
            return null;
        }
        return AdManagerHelper.adProvider.getAdController(null, type, size);
    }

    /**
     * Yields null if there is no provider, no controller or no current ad.
     */
    @MaybeNull
    public static AdItem getAdItem(final int type, final int size) {
        final AdController controller = getController(type, size);
        if (controller != null) {
            final AdInfo adInfo = controller.getAd();
            if (adInfo != null) {
                return adInfo.getAdItem();
            }
        }
        return null;
    }

    /**
     * The item's id is passed when there is an item, otherwise null, and the size is always 1.
     */
    private static AdController getControllerFor(@MaybeNull final DownloadItem item, final int type) {
        final String id = (item != null) ? item.getId() : null;
        if (AdManagerHelper.adProvider == null) {
            return null;
        }
        return AdManagerHelper.adProvider.getAdController(id, type, 1);
    }

    @MaybeNull
    public static AdItem getAdItemFor(@MaybeNull final DownloadItem item, final int type) {
        final AdController controller = getControllerFor(item, type);
        if (controller != null) {
            final AdInfo adInfo = controller.getAd();
            if (adInfo != null) {
                return adInfo.getAdItem();
            }
        }
        return null;
    }

    /**
     * Same as getAdItem(type, 1): both end in getAdController(null, type, 1).
     */
    @MaybeNull
    public static AdItem getDefaultAdItem(final int type) {
        return getAdItemFor(null, type);
    }

    /**
     * Returns the controller's cache list as given, or null when there is no provider or
     * controller.
     */
    @MaybeNull
    public static List<AdItem> getCachedAds(final DownloadItem item, final int type) {
        final AdController controller = getControllerFor(item, type);
        if (controller != null) {
            return controller.getCache();
        }
        return null;
    }

    /**
     * A null item is ignored, and each call wraps the item in a new AdInfo before counting the
     * show.
     */
    public static void recordImpression(@MaybeNull final AdItem adItem) {
        if (adItem != null) {
            new AdInfo(adItem).addShow();
        }
    }

    public static void recordClick(@MaybeNull final AdItem adItem) {
        if (adItem != null) {
            new AdInfo(adItem).onClick(false);
        }
    }

    /**
     * Any exception from the SDK is reported as false. getCacheSize below has no such guard, so
     * its exceptions reach the caller.
     */
    public static boolean clearCache() {
        try {
            return AdManager.getInstance().clearADCache();
        } catch (final Exception e) {
            return false;
        }
    }

    public static long getCacheSize() {
        return AdManager.getInstance().getADCacheSize();
    }

    /**
     * The click is recorded before any check, so an item with no URL or an action other than 1
     * still counts a click and then returns false. Once the URL and action checks pass, the result
     * is true even if starting the page throws. Example: action 2 with a URL gives false, with the
     * click recorded.
     */
    public static boolean openAd(final Activity activity, @MaybeNull final AdItem adItem) {
        try {
            recordClick(adItem);
            if (adItem == null) {
                return false;
            }
            String url = null;
            final Hashtable<String, Object> params = adItem.getActionParams();
            if (params != null) {
                final Object value = params.get(StringDecoder.decode(new byte[]{}));
                if (value != null) {
                    url = value.toString();
                }
            }
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (adItem.getAction() != 1) {
                return false;
            }
            try {
                ComicWapActivity.startPage(activity, url, adItem.getImgURL());
            } catch (final Exception ex) {
            }
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

    public static void destroy2() {
        AdManager.getInstance().destroy();
    }

    /**
     * The first non-empty image URL that passes the suffix test becomes the gif URL, and the cover
     * URL becomes the image URL. If the image URL is still empty after the scan, getGifUrl is used
     * instead. The map always holds both keys, and a value may be empty or null.
     */
    @NeverNull
    public static HashMap<String, String> buildImageMap(final AdItem item) {
        String imageUrl = "";
        String gifImgUrl = "";
        final String[] allImageUrl = item.getAllImageUrl();
        if (allImageUrl != null && allImageUrl.length > 0) {
            for (final String temp : allImageUrl) {
                if (!TextUtils.isEmpty(temp)) {
                    if (temp.endsWith("") || temp.endsWith("")) {
                        gifImgUrl = temp;
                        imageUrl = item.getCoverUrl();
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = item.getGifUrl();
        }
        final HashMap<String, String> imageMap = new HashMap<String, String>();
        imageMap.put(StringDecoder.decode(new byte[]{}), imageUrl);
        imageMap.put(StringDecoder.decode(new byte[]{}), gifImgUrl);
        return imageMap;
    }

    public static final int AD_REQUEST_TIMEOUT = 20;
    public static final int MAX_AD_COUNT = 32;

    public static final int AD_TYPE_BANNER = 1;

    public static final int AD_SLOT_MIN = 11;
    public static final int AD_SLOT_DEFAULT = 21;
    public static final int AD_SLOT_MAX = 31;
    public static final int AD_SLOT_SPLASH = 15;
    public static final String APP_ID = StringDecoder.decode(new byte[]{});

    public static final String TRACKING_APP_KEY = StringDecoder.decode(new byte[]{});
}
