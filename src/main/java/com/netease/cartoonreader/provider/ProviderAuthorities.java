/*
 * The two content-provider authorities that every table URI in this package is built on.
 */
package com.netease.cartoonreader.provider;

public interface ProviderAuthorities {
	String AUTHORITY_COMIC = "com.netease.comic";
	String AUTHORITY_COMIC_SUB = "com.netease.comicsub";
}
