/*
 * Image-load callback that completes a Yixin book-share message built by
 * YXShareHelper.shareSubscribe. onImageLoaded turns the cover, or the bundled icon_share when no
 * bitmap arrives, into thumbData via d.a and then sends the request. The other ImageCallback
 * methods return null or true, or do nothing.
 */
package com.netease.cartoonreader.yxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.app.AppContext;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.thirdaccount.ThirdPartyAppHelper;
import com.netease.imageloader.ImageCallback;
import com.netease.d.bitmap.BitmapUtils2;
import com.netease.d.image.BitmapRequest;

import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.k;
import im.yixin.sdk.util.d;

final class YXShareSubscribeCallback implements ImageCallback {
    /**
     * This message already has its URL, title and description; only thumbData is set here.
     */
    final YXMessage message;
    final boolean timeline;

    YXShareSubscribeCallback(YXMessage msg, boolean usingTimeline) {
        message = msg;
        timeline = usingTimeline;
    }

    @Override
    public void setRequest(BitmapRequest request) {
    }

    @Override
    public String getRequestKey(BitmapRequest request) {
        return null;
    }

    @Override
    public String resolveUrl(String url) {
        return null;
    }

    @Override
    public String getFallbackUrl(String url, String errMsg) {
        return null;
    }

    @Override
    public boolean isTargetValid(int position) {
        return true;
    }

    @Override
    public Bitmap loadBitmap(String key, int width, int height) {
        return null;
    }

    @Override
    public boolean isBitmapValid(int position, Bitmap bitmap) {
        return true;
    }

    @Override
    public void onImageLoaded(int position, final Bitmap bitmap) {
        // Both branches end in thumbData, so a share is sent whether or not the cover loaded.
        if (bitmap != null) {
            Bitmap thumb = BitmapUtils2.createThumbnail(bitmap, 100);
            message.thumbData = d.a(thumb, true);
        } else {
            // With a null bitmap, the packaged icon_share drawable stands in for the cover.
            Bitmap thumb = BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                    R.drawable.icon_share);
            thumb = BitmapUtils2.createThumbnail(thumb, 100);
            message.thumbData = d.a(thumb, true);
        }

        k req = new k();
        req.a = String.valueOf(System.currentTimeMillis());
        req.e = message;
        // Maps the stored timeline flag to 1 for true and 0 for false, as YXShareHelper does.
        req.f = timeline ? 1 : 0;
        ThirdPartyAppHelper.getYixinApi().sendYixinMessage(req);
    }
}
