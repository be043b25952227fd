/*
 * Keeps a static map from app keys to URL prefix lists, filled once when the class loads and not
 * written again. handleUrl tests a URL against every prefix, and on the first match hands it to
 * tryOpen. tryOpen builds a VIEW intent with createViewIntent, checks canResolve, and only then
 * starts the activity. handleUrl reports true on any prefix match, even when no app handles the
 * URL or the start fails, because tryOpen swallows failures.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Opens URLs whose scheme belongs to a known third-party app. */
public class AppSchemeLauncher {
    private static final String TMALL = "tmall";
    private static final String TAOBAO = "taobao";
    private static final String WECHAT = "wechat";
    private static final String YUEDU = "yuedu";
    private static final String IDLEFISH = "idlefish";
    private static final String DINGDING = "dingding";
    private static final String YOUKU = "youku";
    private static final String YANXUAN = "yanxuan";
    private static final String FLYPIG = "flypig";
    private static final String KAOLA = "kaola";
    private static final String JUHUASUAN = "juhuasuan";
    private static final String JINDONG = "jindong";
    private static final String ZHIFUBAO = "zhifubao";
    @Internal
    private static Map<String, ArrayList<String>> schemes = new HashMap<>();

    static {
        schemes.put("yuedu", yueduSchemes());
        schemes.put("jindong", jindongSchemes());
        schemes.put("wechat", wechatSchemes());
        schemes.put("taobao", taobaoSchemes());
        schemes.put("tmall", tmallSchemes());
        schemes.put("dingding", dingdingSchemes());
        schemes.put("zhifubao", zhifubaoSchemes());
        schemes.put("idlefish", idlefishSchemes());
        schemes.put("flypig", flypigSchemes());
        schemes.put("juhuasuan", juhuasuanSchemes());
        schemes.put("youku", youkuSchemes());
        schemes.put("kaola", kaolaSchemes());
        schemes.put("yanxuan", yanxuanSchemes());
    }

    @Internal
    private static ArrayList<String> yueduSchemes() {
        return schemeList("neteasereaderuri://");
    }

    @Internal
    private static ArrayList<String> jindongSchemes() {
        return schemeList("openapp.jdmobile://");
    }

    @Internal
    private static ArrayList<String> wechatSchemes() {
        return schemeList("weixin://wap/pay?");
    }

    @Internal
    private static ArrayList<String> taobaoSchemes() {
        return schemeList("taobao://", "tbopen://", "alitaobao://");
    }

    @Internal
    private static ArrayList<String> tmallSchemes() {
        return schemeList("tmall://", "alitmall://");
    }

    @Internal
    private static ArrayList<String> dingdingSchemes() {
        return schemeList("dingtalk://");
    }

    @Internal
    private static ArrayList<String> zhifubaoSchemes() {
        return schemeList("alipay://", "alipays://", "alipayqr://", "alipaylite://", "alipayshare://", "alipaytlshare://");
    }

    @Internal
    private static ArrayList<String> idlefishSchemes() {
        return schemeList("fleamarket://");
    }

    @Internal
    private static ArrayList<String> flypigSchemes() {
        return schemeList("taobaotravel://");
    }

    @Internal
    private static ArrayList<String> juhuasuanSchemes() {
        return schemeList("jhs://");
    }

    @Internal
    private static ArrayList<String> youkuSchemes() {
        return schemeList("youku://");
    }

    @Internal
    private static ArrayList<String> kaolaSchemes() {
        return schemeList("kaola://");
    }

    @Internal
    private static ArrayList<String> yanxuanSchemes() {
        return schemeList("yanxuan://");
    }

    @Internal
    private static ArrayList<String> schemeList(@Nullable2 String... prefixes) {
        ArrayList<String> list = new ArrayList<>();
        if (prefixes != null && prefixes.length > 0) {
            String[] values = prefixes;
            int count = prefixes.length;

            for(int i = 0; i < count; ++i) {
                String prefix = values[i];
                list.add(prefix);
            }
        }

        return list;
    }

    @Internal
    public static Intent createViewIntent(String url) {
        return createViewIntent(url, (String)null);
    }

    @Internal
    public static Intent createViewIntent(String url, String packageName) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }

        // setFlags replaces any flags already on the intent with this one value.
        intent.setFlags(268435456);
        return intent;
    }

    public static boolean canResolve(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // True only when at least one activity matches; a null or empty result counts as
        // unresolvable.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 65536);
        return activities != null && activities.size() > 0;
    }

    public static void tryOpen(@Internal Context context, String url) {
        // Any exception from building, resolving or starting is printed and dropped, so the caller
        // gets no signal that the launch failed.
        try {
            Intent intent = createViewIntent(url);
            if (canResolve(context, intent)) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean handleUrl(@Internal Context context, @Internal String url) {
        Iterator<Map.Entry<String, ArrayList<String>>> entries = schemes.entrySet().iterator();

        while(entries.hasNext()) {
            Map.Entry<String, ArrayList<String>> entry = entries.next();
            Iterator<String> prefixes = entry.getValue().iterator();

            while(prefixes.hasNext()) {
                String prefix = prefixes.next();
                // A null or empty URL never matches and ends at the final false without calling
                // startsWith.
                if (!TextUtils.isEmpty(url) && url.startsWith(prefix)) {
                    tryOpen(context, url);
                    return true;
                }
            }
        }

        return false;
    }
}
