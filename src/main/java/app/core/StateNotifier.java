/*
 * Tracks three gesture flags, each set by a start method and cleared by a stop method. Each stop
 * method clears its flag and calls the matching end callback when a listener is set, even if the
 * flag was already false.
 */
package app.core;

/**
 * 用于记录多个state的状态，调用{@link #dispatchState()}时按dragging、settling、fling的顺序只结束第一个已开始的state并回调其结束方法
 * 单独结束某个state时请使用对应的方法，如stopDragging()
 */
public class StateNotifier {

    private boolean dragging;

    private boolean settling;

    private boolean flinging;

    private StateListener stateListener;

    /**
     * 该监听器须在结束state之前设置，否则不会收到结束回调
     */
    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public void startDragging() {
        dragging = true;
    }

    public void stopDragging() {
        dragging = false;
        if (stateListener != null) {
            stateListener.onDragEnd();
        }
    }

    public void startSettling() {
        settling = true;
    }

    public void stopSettling() {
        settling = false;
        if (stateListener != null) {
            stateListener.onSettleEnd();
        }
    }

    public void startFling() {
        flinging = true;
    }

    public void stopFling() {
        flinging = false;
        if (stateListener != null) {
            stateListener.onFlingEnd();
        }
    }

    /**
     * With both dragging and flinging started, one call ends only dragging and calls onDragEnd; a
     * second call then ends flinging.
     */
    public void dispatchState() {
        if (dragging) stopDragging();
        else if (settling) stopSettling();
        else if (flinging) stopFling();
    }

    public interface StateListener {

        void onDragEnd();

        void onSettleEnd();

        void onFlingEnd();

    }

}
