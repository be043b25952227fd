/*
 * A mutable holder of two ints and a Callback. There is no validation, so any value, including a
 * null callback, can be set, and nothing is synchronized.
 */
package app.core;

public class CallbackPair {
    private int first;
    private int second;
    private Callback callback;

    public CallbackPair(int first, int second, Callback callback) {
        this.first = first;
        this.second = second;
        this.callback = callback;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
