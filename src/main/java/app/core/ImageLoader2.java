/*
 * Static helpers that drive the app's ImageLoader request builder for common jobs: filling an
 * ImageView from a URL or resource id, delivering a Bitmap or GIF to a callback, fetching the
 * downloaded file, and pausing, resuming or clearing the loader. Most view methods run the same
 * three steps in order. They bail out through isViewAlive when the host Activity is gone, set the
 * placeholder directly on the view, then return without a request if the URL is empty. Every URL
 * load into a view or callback caches source data on disk, and sizing comes either from override
 * or from a URL rewritten by SizedUrlLoader.
 */
package app.core;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;

public class ImageLoader2 {

	/**
	 * Sets a placeholder directly on the view and swallows only OutOfMemoryError from inflating
	 * the drawable. A large placeholder on a low-memory device then leaves the view as it was
	 * instead of crashing; any other throwable still propagates.
	 */
	private static void setImageResourceSafely(ImageView imageView, int resId) {
	    try {
	        imageView.setImageResource(resId);
	    } catch (OutOfMemoryError e) {
	        // ignore
	    }
	}
    /**
     * 加载普通图片，支持占位图
     */
    public static void loadImage(@Nullable ImageView view, String url, int placeholderResId) {
		// 如果 View 不活跃，直接返回，不触发加载
		if (!isViewAlive(view)) {
			return;
		}

        // The placeholder goes on before the URL check, so an empty or null URL still leaves it
        // visible. A resId of 0 or below is skipped here, though it is still passed to the request
        // below.
        if (placeholderResId > 0) {
            setImageResourceSafely(view, placeholderResId);
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

		Context context = view.getContext();

		// Unlike loadPlainImage, the fetch is routed through a SizedUrlLoader built on this
		// context; the placeholder is given again so the loader shows it until the image arrives.
		ImageLoader.with(context)
            .using(new SizedUrlLoader(context))
            .load(url)
            .dontAnimate()
            .placeholder(placeholderResId)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(view);
    }

    /**
     * 加载普通图片
     */
    public static void loadPlainImage(@Nullable ImageView view, String url, int placeholderResId) {
		// 如果 View 不活跃，直接返回，不触发加载
		if (!isViewAlive(view)) {
			return;
		}

        if (placeholderResId > 0) {
            setImageResourceSafely(view, placeholderResId);
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

		// Same steps as loadImage, but with the loader's default URL handling instead of
		// SizedUrlLoader.
		ImageLoader.with(view.getContext())
            .load(url)
            .dontAnimate()
            .placeholder(placeholderResId)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(view);
    }

    /**
     * 加载带尺寸限制的图片
     */
    public static void loadImageSized(@Nullable ImageView view, String url, int placeholderResId, int outWidth, int outHeight) {
		
		// 如果 View 不活跃，直接返回，不触发加载
		if (!isViewAlive(view)) {
			return;
		}

        if (placeholderResId > 0) {
            setImageResourceSafely(view, placeholderResId);
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

		Context context = view.getContext();

        // The override applies only when both sides are positive. For example, 300x0 or -1x200
        // takes the else branch and the request is sized from the view, while 300x200 decodes to
        // fit 300 by 200.
        if (outWidth > 0 && outHeight > 0) {
			ImageLoader.with(context)
                .load(url)
                .dontAnimate()
                .override(outWidth, outHeight)
                .placeholder(placeholderResId)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(view);
        } else {
			ImageLoader.with(context)
                .load(url)
                .dontAnimate()
                .placeholder(placeholderResId)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(view);
        }
    }

    /**
     * 加载并返回 Bitmap（通过 ImageViewBitmapTarget）
     */
    public static void loadImageWithCallback(@Nullable ImageView view, String url, int placeholderResId,
                                             int outWidth, int outHeight,
                                             @Nullable final BitmapCallback callback) {
		
		// 如果 View 不活跃，直接返回，不触发加载
		if (!isViewAlive(view)) {
			return;
		}

        if (placeholderResId > 0) {
            setImageResourceSafely(view, placeholderResId);
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

		Context context = view.getContext();

        // Each callback calls super first, so the ImageView already shows the bitmap or error
        // drawable before the caller hears about it. On failure the callback receives null, which
        // is how callers tell failure from success.
        ImageViewBitmapTarget target = new ImageViewBitmapTarget(view) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                super.onResourceReady(resource, transition);
                if (callback != null) {
                    callback.onUiGetImage(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (callback != null) {
                    callback.onUiGetImage(null);
                }
            }
        };

        // dontTransform keeps the view's scale type from cropping or fitting the bitmap, so the
        // callback gets the decoded image as is; as in loadImageSized, override needs both sides
        // positive.
        if (outWidth > 0 && outHeight > 0) {
			ImageLoader.with(context)
                .load(url)
                .asBitmap()
                .dontTransform()
                .override(outWidth, outHeight)
                .placeholder(placeholderResId)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(target);
        } else {
			ImageLoader.with(context)
                .load(url)
                .asBitmap()
                .dontTransform()
                .placeholder(placeholderResId)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(target);
        }
    }

    /**
     * 异步获取 Bitmap（不关联 View）
     */
    public static void loadBitmapCallback(Context context, String url, int outWidth, int outHeight,
                                          final BitmapCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return; // 失败不回调
        }

        // The target captures only a SoftReference to the callback, not the callback itself. If
        // nothing else holds the callback, the collector may clear it under memory pressure, and a
        // finished load then calls nothing.
        final SoftReference<BitmapCallback> callbackRef = new SoftReference<>(callback);

        // Only success is overridden, and failure is left to CallbackTarget's own handling; with
        // no view, no placeholder is used.
        CallbackTarget target = new CallbackTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                BitmapCallback cb = callbackRef.get();
                if (cb != null) {
                    cb.onUiGetImage(resource);
                }
            }
        };

        if (outWidth > 0 && outHeight > 0) {
			ImageLoader.with(context)
                .load(url)
                .asBitmap()
                .dontTransform()
                .override(outWidth, outHeight)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(target);
        } else {
			ImageLoader.with(context)
                .load(url)
                .asBitmap()
                .dontTransform()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(target);
        }
    }

    /**
     * 加载 Bitmap 并回调（通过 ImageViewBitmapTarget）
     */
    public static void loadTransformedBitmapCallback(@Nullable ImageView view, String url, int placeholderResId,
                                                     @Nullable final BitmapCallback callback) {
		// 如果 View 不活跃，直接返回，不触发加载
		if (!isViewAlive(view)) {
			return;
		}

        if (placeholderResId > 0) {
            setImageResourceSafely(view, placeholderResId);
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

		Context context = view.getContext();

		// Unlike loadImageWithCallback, this path fetches through SizedUrlLoader, applies no size
		// override and reports only success to the callback.
		ImageLoader.with(context)
            .using(new SizedUrlLoader(context))
            .load(url)
            .asBitmap()
            .dontTransform()
            .placeholder(placeholderResId)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(new ImageViewBitmapTarget(view) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    super.onResourceReady(resource, transition);
                    if (callback != null) {
                        callback.onUiGetImage(resource);
                    }
                }
                // 注意：这里没有 override onLoadFailed，所以失败时不调用 callback.onUiGetImage
            });
    }

