/* Stand-in for the maker's IM SDK (com.netease.nimlib): what an observer of the chat room is handed. */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
