/*
 * Records the timing and outcome of one OkHttp call and reports it as a single analytics event
 * once the call ends. OkHttp invokes the overridden callbacks in the order the call runs, and each
 * one stamps its phase's start or end time with System.currentTimeMillis() or captures the remote
 * address, the HTTP status or the exception into instance fields. callEnd and callFailed both end
 * in tryReport, which decides whether to report; reportEvent then turns the fields into a string
 * map sent through Apm.INSTANCE. The listener belongs to one call: the constructor binds the URL
 * lazies to that call's request.
 */
package app.core;

import app.shared.StringCipher;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Response;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ApmEventListener extends EventListener {

    private static final int NO_FLAG = 0;
    private static final int HTTP_ERROR_FLAG = 0x20000;
    private static final int ERROR_FLAG = 0x10000;
    private static final int SUCCESS_FLAG = 0x1000000;
    private static final int HTTP_ERROR_MASK = 0x30000;

    private static final int ERRNO_NA = 0;
    private static final int SUCCESS = 0;

    /**
     * The flag values below are ORed together by getErrorFlags into the reported error-flags
     * field.
     */
    private static final int FAILURE_FLAG = (int) 0x40000000;

    static final KProperty[] registries = {};

    public static final Companion Companion = new Companion(null);

    /**
     * Times are epoch milliseconds; a field left at 0 means its callback never fired, and
     * reportEvent still subtracts it as is.
     */
    private long callStartTime;
    private long callEndTime;
    /**
     * Holds the first call-level failure, unless connectFailed ran later and replaced it.
     */
    private Exception error;

    private long connectStartTime;
    private long connectEndTime;
    /**
     * The first address seen wins, whether it comes from dnsEnd, a connect callback or
     * connectionAcquired; every later setter checks for null first.
     */
    private InetAddress inetAddress;
    /**
     * Stays 0 when no response headers arrive, which tryReport treats as outside the 200 to 401
     * range and so reports.
     */
    private int httpCode;
    private long dnsStartTime;
    private long dnsEndTime;

    private final Lazy queryLazy;
    private final Lazy requestUrlLazy;
    /**
     * When true, tryReport reports even a call whose status is within 200 to 401.
     */
    private final boolean hit;

    public ApmEventListener(@NotNull final Call call, final boolean hit) {
        super();
        Intrinsics.checkParameterIsNotNull(call, "call");
        this.hit = hit;
        // Computed once, on first use in reportEvent: the request URL with its query removed, so a
        // URL ending in /p?a=1 yields one ending in /p.
        queryLazy = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return call.request().url().newBuilder().query(null).build().toString();
            }
        });
        // Holds the raw query part of the URL, such as a=1, or an empty string when the URL has
        // none.
        requestUrlLazy = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                String url = call.request().url().query();
                return url == null ? "" : url;
            }
        });
    }

    public final boolean getHit() {
        return this.hit;
    }

    @Override
    public void callStart(@NotNull final Call call) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        this.callStartTime = System.currentTimeMillis();
    }

    @Override
    public void callFailed(@NotNull final Call call, @NotNull final IOException ioe) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(ioe, "");
        this.callEndTime = System.currentTimeMillis();
        // An exception already stored by connectFailed is kept, so the report names the connect
        // failure rather than the call failure.
        if (this.error == null) {
            this.error = (Exception) ioe;
        }
        tryReport();
    }

    @Override
    public void callEnd(@NotNull final Call call) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        this.callEndTime = System.currentTimeMillis();
        tryReport();
    }

    @Override
    public void connectStart(@NotNull final Call call, @NotNull final InetSocketAddress address, @Nullable final Proxy proxy) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(address, StringCipher.decode(new byte[]{}));
        this.connectStartTime = System.currentTimeMillis();
        if (this.inetAddress == null) {
            this.inetAddress = address.getAddress();
        }
    }

    @Override
    public void connectEnd(@NotNull final Call call, @NotNull final InetSocketAddress address, @NotNull final Proxy proxy, @Nullable final Protocol protocol) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(address, StringCipher.decode(new byte[]{}));
        Intrinsics.checkParameterIsNotNull(proxy, StringCipher.decode(new byte[]{}));
        this.connectEndTime = System.currentTimeMillis();
        if (this.inetAddress == null) {
            this.inetAddress = address.getAddress();
        }
    }

    @Override
    public void connectFailed(@NotNull final Call call, @NotNull final InetSocketAddress address, @NotNull final Proxy proxy, @Nullable final Protocol protocol, @NotNull final IOException e) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(address, StringCipher.decode(new byte[]{}));
        Intrinsics.checkParameterIsNotNull(proxy, StringCipher.decode(new byte[]{}));
        Intrinsics.checkParameterIsNotNull(e, "");
        this.connectEndTime = System.currentTimeMillis();
        if (this.inetAddress == null) {
            this.inetAddress = address.getAddress();
        }
        // Unlike callFailed, this overwrites, so after several failed routes only the last connect
        // exception remains.
        this.error = (Exception) e;
    }

    @Override
    public void connectionAcquired(@NotNull final Call call, @NotNull final Connection connection) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(connection, StringCipher.decode(new byte[]{}));
        if (this.inetAddress == null) {
            InetSocketAddress socketAddress = connection.route().socketAddress();
            Intrinsics.checkExpressionValueIsNotNull(socketAddress, StringCipher.decode(new byte[]{}));
            this.inetAddress = socketAddress.getAddress();
        }
    }

    @Override
    public void responseHeadersEnd(@NotNull final Call call, @NotNull final Response response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, StringCipher.decode(new byte[]{}));
        this.httpCode = response.code();
    }

    @Override
    public void dnsStart(@NotNull final Call call, @NotNull final String s) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(s, StringCipher.decode(new byte[]{}));
        this.dnsStartTime = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(@NotNull final Call call, @NotNull final String s, @NotNull final List<? extends InetAddress> list) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(s, StringCipher.decode(new byte[]{}));
        Intrinsics.checkParameterIsNotNull(list, StringCipher.decode(new byte[]{}));
        this.dnsEndTime = System.currentTimeMillis();
        if (this.inetAddress == null) {
            // An empty address list leaves the field null, letting a later connect callback fill
            // it in.
            InetAddress firstOf = CollectionsKt.firstOrNull(list);
            this.inetAddress = firstOf;
        }
    }

    private final void tryReport() {
        Exception exc = this.error;
        // A stored error whose message equals this decoded string suppresses the report entirely,
        // whatever the status code.
        if (Intrinsics.areEqual(exc != null ? exc.getMessage() : null, StringCipher.decode(new byte[]{}))) {
            return;
        }
        // Reports when the status is below 200 or above 401, or when hit is set: status 200 with
        // hit false sends nothing, while 0 (no response) or 500 is reported.
        if (200 > this.httpCode || 401 < this.httpCode || this.hit) {
            reportEvent();
        }
    }

    private final int getErrorFlags() {
        // FAILURE_FLAG is set for any status outside 200 to 401 or any stored error.
        int errorFlag = NO_FLAG | ((this.httpCode < 200 || this.httpCode > 401 || this.error != null) ? FAILURE_FLAG : NO_FLAG);
        int i = errorFlag | (this.error != null ? ERROR_FLAG : NO_FLAG);
        // NO_FLAG is 0, so SUCCESS_FLAG is always added: status 200 with no error gives 0x1000000
        // (16777216), status 500 gives 0x41000000 (1090519040), and an exception adds 0x10000 to
        // reach 1090584576.
        return i | ((NO_FLAG == 0 && NO_FLAG == 0) ? SUCCESS_FLAG : NO_FLAG);
    }

    private final void reportEvent() {
        // true when neither connect nor DNS timings were recorded
        boolean timingsMissing;
        if (this.connectStartTime == 0 && this.connectEndTime == 0 && this.dnsStartTime == 0
            && this.dnsEndTime == 0) {
            timingsMissing = true;
        } else {
            timingsMissing = false;
        }
        String query = getQuery();
        // Integer division truncates to whole seconds, so 12345 ms becomes "12".
        String startSeconds = String.valueOf(this.callStartTime / 1000);
        String code = String.valueOf(this.httpCode);
        // Each cost is end minus start; if neither phase callback fired, both are 0 and the cost
        // is "0".
        String dnsCost = String.valueOf(this.dnsEndTime - this.dnsStartTime);
        InetAddress inetAddress = this.inetAddress;
        String hostAddress;
        if (inetAddress == null || (hostAddress = inetAddress.getHostAddress()) == null) {
            hostAddress = "";
        }
        String connectCost = String.valueOf(this.connectEndTime - this.connectStartTime);
        String callCost = String.valueOf(this.callEndTime - this.callStartTime);
        String requestUrl = getRequestUrl();
        Exception exc = this.error;
        Class<?> cls;
        String simpleName;
        if (exc == null || (cls = exc.getClass()) == null || (simpleName = cls.getSimpleName()) == null) {
            simpleName = "";
        }
        Exception exc2 = this.error;
        Throwable cause;
        // Uses the exception's cause when it has one, and otherwise the exception itself, so
        // causeText describes the most specific failure available.
        if (exc2 == null || (cause = exc2.getCause()) == null) {
            cause = (Throwable) this.error;
        }
        String causeText;
        if (cause == null || (causeText = cause.toString()) == null) {
            causeText = "";
        }
        String errorFlags = String.valueOf(getErrorFlags());
        // The event carries the fixed id 100001 and 14 entries keyed by decoded names; two entries
        // are always "0", and the last is "1" only when timingsMissing holds.
        ApmEvent event = new ApmEvent(100001L,
            MapsKt.mapOf(TuplesKt.to(StringCipher.decode(new byte[]{}), query),
                TuplesKt.to(StringCipher.decode(new byte[]{}), startSeconds),
                TuplesKt.to(StringCipher.decode(new byte[]{}), code),
                TuplesKt.to(StringCipher.decode(new byte[]{}), dnsCost),
                TuplesKt.to(StringCipher.decode(new byte[]{}), hostAddress),
                TuplesKt.to(StringCipher.decode(new byte[]{}), connectCost),
                TuplesKt.to(StringCipher.decode(new byte[]{}), callCost),
                TuplesKt.to(StringCipher.decode(new byte[]{}), requestUrl),
                TuplesKt.to(StringCipher.decode(new byte[]{}), simpleName),
                TuplesKt.to(StringCipher.decode(new byte[]{}), causeText),
                TuplesKt.to(StringCipher.decode(new byte[]{}), errorFlags),
                TuplesKt.to(StringCipher.decode(new byte[]{}), "0"),
                TuplesKt.to(StringCipher.decode(new byte[]{}), "0"),
                TuplesKt.to(StringCipher.decode(new byte[]{}), timingsMissing ? "1" : "0")));
        Apm.INSTANCE.report(event);
    }

    private final String getQuery() {
        return (String) queryLazy.getValue();
    }

    private final String getRequestUrl() {
        return (String) requestUrlLazy.getValue();
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
