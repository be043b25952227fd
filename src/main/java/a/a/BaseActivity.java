package a.a;

import android.os.Bundle;

import app.core.BasePresenter;
import app.core.BaseView;

/**
 * The base of the screens that a presenter drives: the screen makes its presenter and shows its
 * layout on creation; the presenter holds the screen from start to destruction.
 */
public abstract class BaseActivity extends com.netease.cartoonreader.framework.BaseActivity implements BaseView {

    private BasePresenter<?> basePresenter;

    protected abstract int getLayoutId();

    protected abstract BasePresenter<?> createPresenter();

    public BasePresenter<?> getBasePresenter() {
        return basePresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basePresenter = createPresenter();
        setContentView(getLayoutId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (basePresenter != null) {
            basePresenter.attach(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (basePresenter != null) {
            basePresenter.detach(this);
        }
    }

    @Override
    public void close() {
        if (!isFinishing()) {
            finish();
        }
    }
}
