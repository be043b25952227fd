/*
 * Image-load callback that completes a WeChat book-share message built by
 * WXShareHelper.shareSubscribe. When onImageLoaded fires, it sets a thumbnail from the cover, or
 * from the bundled icon_share if no bitmap came back, and then sends the request. The other
 * ImageCallback methods return null or true, or do nothing.
 */
package com.netease.cartoonreader.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.app.AppContext;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.thirdaccount.ThirdPartyAppHelper;
import com.netease.imageloader.ImageCallback;
import com.netease.d.bitmap.BitmapUtils2;
import com.netease.d.image.BitmapRequest;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.n;

import im.yixin.sdk.util.d;

final class WXShareSubscribeCallback implements ImageCallback {
    /**
     * This message is already filled in except for its thumbnail, which onImageLoaded supplies.
     */
    final WXMediaMessage message;
    final boolean timeline;

    WXShareSubscribeCallback(WXMediaMessage msg, boolean usingTimeline) {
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
        // A null bitmap falls back to the packaged icon_share drawable, so a share is sent in
        // either case.
        if (bitmap != null) {
            Bitmap thumb = BitmapUtils2.createThumbnail(bitmap, 100);
            // The loaded cover is set through setThumbImage, while the fallback branch writes
            // thumbData directly from d.a.
            message.setThumbImage(thumb);
        } else {
            Bitmap thumb = BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                    R.drawable.icon_share);
            thumb = BitmapUtils2.createThumbnail(thumb, 100);
            message.thumbData = d.a(thumb, true);
        }

        n req = new n();
        req.a = String.valueOf(System.currentTimeMillis());
        req.d = message;
        // Maps the stored timeline flag the same way WXShareHelper does: true becomes 1 and false
        // becomes 0.
        req.e = timeline ? 1 : 0;
        ThirdPartyAppHelper.getWeixinApi().sendMessage(req);
    }
}
