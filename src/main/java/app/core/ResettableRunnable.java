/*
 * Wraps a subclass's run in a three-state guard: start from idle marks the task running and calls
 * run, start while running does nothing, and start once done only reruns the completion callback
 * through finish. finish calls the stored callback, then marks the task done; reset returns it to
 * idle so run can execute again.
 */
package app.core;

public abstract class ResettableRunnable implements Runnable {
    private static final byte STATE_IDLE = 0;
    private static final byte STATE_RUNNING = 1;
    private static final byte STATE_DONE = 2;
    
    private Runnable runnable;
    private byte state = STATE_IDLE;
    
    public void start() {
        this.startWith(null);
    }

    public void startWith(Runnable runnable) {
        // Null keeps the callback already stored.
        if (runnable != null) {
            this.runnable = runnable;
        }

        if (this.state == STATE_IDLE) {
            this.state = STATE_RUNNING;
            this.run();
        } else if (this.state == STATE_RUNNING) {
            // already running, nothing to do
        } else if (this.state == STATE_DONE) {
            this.finish();
        }
    }
    
    public void reset() {
        this.state = STATE_IDLE;
    }
    
    public void finish() {
        if (this.runnable != null) {
            this.runnable.run();
        }

        this.state = STATE_DONE;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }
}