    /**
     * 加载资源图片
     */
    public static void loadResourceImage(@Nullable ImageView view, int resourceId, int placeholderResId) {
		
		// 如果 View 不活跃，直接返回，不触发加载
		if (!isViewAlive(view)) {
			return;
		}

        // A resource id of 0 means no image: the method returns before touching the view, so not
        // even the placeholder is shown.
        if (resourceId == 0) {
            return;
        }

        // The placeholder is not set on the view directly here; it is only handed to the request
        // when positive, and no disk cache strategy is chosen for resources.
        if (placeholderResId > 0) {
			ImageLoader.with(view.getContext())
                .loadResource(resourceId)
                .dontAnimate()
                .placeholder(placeholderResId)
                .into(view);
        } else {
			ImageLoader.with(view.getContext())
                .loadResource(resourceId)
                .dontAnimate()
                .into(view);
        }
    }

    public static void loadCircleImage(@Nullable ImageView view, String url, int placeholderResId) {
		// 如果 View 不活跃，直接返回，不触发加载
		if (!isViewAlive(view)) {
			return;
		}

        if (placeholderResId > 0) {
            setImageResourceSafely(view, placeholderResId);
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

		Context context = view.getContext();

		// Same as loadImage, except that SizedUrlLoader is constructed with the extra argument 1.
		ImageLoader.with(context)
            .using(new SizedUrlLoader(context, 1))
            .load(url)
            .dontAnimate()
            .placeholder(placeholderResId)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(view);
    }

    /**
     * 直接指定宽高缩放加载
     */
    public static void loadScaledImage(@Nullable ImageView view, @NonNull String url,
                                       int outWidth, int outHeight, int placeholderResId) {
        if (!isViewAlive(view)) return;
        if (placeholderResId > 0) setImageResourceSafely(view, placeholderResId);
        if (TextUtils.isEmpty(url)) return;

		// The size is baked into the URL by SizedUrlLoader.resizeUrl instead of being passed to
		// override. The rewritten URL is therefore the cache key, and getCachedFileSized rebuilds
		// the same URL to find that entry.
		ImageLoader.with(view.getContext())
            .load(SizedUrlLoader.resizeUrl(url, outWidth, outHeight)) // 直接传宽高
            .dontAnimate()
            .placeholder(placeholderResId)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(view);
    }

	public static void loadCroppedImage(@Nullable ImageView view, @NonNull String url,
                                        int outWidth, int outHeight, int placeholderResId) {
        if (!isViewAlive(view)) return;
        if (placeholderResId > 0) setImageResourceSafely(view, placeholderResId);
        if (TextUtils.isEmpty(url)) return;

        // Same as loadScaledImage, but the URL is rewritten by resizeUrlWithMode with mode 1.
        ImageLoader.with(view.getContext())
            .load(SizedUrlLoader.resizeUrlWithMode(url, outWidth, outHeight, 1))
            .dontAnimate()
            .placeholder(placeholderResId)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(view);
    }
	
    public static void loadBitmap(@Nullable Context context, @NonNull String url, int outWidth, int outHeight,
                                  @Nullable final BitmapCallback callback) {
        // No view is involved, so there is no liveness check or placeholder; a null context or
        // empty URL returns silently without calling the callback.
        if (context == null || TextUtils.isEmpty(url)) return;

        ImageLoader.with(context)
            .load(SizedUrlLoader.resizeUrl(url, outWidth, outHeight))
            .asBitmap()
            .dontTransform()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(new CallbackTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (callback != null) {
                        callback.onUiGetImage(resource);
                    }
                }
                // 失败时不回调
            });
    }

	public static void loadBitmapWithSize(@Nullable Context context, @NonNull String url, int outWidth, int outHeight,
                                          @Nullable final BitmapCallback callback) {
        if (context == null || TextUtils.isEmpty(url)) return;

        // 宽高任一为负时统一设为 Integer.MIN_VALUE
        if (outWidth < 0 || outHeight < 0) {
            // Integer.MIN_VALUE is Glide's original-size marker, so one negative side makes both
            // sides original. For example, (-1, 300) loads at full size, while (400, 300) passes
            // to override unchanged.
            outWidth = Integer.MIN_VALUE;
            outHeight = Integer.MIN_VALUE;
        }

        // The URL is rewritten with -1, -1 and mode 1 whatever the arguments are, so the requested
        // size reaches the loader only through override.
        ImageLoader.with(context)
            .load(SizedUrlLoader.resizeUrlWithMode(url, -1, -1, 1))
            .asBitmap()
            .dontTransform()
            .override(outWidth, outHeight)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(new CallbackTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (callback != null) {
                        callback.onUiGetImage(resource);
                    }
                }
            });
    }
	
