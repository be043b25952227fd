package com.netease.cartoonreader.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The bookmarks kept on the device, one list a comic: a JSON array under the comic's id in the
 * "bookmarks" preferences. Each bookmark is a page of a section.
 */
public final class BookmarkManager {

    /** A bookmarked page: the book, its section (id and title) and the page's picture and index. */
    public static class BookmarkItem {
        public String bookId;
        public String sectionId;
        public String sectionTitle;
        public String picId;
        public int pageIndex;
    }

    private BookmarkManager() {
    }

    /** The comic's bookmarks on the device, or null when none is kept or the kept list can't be read. */
    public static List<BookmarkItem> getBookmarks(Context context, String comicId) {
        String json = context.getSharedPreferences("bookmarks", Context.MODE_PRIVATE).getString(comicId, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<List<BookmarkItem>>() {}.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
