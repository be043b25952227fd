package app.core;

import com.netease.cartoonreader.framework.BaseEvent;

/**
 * The logic behind a screen: it holds the screen while attached and hears the event bus
 * (its onEvent* methods) for that time.
 */
public abstract class BasePresenter<V extends BaseView> {

    private V view;

    /** The attached screen, or the presenter's null object when none is attached. */
    @SuppressWarnings("unchecked")
    public V getView() {
        return view != null ? view : (V) createNullObject();
    }

    @SuppressWarnings("unchecked")
    public void attach(BaseView view) {
        this.view = (V) view;
        setView(view);
        attachView(view);
        if (!EventBus.getInstance().isRegistered(this)) {
            EventBus.register(this);
        }
    }

    public void detach(BaseView view) {
        detachView();
    }

    public void detachView() {
        EventBus.unregister(this);
        view = null;
        onDetach();
    }

    public void destroy(BaseView view) {
        detachView();
    }

    public void stop() {
    }

    public void trimMemory(int level) {
    }

    public BaseView createNullObject() {
        return null;
    }

    public void setView(BaseView view) {
    }

    public void attachView(BaseView view) {
    }

    protected void onDetach() {
    }

    public void onEvent(BaseEvent event) {
    }

    public void onEventMainThread(BaseEvent event) {
    }
}
