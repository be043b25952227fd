/*
 * Hosts a Flutter page in a flutter_boost container activity and reports the page to analytics.
 * onCreate stores the intent's data URI, which later picks the container name. It also builds a
 * listener that turns a named Flutter service event carrying a text value into a toast. That
 * listener is added to the service event gateway in onResume, removed in onPause and dropped in
 * onDestroy, so toasts only arrive while the page is in the foreground. Container params come
 * lazily from a bundle extra on the intent, and a crash event lays a fallback view with a back
 * button over the page.
 */
package com.netease.cartoonreader.flutter;

import app.core.Analytics;
import app.core.ByteStringDecoder;
import app.core.FlutterCrashReporter;
import app.core.Logger;
import app.core.ServiceEventGateway;
import app.core.StatusBarUtil;
import app.core.ToastUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.netease.cartoonreader.manager.NeuronPage;
import com.taobao.idlefish.flutterboost.containers.BoostFlutterActivity;

import fleamarket.taobao.com.xservicekit.service.ServiceEventListner;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class FlutterPageActivity extends BoostFlutterActivity implements NeuronPage {
    /**
     * Computed at most once, on the first read through getParamsMap, so the activity's intent must
     * already be in place by then.
     */
    private final Lazy<Map<String, Object>> paramsMap$delegate;
    private ServiceEventListner listener;
    /**
     * Intent data URI saved in onCreate. When it is null, getContainerName uses its fixed name and
     * a crash event just finishes the activity.
     */
    private android.net.Uri uri;
    /**
     * Id-to-view cache behind findCachedView, created on first use.
     */
    private java.util.HashMap<Integer, View> _$_findViewCache;
    
    public FlutterPageActivity() {
        super();
        // The container params are built lazily from the bundle passed with the intent
        paramsMap$delegate = LazyKt.lazy(new Function0<Map<String, Object>>() {
            @Override
            public Map<String, Object> invoke() {
                // A missing bundle, or one with no key set, falls through to an empty map, so
                // getContainerParams never returns null.
                Bundle bundleExtra = getIntent().getBundleExtra(ByteStringDecoder.decode(new byte[]{}));
                if (bundleExtra != null) {
                    Set<String> keys = bundleExtra.keySet();
                    if (keys != null) {
                        List<Pair<String, Object>> pairs =
                                new ArrayList<>(CollectionsKt.collectionSizeOrDefault(keys, 10));
                        for (String key : keys) {
                            pairs.add(TuplesKt.to(key, bundleExtra.get(key)));
                        }
                        // The map is a snapshot taken on first access, so later changes to the
                        // intent's bundle are not seen.
                        return MapsKt.toMap(pairs);
                    }
                }
                return MapsKt.emptyMap();
            }
        });
    }
    
    private final java.util.Map<java.lang.String, java.lang.Object> getParamsMap() {
        return paramsMap$delegate.getValue();
    }
    
    @java.lang.Override()
    public void onCreate(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Kept in a field because getContainerName and the crash handler both read it after
        // onCreate returns.
        uri = intent.getData();
        Uri currentUri = uri;
        if (currentUri != null) {
            boolean otherScheme = !TextUtils.equals(currentUri.getScheme(), ByteStringDecoder.decode(new byte[]{}));
        }
        Logger.d(ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}) + uri);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setup(this, true, true);
        // Built once per onCreate, so onResume and onPause add and remove this same instance and
        // the gateway can match it on removal.
        listener = new ServiceEventListner() {
            @Override
            public final void onEvent(String name, Map params) {
                // Shows the text sent from the Flutter side as a toast
                if (TextUtils.equals(name, ByteStringDecoder.decode(new byte[]{}))
                        && params.get("text") != null) {
                    ToastUtils.show(FlutterPageActivity.this, String.valueOf(params.get("text")));
                }
            }
        };
    }
    
    @java.lang.Override()
    public void onRegisterPlugins(@org.jetbrains.annotations.NotNull()
    io.flutter.plugin.common.PluginRegistry registry) {
        GeneratedPluginRegistrant.registerWith(registry);
    }
    
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public android.view.View createSplashScreenView() {
        // An empty ViewStub is invisible and takes no space, so no splash content is drawn.
        return new ViewStub(this);
    }
    
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public java.lang.String getContainerName() {
        // A URI is used as the name, as its full string, only when its scheme matches the decoded
        // constant. A URI with any other scheme, or no URI, gets the fixed decoded name.
        Uri currentUri = uri;
        if (currentUri != null
                && TextUtils.equals(currentUri.getScheme(), ByteStringDecoder.decode(new byte[]{}))) {
            return currentUri.toString();
        }
        return ByteStringDecoder.decode(new byte[]{});
    }
    
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public java.util.Map<java.lang.String, ?> getContainerParams() {
        return getParamsMap();
    }
    
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public java.util.Map<java.lang.String, java.lang.String> getPageParams() {
        // Holds a single fixed entry whose value is the string "1".
        return MapsKt.mapOf(TuplesKt.to(ByteStringDecoder.decode(new byte[]{}), "1"));
    }
    
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public java.lang.String getEventId() {
        // Read from the intent on every call, so the id is whatever extra the launching intent
        // carried.
        String stringExtra = getIntent().getStringExtra(ByteStringDecoder.decode(new byte[]{}));
        return stringExtra;
    }
    
    @java.lang.Override()
    public void onResume() {
        super.onResume();
        Analytics.onPageResume(this);
        // Paired with the removal in onPause under the same decoded event name.
        ServiceEventGateway.getInstance().addEventListener(ByteStringDecoder.decode(new byte[]{}), listener);
    }
    
    @java.lang.Override()
    public void onPause() {
        super.onPause();
        Analytics.onPagePause(this);
        ServiceEventGateway.getInstance().removeEventListener(ByteStringDecoder.decode(new byte[]{}), listener);
    }
    
    @java.lang.Override()
    public void onDestroy() {
        super.onDestroy();
        // onPause always runs before onDestroy, so by this point the listener has already been
        // removed from the gateway.
        listener = null;
    }
    
    public final void onEventMainThread(@org.jetbrains.annotations.NotNull()
    com.netease.cartoonreader.flutter.FlutterCrashEvent var1) {
        // With no URI there is nothing to report, so the activity just closes.
        if (uri == null) {
            finish();
            return;
        }
        FlutterCrashReporter.report(uri);
        // Covers the broken Flutter page with a fallback view that only offers a way back
        View view = getLayoutInflater().inflate(com.netease.cartoonreader.R.layout.ak, null);
        ((ImageView) view.findViewById(com.netease.cartoonreader.R.id.flutter_crash_back))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // The back button only closes this activity.
                FlutterPageActivity.this.finish();
            }
        });
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
    public void clearViewCache() {
        // Empties the cache but keeps the map for findCachedView to reuse.
        HashMap<Integer, View> cache = _$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }
    
    public android.view.View findCachedView(int key) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        // A null result from findViewById is stored too. Because get then returns null again, a
        // missing id is looked up afresh on every call.
        View view = _$_findViewCache.get(key);
        if (view == null) {
            view = findViewById(key);
            _$_findViewCache.put(key, view);
        }
        return view;
    }
}
