/*
 * Serves image loads from one shared engine instance. Each entry point first looks in the
 * in-memory cache under a hash of url, size, corner radius and cache mode, and on a hit calls the
 * callback at once with id -1. On a miss it wraps the arguments in a BitmapRequest, registers the
 * request on the callback, makes this engine the task callback and submits it with the shared
 * downloader to the TaskManager. Results with code -2 that carry an ImageRequest are cached if
 * small enough and, if the callback still accepts them, posted to an ImageHandler on the main
 * looper.
 */
package com.netease.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.core.AppContext;
import app.core.Releasable;
import com.netease.cache.MemoryCache;
import com.netease.http.Downloader;
import com.netease.http.RequestDispatcher;
import com.netease.d.image.BitmapRequest;
import com.netease.task.Task;
import com.netease.task.TaskCallback;
import com.netease.task.TaskManager;
import com.netease.util.NetworkUtil;

/**
 * 请求图片加载的入口类：先查内存缓存，未命中则提交加载任务，结果在主线程回调。
 */
public final class ImageEngine implements Releasable, TaskCallback {

    public static final int PRIORITY_LOW  = 0;
    public static final int PRIORITY_MID  = 1;
    public static final int PRIORITY_HIGH = 2;

    /**
     * Pool sizes are read only inside the private constructor, so changing them after the first
     * getInstance has no effect on the RequestDispatcher.
     */
    public static int corePoolSize = 5;
    public static int maxPoolSize = 4;
    public static int defaultPriority = PRIORITY_LOW;

    private static ImageEngine instance;

    // 一级内存缓存
    private MemoryCache<Integer, Bitmap> memoryCache = new MemoryCache<Integer, Bitmap>();

    // 任务/下载分离
    private TaskManager taskDispatcher;
    private Downloader downloader;
    private RequestDispatcher requestQueue;
    /**
     * Bound to the main looper in the constructor, so every posted result reaches its callback on
     * the main thread.
     */
    Handler mainHandler;

    /**
     * Screen-based limits filled in by cacheResult on the first cacheable result; a width of zero
     * means the screen has not been measured yet.
     */
    private int cachedMaxWidth;
    private int cachedMaxHeight;
    private int maxHeightLimit;

    /**
     * Creates the engine on first use, which also fixes the pool sizes used by its dispatcher.
     */
    public static ImageEngine getInstance() {
        if (instance == null) {
            instance = new ImageEngine();
        }
        return instance;
    }

    /**
     * 加载图片的入口，最终会调用ImageCallback返回当前的Bitmap（在主线程）
     *
     * @param url            图片地址
     * @param expectWidth    显示的控件的宽度
     * @param expectHeight   显示的控件的高度
     * @param cornerRadius   圆角半径，如果不需要圆角，则传-1即可
     * @param cacheMode      读取缓存的方式，判断是否读写缓存
     * @param callback       回调函数
     */
    public void loadImage(String url, int expectWidth, int expectHeight, int cornerRadius, CacheMode cacheMode, ImageCallback callback) {
        // Same as loadImageWithPolicy with LoadPolicy.Default.
        loadImageWithPolicy(url, expectWidth, expectHeight, cornerRadius, cacheMode, LoadPolicy.Default, callback);
    }

    /**
     * 加载图片的入口，最终会调用ImageCallback返回当前的Bitmap（在主线程）
     *
     * @param url            图片地址
     * @param expectWidth    显示的控件的宽度
     * @param expectHeight   显示的控件的高度
     * @param cornerRadius   圆角半径，如果不需要圆角，则传-1即可
     * @param cacheMode      读取缓存的方式，判断是否读写缓存
     * @param policy         加载策略
     * @param callback       回调函数
     */
    public void loadImageWithPolicy(String url, int expectWidth, int expectHeight, int cornerRadius, CacheMode cacheMode, LoadPolicy policy, ImageCallback callback) {
        // Returns null for every mode that isMemCache rejects, so those modes always dispatch a
        // new request.
        Bitmap bitmap = getCachedBitmap(url, expectWidth, expectHeight, cornerRadius, cacheMode);
        if (bitmap != null) {
            // A hit is delivered synchronously on the caller's thread with id -1; ImageViewTarget
            // uses a non-positive id to skip its fade-in.
            callback.onImageLoaded(-1, bitmap);
        } else {
            dispatchRequest(new BitmapRequest(url, expectWidth, expectHeight, cornerRadius, cacheMode, policy, callback), callback);
        }
    }

    /**
     * 加载Drawable资源图
     *
     * @param resources      Resource
     * @param drawableId     drawable id
     * @param expectWidth    显示区域宽度
     * @param expectHeight   显示区域高度
     * @param cornerRadius   圆角半径
     * @param cacheMode      缓存模式
     * @param callback       回调接口
     */
    public void loadResourceImage(Resources resources, int drawableId, int expectWidth, int expectHeight, int cornerRadius, CacheMode cacheMode, ImageCallback callback) {
        // Resource images are keyed by the decimal text of the drawable id, e.g. id 17 becomes the
        // key string "17" in place of a url.
        Bitmap bitmap = getCachedBitmap(String.valueOf(drawableId), expectWidth, expectHeight, cornerRadius, cacheMode);
        if (bitmap != null) {
            callback.onImageLoaded(-1, bitmap);
        } else {
            dispatchRequest(new BitmapRequest(resources, drawableId, expectWidth, expectHeight, cornerRadius, cacheMode, callback), callback);
        }
    }

