/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which cannot be had here: it registers nothing, as on a device without Xiaomi push. */
package com.xiaomi.a.a.c;

/** The SDK's logger: a(tag) sets the tag, a(content, t) and b(content) log. */
public interface a_2 {
    void a(String tag);

    void a(String content, Throwable t);

    void b(String content);
}
