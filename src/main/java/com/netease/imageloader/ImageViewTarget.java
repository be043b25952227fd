/*
 * Binds one image load to an ImageView. The constructor cancels any earlier target stored in the
 * view's tag, stores itself there and starts a load through ImageEngine with itself as callback.
 * The view and the BitmapRequest are held only weakly. A delivered bitmap is shown only while the
 * target is not cancelled and is still the view's tag; it fades in when the callback id is
 * positive and is set directly otherwise. cancel drops the view reference and cancels the pending
 * request.
 */
package com.netease.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import app.core.Releasable;
import com.netease.check.Preconditions;
import com.netease.d.image.BitmapRequest;

import java.lang.ref.WeakReference;

/**
 * 把ImageEngine加载的图片显示到ImageView上
 */
public class ImageViewTarget implements Releasable, ImageCallback {

    /**
     * Used by constructors that take no mode; changing it affects only targets created afterwards.
     */
    public static CacheMode defaultCacheMode = CacheMode.MemCache;

    private WeakReference<ImageView> imageView;
    private WeakReference<BitmapRequest> request;
    private String url;
    /**
     * Never reset once set, so a cancelled target ignores all later results.
     */
    private boolean canceled;
    /**
     * Set only after a bitmap has been shown; isSameUrl depends on it.
     */
    private boolean loaded;
    private boolean fadeIn;

    public ImageViewTarget(ImageView view, String url) {
        // Sizes of -1 mean no resize parameter is added, since both must be positive.
        this(view, url, -1, -1);
    }

    public ImageViewTarget(ImageView view, String url, CacheMode mode) {
        this(view, url, -1, -1, mode);
    }

    public ImageViewTarget(ImageView view, String url, int expectWidth, int expectHeight) {
        this(view, url, expectWidth, expectHeight, defaultCacheMode);
    }

    public ImageViewTarget(ImageView view, String url, int expectWidth, int expectHeight, CacheMode mode) {
        this(view, url, expectWidth, expectHeight, -1, mode);
    }

    public ImageViewTarget(ImageView view, String url, int expectWidth, int expectHeight, int radius, CacheMode mode) {
        Preconditions.checkNotNull(view);
        fadeIn = true;
        this.url = url;
        imageView = new WeakReference(view);

        // An empty url only clears the image and cancels any earlier target on the view.
        if (TextUtils.isEmpty(url)) {
            // 空就重置
            Object previous = view.getTag();
            if (previous instanceof ImageViewTarget) {
                ((ImageViewTarget) previous).cancel();
            }
            // Claims the view and clears its image without starting a load, so loaded stays false.
            view.setTag(this);
            view.setImageDrawable(null);
        } else {
            String realUrl = url;
            // 该图片服务器的地址附加尺寸参数
            if (url.startsWith("http://easyread.nos.netease.com")) {
                StringBuilder sb = new StringBuilder(url);
                if (expectWidth > 0 && expectHeight > 0) {
                    if (url.contains("?")) {
                        sb.append("&resize=").append(expectWidth).append("x").append(expectHeight);
                    } else {
                        sb.append("?resize=").append(expectWidth).append("x").append(expectHeight);
                    }
                }
                realUrl = sb.toString();
            }

            // Cancelling the previous target stops its late result from replacing this one's
            // image.
            Object tag = view.getTag();
            if (tag != null && tag instanceof ImageViewTarget) {
                ImageViewTarget current = (ImageViewTarget) tag;
                // 取消上一次的图片加载请求
                current.cancel();
            }
            // The tag must be set before loadImage, because a cache hit calls onImageLoaded
            // synchronously and that checks getTag() == this.
            view.setTag(this);

            // The resized url is only sent to the engine; this.url keeps the caller's url for
            // isSameUrl.
            ImageEngine.getInstance().loadImage(realUrl, expectWidth, expectHeight, radius, mode, this);
        }
    }

    public ImageViewTarget(ImageView view, Resources resources, int resId) {
        this(view, resources, resId, -1, -1, -1);
    }