    /**
     * 加载图片且不缓存，结果通过callback返回
     *
     * @param url            图片地址
     * @param expectWidth    显示的控件的宽度
     * @param expectHeight   显示的控件的高度
     * @param withBorder     显示的有无边框
     * @param callback       回调函数
     */
    public void loadImageNoCache(String url, int expectWidth, int expectHeight, boolean withBorder, TaskCallback callback) {
        // Bypasses dispatchRequest: the given TaskCallback receives results directly, so the
        // engine neither caches them nor moves them to the main thread.
        BitmapRequest request = new BitmapRequest(url, expectWidth, expectHeight, CacheMode.NoCache, withBorder);
        request.setTaskCallback(callback);
        submitTask(request);
    }

    /**
     * 将内存中的图片全部清除
     *
     */
    public void clearMemCache() {
        memoryCache.clear();
    }

    /** Drops the memory cache; the engine stays usable. */
    @Override
    public void release() {
        // Release and dispose only empty the cache; isDisposed stays false, so the singleton keeps
        // serving requests.
        clearMemCache();
    }

    @Override
    public void dispose() {
        clearMemCache();
    }

    @Override
    public boolean isDisposed() {
        return false;
    }

    private ImageEngine() {
        // The dispatcher must exist before the Downloader, which is built from it and the task
        // manager.
        requestQueue = new RequestDispatcher("imageengin", corePoolSize, maxPoolSize);
        mainHandler = new ImageHandler(Looper.getMainLooper());
        taskDispatcher = TaskManager.getInstance();
        downloader = new Downloader(taskDispatcher, requestQueue);
    }

    /**
     * Only the three memory-caching modes return true; every other mode, NoDecoded included, reads
     * and writes no cache. A null mode throws NullPointerException from the switch.
     */
    private static boolean isMemCache(CacheMode mode) {
        switch (mode) {
            // 内存缓存
            case MemCache:
                // 圆角的内存缓存
            case RoundMemCache:
                // 圆形的内存缓存
            case CircleMemCache:
                return true;
        }
        return false;
    }

    /**
     * Example: url "a.jpg", 100x80, radius -1, MemCache gives "a.jpg&w=100&h=80&rc=-1&t=1", whose
     * String hash becomes the Integer key, so one url at different sizes or modes is cached
     * separately.
     */
    private int buildCacheKey(String url, int expectWidth, int expectHeight, int cornerRadius, CacheMode mode) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(url).append("&w=").append(expectWidth).append("&h=").append(expectHeight).append("&rc=").append(cornerRadius).append("&t=").append(mode.ordinal());
        return buffer.toString().hashCode();
    }

    private void cacheResult(ImageRequest request) {
        if (isMemCache(request.cacheMode) && request.bitmap != null) {
            // Measured once; the height limit is a quarter of the screen height. On a 1080x1920
            // screen, a 1080x480 bitmap is cached but a 1080x600 one is not.
            if (cachedMaxWidth <= 0) {
                int[] size = NetworkUtil.getScreenSize(AppContext.getContext());
                cachedMaxWidth = size[0];
                cachedMaxHeight = size[1];
                maxHeightLimit = (cachedMaxHeight >> 2);
            }
            if (request.bitmap.getWidth() <= cachedMaxWidth && request.bitmap.getHeight() <= maxHeightLimit) {
                // The key comes from the request's own fields, which must match the arguments
                // later passed to getCachedBitmap for a hit.
                memoryCache.put(buildCacheKey(request.url, request.width, request.height, request.cornerRadius, request.cacheMode), request.bitmap);
            }
        }
    }

    private Bitmap getCachedBitmap(String url, int expectWidth, int expectHeight, int cornerRadius, CacheMode cacheMode) {
        Bitmap bitmap = null;
        if (isMemCache(cacheMode)) {
            int key = buildCacheKey(url, expectWidth, expectHeight, cornerRadius, cacheMode);
            bitmap = (Bitmap)memoryCache.get(key);
            // 无效的就去掉
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap = null;
            }
        }
        return bitmap;
    }

    private void dispatchRequest(BitmapRequest request, ImageCallback callback) {
        if (request != null) {
            if (callback != null) {
                // Registering the request first lets the callback cancel it later, e.g. when a
                // view is reused.
                callback.setRequest(request);
            }
            // Routes the task's result back through onTaskResult so it can be cached and moved to
            // the main thread.
            request.setTaskCallback(this);
            submitTask(request);
        }
    }

    private void submitTask(Task task) {
        // 提交任务的同时委派下载管理器
        if (taskDispatcher != null) {
            task.setDownloader(downloader);
            taskDispatcher.submit(task);
        }
    }

    @Override
    public void onTaskResult(int callbackId, int resultCode, int taskId, Object result) {
        // 主动执行成功
        if (resultCode == -2 && result != null && result instanceof ImageRequest) {
            ImageRequest request = (ImageRequest)result;
            if (request.url != null && request.bitmap != null) {
                cacheResult(request);
            }
            // Checked on the task's thread before posting. The message carries callbackId as what,
            // resultCode as arg1 and taskId as arg2, and ImageHandler hands arg2 to onImageLoaded.
            if (request.callback != null && request.callback.isTargetValid(taskId) && request.callback.isBitmapValid(taskId, request.bitmap)) {
                mainHandler.obtainMessage(callbackId, resultCode, taskId, request).sendToTarget();
            }
        }
    }

    @Override
    public void onTaskUpdate(int callbackId, int resultCode, int taskId, Object result) {
        // Updates go down the same path, so an update with code -2 is also cached and delivered.
        onTaskResult(callbackId, resultCode, taskId, result);
    }
}
