/*
 * Retrofit interface declaring the app's HTTP endpoints, each returning an RxJava Observable that
 * performs the call when subscribed. Most methods decode the response into ApiResponse3 with
 * either a raw Gson JsonElement or a typed payload (VideoItem, FanList), while the methods
 * returning Observable<String> hand back the body as text. Paths beginning with "/" resolve
 * against the host root of the Retrofit base URL, so any path segment in that base URL is dropped.
 * Methods taking an @Url argument ignore the base path and call whatever address the caller
 * passes.
 */
package app.core;

import com.google.gson.JsonElement;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    @Reactive
    @GET("/getRewards.json")
    Observable<ApiResponse3<JsonElement>> getRewards(@Query("id") String id);

    @Reactive
    @GET("/avg/getToken.json")
    Observable<ApiResponse3<JsonElement>> getToken();

    /**
     * The argument, despite its name, is the full request URL, not a body; the text response goes
     * to the caller unparsed.
     */
    @Reactive
    @GET
    Observable<String> getTokenWithBody(@Url String body);

    @Reactive
    @GET("/honmei.json")
    Observable<ApiResponse3<JsonElement>> getHonmei();

    @Reactive
    @GET
    Observable<String> getHonmeiWithBody(@Url String body);

    @Reactive
    @POST("/deleteComment.json")
    Observable<ApiResponse3<JsonElement>> deleteComment(@Body String body);

    /**
     * The type value is fixed in the path, so callers cannot choose another ranking type through
     * this method.
     */
    @Reactive
    @GET("/rank.json?type=5")
    Observable<ApiResponse3<JsonElement>> getRank();

    @Reactive
    @GET("/source/search.json")
    Observable<ApiResponse3<JsonElement>> searchSource(@Query("query") String query);

    @Reactive
    @POST("/dailySign.json")
    Observable<ApiResponse3<JsonElement>> dailySign();

    @Reactive
    @POST("/updateUserProfile.json")
    Observable<ApiResponse3<JsonElement>> updateUserProfile(@Body String body);

    @Reactive
    @POST("/clickStat.json")
    @FormUrlEncoded
    Observable<ApiResponse3<JsonElement>> reportClick(@Field("encrypt") String encrypt);

    @GET("/getUserNotificationSettings.json")
    Observable<ApiResponse3<JsonElement>> getUserNotificationSettings();

    @Reactive
    @POST("/updateHuaweiInfo.json")
    Observable<ApiResponse3<JsonElement>> updateHuaweiInfo(@Body String body);

    @Reactive
    @POST("/avg/pay.json")
    Observable<ApiResponse3<JsonElement>> payAvg(@Body String body);

    /**
     * Adds a fixed X-Age request header to this call only.
     */
    @Reactive
    @GET("/cover.json")
    @Headers("X-Age: 120")
    Observable<ApiResponse3<VideoItem>> getCover();

    /**
     * The RequestBody is sent as built by the caller, so its media type and content come from the
     * caller.
     */
    @Reactive
    @POST("/uploadUserIcon.json")
    Observable<ApiResponse3<JsonElement>> uploadUserIcon(@Body RequestBody photo);

    @Reactive
    @GET
    Observable<ApiResponse3<JsonElement>> postRequest(@Url String body);

    @Reactive
    @GET("/login/id_key_get.json")
    Observable<ApiResponse3<JsonElement>> getIdKey(@Query("deviceId") String deviceId, @Query("encrypt") String encrypt);

    @Reactive
    @GET("/log/report.json")
    Observable<ApiResponse3<JsonElement>> reportLog(@Query("buvid") String buvid, @Query("deviceid") String deviceid, @Query("ver") String ver, @Query("eventid") String eventid, @Query("userid") String userid);

    /**
     * Every map entry becomes a query parameter appended to the caller-supplied URL.
     */
    @Reactive
    @GET
    Observable<ApiResponse3<JsonElement>> postWithFields(@Url String body, @QueryMap Map<String, String> fields);

    @Reactive
    @GET("/downloadAddress.json")
    Observable<ApiResponse3<JsonElement>> getDownloadAddress(@QueryMap Map<String, String> params);

    @Reactive
    @GET("/getUserMonthlySubInfo.json")
    Observable<ApiResponse3<JsonElement>> getMonthlySubInfo();

    @Reactive
    @GET
    Observable<ApiResponse3<JsonElement>> postSubInfo(@Url String body);

    @Reactive
    @GET("/fans.json")
    Observable<ApiResponse3<FanList>> getFans(@Query("id") String id);

    @Reactive
    @POST("/updateUserNotificationSettings.json")
    Observable<ApiResponse3<JsonElement>> updateNotificationSettings(@Body String body);

    @Reactive
    @GET("/source/hongbao.json")
    Observable<ApiResponse3<JsonElement>> getHongbao(@Query("id") String id);

    /**
     * Same kind of fixed header as getCover, with a larger value.
     */
    @Reactive
    @GET("/checkIp.json")
    @Headers("X-Age: 3000")
    Observable<ApiResponse3<JsonElement>> checkIp();

    @Reactive
    @GET
    Observable<String> checkIpWithBody(@Url String body);

    @Reactive
    @GET("/batchBuySection.json")
    Observable<ApiResponse3<JsonElement>> batchBuySection(@Query("bookId") String bookId, @Query("sectionId") String sectionId);

    /**
     * Login parameters travel as query-string entries, so they appear in the request URL.
     */
    @Reactive
    @GET("/login/login.json")
    Observable<ApiResponse3<JsonElement>> login(@QueryMap Map<String, String> params);

    @Reactive
    @GET("/dailySignGifts.json")
    Observable<ApiResponse3<JsonElement>> getDailySignGifts();

    /**
     * Targets the same path and method as updateUserProfile with an identical signature.
     */
    @Reactive
    @POST("/updateUserProfile.json")
    Observable<ApiResponse3<JsonElement>> updateUserProfileBody(@Body String body);

    @Reactive
    @GET("/getGiftList.json")
    Observable<ApiResponse3<JsonElement>> getGiftList();

    @Reactive
    @GET("/source/search/searchhint.json")
    Observable<ApiResponse3<JsonElement>> searchHint(@Query("query") String query);

    @Reactive
    @GET("/getWapTempId.json")
    Observable<ApiResponse3<JsonElement>> getWapTempId();

    @Reactive
    @GET
    Observable<ApiResponse3<JsonElement>> getWapTempIdWithBody(@Url String body);

    /**
     * Posts the given string to an arbitrary URL and returns the reply as text.
     */
    @Reactive
    @POST
    Observable<String> fetchWapTempIdPair(@Body String body, @Url String url);
}
