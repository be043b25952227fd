/*
 * Builds WeChat share requests for web pages, articles, topics, books and images, and sends them
 * through the API object from SocialPlatforms. Each method fills a WXMediaMessage with a URL or an
 * image, a title that is often formatted from a CacheStore template or a string resource, a
 * description capped at 512 characters, and a thumbnail. When an image URL is given, the thumbnail
 * is loaded asynchronously and the request is sent from the loader callback. Otherwise a bundled
 * drawable supplies the thumbnail and the request is sent at once, with scene 1 when the timeline
 * flag is set and 0 otherwise.
 */
package app.core;

import com.netease.d.bitmap.BitmapUtils2;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.netease.cartoonreader.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WeChatShareUtil {
    /**
     * The cap on description length; each method that sets a description truncates at this same
     * 512 written as a literal.
     */
    private static final int MAX_DESCRIPTION_LENGTH = 512;

    /**
     * Passes an empty description, which the isEmpty check in shareWebpageFull skips, so no
     * description is set.
     */
    public static void shareWebpage(@NonNull View richRefer, String shareUrl, String title, String imageUrl, boolean timeLine) {
        shareWebpageFull(richRefer, shareUrl, title, "", imageUrl, timeLine);
    }

    public static void shareWebpageFull(@NonNull View richRefer, String shareUrl, @Nullable String title, @NonNull String description, String imageUrl, final boolean timeLine) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        // A cached template (choice 2) takes precedence over the string resource. The title
        // argument fills its placeholder, and a null title becomes an empty string.
        String format = CacheStore.getStringByChoice(2);
        msg.title = String.format(format == null ? richRefer.getContext().getString(R.string.share_subject_title_prefix) : format, new Object[]{title == null ? "" : title});
        if (!TextUtils.isEmpty(description)) {
            // Example: a 600-character description is cut to its first 512 characters, while a
            // 512-character one is kept whole.
            msg.description = description.length() > 512 ? description.substring(0, 512) : description;
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // Loading is asynchronous, so the request is built in the callback. The return below
            // keeps the fallback path from sending a second request.
            ImageLoader2.loadBitmapCropped(richRefer.getContext(), imageUrl, -1, -1, new BitmapCallback() {
                @Override
                public void onUiGetImage(@Nullable Bitmap bmp) {
                    if (bmp != null) {
                        msg.setThumbImage(BitmapUtils2.createThumbnail(bmp, 100));
                    } else {
                        // If the image could not be loaded, the bundled drawable becomes the
                        // thumbnail, so the share still goes out.
                        msg.thumbData = BitmapUtils.toJpegBytes(BitmapUtils2.createThumbnail(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.rv), 100), true);
                    }
                    SendMessageToWX.Req requestImage = new SendMessageToWX.Req();
                    // The current time in milliseconds, as a string, serves as the transaction id.
                    requestImage.transaction = String.valueOf(System.currentTimeMillis());
                    requestImage.message = msg;
                    requestImage.scene = timeLine ? 1 : 0;
                    SocialPlatforms.getWxApi().sendReq(requestImage);
                }
            });
            return;
        }
        // With no image URL, the bundled drawable supplies the thumbnail and the request is sent
        // synchronously.
        msg.thumbData = BitmapUtils.toJpegBytes(BitmapUtils2.createThumbnail(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.rv), 100), true);
        SendMessageToWX.Req requestImage2 = new SendMessageToWX.Req();
        requestImage2.transaction = String.valueOf(System.currentTimeMillis());
        requestImage2.message = msg;
        requestImage2.scene = timeLine ? 1 : 0;
        SocialPlatforms.getWxApi().sendReq(requestImage2);
    }

    /**
     * Shares an article link built from articleId, using the given title as is with no template. A
     * fixed drawable is the thumbnail, and nothing is loaded asynchronously.
     */
    public static void shareArticle(View mRefer, String articleId, String title, @NonNull String description, boolean timeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ApiConfig.getCardShareUrl(articleId);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        if (!TextUtils.isEmpty(description)) {
            // Uses the same 512-character cap as shareWebpageFull; an empty description leaves the
            // field unset.
            msg.description = description.length() > 512 ? description.substring(0, 512) : description;
        }
        msg.thumbData = BitmapUtils.toJpegBytes(BitmapUtils2.createThumbnail(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.rw), 100), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = timeline ? 1 : 0;
        SocialPlatforms.getWxApi().sendReq(req);
    }

    /**
     * The title and the description both come from string resources, so only playId and the scene
     * vary between calls.
     */
    public static void sharePlay(View mRefer, String playId, boolean timeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ApiConfig.getPlayShareUrl(playId);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mRefer.getContext().getString(R.string.play_share_title);
        String description = mRefer.getContext().getString(R.string.play_share_brief);
        if (!TextUtils.isEmpty(description)) {
            msg.description = description.length() > 512 ? description.substring(0, 512) : description;
        }
        msg.thumbData = BitmapUtils.toJpegBytes(BitmapUtils2.createThumbnail(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.rw), 100), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = timeline ? 1 : 0;
        SocialPlatforms.getWxApi().sendReq(req);
    }

    /**
     * Works like shareWebpageFull, but the URL is built from articleId, and the description is
     * always assigned, with null turned into an empty string.
     */
    public static void shareArticleTitled(@NonNull View richRefer, String articleId, @Nullable String title, String description, String imageUrl, final boolean timeLine) {
        WXWebpageObject webpage = new WXWebpageObject();
        // The subject share URL also carries the current user's row id string.
        webpage.webpageUrl = ApiConfig.getSubjectShareUrl(articleId, UserManager.getRowIdString());
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        String format = CacheStore.getStringByChoice(2);
        msg.title = String.format(format == null ? richRefer.getContext().getString(R.string.share_subject_title_prefix) : format, new Object[]{title == null ? "" : title});
        msg.description = description;
        if (msg.description == null) {
            msg.description = "";
        } else if (msg.description.length() > 512) {
            msg.description = msg.description.substring(0, 512);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader2.loadBitmapCropped(richRefer.getContext(), imageUrl, -1, -1, new BitmapCallback() {
                @Override
                public void onUiGetImage(@Nullable Bitmap bmp) {
                    if (bmp != null) {
                        msg.setThumbImage(BitmapUtils2.createThumbnail(bmp, 100));
                    } else {
                        msg.thumbData = BitmapUtils.toJpegBytes(BitmapUtils2.createThumbnail(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.rv), 100), true);
                    }
                    SendMessageToWX.Req requestImage = new SendMessageToWX.Req();
                    requestImage.transaction = String.valueOf(System.currentTimeMillis());
                    requestImage.message = msg;
                    requestImage.scene = timeLine ? 1 : 0;
                    SocialPlatforms.getWxApi().sendReq(requestImage);
                }
            });
            return;
        }
        msg.thumbData = BitmapUtils.toJpegBytes(BitmapUtils2.createThumbnail(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.rv), 100), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = timeLine ? 1 : 0;
        SocialPlatforms.getWxApi().sendReq(req);
    }

    public static void shareTopic(@NonNull View richRefer, String topicId, String title, String description, String imageUrl, final boolean timeLine) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ApiConfig.getTopicShareUrl(topicId, UserManager.getRowIdString());
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        String format = CacheStore.getStringByChoice(1);
        // Uses template choice 1 or the topic string resource. The title is passed unchanged,
        // without the null-to-empty substitution the other methods apply.
        msg.title = String.format(format == null ? richRefer.getContext().getString(R.string.share_topic_title_prefix) : format, new Object[]{title});
        // Timeline shares get no description from this method.
        if (!timeLine) {
            msg.description = description;
        }
        // The null check covers a null description argument and the timeline case, where no
        // description was assigned.
        if (msg.description != null && msg.description.length() > 512) {
            msg.description = msg.description.substring(0, 512);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader2.loadBitmapCropped(richRefer.getContext(), imageUrl, -1, -1, new BitmapCallback() {
                @Override
                public void onUiGetImage(@Nullable Bitmap bmp) {
                    if (bmp != null) {
                        msg.setThumbImage(BitmapUtils2.createThumbnail(bmp, 100));
                    } else {
                        msg.thumbData = BitmapUtils.toJpegBytes(BitmapUtils2.createThumbnail(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.rv), 100), true);
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = timeLine ? 1 : 0;
                    SocialPlatforms.getWxApi().sendReq(req);
                }
            });
            return;
        }
        msg.thumbData = BitmapUtils.toJpegBytes(BitmapUtils2.createThumbnail(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.rv), 100), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = timeLine ? 1 : 0;
        SocialPlatforms.getWxApi().sendReq(req);
    }

    /**
     * This method has no empty-URL check. The cover is always passed to the loader, and the
     * request is only ever sent from its callback.
     */
    private static void shareBookInternal(@NonNull View richRefer, @NonNull DownloadItem downloadItem, String shareUrl, final boolean TimeLine) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        String format = CacheStore.getStringByChoice(0);
        // Template choice 0, or the book string resource, is formatted with the title and the
        // brief as its two arguments.
        msg.title = String.format(format == null ? richRefer.getContext().getString(R.string.share_book_title_prefix) : format, new Object[]{downloadItem.getTitle(), downloadItem.getBrief()});
        if (!TimeLine) {
            msg.description = downloadItem.getIntroduction();
        }
        if (msg.description != null && msg.description.length() > 512) {
            msg.description = msg.description.substring(0, 512);
        }
        final String bookId = downloadItem.getId();
        String cover = downloadItem.getCover();
        BitmapCallback callback = new BitmapCallback() {
            @Override
            public void onUiGetImage(@Nullable Bitmap bmp) {
                if (bmp != null) {
                    msg.setThumbImage(BitmapUtils2.createThumbnail(bmp, 100));
                } else {
                    msg.thumbData = BitmapUtils.toJpegBytes(BitmapUtils2.createThumbnail(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.rv), 100), true);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id comes from CacheFiles for this book rather than from the
                // clock.
                req.transaction = CacheFiles.getTransaction(bookId);
                req.message = msg;
                req.scene = TimeLine ? 1 : 0;
                SocialPlatforms.getWxApi().sendReq(req);
                // After sending, a score report with the book id is made only for a logged-in user
                // who also has WeChat installed.
                if (!UserManager.isLoggedOut() && SocialPlatforms.getWxApi().isWXAppInstalled()) {
                    ScoreManager.getInstance().sendStringAE(bookId);
                }
            }
        };
        // The callback above does all the remaining work; msg, bookId and TimeLine are captured as
        // finals for it.
        ImageLoader2.loadBitmapCropped(richRefer.getContext(), cover, -1, -1, callback);
    }

    /**
     * The two overloads differ only in the share URL, and this one also encodes bookPath.
     */
    public static void shareBook(@NonNull View richRefer, DownloadItem downloadItem, String bookPath, boolean TimeLine) {
        shareBookInternal(richRefer, downloadItem, ApiConfig.getBookShareUrlFrom(downloadItem.getId(), bookPath, UserManager.getRowIdString()), TimeLine);
    }

    public static void shareBook(@NonNull View richRefer, DownloadItem downloadItem, boolean TimeLine) {
        shareBookInternal(richRefer, downloadItem, ApiConfig.getBookShareUrl(downloadItem.getId(), UserManager.getRowIdString()), TimeLine);
    }

    /**
     * The image is shared first. The score report follows only when the user is logged in and an
     * image id was given, and unlike book shares it does not check whether WeChat is installed.
     */
    public static void shareImageAndScore(@Nullable String imageId, @NonNull Bitmap bitmap, boolean timeline) {
        shareImage(bitmap, timeline);
        if (!UserManager.isLoggedOut() && imageId != null) {
            ScoreManager.getInstance().sendStringAE(imageId);
        }
    }

    public static void shareImage(@NonNull Bitmap bitmap, boolean timeline) {
        // The bitmap is written as a JPEG to a newly generated path, and the image object refers
        // to that file instead of carrying the pixels. The message thumbnail is made from the same
        // bitmap.
        String imagePath = FileNameGenerator.generatePath();
        BitmapUtils2.saveJpeg(bitmap, imagePath, 100, false);
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = imagePath;
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        msg.setThumbImage(BitmapUtils2.createThumbnail(bitmap, 100));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = timeline ? 1 : 0;
        SocialPlatforms.getWxApi().sendReq(req);
    }
}
