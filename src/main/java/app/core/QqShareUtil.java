/*
 * Builds share payloads as Android Bundles and hands them to the share API returned by
 * SocialPlatforms.getQqShareApi(). Most share methods follow the same steps: cut titles to 30
 * chars and descriptions to 40, turn a null into an empty string, build the link through
 * ApiConfig, and pick a thumbnail, either a remote URL or a JPEG written to a path from
 * FileNameGenerator. They then branch on isWeixin: true sends an image list through sendBundle,
 * and false sends a single image entry through trySendBundle. Both senders catch any exception and
 * show a failure toast when an activity is present. Book shares and bitmap shares may also report
 * the share to ScoreManager for users who are not logged out.
 */
package app.core;

import com.netease.d.bitmap.BitmapUtils2;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.cartoonreader.R;

import java.util.ArrayList;

/**
 * Stateless: every method is static and the class holds no fields, so calls need no particular
 * order.
 */
public class QqShareUtil {
    /**
     * Sends a single-image bundle through share(). It returns true only when that call returns
     * without throwing. On any exception it prints the trace, shows the share_tip_fail toast if
     * activity is non-null, and returns false.
     */
    public static boolean trySendBundle(@Nullable Activity activity, Bundle bundle, ShareCallback callback) {
        try {
            SocialPlatforms.getQqShareApi().share(activity, bundle, callback);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The toast needs an activity as its context, so it is skipped for null; the result is
            // false either way.
            if (activity == null) {
                return false;
            }
            ToastUtil.showResourceToast(activity, R.string.share_tip_fail);
            return false;
        }
    }

