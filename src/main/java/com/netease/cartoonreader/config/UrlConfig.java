/*
 * Builds the share links: the share host, then a kind segment ("topic" or "book"), then the id,
 * with the sharer's uid added as a query parameter when there is one.
 */
package com.netease.cartoonreader.config;

import android.net.Uri;

/** The web pages that shares link to. */
public final class UrlConfig {
    private static final String SHARE_HOST = "https://h5.comic.example";

    private UrlConfig() {
    }

    public static String buildTopicShareUrl(String topicId, String uid) {
        return build("topic", topicId, uid);
    }

    public static String buildBookShareUrl(String bookId, String uid) {
        return build("book", bookId, uid);
    }

    private static String build(String kind, String id, String uid) {
        // A null id is appended as an empty segment, so the kind segment is kept. For example,
        // "book", "42" and uid "7" give the host plus "/book/42?uid=7".
        Uri.Builder builder = Uri.parse(SHARE_HOST).buildUpon().appendPath(kind).appendPath(id == null ? "" : id);
        // A null or empty uid adds no query.
        if (uid != null && !uid.isEmpty()) {
            builder.appendQueryParameter("uid", uid);
        }
        return builder.build().toString();
    }
}
