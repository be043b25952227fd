/*
 * Runs on the looper it is given and passes a posted ImageRequest's bitmap to its callback, using
 * the task id from arg2 as callback id.
 */
package com.netease.imageloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程把加载结果交给回调
 */
public class ImageHandler extends Handler {

    public ImageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // 获取到结果，直接回到图片
        final ImageRequest request = (ImageRequest)msg.obj;
        // 回调
        request.callback.onImageLoaded(msg.arg2, request.bitmap);
    }
}
