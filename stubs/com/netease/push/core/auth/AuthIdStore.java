/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.auth;

/** The same store under the name ComUtil uses. */
public class AuthIdStore extends com.netease.push.core.store.AuthIdStore {
}
