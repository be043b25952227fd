/*
 * Runs an H5 payment for a URL on whichever thread executes it, then hands the result to the
 * callback.
 */
package app.core;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;

public class H5PayRunnable implements Runnable {
    final PayTask task;
    final String url;
    final boolean showLoading;
    final H5PayCallback callback;

    public H5PayRunnable(PayTask task, String url, boolean showLoading, H5PayCallback callback) {
        this.task = task;
        this.url = url;
        this.showLoading = showLoading;
        this.callback = callback;
    }

    @Override
    public void run() {
        // h5Pay is called synchronously, so the callback fires on this same thread once it
        // returns.
        H5PayResult result = task.h5Pay(this.url, this.showLoading);
        this.callback.onPayResult(result);
    }
}