public static void loadBitmapCropped(@Nullable Context context, @NonNull String url, int outWidth, int outHeight,
                                         @Nullable final BitmapCallback callback) {
        if (context == null || TextUtils.isEmpty(url)) return;

        // The crop size lives only in the URL rewritten with mode 1; no override is applied, so
        // the decode size follows the target.
        ImageLoader.with(context)
            .load(SizedUrlLoader.resizeUrlWithMode(url, outWidth, outHeight, 1))
            .asBitmap()
            .dontTransform()
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(new CallbackTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (callback != null) {
                        callback.onUiGetImage(resource);
                    }
                }
            });
    }

    // ================= GIF =================

    public static void loadGif(@Nullable Context context, @NonNull String url,
                               @Nullable final GifLoadListener listener) {
        if (context == null || TextUtils.isEmpty(url)) return;

        // The URL is rewritten with 0, 0 and mode 1. Only success is overridden, and the
        // GifDrawable is wrapped in GifResult before reaching the listener.
        ImageLoader.with(context)
            .load(SizedUrlLoader.resizeUrlWithMode(url, 0, 0, 1))
            .asGif() // GIF 分支
            .dontAnimate()
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(new CallbackTarget<GifDrawable>() {
                @Override
                public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                    if (listener != null) {
                        listener.onUiGetGif(new GifResult(resource));
                    }
                }
            });
    }

	@Nullable
    public static File getCachedFileSized(@Nullable Context context, @NonNull String url,
                                          int outWidth, int outHeight) {
        // A null context or empty URL returns null without a request, the same result as a failed
        // download.
        if (context == null || TextUtils.isEmpty(url)) return null;

		// 构造与下载时一致的缓存标识
        String cacheKey = SizedUrlLoader.resizeUrl(url, outWidth, outHeight);

        // get() waits for the download, so the calling thread blocks until the file is ready;
        // Integer.MIN_VALUE for both sides asks for the original size. Any exception, including
        // interruption or a failed fetch, is printed and turned into null.
        try {
			return ImageLoader.with(context)
				.load(cacheKey) // 传入自定义 key
				.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE) 
				.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
	
	@Nullable
    public static File getCachedFile(@Nullable Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return null;
        // Same blocking lookup as getCachedFileSized, but keyed by the URL as given, so it matches
        // downloads made with the plain URL.
        try {
			return ImageLoader.with(context)
				.load(url)
                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    // ================= 工具方法 =================

	public static void clearMemory(Context context) {
        try {
			// Any exception from the loader is ignored, so a failed clear leaves the memory cache
			// as it was.
			ImageLoader.with(context).clearMemory();
        } catch (Exception e) {
            // 忽略
        }
    }
	
	public static void clearDiskCacheIfNeeded(Context context) {
        try {
            // No cache is touched here. The method only resumes this context's requests when they
            // are paused, and it swallows OutOfMemoryError as well as exceptions.
            ImageRequestManager requestManager = ImageLoader.with(context);
            if (requestManager.isPaused()) {
                requestManager.resumeRequests();
            }
        } catch (Exception | OutOfMemoryError e) {
            // 忽略
        }
    }
	
    public static void pauseRequests() {
        try {
			// Pauses requests for the Activity that ActivityTracker reports as current, not for a
			// passed-in context; any exception is ignored.
			ImageLoader.from(ActivityTracker.current()).pauseRequests();
        } catch (Exception e) {
            // 忽略
        }
    }

	/**
	 * A view counts as alive only when it has a host Activity that is not finishing and, on API 17
	 * or later, not destroyed. The load methods call this first so that no request targets a dead
	 * screen.
	 */
	private static boolean isViewAlive(ImageView view) {
		if (view == null) {
			return false;
		}

		// A context that FileUtils.findActivity cannot map to an Activity makes the view count as
		// dead.
		Activity activity = FileUtils.findActivity(view.getContext());
		if (activity == null || activity.isFinishing()) {
			return false;
		}

		// Activity 已销毁
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing
			// alone.
			if (activity.isDestroyed()) {
				return false;
			}
		}

		return true;
	}
}
