/*
 * Checks a LifecycleItem's integer state before forwarding each lifecycle call: create needs 0,
 * appear 1 or 3, disappear 2, destroy 3. For create, appear and disappear, a wrong state is logged
 * and the call is skipped.
 */
package app.core;

/**
 * 页面生命周期回调分发
 * @see LifecycleOwner
 */
public class LifecycleDispatcher {
    private final LifecycleOwner owner;

    LifecycleDispatcher(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void performCreate(LifecycleItem container) {
        int state = container.getState();
        if (state != 0) {
            FlutterBoostLogger.logError("performCreate state error, current state:" + state);
            return;
        }

        container.onCreate();
    }

    public void performAppear(LifecycleItem container) {
        int state = container.getState();
        if (state != 1 && state != 3) {
            FlutterBoostLogger.logError("performAppear state error, current state:" + state);
            return;
        }

        container.onAppear();
    }

    public void performDisappear(LifecycleItem container) {
        int state = container.getState();
        if (state != 2) {
            FlutterBoostLogger.logError("performDisappear state error , current state:" + state);
            return;
        }

        container.onDisappear();
    }

    public void performDestroy(LifecycleItem container) {
        int state = container.getState();
        // Unlike the other steps, a wrong state here is only logged; the method does not return,
        // so onDestroy still runs.
        if (state != 3) {
            FlutterBoostLogger.logError("performDestroy state error, current state:" + state);
        }

        container.onDestroy();
    }

}
