/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which cannot be had here: it registers nothing, as on a device without Xiaomi push. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A push message: a() id, d() content, k() description, l() title, o() extra, m() pass-through (1) or notification (0). */
public class l implements Serializable {
    private String messageId;
    private String content;
    private String description;
    private String title;
    private int passThrough;
    private boolean notified;
    private HashMap<String, String> extra = new HashMap<>();

    public String a() {
        return messageId;
    }

    public void a(String id) {
        messageId = id;
    }

    public String d() {
        return content;
    }

    public void d(String value) {
        content = value;
    }

    public String k() {
        return description;
    }

    public void k(String value) {
        description = value;
    }

    public String l() {
        return title;
    }

    public void l(String value) {
        title = value;
    }

    public int m() {
        return passThrough;
    }

    public void a(int value) {
        passThrough = value;
    }

    public boolean n() {
        return notified;
    }

    public void a(boolean value) {
        notified = value;
    }

    public Map<String, String> o() {
        return extra;
    }

    public void a(Map<String, String> value) {
        extra = value == null ? new HashMap<>() : new HashMap<>(value);
    }

    @Override
    public String toString() {
        return "messageId={" + messageId + "},passThrough={" + passThrough + "},title={" + title
                + "},description={" + description + "},content={" + content + "},extra={" + extra + "}";
    }
}
