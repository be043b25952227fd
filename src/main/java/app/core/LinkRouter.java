/*
 * Turns a numeric link type and its arguments into a page to open. navigate starts the page
 * directly, createIntent only builds an Intent from a push payload, and openByType handles the
 * string forms "3" and "9". Types that are not listed are ignored or produce null.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.cartoonreader.transaction.data.PushContent;
import com.netease.cartoonreader.activity.BookListActivity;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.activity.ComicMsgActivity;
import com.netease.cartoonreader.activity.ComicWapActivity;
import com.netease.cartoonreader.activity.RewardRankActivity;
import com.netease.cartoonreader.activity.TopicDetailActivity;

public class LinkRouter {
    /**
     * type 1 opens url in an external viewer. Types 2 and 16 use url, 3 and 9 use id, 4 uses id
     * and hint, and 5 uses no argument.
     */
    public static void navigate(@NonNull Context context, int type, String id, String hint, String url) {
        switch (type) {
            case 1:
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(268435456);
                context.startActivity(intent);
                return;
            case 2:
                ComicWapActivity.startPage(context, url, null);
                return;
            case 3:
                ComicDetailActivity.start(context, id);
                return;
            case 4:
                BookListActivity.start(context, id, hint);
                return;
            case 5:
                ComicMsgActivity.start(context);
                return;
            case 9:
                TopicDetailActivity.start(context, id);
                return;
            case 16:
                // The context must be an Activity here because it is cast.
                ComicWapActivity.startPageForShareResult((Activity) context, url, null);
                return;
            default:
                return;
        }
    }

    @Nullable
    public static Intent createIntent(Context context, @Nullable PushContent target) {
        if (target == null) {
            return null;
        }
        int type = target.a;
        String id = target.id;
        String hint = target.h;
        String url = target.u;
        // source tag passed on to the opened page: "<t>#<i>"
        String tag = "" + target.t + "#" + target.i;
        Intent intent = null;
        switch (type) {
            case 1:
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(268435456);
                    break;
                }
                break;
            case 2:
                intent = ComicWapActivity.createIntent(context, url, tag);
                break;
            case 3:
                intent = ComicDetailActivity.createIntent(context, id, tag);
                break;
            case 4:
                intent = BookListActivity.createIntent(context, id, hint, tag);
                break;
            case 5:
                intent = ComicMsgActivity.createIntent(context, tag);
                break;
            case 9:
                intent = TopicDetailActivity.createIntent(context, id, tag);
                break;
            case 20:
                intent = RewardRankActivity.createIntent(context, id, tag);
                break;
        }
        return intent;
    }

    /**
     * Both arguments must be non-empty; every other type string is ignored.
     */
    public static void openByType(Context context, String id, @NonNull String type) {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
            if (type.equals("3")) {
                ComicDetailActivity.start(context, id);
            } else if (type.equals("9")) {
                TopicDetailActivity.start(context, id);
            }
        }
    }
}
