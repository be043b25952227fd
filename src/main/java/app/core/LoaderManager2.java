package app.core;

import androidx.annotation.MainThread;

import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * <p>
 * 加载器管理器：按代号创建、重启和销毁 {@link Loader3}，
 * 并通过 {@link LoaderCallbacks} 回调结果。
 * </p>
 */
public abstract class LoaderManager2 {

    /**
     * 返回给定加载器 ID 的当前加载器。
     *
     * @param id 用于标识加载器的代号
     * @return 加载器，可能为 {@code null}
     */
    public abstract @Nullable <D> Loader3<D> getLoader(int id);

    /**
     * 创建或复用给定代号的加载器。
     *
     * @param id 用于标识加载器的代号
     * @param args 传递给 {@link LoaderCallbacks#onCreateLoader
     * onCreateLoader(int, Bundle)} 方法的参数
     * @param callback 回调接口
     */
    @MainThread
    public abstract @NonNull <D> Loader3<D> initLoader(int id, @Nullable Bundle args, @NonNull LoaderCallbacks<D> callback);

    /**
     * 创建新的加载器，丢弃同一代号已有的加载器。
     */
    @MainThread
    public abstract @NonNull <D> Loader3<D> restartLoader(int id, @Nullable Bundle args,
                                                          @NonNull LoaderCallbacks<D> callback);


    /**
     * 销毁给定代号对应的加载器。
     */
    @MainThread
    public abstract void destroyLoader(int id);

    /**
     * Callback interface for a client to interact with the manager.
     *
     * @param <D> 这个加载器加载数据的类型
     */
    public interface LoaderCallbacks<D> {

        /**
         * 实例化并返回一个新的加载器。
         *
         * @param id 用于标识加载器的代号
         * @param args 来自 {@link LoaderManager2#initLoader}
         * @return 返回一个新的加载器
         */
        @MainThread
        public @NonNull Loader3<D> onCreateLoader(int id, @Nullable Bundle args);

        /**
         * 加载完毕调用，在主线程上回调。
         *
         * @param result 加载器报告的数据
         */
        @MainThread
        public void onLoadFinished(@NonNull Loader3<D> loader, D result);

        /**
         * 重置加载器，使应用程序不会使用该加载器持有的任何数据。
         */
        @MainThread
        public void onLoaderReset(@NonNull Loader3<D> loader);

    }

    /**
     * 是否有正在运行的加载器，默认返回 {@code false}。
     */
    public boolean hasRunningLoaders() {
        return false;
    }

    /**
     * 输出内部状态，调试用。
     */
    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    /**
     * 标记所有活动加载器以重新投递数据。
     */
    public abstract void markForRedelivery();

    /**
     * 为同时是生命周期和 ViewModelStore 持有者的对象创建加载器管理器。
     *
     * @param lifecycleOwner 活动或者Fragment
     * @param <T> 生命周期和存储类型
     * @return 新建的加载器管理器
     */
    public static @NonNull <T extends LifecycleOwner & ViewModelStoreOwner> LoaderManager2 of(@NonNull T lifecycleOwner) {
        return new LoaderManagerImpl(lifecycleOwner, lifecycleOwner.getViewModelStore());
    }

    /**
     * 设置 {@link LoaderManagerImpl} 的调试标志。
     */
    public static void setDebug(boolean debug){
        LoaderManagerImpl.sDebug = debug;
    }
}
