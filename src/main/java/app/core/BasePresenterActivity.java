/*
 * Base activity that owns an optional presenter of type P and drives it from the Android
 * lifecycle. onCreate builds the presenter before the layout, views and data are set up. onStart
 * attaches the activity as its view, onStop stops it, onTrimMemory forwards the level and
 * onDestroy detaches it. Each lifecycle call skips the presenter while it is null.
 */
package app.core;

import android.os.Bundle;
import android.util.Log;

public abstract class BasePresenterActivity<P extends BasePresenter> extends BaseActivity2 implements BaseView {

    private final String logTag;
    protected P presenter;

    public BasePresenterActivity() {
        presenter = null;
        // Always the base class name, even when running in a subclass.
        logTag = BasePresenterActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViews and initData so both can use the presenter.
        initPresenter();
        CacheFiles.init(this);
        // A layout id of 0 skips setContentView and only logs, so the subclass must set its own
        // content.
        if (getLayoutId() == 0)
            Log.d(logTag, StringCodec.decode(new byte[]{}));
        else setContentView(getLayoutId());
        initViews();
        initData();
    }

    protected void initPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * 提供当前需要绑定的 Presenter，
     * 如果没有，可返回 null
     *
     * @return 实例化的presenter
     */
    protected abstract P createPresenter();

    protected abstract void initData();

    /**
     * Calls createPresenter again for callers that run before onCreate, or when it returned null
     * earlier. Unlike the lifecycle hooks, this throws NullPointerException if the presenter is
     * still null.
     */
    public P getPresenter() {
        if (presenter == null)
            presenter = createPresenter();
        if (presenter == null)
            throw new NullPointerException(StringCodec.decode(new byte[]{}));
        return presenter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the presenter is attached again after each stop/start cycle.
        if (presenter != null) presenter.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) presenter.stop();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (presenter != null) presenter.trimMemory(level);
    }

    @Override
    public void close() {
        if (!isFinishing()) finish();
    }
}