    /**
     * 默认资源的设置
     *
     * @param imageView      视图控件
     * @param resources      Resource
     * @param resId          资源ID
     * @param expectWidth    期望显示宽度
     * @param expectHeight   期望显示高度
     * @param cornerRadius   圆角半径
     */
    public ImageViewTarget(ImageView imageView, Resources resources, int resId, int expectWidth, int expectHeight, int cornerRadius) {
        Preconditions.checkNotNull(imageView);
        Preconditions.checkNotNull(resources);

        // This path leaves fadeIn false and url null, so resource images never fade in and
        // isSameUrl is always false.
        this.imageView = new WeakReference(imageView);
        Object tag = imageView.getTag();
        if (tag != null && tag instanceof ImageViewTarget) {
            ImageViewTarget current = (ImageViewTarget) tag;
            // 取消上一次的图片加载请求
            current.cancel();
        }
        // Set before loading for the same tag check. With NoCache the lookup is skipped, so the
        // result always comes through the handler.
        imageView.setTag(this);
        // 默认设置的资源图片不缓存
        ImageEngine.getInstance().loadResourceImage(resources, resId, expectWidth, expectHeight, cornerRadius, CacheMode.NoCache, this);
    }

    @Override
    public void setRequest(BitmapRequest request) {
        // A null request is ignored and any earlier reference is kept.
        if (request != null) {
            this.request = new WeakReference<BitmapRequest>(request);
        }
    }

    @Override
    public String getRequestKey(BitmapRequest request) {
        return null;
    }

    @Override
    public boolean isBitmapValid(int callbackId, Bitmap bitmap) {
        return (bitmap != null);
    }

    /**
     * Empty hook for subclasses, called when a null bitmap reaches a still-bound view; the first
     * argument is the callback id.
     */
    public void onLoadFailed(int resourceId, ImageView imageView) {
    }

    @Override
    public void onImageLoaded(int callbackId, Bitmap bitmap) {
        WeakReference<ImageView> imageView = this.imageView;
        if (!canceled && imageView != null) {
            ImageView view = imageView.get();
            // Results for a view that a newer target has since claimed are dropped.
            if (view != null && view.getTag() == this) {
                if (bitmap == null) {
                    onLoadFailed(callbackId, view);
                }  else {
                    // Cache hits arrive with -1 and are set directly; task results cross-fade from
                    // transparent over 300 ms.
                    if (fadeIn && callbackId > 0) {
                        loaded = true;
                        TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(view.getResources(), bitmap)});
                        view.setImageDrawable(drawable);
                        drawable.startTransition(300);
                    } else {
                        loaded = true;
                        view.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    @Override
    public boolean isTargetValid(int callbackId) {
        WeakReference<ImageView> imageView = this.imageView;
        if (!canceled && imageView != null) {
            ImageView imageview = imageView.get();
            // Same condition as onImageLoaded; ImageEngine checks it before posting a result to
            // the main thread.
            return (imageview != null && imageview.getTag() == this);
        }
        return false;
    }

    public void cancel() {
        // The flag is set first and the request reference is copied to a local before being
        // cleared, so the request is cancelled once even if cancel is called again.
        canceled = true;
        this.imageView = null;
        WeakReference<BitmapRequest> requestRef = request;
        this.request = null;
        if (requestRef != null) {
            BitmapRequest request = requestRef.get();
            if (request != null) {
                request.cancel();
            }
        }
    }

    @Override
    public void release() {
        cancel();
    }

    @Override
    public void dispose() {
        cancel();
    }

    @Override
    public boolean isDisposed() {
        // True after any cancel, release or dispose.
        return canceled;
    }

    @Override
    public String resolveUrl(String url) {
        return null;
    }

    @Override
    public String getFallbackUrl(String url1, String url2) {
        // Always keeps the current address over the original.
        return url2;
    }

    @Override
    public Bitmap loadBitmap(final String url, int requestWidth, int requestHeight) {
        return null;
    }

    /**
     * Has effect only if called before the result arrives; a cache hit has already been shown
     * during construction.
     */
    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /**
     * False until a bitmap has been shown, and always false for an empty url; compares against the
     * constructor's url, not the resized one.
     */
    public boolean isSameUrl(String url) {
        return loaded && !TextUtils.isEmpty(url) && url.equals(this.url);
    }
}
