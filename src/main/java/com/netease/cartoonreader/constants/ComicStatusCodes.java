/*
 * Five implicitly public static final int codes, numbered 1 through 5.
 */
package com.netease.cartoonreader.constants;

public interface ComicStatusCodes {
	int FIRST = 1;
	int SECOND = 2;
	int THIRD = 3;
	int FOURTH = 4;
	int FIFTH = 5;
}
