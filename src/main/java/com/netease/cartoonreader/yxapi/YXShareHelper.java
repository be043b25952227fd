/*
 * Yixin counterpart of WXShareHelper: it builds topic-link, book-link and local-image shares and
 * sends them with sendYixinMessage on ThirdPartyAppHelper's Yixin API. Descriptions are cut to 512
 * characters. When a thumbnail must be downloaded, YXShareThumbCallback or
 * YXShareSubscribeCallback completes and sends the message once the image loads; without an icon,
 * the bundled icon_share drawable is used at once. Unlike the WeChat side, every thumbnail reaches
 * the message as thumbData through d.a.
 */
package com.netease.cartoonreader.yxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.netease.app.AppContext;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.data.AccountStore;
import com.netease.cartoonreader.config.UrlConfig;
import com.netease.cartoonreader.thirdaccount.ShareImageConfig;
import com.netease.cartoonreader.thirdaccount.ThirdPartyAppHelper;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.imageloader.CacheMode;
import com.netease.imageloader.ImageEngine;
import com.netease.d.bitmap.BitmapUtils2;

import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXWebPageMessageData;
import im.yixin.sdk.api.k;
import im.yixin.sdk.util.d;

/**
 * Description: 易信分享工具类
 * 
 */
public class YXShareHelper {

    private static final String TAG = YXShareHelper.class.getSimpleName();

    private static final int MAX_DESCRIPTION_LENGTH = 512;

    // 分享链接
    public static void shareWebPage(View tag, String topicId, String title, String description,
            String icon, boolean shareTimeline) {
        YXWebPageMessageData webpage = new YXWebPageMessageData();

        // The share URL combines the topic id with the current user's id.
        webpage.webPageUrl = UrlConfig.buildTopicShareUrl(topicId, AccountStore.getCurrentUserId());

        YXMessage msg = new YXMessage(webpage);
        msg.title = title;
        msg.description = description;
        // For example, a 700-char description keeps only its first 512 chars, while null or
        // shorter text is left unchanged.
        if (msg.description != null && msg.description.length() > MAX_DESCRIPTION_LENGTH) {
            msg.description = msg.description.substring(0, MAX_DESCRIPTION_LENGTH);
        }
        if (!TextUtils.isEmpty(icon)) {
            // A non-empty icon URL defers sending to this callback, which runs after the icon has
            // loaded.
            YXShareThumbCallback callback = new YXShareThumbCallback(msg, shareTimeline);
            if (tag != null) {
                // Stores the callback as the view's tag, so the view holds a reference to it
                // during the load.
                tag.setTag(callback);
            }
            ImageEngine.getInstance().loadImage(icon, -1, -1, -1, CacheMode.NoCache, callback);
        } else {
            // With no icon, the packaged icon_share image becomes the thumbnail and the request is
            // sent immediately.
            Bitmap thumb = BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                    R.drawable.icon_share);
            thumb = BitmapUtils2.createThumbnail(thumb, 100);
            msg.thumbData = d.a(thumb, true);

            k req = new k();
            req.a = String.valueOf(System.currentTimeMillis());
            req.e = msg;
            // true is written as 1 and false as 0.
            req.f = shareTimeline ? 1 : 0;
            ThirdPartyAppHelper.getYixinApi().sendYixinMessage(req);
        }
    }

    // 分享书籍
    public static void shareSubscribe(View tag, Subscribe subscribe, boolean shareTimeline) {
        YXWebPageMessageData webpage = new YXWebPageMessageData();
        webpage.webPageUrl = UrlConfig.buildBookShareUrl(subscribe.getId(),
                AccountStore.getCurrentUserId());
        YXMessage msg = new YXMessage(webpage);
        msg.title = subscribe.getTitle();
        msg.description = subscribe.getDescription();
        if (msg.description != null && msg.description.length() > MAX_DESCRIPTION_LENGTH) {
            msg.description = msg.description.substring(0, MAX_DESCRIPTION_LENGTH);
        }
        // Book shares always wait on the cover URL. The callback sends the message, using
        // icon_share if no bitmap arrives.
        YXShareSubscribeCallback callback = new YXShareSubscribeCallback(msg, shareTimeline);
        if (tag != null) {
            tag.setTag(callback);
        }
        ImageEngine.getInstance().loadImage(subscribe.getCoverUrl(), -1, -1, -1, CacheMode.NoCache, callback);
    }

    public static void shareImage(Bitmap image, boolean shareTimeline) {
        // The thumbnail is made from the original bitmap before the full image is saved to disk.
        Bitmap thumb = BitmapUtils2.createThumbnail(image, 100);
        // The file must exist at SHARE_URL_BASE, since the message carries only that path.
        BitmapUtils2.saveJpeg(image, ShareImageConfig.SHARE_URL_BASE, 100, false);

        YXImageMessageData imgObj = new YXImageMessageData();
        imgObj.imagePath = ShareImageConfig.SHARE_URL_BASE;

        YXMessage message = new YXMessage();
        message.messageData = imgObj;
        message.thumbData = d.a(thumb, true);

        k req = new k();
        // Here the a field gets an "img" prefix before the timestamp, which the link shares do not
        // use.
        req.a = "img" + String.valueOf(System.currentTimeMillis());
        req.e = message;
        req.f = shareTimeline ? 1 : 0;
        ThirdPartyAppHelper.getYixinApi().sendYixinMessage(req);
    }

}
