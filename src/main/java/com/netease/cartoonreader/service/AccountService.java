package com.netease.cartoonreader.service;

import app.core.AppContext;
import app.core.BaseRequest;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.netease.cartoonreader.data.BookmarkManager;

import java.util.List;

/**
 * The account's requests: the user's bookmarks of a comic (answer type 371, a list of
 * BookmarkManager.BookmarkItem, or null when the server keeps none). The answer comes on the event
 * bus under the request's serial; the server's address is one of the app's hidden strings.
 */
public final class AccountService extends AppContext {

    private static final AccountService INSTANCE = new AccountService();

    private AccountService() {
    }

    public static AccountService getInstance() {
        return INSTANCE;
    }

    public int loadBookmarks(String comicId) {
        return sendObject(new BookmarksRequest(comicId));
    }

    static final class BookmarksRequest extends BaseRequest.QueryRequest {
        BookmarksRequest(String comicId) {
            super(371);
            args.put("comicId", comicId);
        }

        @Override
        protected void onResult(int code, Object data) {
            if (!(data instanceof JsonElement) || !((JsonElement) data).isJsonArray()) {
                deliver(0, null);
                return;
            }
            List<BookmarkManager.BookmarkItem> list = gson.fromJson((JsonElement) data,
                    new TypeToken<List<BookmarkManager.BookmarkItem>>() {}.getType());
            deliver(0, list);
        }
    }
}
