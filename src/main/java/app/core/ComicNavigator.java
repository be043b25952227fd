/*
 * Turns in-app link strings that start with a fixed scheme, host and path prefix into navigation
 * to app screens. Both public paths strip that prefix and parse the rest into a key/value map with
 * CommonUtils.parseQuery. They then read the "action" value as an integer and switch on it, using
 * the ACTION_ constants, to pick a target screen and the query keys that screen needs. dispatch
 * starts the screen at once, while buildIntent only returns an Intent for the caller to start.
 * Several actions run only for a logged-in user, and actions 2 and 30 can also write pending
 * values into CacheFiles.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cartoonreader.activity.AuthorWorksListActivity;
import com.netease.cartoonreader.activity.BookListActivity;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.activity.ComicFeedbackActivity;
import com.netease.cartoonreader.activity.ComicHomeActivity;
import com.netease.cartoonreader.activity.ComicMsgActivity;
import com.netease.cartoonreader.activity.ComicNativeBooksActivity;
import com.netease.cartoonreader.activity.ComicPayActivity;
import com.netease.cartoonreader.activity.ComicSearchActivity;
import com.netease.cartoonreader.activity.ComicSettingsActivity;
import com.netease.cartoonreader.activity.ComicWapActivity;
import com.netease.cartoonreader.activity.GameDetailActivity;
import com.netease.cartoonreader.activity.MsgComicReplyActivity;
import com.netease.cartoonreader.activity.MsgNotificationActivity;
import com.netease.cartoonreader.activity.MsgTopicReplyActivity;
import com.netease.cartoonreader.activity.MyRewardListActivity;
import com.netease.cartoonreader.activity.QrcodeActivity;
import com.netease.cartoonreader.activity.RankActivity;
import com.netease.cartoonreader.activity.RewardRankActivity;
import com.netease.cartoonreader.activity.TagTopicListActivity;
import com.netease.cartoonreader.activity.TopicDetailActivity;
import com.netease.cartoonreader.activity.TopicPublishActivity;
import com.netease.cartoonreader.activity.UserExternalPageActivity;
import com.netease.cartoonreader.activity.UserPageActivity;
import com.netease.cartoonreader.activity.WeekUpdateActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Parses in-app links and either opens the target page or builds an intent for it.
 * 需要跳转的连接，格式为 前缀 + 查询参数，action 参数决定跳转目标。
 */
public class ComicNavigator {
    ///////////////////////////////////////////////////////////////////////////
    // 内部跳转 - 请求码列表
    ///////////////////////////////////////////////////////////////////////////
    public static final int ACTION_1 = 1;           // 内外部WebView跳转；url = 跳转地址，title = 页面标题，auth = 是否需要auth(0,1)
    /**
     * The ACTION_ constants are the integer values the "action" query parameter is compared
     * against in both switch statements, and the trailing notes name the other query keys each
     * action reads.
     */
    public static final int ACTION_2 = 2;           // 外部跳转；url = 外部URL，auth = 是否需要auth
    public static final int ACTION_3 = 3;           // 主界面跳转；index = 跳转index（0,1,2,4,5）
    public static final int ACTION_4 = 4;           // 单作品详情跳转；id = 作品id
    public static final int ACTION_5 = 5;           // 阅读界面跳转；id = 作品id，sectionId = 话ID, page = 起始页码
    public static final int ACTION_6 = 6;           // 打赏界面跳转；id = 作品id
    public static final int ACTION_7 = 7;           // 单帖子详情跳转；id = 帖子id
    public static final int ACTION_8 = 8;           // 单个搜索跳转；title = 搜索关键字
    public static final int ACTION_9 = 9;           // 单个用户页面跳转；index = 页面index
    public static final int ACTION_10 = 10;         // 充值页面跳转
    public static final int ACTION_11 = 11;         // 月票支付页面跳转
    public static final int ACTION_12 = 12;         // 充值滑动页跳转
    public static final int ACTION_13 = 13;         // 消息界面跳转
    public static final int ACTION_14 = 14;         // 站内消息跳转，type = 类型（漫画评论等等）,title = 标题
    public static final int ACTION_15 = 15;         // 其他用户页面跳转；id = 用户id
    public static final int ACTION_16 = 16;         // 发帖子页面跳转
    public static final int ACTION_17 = 17;         // 个人漫画馆
    public static final int ACTION_18 = 18;         // 溜溜球页面跳转
    public static final int ACTION_19 = 19;         // 设置页面跳转
    public static final int ACTION_20 = 20;         // 我发出的打赏列表
    public static final int ACTION_21 = 21;         // 二维码扫一扫
    public static final int ACTION_22 = 22;         // 单个专辑详情跳转
    public static final int ACTION_23 = 23;         // 作译者作品跳转，title = 标题,url = 用户名
    public static final int ACTION_24 = 24;         // 跳转原生APP；packageName= 包名,appUrl = a链接,h5Url = wap链接
    public static final int ACTION_25 = 25;         // 标签页跳转；title：标签名
    public static final int ACTION_26 = 26;         // 元游戏跳转，h5Url = wap链接,
    public static final int ACTION_27 = 27;         // 今日上新跳转
    public static final int ACTION_28 = 28;         // 周更排行跳转
    public static final int ACTION_29 = 29;         // 元游戏排行榜跳转,uuid = 排行榜UUID
    public static final int ACTION_30 = 30;         // 元游戏跳转，首页游戏tab,uuid = 排行榜UUID
    public static final int ACTION_33 = 33;         // 新AVG单机游戏跳转,id = 游戏id，name = 名称

