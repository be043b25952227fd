/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which cannot be had here: it registers nothing, as on a device without Xiaomi push. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * The client: a(ctx, id, key) registers, b/c set and unset an alias, d/e an account, f/g(ctx, topic, ..)
 * subscribe and unsubscribe, g(ctx) unregisters, h/i pause and resume, a(ctx, msg) reports a click.
 * Xiaomi push is not on this device: nothing is registered or sent.
 */
public final class g {
    private g() {
    }

    public static void a(Context context, String appId, String appKey) {
    }

    public static void b(Context context, String alias, String category) {
    }

    public static void c(Context context, String alias, String category) {
    }

    public static void d(Context context, String account, String category) {
    }

    public static void e(Context context, String account, String category) {
    }

    public static void f(Context context, String topic, String category) {
    }

    public static void g(Context context, String topic, String category) {
    }

    public static void g(Context context) {
    }

    public static void h(Context context) {
    }

    public static void i(Context context) {
    }

    public static void a(Context context, l message) {
    }
}