    /**
     * Counterpart of trySendBundle for bundles that carry an image list. It calls shareImageList
     * and signals failure only through the toast, so callers get no result.
     */
    public static void sendBundle(@Nullable Activity activity, Bundle bundle, ShareCallback callback) {
        try {
            SocialPlatforms.getQqShareApi().shareImageList(activity, bundle, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (activity == null) {
                return;
            }
            ToastUtil.showResourceToast(activity, R.string.share_tip_fail);
        }
    }

    /**
     * Delegates to shareArticle with an empty description, which shareArticle keeps as the empty
     * string.
     */
    public static void shareWebPage(@NonNull Activity activity, ShareCallback callback, String url, String title, String thumbUrl, boolean isWeixin) {
        shareArticle(activity, callback, url, title, "", thumbUrl, isWeixin);
    }

    public static void shareArticle(@NonNull Activity activity, ShareCallback callback, String url, @Nullable String title, @Nullable String description, String thumbUrl, boolean isWeixin) {
        // Choice 2 is also used by shareSubject. A null from the cache falls back to the bundled
        // string resource.
        String template = CacheStore.getStringByChoice(2);
        if (template == null) {
            template = activity.getString(R.string.share_subject_title_prefix);
        }
        // A null title is formatted as the empty string, so the template text still appears. If
        // the formatted result has 50 chars, only its first 30 are kept.
        String nTitle = String.format(template, title == null ? "" : title);
        if (nTitle.length() > 30) {
            nTitle = nTitle.substring(0, 30);
        }
        // Description rule shared by most builders: null becomes empty, a text longer than 40
        // chars keeps its first 40, and anything shorter passes unchanged.
        String english_dotdotdot = description;
        if (english_dotdotdot == null) {
            english_dotdotdot = "";
        } else if (english_dotdotdot.length() > 40) {
            english_dotdotdot = english_dotdotdot.substring(0, 40);
        }
        Bundle bundle = new Bundle();
        // Keys come from StringDecoder. The link builders store the int 1 here, while shareBitmap
        // stores 5.
        bundle.putInt(StringDecoder.decode(new byte[]{}), 1);
        bundle.putString(StringDecoder.decode(new byte[]{}), nTitle);
        bundle.putString(StringDecoder.decode(new byte[]{}), english_dotdotdot);
        bundle.putString(StringDecoder.decode(new byte[]{}), url);
        // The isWeixin branch wraps the thumbnail in a list, which stays empty when thumbUrl is
        // null or empty, and sends it through sendBundle. The return stops the single-image path
        // below from also running.
        if (isWeixin) {
            ArrayList<String> imgList = new ArrayList<>();
            if (!TextUtils.isEmpty(thumbUrl)) {
                imgList.add(thumbUrl);
            }
            bundle.putStringArrayList(StringDecoder.decode(new byte[]{}), imgList);
            sendBundle(activity, bundle, callback);
            return;
        }
        // Without isWeixin, the thumbnail goes in as one string and is left out entirely when
        // empty.
        if (!TextUtils.isEmpty(thumbUrl)) {
            bundle.putString(StringDecoder.decode(new byte[]{}), thumbUrl);
        }
        trySendBundle(activity, bundle, callback);
    }

    /**
     * Unlike shareArticle, the title goes through no template and the link comes from
     * ApiConfig.getCardShareUrl. The title must be non-null, because length() is called on it
     * directly.
     */
    public static void shareCard(@NonNull Activity activity, ShareCallback callback, String url, String title, @Nullable String description, boolean isWeixin) {
        String nTitle;
        if (title.length() > 30) {
            nTitle = title.substring(0, 30);
        } else {
            nTitle = title;
        }
        String english_dotdotdot = description;
        if (english_dotdotdot == null) {
            english_dotdotdot = "";
        } else if (english_dotdotdot.length() > 40) {
            english_dotdotdot = english_dotdotdot.substring(0, 40);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}), 1);
        bundle.putString(StringDecoder.decode(new byte[]{}), nTitle);
        bundle.putString(StringDecoder.decode(new byte[]{}), english_dotdotdot);
        bundle.putString(StringDecoder.decode(new byte[]{}), ApiConfig.getCardShareUrl(url));
        // The image is always the rw drawable, decoded at 100 by 100 and written as a JPEG at
        // quality 100 to a fresh path. It is therefore a local file rather than a URL, and both
        // branches use that path.
        Bitmap bitmap = BitmapUtils2.decodeResource(activity.getResources(), R.drawable.rw, 100, 100);
        String localPath = FileNameGenerator.generatePath();
        BitmapUtils2.saveJpeg(bitmap, localPath, 100, true);
        if (isWeixin) {
            ArrayList<String> imgList = new ArrayList<>();
            imgList.add(localPath);
            bundle.putStringArrayList(StringDecoder.decode(new byte[]{}), imgList);
            sendBundle(activity, bundle, callback);
            return;
        }
        bundle.putString(StringDecoder.decode(new byte[]{}), localPath);
        trySendBundle(activity, bundle, callback);
    }

    /**
     * Title and brief come from string resources rather than arguments, but the same 30 and 40
     * char limits apply. The link comes from ApiConfig.getPlayShareUrl, and the image is built
     * from the same drawable as in shareCard.
     */
    public static void sharePlay(Activity activity, ShareCallback callback, String playUrl, boolean isWeixin) {
        String url = ApiConfig.getPlayShareUrl(playUrl);
        String final_title = activity.getString(R.string.play_share_title);
        if (final_title.length() > 30) {
            final_title = final_title.substring(0, 30);
        }
        String english_dotdotdot = activity.getString(R.string.play_share_brief);
        if (english_dotdotdot.length() > 40) {
            english_dotdotdot = english_dotdotdot.substring(0, 40);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}), 1);
        bundle.putString(StringDecoder.decode(new byte[]{}), final_title);
        bundle.putString(StringDecoder.decode(new byte[]{}), english_dotdotdot);
        bundle.putString(StringDecoder.decode(new byte[]{}), url);
        Bitmap bitmap = BitmapUtils2.decodeResource(activity.getResources(), R.drawable.rw, 100, 100);
        String localPath = FileNameGenerator.generatePath();
        BitmapUtils2.saveJpeg(bitmap, localPath, 100, true);
        if (isWeixin) {
            ArrayList<String> imgList = new ArrayList<>();
            imgList.add(localPath);
            bundle.putStringArrayList(StringDecoder.decode(new byte[]{}), imgList);
            sendBundle(activity, bundle, callback);
            return;
        }
        bundle.putString(StringDecoder.decode(new byte[]{}), localPath);
        trySendBundle(activity, bundle, callback);
    }

    /**
     * Uses cache choice 1 and builds the link with the user's row id from UserManager.
     */
    public static void shareTopic(@NonNull Activity activity, ShareCallback callback, String url, @Nullable String title, @Nullable String description, String thumbUrl, boolean isWeixin) {
        String template = CacheStore.getStringByChoice(1);
        if (template == null) {
            template = activity.getString(R.string.share_topic_title_prefix);
        }
        // Unlike shareArticle and shareSubject, a null title skips the template entirely and
        // yields an empty title.
        String nTitle = title == null ? "" : String.format(template, title);
        if (nTitle.length() > 30) {
            nTitle = nTitle.substring(0, 30);
        }
        String english_dotdotdot = description;
        if (english_dotdotdot == null) {
            english_dotdotdot = "";
        } else if (english_dotdotdot.length() > 40) {
            english_dotdotdot = english_dotdotdot.substring(0, 40);
        }
        String shareUrl = ApiConfig.getTopicShareUrl(url, UserManager.getRowIdString());
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}), 1);
        bundle.putString(StringDecoder.decode(new byte[]{}), nTitle);
        bundle.putString(StringDecoder.decode(new byte[]{}), english_dotdotdot);
        bundle.putString(StringDecoder.decode(new byte[]{}), shareUrl);
        if (isWeixin) {
            ArrayList<String> imgList = new ArrayList<>();
            if (!TextUtils.isEmpty(thumbUrl)) {
                imgList.add(thumbUrl);
            }
            bundle.putStringArrayList(StringDecoder.decode(new byte[]{}), imgList);
            sendBundle(activity, bundle, callback);
            return;
        }
        if (!TextUtils.isEmpty(thumbUrl)) {
            bundle.putString(StringDecoder.decode(new byte[]{}), thumbUrl);
        }
        trySendBundle(activity, bundle, callback);
    }

    /**
     * Matches shareArticle, with the same cache choice 2 and fallback resource, except that the
     * link is rebuilt by ApiConfig.getSubjectShareUrl with the user's row id.
     */
    public static void shareSubject(@NonNull Activity activity, ShareCallback callback, String url, @Nullable String title, @Nullable String description, String thumbUrl, boolean isWeixin) {
        String template = CacheStore.getStringByChoice(2);
        if (template == null) {
            template = activity.getString(R.string.share_subject_title_prefix);
        }
        String nTitle = String.format(template, title == null ? "" : title);
        if (nTitle.length() > 30) {
            nTitle = nTitle.substring(0, 30);
        }
        String english_dotdotdot = description;
        if (english_dotdotdot == null) {
            english_dotdotdot = "";
        } else if (english_dotdotdot.length() > 40) {
            english_dotdotdot = english_dotdotdot.substring(0, 40);
        }
        String shareUrl = ApiConfig.getSubjectShareUrl(url, UserManager.getRowIdString());
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}), 1);
        bundle.putString(StringDecoder.decode(new byte[]{}), nTitle);
        bundle.putString(StringDecoder.decode(new byte[]{}), english_dotdotdot);
        bundle.putString(StringDecoder.decode(new byte[]{}), shareUrl);
        if (isWeixin) {
            ArrayList<String> imgList = new ArrayList<>();
            if (!TextUtils.isEmpty(thumbUrl)) {
                imgList.add(thumbUrl);
            }
            bundle.putStringArrayList(StringDecoder.decode(new byte[]{}), imgList);
            sendBundle(activity, bundle, callback);
            return;
        }
        if (!TextUtils.isEmpty(thumbUrl)) {
            bundle.putString(StringDecoder.decode(new byte[]{}), thumbUrl);
        }
        trySendBundle(activity, bundle, callback);
    }

    /**
     * Shared body of shareItem and shareInfo. The template from cache choice 0 is applied only
     * when bookId is non-empty, and it receives two arguments, title then subtitle. With an empty
     * bookId the raw nTitle is used.
     */
    private static void shareBook(@NonNull Activity activity, ShareCallback callback, String bookId, String nTitle, String subtitle, @Nullable String description, String thumbUrl, String shareUrl, boolean isWeixin) {
        if (!TextUtils.isEmpty(bookId)) {
            String template = CacheStore.getStringByChoice(0);
            if (template == null) {
                template = activity.getString(R.string.share_book_title_prefix);
            }
            nTitle = String.format(template, nTitle, subtitle);
        }
        // nTitle may still be null here when bookId is empty, hence the null-to-empty step before
        // the 30-char cut.
        String final_title = nTitle;
        if (final_title == null) {
            final_title = "";
        } else if (final_title.length() > 30) {
            final_title = final_title.substring(0, 30);
        }
        String english_dotdotdot = description;
        if (english_dotdotdot == null) {
            english_dotdotdot = "";
        } else if (english_dotdotdot.length() > 40) {
            english_dotdotdot = english_dotdotdot.substring(0, 40);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}), 1);
        bundle.putString(StringDecoder.decode(new byte[]{}), final_title);
        bundle.putString(StringDecoder.decode(new byte[]{}), english_dotdotdot);
        bundle.putString(StringDecoder.decode(new byte[]{}), shareUrl);
        // An if/else replaces the early return used elsewhere, so the score report below runs
        // after either branch.
        if (isWeixin) {
            ArrayList<String> imgList = new ArrayList<>();
            if (!TextUtils.isEmpty(thumbUrl)) {
                imgList.add(thumbUrl);
            }
            bundle.putStringArrayList(StringDecoder.decode(new byte[]{}), imgList);
            sendBundle(activity, bundle, callback);
        } else {
            if (!TextUtils.isEmpty(thumbUrl)) {
                bundle.putString(StringDecoder.decode(new byte[]{}), thumbUrl);
            }
            trySendBundle(activity, bundle, callback);
        }
        // The report runs whenever the user is not logged out, whether or not the send threw, and
        // even when bookId is empty.
        if (!UserManager.isLoggedOut()) {
            ScoreManager.getInstance().reportShare(bookId);
        }
    }

    /**
     * Maps a DownloadItem onto shareBook: brief becomes the subtitle, introduction the description
     * and cover the thumbnail. The link carries the from value and the user's row id.
     */
    public static void shareItem(@NonNull Activity activity, ShareCallback callback, DownloadItem item, String from, boolean isWeixin) {
        String shareUrl = ApiConfig.getBookShareUrlFrom(item.getId(), from, UserManager.getRowIdString());
        shareBook(activity, callback, item.getId(), item.getTitle(), item.getBrief(), item.getIntroduction(), item.getCover(), shareUrl, isWeixin);
    }

    /**
     * Forwards its arguments by position to shareBook: variHint fills the subtitle slot, thumbPath
     * the description slot and thumbUrl the thumbnail slot.
     */
    public static void shareInfo(@NonNull Activity activity, ShareCallback callback, String bookId, String nTitle, String variHint, String thumbPath, String thumbUrl, boolean isWeixin) {
        String shareUrl = ApiConfig.getBookShareUrl(bookId, UserManager.getRowIdString());
        shareBook(activity, callback, bookId, nTitle, variHint, thumbPath, thumbUrl, shareUrl, isWeixin);
    }

    /**
     * Reports only when shareBitmap returned true, the user is not logged out and bookId is
     * non-null, whereas shareBook reports without checking the send.
     */
    public static void shareBitmapAndReport(@Nullable String bookId, Activity data, ShareCallback callback, Bitmap bitmap) {
        boolean result = shareBitmap(data, callback, bitmap);
        if (result && !UserManager.isLoggedOut() && bookId != null) {
            ScoreManager.getInstance().reportShare(bookId);
        }
    }

    /**
     * Writes the full bitmap as a JPEG to a generated path and shares that file alone, with the
     * int 5 instead of 1 and no title, description or link. The boolean comes straight from
     * trySendBundle.
     */
    public static boolean shareBitmap(Activity activity, ShareCallback callback, Bitmap bitmap) {
        String path = FileNameGenerator.generatePath();
        BitmapUtils2.saveJpeg(bitmap, path, 100, false);
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}), 5);
        bundle.putString(StringDecoder.decode(new byte[]{}), path);
        return trySendBundle(activity, bundle, callback);
    }

    /**
     * A null bitmap returns silently. Otherwise the bitmap is shrunk with createThumbnail at 100
     * and saved. shareInfo then gets an empty string in its thumbPath slot, which becomes the
     * description, and the saved path in its thumbUrl slot. isWeixin is fixed to true, so the
     * image-list route is always taken and shareBook may report the share.
     */
    public static void shareBitmapWithTitle(@NonNull Activity activity, ShareCallback callback, String bookId, String title, String subtitle, @Nullable Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        String thumbPath = FileNameGenerator.generatePath();
        BitmapUtils2.saveJpeg(BitmapUtils2.createThumbnail(bitmap, 100), thumbPath, 100, true);
        shareInfo(activity, callback, bookId, title, subtitle, "", thumbPath, true);
    }

    /**
     * Uses the same thumbnail step as shareBitmapWithTitle, but builds the bundle here with no
     * link entry and always sends it as an image list.
     */
    public static void shareBitmapWithLink(Activity activity, ShareCallback callback, @NonNull String nTitle, String description, @Nullable Bitmap bitmap) {
        String final_title;
        if (bitmap == null) {
            return;
        }
        String thumbPath = FileNameGenerator.generatePath();
        BitmapUtils2.saveJpeg(BitmapUtils2.createThumbnail(bitmap, 100), thumbPath, 100, true);
        if (nTitle.length() > 30) {
            final_title = nTitle.substring(0, 30);
        } else {
            final_title = nTitle;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}), 1);
        bundle.putString(StringDecoder.decode(new byte[]{}), final_title);
        // The description is stored as given, without the null default or the 40-char cut that the
        // other builders apply.
        bundle.putString(StringDecoder.decode(new byte[]{}), description);
        ArrayList<String> imgList = new ArrayList<>();
        // The emptiness check guards against an empty generated path; in that case the list goes
        // out with no entries.
        if (!TextUtils.isEmpty(thumbPath)) {
            imgList.add(thumbPath);
        }
        bundle.putStringArrayList(StringDecoder.decode(new byte[]{}), imgList);
        sendBundle(activity, bundle, callback);
    }
}