    /**
     * Convenience overload that passes a null source tag. In dispatch the from value is forwarded
     * only for action 4.
     */
    public static void dispatch(@NonNull Context context, String uri) {
        dispatch(context, uri, null);
    }
    /**
     * Starts the target screen directly and returns nothing. It returns silently when uri is null,
     * lacks the prefix, has an empty query or has no action. Action numbers without a case fall to
     * default and do nothing.
     */
    public static void dispatch(@NonNull Context context, @Nullable String uri, String from) {
        if (uri == null) {
            return;
        }
        // The prefix match is exact and case-sensitive, so a link with any other scheme, host or
        // path is ignored without effect.
        if (uri.startsWith("necomics://comics.example/v1?")) {
            String queryBody = uri.substring(29);
            // A uri that is exactly the prefix leaves an empty body and stops here.
            if (queryBody.length() <= 0) {
                return;
            }

            // Keys below are looked up by exact name. A missing key yields null, which
            // TextUtils.isEmpty treats the same as an empty value.
            Map<String, String> params = CommonUtils.parseQuery(queryBody);
            String action = params.get("action");
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // Integer.valueOf and Long.valueOf on action, index, auth, page, type, id or
            // replyDisabled throw NumberFormatException on text such as "abc" or "1.5". The catch
            // at the end logs it, so a bad number in any branch means no screen opens.
            try {
            switch (Integer.valueOf(action)) {
                case ACTION_1:
                    // 内外部WebView跳转
                    String url = params.get("url");
                    String title = params.get("title");
                    String auth = params.get("auth");
                    // Without a url nothing opens. When an auth value is present, it is parsed and
                    // the flagged variant of the web page is used.
                    if (!TextUtils.isEmpty(url)) {
                        if (TextUtils.isEmpty(auth)) {
                            ComicWapActivity.startUrl(context, url);
                        } else {
                            ComicWapActivity.startUrlWithFlag(context, url, Integer.valueOf(auth));
                        }
                    }
                    break;
                case ACTION_2:
                    // 外部跳转
                    url = params.get("url");
                    auth = params.get("auth");
                    if (!TextUtils.isEmpty(url)) {
                        // An absent auth opens the url straight away through WebHelper.
                        if (TextUtils.isEmpty(auth)) {
                            WebHelper.openUrl(context, url);
                        } else {
                            // With auth=1 and a logged-in user, the url is not opened here. It is
                            // stored as pending in CacheFiles, and a request built by ScoreManager
                            // is sent instead. A logged-out user, or any auth other than 1 (for
                            // example auth=0), gets the plain open.
                            if (Integer.valueOf(auth) == 1) {
                                if (UserManager.isLoggedOut()) {
                                    WebHelper.openUrl(context, url);
                                } else {
                                    CacheFiles.setPendingUrl(url);
                                    CacheFiles.sendRequest(ScoreManager.getInstance().sendNoArgO());
                                }
                            } else {
                                WebHelper.openUrl(context, url);
                            }
                        }
                    }
                    break;
                case ACTION_3:
                    // 主界面跳转
                    String index = params.get("index");
                    // With no index, this action opens nothing.
                    if (!TextUtils.isEmpty(index)) {
                        int position = 0;
                        // Maps the link index to a tab position. 0, 1, 2 and 4 keep their value
                        // and 5 becomes 3. Any other number, such as 3 or 9, leaves position at 0,
                        // so index=3 opens the first tab.
                        switch (Integer.valueOf(index)) {
                            case 0:
                                position = 0;
                                break;
                            case 1:
                                position = 1;
                                break;
                            case 2:
                                position = 2;
                                break;
                            case 4:
                                position = 4;
                                break;
                            case 5:
                                position = 3;
                                break;
                            default:
                                break;
                        }
                        ComicHomeActivity.startWithTab(context, position);
                    }
                    break;
                case ACTION_4:
                    // 单作品详情跳转
                    String id = params.get("id");
                    if (!TextUtils.isEmpty(id)) {
                        ComicDetailActivity.start(context, id, from);
                    }
                    break;
                case ACTION_5:
                    // 阅读界面跳转
                    id = params.get("id");
                    String sectionId = params.get("sectionId");
                    String begin = params.get("page");
                    // There are three levels of detail. An id alone opens with a null section. An
                    // id plus sectionId uses startById. All three parse page as an int, so page=7
                    // starts at page 7.
                    if (!TextUtils.isEmpty(id)) {
                        if (!TextUtils.isEmpty(sectionId)) {
                            if (!TextUtils.isEmpty(begin)) {
                                ComicDetailActivity.start(context, id, sectionId, Integer.valueOf(begin));
                            } else {
                                ComicDetailActivity.startById(context, id, sectionId);
                            }
                        } else {
                            ComicDetailActivity.startById(context, id, null);
                        }
                    }
                    break;
                case ACTION_6:
                    // 打赏页面跳转
                    id = params.get("id");
                    if (!TextUtils.isEmpty(id)) {
                        RewardRankActivity.start(context, id);
                    }
                    break;
                case ACTION_7:
                    // 单帖子详情跳转
                    id = params.get("id");
                    if (!TextUtils.isEmpty(id)) {
                        TopicDetailActivity.start(context, id);
                    }
                    break;
                case ACTION_8:
                    // 单个搜索跳转
                    title = params.get("title");
                    // The title is not checked, so a link without one passes null to
                    // startWithKeyword.
                    ComicSearchActivity.startWithKeyword(context, title);
                    break;
                case ACTION_9:
                    // 单个用户页面跳转
                    if (!UserManager.isLoggedOut()) {
                        index = params.get("index");
                        if (TextUtils.isEmpty(index)) {
                            UserPageActivity.start(context, 0);
                        } else {
                            UserPageActivity.start(context, Integer.valueOf(index));
                        }
                    }
                    break;
                case ACTION_10:
                    // 充值页面跳转
                    if (!UserManager.isLoggedOut()) {
                        // The two numbers passed to ComicPayActivity.start differ per action: 4,10
                        // here, 2,40 for action 11 and 5,10 for action 12. Of these three, only
                        // action 12 does not require login.
                        ComicPayActivity.start(context, 4, 10);
                    }
                    break;
                case ACTION_11:
                    // 月票支付页面跳转
                    if (!UserManager.isLoggedOut()) {
                        ComicPayActivity.start(context, 2, 40);
                    }
                    break;
                case ACTION_12:
                    // 充值滑动页跳转
                    ComicPayActivity.start(context, 5, 10);
                    break;
                case ACTION_13:
                    // 消息界面跳转
                    ComicMsgActivity.start(context);
                    break;
                case ACTION_14:
                    // 单个评论跳转
                    String type = params.get("type");
                    title = params.get("title");
                    // Both type and title must be present. Types 0, 1 and 2 pick one of three
                    // message screens and 3 opens feedback. Any other type, such as 4, does
                    // nothing.
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(title)) {
                        switch (Integer.valueOf(type)) {
                            case 0:
                                MsgNotificationActivity.start(context, title);
                                break;
                            case 1:
                                MsgComicReplyActivity.start(context, title);
                                break;
                            case 2:
                                MsgTopicReplyActivity.start(context, title);
                                break;
                            case 3:
                                // Type 3 also needs an id, which is parsed as a long.
                                // replyDisabled defaults to 0 when absent.
                                id = params.get("id");
                                String replyDisabled = params.get("replyDisabled");
                                if (!TextUtils.isEmpty(id)) {
                                    if (!TextUtils.isEmpty(replyDisabled)) {
                                        ComicFeedbackActivity.start(context, title, Long.valueOf(id), Integer.valueOf(replyDisabled));
                                    } else {
                                        ComicFeedbackActivity.start(context, title, Long.valueOf(id), 0);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case ACTION_15:
                    id = params.get("id");
                    if (!TextUtils.isEmpty(id)) {
                        // The id is parsed as a long, so values beyond int range, such as
                        // 3000000000, are accepted.
                        UserExternalPageActivity.start(context, Long.valueOf(id));
                    }
                    break;
                case ACTION_16:
                    // Opening the publish screen requires a logged-in user. Otherwise this action
                    // does nothing.
                    if (!UserManager.isLoggedOut()) {
                        Intent intent = new Intent(context, TopicPublishActivity.class);
                        context.startActivity(intent);
                    }
                    break;
                case ACTION_17:
                    // 个人漫画馆
                    ComicNativeBooksActivity.start(context);
                    break;
                case ACTION_18:
                    // 溜溜球页面
                    ActivityHelper.launch(context);
                    break;
                case ACTION_19:
                    // 设置页面
                    ComicSettingsActivity.start(context, null);
                    break;
                case ACTION_20:
                    // 我发出的打赏列表
                    if (!UserManager.isLoggedOut()) {
                        MyRewardListActivity.start(context);
                    }
                    break;
                case ACTION_21:
                    // 二维码扫一扫
                    context.startActivity(new Intent(context, QrcodeActivity.class));
                    break;
                case ACTION_22:
                    // 专辑详情
                    id = params.get("id");
                    title = params.get("title");
                    if (!TextUtils.isEmpty(id)) {
                        // An absent title is replaced by an empty string, so BookListActivity
                        // never receives null here.
                        if (TextUtils.isEmpty(title)) {
                            BookListActivity.start(context, id, "");
                        } else {
                            BookListActivity.start(context, id, title);
                        }
                    }
                    break;
                case ACTION_23:
                    // 作译者作品跳转
                    title = params.get("title");
                    // Here the "url" key carries a name, not a web address. Neither title nor name
                    // is checked, so either may be null.
                    String name = params.get("url");
                    AuthorWorksListActivity.start(context, title, name);
                    break;
                case ACTION_24:
                    String packageName = params.get("packageName");
                    String appUrl = params.get("appUrl");
                    // The native app opens only when packageName and appUrl are both present and
                    // the package is reported installed. FLAG_ACTIVITY_NEW_TASK lets startActivity
                    // work from a non-Activity context. Otherwise the h5Url opens in the in-app
                    // web page, and with no h5Url nothing happens.
                    if (!TextUtils.isEmpty(packageName)
                            && !TextUtils.isEmpty(appUrl)
                            && SocialPlatforms.isAppInstalled(packageName)) {
                        Uri appUri = Uri.parse(appUrl);
                        Intent appIntent = new Intent(Intent.ACTION_VIEW, appUri);
                        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(appIntent);
                    } else {
                        String h5Url = params.get("h5Url");
                        if (!TextUtils.isEmpty(h5Url)) {
                            ComicWapActivity.startUrl(context, h5Url);
                        }
                    }
                    break;
                case ACTION_25:
                    title = params.get("title");
                    if (!TextUtils.isEmpty(title)) {
                        try {
                            // The tag title is URL-decoded here, so title=a%20b becomes "a b" and
                            // '+' becomes a space. UTF-8 is a charset every Java runtime supports,
                            // so the catch only logs.
                            TagTopicListActivity.start(context, URLDecoder.decode(title, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ACTION_26:
                    String h5Url = params.get("h5Url");
                    if (!TextUtils.isEmpty(h5Url)) {
                        GameDetailActivity.launchWithUrl(context, h5Url);
                    }
                    break;
                case ACTION_28:
                    WeekUpdateActivity.start(context);
                    break;
                case ACTION_29:
                    String uuid = params.get("uuid");
                    // With no uuid the default ranking screen opens; otherwise the ranking for
                    // that uuid opens.
                    if (TextUtils.isEmpty(uuid)) {
                        RankActivity.launch(context);
                    } else {
                        RankActivity.launch(context, uuid);
                    }
                    break;
                case ACTION_30:
                    uuid = params.get("uuid");
                    // A non-empty uuid is stored in CacheFiles as the pending type before the home
                    // screen starts. Without one, setPendingType is not called. The home screen
                    // opens with extra_comic_index 1 in both cases.
                    if (!TextUtils.isEmpty(uuid)) {
                        CacheFiles.setPendingType(uuid);
                    }
                    Intent intent = new Intent(context, ComicHomeActivity.class);
                    intent.putExtra("extra_comic_index", 1);
                    context.startActivity(intent);
                    break;
                case ACTION_33:
                    // 新AVG单机支持
                    String idStr = params.get("id");
                    String gameImage = params.get("name");
                    if (!TextUtils.isEmpty(idStr)) {
                        // The id is parsed as an int, and name is passed on unchecked, possibly as
                        // null.
                        AvgManager.startGameById(context, Integer.valueOf(idStr), gameImage);
                    }
                    break;
                default:
                    break;
            }
            } catch (NumberFormatException e) {
                // The parse failure is only logged, and dispatch returns normally with nothing
                // opened.
                e.printStackTrace();
            }
        }
    }

    /**
     * Convenience overload that passes a null source tag into the intents that accept one.
     */
    @Nullable
    public static Intent buildIntent(Context context, String uri) {
        return buildIntent(context, uri, null);
    }
    /**
     * Uses the same prefix, parsing and action numbers as dispatch, but starts nothing. It returns
     * null only when uri is null or lacks the prefix. Otherwise it returns at least the empty
     * Intent below, which a case replaces when its required keys are present. Callers can spot the
     * empty one because it has no component or action set.
     */
    @Nullable
    public static Intent buildIntent(Context context, @Nullable String uri, String from) {
        if (uri == null || !uri.startsWith("necomics://comics.example/v1?")) {
            return null;
        }

        // This is the default result for every case that declines, so a link with the right prefix
        // never yields null.
        Intent intent = new Intent();
        String queryBody = uri.substring(29);
        if (queryBody.length() <= 0) {
            return intent;
        }

        Map<String, String> params = CommonUtils.parseQuery(queryBody);

        String action = params.get("action");
        if (TextUtils.isEmpty(action)) {
            return intent;
        }

        // Unlike dispatch, there is no try/catch here. A non-numeric action, index, auth, page,
        // type, id or replyDisabled throws NumberFormatException to the caller.
        switch (Integer.valueOf(action)) {
            case ACTION_1:
                // 内外部WebView跳转
                String url = params.get("url");
                String auth = params.get("auth");
                String title = params.get("title");
                // Both web variants receive from. The auth value, when present, is parsed and
                // selects the flagged variant.
                if (!TextUtils.isEmpty(url)) {
                    if (TextUtils.isEmpty(auth)) {
                        intent = ComicWapActivity.createIntent(context, url, from);
                    } else {
                        intent = ComicWapActivity.createIntentWithFlag(context, url, Integer.valueOf(auth), from);
                    }
                }
                break;
            case ACTION_2:
                // 外部跳转
                url = params.get("url");
                auth = params.get("auth");
                if (!TextUtils.isEmpty(url)) {
                    // The Intent here depends only on url. No login check or pending-url step
                    // happens, unlike the auth=1 path in dispatch.
                    intent = CommonUtils.createIntentForUrl(url);
                }
                break;
            case ACTION_3:
                // 主界面跳转
                int position = 0;
                String index = params.get("index");
                if (!TextUtils.isEmpty(index)) {
                    switch (Integer.valueOf(index)) {
                        case 0:
                            position = 0;
                            break;
                        case 1:
                            position = 1;
                            break;
                        case 2:
                            position = 2;
                            break;
                        case 4:
                            position = 4;
                            break;
                        case 5:
                            position = 3;
                            break;
                        default:
                            break;
                    }
                }
                intent = ComicHomeActivity.createIntent(context, position);
                break;
            case ACTION_4:
                // 单作品详情跳转
                String id = params.get("id");
                if (!TextUtils.isEmpty(id)) {
                    intent = ComicDetailActivity.createIntent(context, id, from);
                }
                break;
            case ACTION_5:
                // 阅读界面跳转
                id = params.get("id");
                String sectionId = params.get("sectionId");
                String begin = params.get("page");
                if (!TextUtils.isEmpty(id)) {
                    if (!TextUtils.isEmpty(sectionId)) {
                        // A missing page becomes 0 and a missing sectionId becomes null, so a
                        // single createIntent overload serves all three levels of detail.
                        if (!TextUtils.isEmpty(begin)) {
                            intent = ComicDetailActivity.createIntent(context, id, sectionId, Integer.valueOf(begin), from);
                        } else {
                            intent = ComicDetailActivity.createIntent(context, id, sectionId, 0, from);
                        }
                    } else {
                        intent = ComicDetailActivity.createIntent(context, id, null, 0, from);
                    }
                }
                break;
            case ACTION_6:
                // 打赏页面跳转
                id = params.get("id");
                if (!TextUtils.isEmpty(id)) {
                    intent = RewardRankActivity.createIntent(context, id, from);
                }
                break;
            case ACTION_7:
                // 单帖子详情跳转
                id = params.get("id");
                if (!TextUtils.isEmpty(id)) {
                    intent = TopicDetailActivity.createIntent(context, id, from);
                }
                break;
            case ACTION_8:
                // 单个搜索跳转
                title = params.get("title");
                // The title is not checked, so an absent title reaches createIntent as null.
                intent = ComicSearchActivity.createIntent(context, title);
                break;
            case ACTION_9:
                // A logged-out user gets the empty default Intent. A logged-in user with no index
                // gets page 0.
                if (!UserManager.isLoggedOut()) {
                    // 个人中心跳转
                    index = params.get("index");
                    if (TextUtils.isEmpty(index)) {
                        intent = UserPageActivity.createIntent(context, 0, from);
                    } else {
                        intent = UserPageActivity.createIntent(context, Integer.valueOf(index), from);
                    }
                }
                break;
            case ACTION_10:
                if (!UserManager.isLoggedOut()) {
                    // 充值页面跳转
                    intent = ComicPayActivity.createIntent(context, 4, 10, from);
                }
                break;
            case ACTION_11:
                if (!UserManager.isLoggedOut()) {
                    // 月票支付页面跳转
                    intent = ComicPayActivity.createIntent(context, 2, 40, from);
                }
                break;
            case ACTION_12:
                // 充值页面跳转
                intent = ComicPayActivity.createIntent(context, 5, 10, from);
                break;
            case ACTION_13:
                // 我的消息
                intent = ComicMsgActivity.createIntent(context, from);
                break;
            case ACTION_14:
                // 单个评论跳转
                String type = params.get("type");
                title = params.get("title");
                // Types 0 to 2 pick a message screen and type 3 needs an id. Any other type, or a
                // missing type or title, keeps the empty Intent.
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(title)) {
                    switch (Integer.valueOf(type)) {
                        case 0:
                            intent = MsgNotificationActivity.createIntent(context, title, from);
                            break;
                        case 1:
                            intent = MsgComicReplyActivity.createIntent(context, title, from);
                            break;
                        case 2:
                            intent = MsgTopicReplyActivity.createIntent(context, title, from);
                            break;
                        case 3:
                            id = params.get("id");
                            String replyDisabled = params.get("replyDisabled");
                            if (!TextUtils.isEmpty(id)) {
                                if (!TextUtils.isEmpty(replyDisabled)) {
                                    // The id is parsed as a long, and replyDisabled defaults to 0
                                    // when absent, as in dispatch.
                                    intent = ComicFeedbackActivity.createIntentWithExtras(context, title, Long.valueOf(id), Integer.valueOf(replyDisabled), from);
                                } else {
                                    intent = ComicFeedbackActivity.createIntentWithExtras(context, title, Long.valueOf(id), 0, from);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case ACTION_15:
                id = params.get("id");
                if (!TextUtils.isEmpty(id)) {
                    // This is the only case besides action 23 whose Intent does not carry from.
                    intent = UserExternalPageActivity.createIntent(context, Long.valueOf(id));
                }
                break;
            case ACTION_16:
                // Logged-out users keep the empty default Intent for this action.
                if (!UserManager.isLoggedOut()) {
                    intent = new Intent(context, TopicPublishActivity.class);
                }
                break;
            case ACTION_17:
                // 个人漫画馆
                intent = new Intent(context, ComicNativeBooksActivity.class);
                break;
            case ACTION_19:
                // 设置页面
                intent = new Intent(context, ComicSettingsActivity.class);
                break;
            case ACTION_20:
                // 我发出的打赏列表
                if (!UserManager.isLoggedOut()) {
                    // Logged-out users keep the empty default Intent here as well.
                    intent = new Intent(context, MyRewardListActivity.class);
                }
                break;
            case ACTION_21:
                // 二维码扫一扫
                intent = new Intent(context, QrcodeActivity.class);
                break;
            case ACTION_22:
                // 专辑详情
                id = params.get("id");
                title = params.get("title");
                if (!TextUtils.isEmpty(id)) {
                    // An absent title is passed as an empty string, matching dispatch.
                    if (!TextUtils.isEmpty(title)) {
                        intent = BookListActivity.createIntent(context, id, title, from);
                    } else {
                        intent = BookListActivity.createIntent(context, id, "", from);
                    }
                }
                break;
            case ACTION_23:
                // 作译者作品跳转
                title = params.get("title");
                String name = params.get("url");
                // The "url" key is read as a name here, and neither value is checked for
                // emptiness.
                intent = AuthorWorksListActivity.createIntent(context, title, name);
                break;
            case ACTION_24:
                String packageName = params.get("packageName");
                String appUrl = params.get("appUrl");
                // The native-app intent carries FLAG_ACTIVITY_NEW_TASK and no from. The web
                // fallback is built with from, and with no h5Url the empty Intent remains.
                if (!TextUtils.isEmpty(packageName)
                        && !TextUtils.isEmpty(appUrl)
                        && SocialPlatforms.isAppInstalled(packageName)) {
                    Uri appUri = Uri.parse(appUrl);
                    Intent appIntent = new Intent(Intent.ACTION_VIEW, appUri);
                    appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent = appIntent;
                } else {
                    String h5Url = params.get("h5Url");
                    if (!TextUtils.isEmpty(h5Url)) {
                        intent = ComicWapActivity.createIntent(context, h5Url, from);
                    }
                }
                break;
            case ACTION_25:
                title = params.get("title");
                if (!TextUtils.isEmpty(title)) {
                    try {
                        // This decodes the tag title, e.g. "a%20b" to "a b"; Java charset lookup
                        // is case-insensitive, so "utf-8" names the same charset as "UTF-8" in
                        // dispatch.
                        intent = TagTopicListActivity.createIntent(context, URLDecoder.decode(title, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case ACTION_26:
                String h5Url = params.get("h5Url");
                if (!TextUtils.isEmpty(h5Url)) {
                    // Without h5Url the game case returns the empty default Intent.
                    intent = GameDetailActivity.createIntent(context, h5Url);
                }
                break;
            case ACTION_28:
                intent = WeekUpdateActivity.createIntent(context);
                break;
            case ACTION_29:
                String uuid = params.get("uuid");
                if (TextUtils.isEmpty(uuid)) {
                    // With no uuid the default ranking intent is built; otherwise one for the
                    // given uuid.
                    intent = RankActivity.createIntent(context);
                } else {
                    intent = RankActivity.createIntent(context, uuid);
                }
                break;
            case ACTION_30:
                uuid = params.get("uuid");
                if (!TextUtils.isEmpty(uuid)) {
                    // The pending uuid is written to CacheFiles while merely building the Intent,
                    // so it is stored even if the caller never starts it.
                    CacheFiles.setPendingType(uuid);
                }
                intent = new Intent(context, ComicHomeActivity.class);
                intent.putExtra("extra_comic_index", 1);
                break;
            // Action numbers without a case here keep the empty Intent, including 18 and 33, which
            // dispatch does handle.
            default:
                break;
        }
        // The result is either a case's Intent or the empty default from earlier. It is never null
        // at this point.
        return intent;
    }
}
