/*
 * Retries a push connection with failure-driven backoff, passing the service a new ub69b instance
 * either at once or after a computed delay. reconnect does nothing but warn when the service's
 * first check fails; otherwise the delayed path asks computeReconnectDelay for a wait and then
 * bumps the failure count. resetBackoff zeroes that count and stamps the time that opens the
 * five-minute window in which short delays grow.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

public class ReconnectScheduler {

    private static int maxReconnectDelay = 300000;
    private XMPushService service;
    /**
     * Starts at 500 and is set to 1000 once more than five minutes have passed since the last
     * reset.
     */
    private int currentDelay = 500;
    private long lastAttemptTime = 0;
    private int failureCount = 0;

    public ReconnectScheduler(XMPushService service) {
        this.service = service;
    }

    // Delay grows with the failure count; early retries back off by 1.5x while within five minutes of the last reset.
    private int computeReconnectDelay() {
        if (this.failureCount > 8) {
            return 300000;
        }
        // jitter lies in [1,3), so five to eight failures wait 60 to 180 s and two to four
        // failures wait 10 to 30 s.
        double jitter = (Math.random() * 2.0d) + 1.0d;
        int i = this.failureCount;
        if (i > 4) {
            return (int) (jitter * 60000.0d);
        }
        if (i > 1) {
            return (int) (jitter * 10000.0d);
        }
        if (this.lastAttemptTime == 0) {
            return 0;
        }
        // Returns the value before growing it, so successive calls give 500, then 750, then 1125,
        // until it reaches maxReconnectDelay.
        if (System.currentTimeMillis() - this.lastAttemptTime < 300000) {
            int curDelay = this.currentDelay;
            if (curDelay < maxReconnectDelay) {
                double delay = curDelay;
                Double.isNaN(delay);
                this.currentDelay = (int) (delay * 1.5d);
            }
            return curDelay;
        }
        this.currentDelay = 1000;
        return 0;
    }

    public void resetBackoff() {
        this.lastAttemptTime = System.currentTimeMillis();
        this.service.뒯(1);
        this.failureCount = 0;
    }

    public void reconnect(boolean immediate) {
        if (this.service.뒯()) {
            if (immediate) {
                if (!this.service.썐(1)) {
                    this.failureCount++;
                }
                this.service.뒯(1);
                this.service.뒯(this.service.new ub69b());
                return;
            }
            if (this.service.썐(1)) {
                return;
            }
            // Computed before the increment below, so this failure does not lengthen its own wait.
            int computedDelay = computeReconnectDelay();
            if (!this.service.썐(1)) {
                this.failureCount++;
            }
            Logger4.log("schedule reconnect in " + computedDelay + "ms");
            this.service.뒯(this.service.new ub69b(), computedDelay);
            // Exact equality means each report fires once per run of failures until resetBackoff
            // zeroes the count.
            if ((this.failureCount == 2) && StatsCollector.getInstance().isEnabled()) {
                PushStats.onRepeatedFailure();
            }
            if (this.failureCount == 3) {
                PushStats.onPersistentFailure();
                return;
            }
            return;
        }
        Logger4.warn("should not reconnect as no client or network.");
    }
}
