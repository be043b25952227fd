/*
 * Builds and runs one of five kinds of home-screen data requests, picked by an integer type code
 * from 259 to 263 that the static factories set. execute() builds an HttpRequest2 for the type. It
 * can first try a cached response through CacheManager and readResponse, and otherwise hands the
 * request to fetch. onParsed sends fetched results to the same per-type parse methods the cache
 * path uses, and each of them turns the JSON into model objects and passes them to deliverResult
 * with code 0. Branches that only use the cache call finish() themselves and return before any
 * fetch.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.netease.http.cache.CacheEntry;
import com.netease.http.cache.CacheManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeDataRequest extends BaseRequest {

    /**
     * Endpoint for types 260 to 263, and null from the factories that take no url. Type 259
     * ignores it, and type 260 falls back to a decoded default endpoint when it is null or empty.
     */
    final String url;

    /**
     * When true, execute() reads the cache before or instead of the network; see execute() for how
     * each type handles a cache miss.
     */
    final boolean useCache;

    /**
     * Only type 260 reads this, choosing "1" when true and "0" when false for one request
     * parameter.
     */
    final boolean flagged;

    /**
     * Type 259 through the two-argument constructor, so useCache is false and flagged is true.
     */
    public static HomeDataRequest forHomeDataNoUrl() {
        return new HomeDataRequest(259,null);
    }

    public static HomeDataRequest forHomeDataCache(boolean useCache) {
        return new HomeDataRequest(260,null,useCache,false);
    }

    public static HomeDataRequest forUrlCache(String url,boolean useCache) {
        return new HomeDataRequest(260,url,useCache,false);
    }

    public static HomeDataRequest forBannerUrl(String url) {
        return new HomeDataRequest(261,url);
    }

    public static HomeDataRequest forShortCutUrl(String url) {
        return new HomeDataRequest(262,url);
    }

    public static HomeDataRequest forRecsUrl(String url) {
        return new HomeDataRequest(263,url);
    }

    /**
     * Also type 259 with flagged true, but useCache is true, so execute() tries the cache before
     * falling back to the network.
     */
    public static HomeDataRequest forHomeDataFlagged() {
        return new HomeDataRequest(259,null,true);
    }

    public static HomeDataRequest forHomeDataFlaggedCache(boolean useCache) {
        return new HomeDataRequest(260,null,useCache,true);
    }

    /**
     * Through the three-argument constructor this is cache-only for type 261: a miss finishes the
     * request with no network call.
     */
    public static HomeDataRequest forBannerUrlCache(String url) {
        return new HomeDataRequest(261,url,true);
    }

    public static HomeDataRequest forShortCutUrlCache(String url) {
        return new HomeDataRequest(262,url,true);
    }

    public static HomeDataRequest forRecsUrlCache(String url) {
        return new HomeDataRequest(263,url,true);
    }

    /**
     * Delegates with useCache false; flagged then becomes true in the three-argument constructor.
     */
    protected HomeDataRequest(int type, String url) {
        this(type, url,false);
    }

    /**
     * Sets flagged to true whatever the type; only the cache switch comes from the caller.
     */
    protected HomeDataRequest(int type, String url,boolean useCache) {
        super(type);
        this.url = url;
        this.useCache = useCache;
        this.flagged = true;
    }

    // Note the argument order: the third parameter is the flag, the fourth the cache switch.
    protected HomeDataRequest(int type, String url,boolean flagged,boolean useCache) {
        super(type);
        this.url = url;
        this.useCache = useCache;
        this.flagged = flagged;
    }

    /**
     * Sends a fetched result to the parser for this request's type. A null result, a result that
     * is not a JsonElement, or a type code outside 259 to 263 delivers nothing from here.
     */
    @Override
    protected void onParsed(int code, @Nullable2 Object result) {
        if (result != null && result instanceof JsonElement) {
            switch (getRequestType()) {
                case 259: {
                    parseUrls((JsonElement) result);
                    break;
                }
                case 260: {
                    parseHomeData((JsonElement) result);
                    break;
                }
                case 261:{
                    parseRecs((JsonElement) result);
                    break;
                }
                case 262:{
                    parseBooks((JsonElement) result);
                    break;
                }
                case 263:{
                    parseBook((JsonElement) result);
                    break;
                }
            }
        }
    }

    @Override
    public void execute() {
        // Every branch that breaks out of the switch assigns this before the shared enableCache
        // and fetch at the end; the branches that leave it null return early.
        HttpRequest2 fRequest = null;
        switch (getRequestType()) {
            case 259: {
                fRequest = new HttpRequest2(ByteStringDecoder.decode(new byte[]{}));
                if(useCache){
                    // Serve from the cache when possible, otherwise fall through to a network fetch
                    fRequest.enableCache();
                    CacheEntry cacheEntry = CacheManager.load(fRequest);
                    if(cacheEntry != null){
                        JsonElement result = readResponse(cacheEntry);
                        // A cache entry whose payload is not a successful ApiResult is ignored, so
                        // type 259 still goes on to fetch from the network.
                        if(result != null){
                            parseUrls(result);
                            finish();
                            return;
                        }
                    }
                }
                break;
            }
            case 260: {
                // Both branches add the same parameter and differ only in the address: the decoded
                // default when url is null or empty, otherwise url itself.
                if(TextUtils.isEmpty(url)){
                    fRequest = new HttpRequest2(ByteStringDecoder.decode(new byte[]{}));
                    if(!flagged){
                        fRequest.addParam(ByteStringDecoder.decode(new byte[]{}),"0");
                    }else{
                        fRequest.addParam(ByteStringDecoder.decode(new byte[]{}),"1");
                    }
                }else {
                    fRequest = new HttpRequest2(url);
                    if(!flagged){
                        fRequest.addParam(ByteStringDecoder.decode(new byte[]{}),"0");
                    }else{
                        fRequest.addParam(ByteStringDecoder.decode(new byte[]{}),"1");
                    }
                }

                // Cache-only for type 260. A miss, or an unreadable or unsuccessful entry, still
                // delivers a result, code 0 with null data via parseHomeData(null), and then
                // finishes without a network call.
                if(useCache){
                    fRequest.enableCache();
                    CacheEntry cacheEntry = CacheManager.load(fRequest);
                    if(cacheEntry != null){
                        JsonElement result = readResponse(cacheEntry);
                        parseHomeData(result);
                    }else {
                        parseHomeData(null);
                    }
                    finish();
                    return;
                }
                break;
            }
            case 261:{
                // Types 261 to 263 need a url; without one the request finishes without delivering
                // anything.
                if(TextUtils.isEmpty(url)){
                    finish();
                    return;
                } else {
                    fRequest = new HttpRequest2(url);
                }

                // Cache-only: on a miss or an unusable entry nothing is delivered, yet finish()
                // still runs and no fetch follows.
                if(useCache){
                    fRequest.enableCache();
                    CacheEntry cacheEntry = CacheManager.load(fRequest);
                    if(cacheEntry != null){
                        JsonElement result = readResponse(cacheEntry);
                        if(result != null) {
                            parseRecs(result);
                        }
                    }
                    finish();
                    return;
                }
                break;
            }
            case 262:{
                if(TextUtils.isEmpty(url)){
                    finish();
                    return;
                } else {
                    fRequest = new HttpRequest2(url);
                }

                if(useCache){
                    fRequest.enableCache();
                    CacheEntry cacheEntry = CacheManager.load(fRequest);
                    if(cacheEntry != null){
                        JsonElement result = readResponse(cacheEntry);
                        if(result != null) {
                            parseBooks(result);
                        }
                    }
                    finish();
                    return;
                }
                break;
            }
            case 263:{
                if(TextUtils.isEmpty(url)){
                    finish();
                    return;
                } else {
                    fRequest = new HttpRequest2(url);
                }

                if(useCache){
                    fRequest.enableCache();
                    CacheEntry cacheEntry = CacheManager.load(fRequest);
                    if(cacheEntry != null){
                        JsonElement result = readResponse(cacheEntry);
                        if(result != null) {
                            parseBook(result);
                        }
                    }
                    finish();
                    return;
                }
                break;
            }
        }
        // Caching is switched on for every network fetch, including requests built with useCache
        // false.
        fRequest.enableCache();
        fetch(fRequest);
    }

    /**
     * Each entry of the urls array becomes a BannerItem2 sharing the one base address read from a
     * decoded key, so a response with three urls yields three items with the same baseUrl.
     */
    private void parseUrls(@NonNull JsonElement result) {
        String baseUrl = getString(result, ByteStringDecoder.decode(new byte[]{}));
        JsonArray list = getJsonArray(result, "urls");
        List<BannerItem2> items = new ArrayList<>();
        for(JsonElement item:list){
            BannerItem2 item1 = JsonUtil.fromJson(item, BannerItem2.class);
            item1.baseUrl = baseUrl;
            items.add(item1);
        }
        deliverResult(0,items);
    }

    /**
     * Builds HomeData one part at a time. A part missing from the JSON, or given as an empty
     * array, leaves its HomeData field unassigned. A null result delivers code 0 with null data,
     * which is how type 260 reports a cache miss.
     */
    private void parseHomeData(@Nullable2 JsonElement result) {

        if (result == null) {
            deliverResult(0, null);
            return;
        }

        HomeData homeData = new HomeData();

        JsonArray advs = getJsonArray(result, ByteStringDecoder.decode(new byte[]{}));
        if (advs != null && advs.size() > 0) {
            List<DownloadItem> advItems = new ArrayList<>();
            for (JsonElement e : advs) {
                ComicInfo2 info2 = JsonUtil.fromJson(e, ComicInfo2.class);
                // Each DownloadItem keeps the raw JSON element next to the ComicInfo2 parsed from
                // it.
                advItems.add(new DownloadItem(info2, e));
            }
            homeData.banner = advItems;
        }

        JsonElement adDrop = getJsonElement(result, ByteStringDecoder.decode(new byte[]{}));
        if (adDrop != null) {
            ComicInfo2 info2 = JsonUtil.fromJson(adDrop, ComicInfo2.class);
            homeData.dropBanner = new DownloadItem(info2, adDrop);
        }

        JsonElement adLayer = getJsonElement(result, ByteStringDecoder.decode(new byte[]{}));
        if (adLayer != null) {
            ComicInfo2 info2 = JsonUtil.fromJson(adLayer, ComicInfo2.class);
            homeData.layerRec = new DownloadItem(info2, adLayer);
        }

        JsonArray items = getJsonArray(result, ByteStringDecoder.decode(new byte[]{}));
        if (items != null && items.size() > 0) {
            List<BannerItem> shortcuts = new ArrayList<>();
            for (JsonElement i : items) {
                shortcuts.add(JsonUtil.fromJson(i, BannerItem.class));
            }
            homeData.shortCut = shortcuts;
        }

        JsonElement recs = getJsonElement(result, "recs");
        // When recs is present, books is always assigned, even as an empty list if recs has no
        // list or an empty one. A section whose own list is empty is still added, with its list
        // field unassigned.
        if (recs != null) {
            homeData.next = getString(recs, "next");
            List<BookSection> bookSections = new ArrayList<>();
            JsonArray defaultRecs = getJsonArray(recs, "list");
            if (defaultRecs != null && defaultRecs.size() > 0) {
                for (JsonElement rec : defaultRecs) {
                    BookSection section = new BookSection();
                    section.style = getInt(rec,ByteStringDecoder.decode(new byte[]{}));
                    section.text = getString(rec, "text");
                    section.logo = getString(rec, "logo");
                    section.more = getString(rec, "more");
                    section.type = getInt(rec, "type");
                    section.recText = getString(rec, ByteStringDecoder.decode(new byte[]{}));
                    JsonArray list = getJsonArray(rec, "list");
                    if (list != null && list.size() > 0) {
                        List<DownloadItem> books = new ArrayList<>();
                        for (JsonElement i : list) {
                            ComicInfo2 info = JsonUtil.fromJson(i, ComicInfo2.class);
                            books.add(new DownloadItem(info, i));
                        }
                        section.list = books;
                    }
                    bookSections.add(section);
                }
            }
            homeData.books = bookSections;
        }
        deliverResult(0, homeData);
    }

    /**
     * Puts the recommendations array into the PageResult as raw JSON, together with the next
     * value; none of its elements are converted here.
     */
    private void parseRecs(@NonNull JsonElement result) {
        JsonArray recs = getJsonArray(result, ByteStringDecoder.decode(new byte[]{}));
        String next = getString(result, "next");
        PageResult pageResult = new PageResult();
        pageResult.setNext(next);
        pageResult.setList(recs);
        deliverResult(0,pageResult);
    }

    /**
     * Converts each array element, in order, to a SectionConfig and delivers the whole list.
     */
    private void parseBooks(@NonNull JsonElement result) {
        JsonArray list = getJsonArray(result, ByteStringDecoder.decode(new byte[]{}));
        List<SectionConfig> books = new ArrayList<>();
        int size = list.size();
        for(int i = 0;i < size;i++){
            SectionConfig sectionConfig = JsonUtil.fromJson(list.get(i), SectionConfig.class);
            books.add(sectionConfig);
        }
        deliverResult(0,books);
    }

    /**
     * Maps the whole result to a single CategoryResponse. It has no null check of its own, but
     * both callers pass a non-null result: execute() checks first and onParsed drops nulls.
     */
    private void parseBook(JsonElement result){
        CategoryResponse categoryResponse = JsonUtil.fromJson(result, CategoryResponse.class);
        deliverResult(0,categoryResponse);
    }

    /**
     * Reads the cached body from the entry's file path with the entry's charset, parses it as an
     * ApiResult and returns its data only when it reports success. An unsuccessful response, a
     * null parse or an IOException all give null, which callers treat like a cache miss.
     */
    private JsonElement readResponse(CacheEntry entry) {
        try {
            String encoded = fetchString(null, entry.path.getPath(), entry.charset);
            ApiResult response = JsonUtil.fromJson(encoded, ApiResult.class);
            if (response != null && (response.isSuccess())) {
                return response.getData();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
