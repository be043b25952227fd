/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.base;

/** The command types of the push API. */
public interface PushApi {
    int TYPE_REGISTER = 2021;
    int TYPE_UNREGISTER = 2022;
    int TYPE_ADD_TAG = 2023;
    int TYPE_DEL_TAG = 2024;
    int TYPE_BIND_ALIAS = 2025;
    int TYPE_UNBIND_ALIAS = 2026;
}
