/* Stand-in for the missing part of the maker's push SDK (com.netease.push), which cannot be had here. */
package com.netease.push.xiaomi;

import com.xiaomi.mipush.sdk.l;

import org.json.JSONException;
import org.json.JSONObject;

/** A Xiaomi message kept as a short JSON text, so that its click can be reported later. */
final class XiaomiDigestParser {
    private XiaomiDigestParser() {
    }

    static String toDigest(l message) {
        try {
            return new JSONObject().put("id", message.a()).put("title", message.l())
                    .put("description", message.k()).put("content", message.d()).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** null when the digest is not one that toDigest made. */
    static l fromDigest(String digest) {
        try {
            JSONObject obj = new JSONObject(digest);
            l message = new l();
            message.a(obj.optString("id", null));
            message.l(obj.optString("title", null));
            message.k(obj.optString("description", null));
            message.d(obj.optString("content", null));
            return message;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
