/*
 * Base class that ties a presenter of type P to the host's lifecycle callbacks. The presenter is
 * created through createPresenter in onCreate, attached to this view in onStart, detached in
 * onStop, and destroyed and cleared in onDestroy. onStart also registers with ObjectRegistry and
 * then runs initData and initListeners, so both run again on every start, not once. Subclasses
 * supply the layout through getLayoutId, and it is inflated without attaching to the container.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cartoonreader.framework.BaseEvent;

public abstract class AbstractMvpFragment<P extends BasePresenter> extends BaseLoadActivity implements BaseView {
    private final String TAG = AbstractMvpFragment.class.getSimpleName();

    /**
     * Null until onCreate or getPresenter creates one or setPresenter supplies one, and set back
     * to null after onDestroy.
     */
    protected P presenter = null;

    @Override
    public void onCreate(@Nullable2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensurePresenter();
    }

    private void ensurePresenter() {
        // A presenter given through setPresenter before onCreate is kept rather than replaced.
        if (presenter == null) {
            presenter = createPresenter();
        }
    }

    protected void setPresenter(@NonNull P presenter) {
        this.presenter = presenter;
    }

    protected P getPresenter() {
        if (presenter == null){
            presenter = createPresenter();
        }
        // createPresenter may return null, so this check guarantees callers of getPresenter never
        // receive null.
        if (presenter == null){
            throw new NullPointerException(ByteStringDecoder.decode(new byte[]{}));
        }
        return presenter;
    }

    @Nullable2
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable2 ViewGroup container, @Nullable2 Bundle savedInstanceState) {
        // Passing false leaves adding the view to the container to the caller.
        return inflater.inflate(getLayoutId(), container, false);
    }

    public abstract void initListeners();

    @Override
    public void onStart() {
        super.onStart();
        // createPresenter is allowed to return null, so every lifecycle use of the presenter
        // checks for it.
        if (presenter != null){
            presenter.attachView(this);
        }
        // Registration and data loading come after attachView, so initData can already reach the
        // presenter with its view attached.
        ObjectRegistry.register(this);
        initData();
        initListeners();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null){
            presenter.detachView();
        }
        // Pairs with the register call in onStart, so registration lasts only from start to stop.
        ObjectRegistry.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null){
            presenter.destroy(this);
            // Clearing the field means a later getPresenter call builds a fresh presenter instead
            // of reusing a destroyed one.
            presenter = null;
        }
    }

    @Override
    public void close() {
        // Skips finish when there is no activity or it is already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    public void showToast(int textResource) {
        ToastUtil.showResourceToast(getContext(), textResource);
    }

    public void showToast(String textResource) {
        ToastUtil.showTextToast(getContext(), textResource);
    }

    public abstract int getLayoutId();

    @Nullable2
    protected abstract P createPresenter();

    /**
     * No-op hook; subclasses override it to react to a BaseEvent.
     */
    public void onEvent(BaseEvent event) {
        /* Do nothing */
    }

    public abstract void initData();
}
