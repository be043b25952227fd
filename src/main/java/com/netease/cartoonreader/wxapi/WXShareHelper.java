/*
 * Builds WeChat share messages for a topic link, a book link or a local image, and sends them
 * through ThirdPartyAppHelper's WeChat API. Link shares cut the description to 512 characters.
 * When a thumbnail has to be downloaded, a WXShareThumbCallback or WXShareSubscribeCallback
 * completes and sends the message once the image arrives. Otherwise the bundled icon_share
 * drawable becomes the thumbnail and the request goes out at once.
 */
package com.netease.cartoonreader.wxapi;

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
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.n;

import im.yixin.sdk.util.d;

/**
 * 微信分享工具类
 * 
 */
public class WXShareHelper {

    private static final int MAX_DESCRIPTION_LENGTH = 512;

    // 分享链接
    public static void shareWebPage(View tag, String topicId, String title, String description,
            String icon, boolean shareTimeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        // The share URL combines the topic id with the current user's id.
        webpage.webpageUrl = UrlConfig.buildTopicShareUrl(topicId, AccountStore.getCurrentUserId());
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // Over-long text is cut: a 600-char description keeps chars 0 to 511, while null or
        // shorter text is left as is.
        if (msg.description != null && msg.description.length() > MAX_DESCRIPTION_LENGTH) {
            msg.description = msg.description.substring(0, MAX_DESCRIPTION_LENGTH);
        }
        if (!TextUtils.isEmpty(icon)) {
            // A non-empty icon URL means the thumbnail must be loaded first, so sending moves into
            // this callback's onImageLoaded.
            WXShareThumbCallback callback = new WXShareThumbCallback(msg, shareTimeline);
            if (tag != null) {
                // Stores the callback as the view's tag, so the view holds a reference to it while
                // the load runs.
                tag.setTag(callback);
            }
            ImageEngine.getInstance().loadImage(icon, -1, -1, -1, CacheMode.NoCache, callback);
        } else {
            // With no icon, the packaged icon_share image is turned into a thumbnail and the
            // message is sent right away.
            Bitmap thumb = BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                    R.drawable.icon_share);
            thumb = BitmapUtils2.createThumbnail(thumb, 100);
            msg.thumbData = d.a(thumb, true);
            n req = new n();
            req.a = String.valueOf(System.currentTimeMillis());
            req.d = msg;
            // true is written as 1 and false as 0.
            req.e = shareTimeline ? 1 : 0;
            ThirdPartyAppHelper.getWeixinApi().sendMessage(req);
        }
    }

    // 分享书籍
    public static void shareSubscribe(View tag, Subscribe subscribe, boolean shareTimeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = UrlConfig.buildBookShareUrl(subscribe.getId(),
                AccountStore.getCurrentUserId());
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = subscribe.getTitle();
        msg.description = subscribe.getDescription();
        if (msg.description != null && msg.description.length() > MAX_DESCRIPTION_LENGTH) {
            msg.description = msg.description.substring(0, MAX_DESCRIPTION_LENGTH);
        }
        // Book shares always wait for the cover image. The callback sends the message and falls
        // back to icon_share if it gets no bitmap.
        WXShareSubscribeCallback callback = new WXShareSubscribeCallback(msg, shareTimeline);
        if (tag != null) {
            tag.setTag(callback);
        }
        ImageEngine.getInstance().loadImage(subscribe.getCoverUrl(), -1, -1, -1, CacheMode.NoCache, callback);
    }

    public static void shareImage(Bitmap image, boolean shareTimeline) {
        // The full image is written to SHARE_URL_BASE before the message is built, because the
        // message only receives that file path.
        BitmapUtils2.saveJpeg(image, ShareImageConfig.SHARE_URL_BASE, 100, false);
        Bitmap thumb = BitmapUtils2.createThumbnail(image, 100);

        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = ShareImageConfig.SHARE_URL_BASE;

        WXMediaMessage msg = new WXMediaMessage(imgObj);
        msg.setThumbImage(thumb);

        n req = new n();
        req.a = String.valueOf(System.currentTimeMillis());
        req.d = msg;
        req.e = shareTimeline ? 1 : 0;
        ThirdPartyAppHelper.getWeixinApi().sendMessage(req);

    }

}
