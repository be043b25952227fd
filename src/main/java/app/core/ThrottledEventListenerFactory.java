/*
 * Chooses for each network call either an ApmEventListener, which may report it, or the no-op
 * Listener.NONE. A call gets NONE when the debug flag is on, the trace rate is 0, its host is
 * excluded, or its host neither equals nor starts with any tracked host. Otherwise a static
 * per-host counter adds the trace rate on each call and enables reporting whenever the total
 * reaches 100. The rate therefore works as roughly a percentage of calls that report.
 */
package app.core;

import android.util.SparseIntArray;

import kotlin.Metadata;

@Metadata(d2 = {"Lcom/bilibili/lib/masaka/ApmEventListenerFactory;", "Lokhttp3/EventListener$Factory;", "()V", "counter", "Landroid/util/SparseIntArray;", "create", "Lokhttp3/EventListener;", "call", "Lokhttp3/Call;", "app_prodRelease"}, k = 1, xs = "", mv = {1, 1, 15}, bv = {1, 0, 3})
final class ThrottledEventListenerFactory implements Listener.Factory {
    // Single shared instance; the constructor is private.
    public static final ThrottledEventListenerFactory INSTANCE = new ThrottledEventListenerFactory();
    // Keyed by the host's hash code, so two hosts with the same hash share one counter.
    private static SparseIntArray callCounts = new SparseIntArray();

    private ThrottledEventListenerFactory() {
    }

    @Override
    @NeverNull
    public Listener create(@NeverNull Playable call) {
        boolean reportEnabled = false;
        Preconditions.checkNotNullParameter(call, "call");
        if (DebugFlags.INSTANCE.isEnabled()) {
            Listener listener = Listener.NONE;
            Preconditions.checkNotNullExpressionValue(listener, StringDecoder.decode(new byte[]{}));
            return listener;
        }
        int traceRate = CacheStore.getTraceRate();
        if (traceRate == 0) {
            Listener listener2 = Listener.NONE;
            Preconditions.checkNotNullExpressionValue(listener2, StringDecoder.decode(new byte[]{}));
            return listener2;
        }
        String host = call.getSource().getUrl().getHost();
        boolean needCapture = true;
        String[] excludedHosts = HostLists.getExcludedHosts();
        int length = excludedHosts.length;
        int i = 0;
        while (true) {
            if (i < length) {
                String excludedHost = excludedHosts[i];
                // Exact matches against the excluded list skip the call.
                if (Preconditions.areEqual((Object) excludedHost, (Object) host)) {
                    needCapture = false;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        if (!needCapture) {
            Listener listener3 = Listener.NONE;
            Preconditions.checkNotNullExpressionValue(listener3, StringDecoder.decode(new byte[]{}));
            return listener3;
        }
        String[] trackedHosts = HostLists.getTrackedHosts();
        int length2 = trackedHosts.length;
        int i2 = 0;
        while (true) {
            if (i2 < length2) {
                String trackedHost = trackedHosts[i2];
                boolean matches = true;
                if (!Preconditions.areEqual((Object) trackedHost, (Object) host)) {
                    Preconditions.checkNotNullExpressionValue(host, "host");
                    // A tracked entry also matches any host that begins with it.
                    matches = StringExtensions.startsWith(host, trackedHost, false, 2, null);
                }
                if (matches) {
                    needCapture = true;
                    break;
                }
                i2++;
            } else {
                // The list ran out with no match, so the call is not captured.
                needCapture = false;
                break;
            }
        }
        if (!needCapture) {
            Listener listener4 = Listener.NONE;
            Preconditions.checkNotNullExpressionValue(listener4, StringDecoder.decode(new byte[]{}));
            return listener4;
        }
        // Per-host counter: a call is reported each time the accumulated rate reaches 100.
        int key = host.hashCode();
        // An unseen host starts at 1. With rate 40 the totals go 41, 81, then 121, which reports
        // and stores 21. They then go 61 and 101, which reports again and stores 1.
        int tempCount = callCounts.get(key, 1) + traceRate;
        if (tempCount >= 100) {
            tempCount -= 100;
            reportEnabled = true;
        }
        boolean reportEnabled2 = reportEnabled;
        // The total is stored even when not reporting, so the rate keeps accumulating across
        // calls.
        callCounts.put(key, tempCount);
        return new ApmEventListener(call, reportEnabled2);
    }
}
