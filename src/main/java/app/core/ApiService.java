package app.core;

import com.google.gson.JsonElement;

import java.util.Map;

public interface ApiService {
    @Reactive
    @Description(value = "/getRewards.json")
    Observable2<ApiResponse3<JsonElement>> getRewards(@Query(value = "id") String id);

    @Reactive
    @Description(value = "/avg/getToken.json")
    Observable2<ApiResponse3<JsonElement>> getToken();

    /**
     * The response is a bare String, not an ApiResponse3, so callers parse it themselves.
     */
    @Reactive
    @Description
    Observable2<String> getTokenWithBody(@Body String body);

    @Reactive
    @Description(value = "/honmei.json")
    Observable2<ApiResponse3<JsonElement>> getHonmei();

    @Reactive
    @Description
    Observable2<String> getHonmeiWithBody(@Body String body);

    @Reactive
    @MethodLabel(value = "/deleteComment.json")
    Observable2<ApiResponse3<JsonElement>> deleteComment(@FormField String body);

    /**
     * The rank type is fixed at 5 in the path, so callers cannot ask for any other type.
     */
    @Reactive
    @Description(value = "/rank.json?type=5")
    Observable2<ApiResponse3<JsonElement>> getRank();

    @Reactive
    @Description(value = "/source/search.json")
    Observable2<ApiResponse3<JsonElement>> searchSource(@Query(value = "query") String query);

    @Reactive
    @MethodLabel(value = "/dailySign.json")
    Observable2<ApiResponse3<JsonElement>> dailySign();

    @Reactive
    @MethodLabel(value = "/updateUserProfile.json")
    Observable2<ApiResponse3<JsonElement>> updateUserProfile(@FormField String body);

    @Reactive
    @MethodLabel(value = "/clickStat.json")
    @Encrypted
    Observable2<ApiResponse3<JsonElement>> reportClick(@Field(value = "encrypt") String encrypt);

    @Description(value = "/getUserNotificationSettings.json")
    Observable2<ApiResponse3<JsonElement>> getUserNotificationSettings();

    @Reactive
    @MethodLabel(value = "/updateHuaweiInfo.json")
    Observable2<ApiResponse3<JsonElement>> updateHuaweiInfo(@FormField String body);

    @Reactive
    @MethodLabel(value = "/avg/pay.json")
    Observable2<ApiResponse3<JsonElement>> payAvg(@FormField String body);

    /**
     * Parsed into VideoItem rather than raw JSON, and sent with a fixed X-Age header of 120.
     */
    @Reactive
    @Description(value = "/cover.json")
    @Headers(value = "X-Age: 120")
    Observable2<ApiResponse3<VideoItem>> getCover();

    @Reactive
    @MethodLabel(value = "/uploadUserIcon.json")
    Observable2<ApiResponse3<JsonElement>> uploadUserIcon(@FormField ImagePart photo);

    @Reactive
    @Description
    Observable2<ApiResponse3<JsonElement>> postRequest(@Body String body);

    @Reactive
    @Description(value = "/login/id_key_get.json")
    Observable2<ApiResponse3<JsonElement>> getIdKey(@Query(value = "deviceId") String deviceId, @Query(value = "encrypt") String encrypt);

    /**
     * All five values go out as query parameters, so callers must keep this argument order.
     */
    @Reactive
    @Description(value = "/log/report.json")
    Observable2<ApiResponse3<JsonElement>> reportLog(@Query(value = "buvid") String buvid, @Query(value = "deviceid") String deviceid, @Query(value = "ver") String ver, @Query(value = "eventid") String eventid, @Query(value = "userid") String userid);

    @Reactive
    @Description
    Observable2<ApiResponse3<JsonElement>> postWithFields(@Body String body, @FieldMap Map<String, String> fields);

    @Reactive
    @Description(value = "/downloadAddress.json")
    Observable2<ApiResponse3<JsonElement>> getDownloadAddress(@FieldMap Map<String, String> params);

    @Reactive
    @Description(value = "/getUserMonthlySubInfo.json")
    Observable2<ApiResponse3<JsonElement>> getMonthlySubInfo();

    @Reactive
    @Description
    Observable2<ApiResponse3<JsonElement>> postSubInfo(@Body String body);

    /**
     * Typed as FanList rather than the raw JsonElement most endpoints return.
     */
    @Reactive
    @Description(value = "/fans.json")
    Observable2<ApiResponse3<FanList>> getFans(@Query(value = "id") String id);

    @Reactive
    @MethodLabel(value = "/updateUserNotificationSettings.json")
    Observable2<ApiResponse3<JsonElement>> updateNotificationSettings(@FormField String body);

    @Reactive
    @Description(value = "/source/hongbao.json")
    Observable2<ApiResponse3<JsonElement>> getHongbao(@Query(value = "id") String id);

    /**
     * Same header as getCover, but with 3000 instead of 120.
     */
    @Reactive
    @Description(value = "/checkIp.json")
    @Headers(value = "X-Age: 3000")
    Observable2<ApiResponse3<JsonElement>> checkIp();

    @Reactive
    @Description
    Observable2<String> checkIpWithBody(@Body String body);

    @Reactive
    @Description(value = "/batchBuySection.json")
    Observable2<ApiResponse3<JsonElement>> batchBuySection(@Query(value = "bookId") String bookId, @Query(value = "sectionId") String sectionId);

    @Reactive
    @Description(value = "/login/login.json")
    Observable2<ApiResponse3<JsonElement>> login(@FieldMap Map<String, String> params);

    @Reactive
    @Description(value = "/dailySignGifts.json")
    Observable2<ApiResponse3<JsonElement>> getDailySignGifts();

    /**
     * Shares its path with updateUserProfile, so a path change must touch both.
     */
    @Reactive
    @MethodLabel(value = "/updateUserProfile.json")
    Observable2<ApiResponse3<JsonElement>> updateUserProfileBody(@FormField String body);

    @Reactive
    @Description(value = "/getGiftList.json")
    Observable2<ApiResponse3<JsonElement>> getGiftList();

    @Reactive
    @Description(value = "/source/search/searchhint.json")
    Observable2<ApiResponse3<JsonElement>> searchHint(@Query(value = "query") String query);

    @Reactive
    @Description(value = "/getWapTempId.json")
    Observable2<ApiResponse3<JsonElement>> getWapTempId();

    @Reactive
    @Description
    Observable2<ApiResponse3<JsonElement>> getWapTempIdWithBody(@Body String body);

    @Reactive
    @MethodLabel
    Observable2<String> fetchWapTempIdPair(@FormField String body, @Body String url);
}
