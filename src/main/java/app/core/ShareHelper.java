/*
 * Builds Weibo multi-messages and passes each to the given WbShareHandler with false as its second
 * argument. The text and image variants all end in shareText, which joins the target url onto the
 * text and attaches the bitmap only when it is non-null. The web, music, video and app variants
 * all end in shareWeb, which sends the same text plus a web page card whose title, description,
 * default text and action url come from the arguments.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.UUID;

/**
 * Builds the Weibo posts of the share screen and hands them to Weibo: a text with the link, with the picture
 * when there is one, or a web page card (apps, music and videos are shared as their page).
 */
public final class ShareHelper {
    private ShareHelper() {
    }

    public static void shareText(Activity activity, WbShareHandler handler, String content, String targetUrl, Bitmap image) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text(content, targetUrl);
        if (image != null) {
            message.imageObject = new ImageObject();
            message.imageObject.setImageObject(image);
        }
        handler.shareMessage(message, false);
    }

    public static void shareTextImage(Activity activity, WbShareHandler handler, String content, String targetUrl, Bitmap image) {
        // Same result as shareText; the image is still optional here.
        shareText(activity, handler, content, targetUrl, image);
    }

    public static void shareDefaultImage(Activity activity, WbShareHandler handler, String content, String targetUrl, Bitmap image) {
        shareText(activity, handler, content, targetUrl, image);
    }

    public static void shareWeb(Activity activity, WbShareHandler handler, String title, String content, String targetUrl, Bitmap image) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text(content, targetUrl);
        WebpageObject page = new WebpageObject();
        // A fresh random UUID for each share, so two shares of the same url get different
        // identifiers.
        page.identify = UUID.randomUUID().toString();
        page.title = title;
        page.description = content;
        page.actionUrl = targetUrl;
        page.defaultText = content;
        // A null image leaves the card without a thumbnail.
        if (image != null) {
            page.setThumbImage(image);
        }
        message.mediaObject = page;
        handler.shareMessage(message, false);
    }

    public static void shareMusic(Activity activity, WbShareHandler handler, String title, String content, String targetUrl, Bitmap image) {
        shareWeb(activity, handler, title, content, targetUrl, image);
    }

    public static void shareVideo(Activity activity, WbShareHandler handler, String title, String content, String targetUrl, Bitmap image) {
        shareWeb(activity, handler, title, content, targetUrl, image);
    }

    public static void shareApp(Activity activity, WbShareHandler handler, String title, String extra, String content, String targetUrl, Bitmap image) {
        // Extra text is joined with a space: content "Try it" and extra "now" give "Try it now"; a
        // null or empty extra keeps the content as it is.
        shareWeb(activity, handler, title, TextUtils.isEmpty(extra) ? content : content + " " + extra, targetUrl, image);
    }

    private static TextObject text(String content, String targetUrl) {
        TextObject text = new TextObject();
        // Content "Read" with url "u" gives "Read u"; a null or empty url leaves only the content.
        text.text = TextUtils.isEmpty(targetUrl) ? content : content + " " + targetUrl;
        return text;
    }
}
