/*
 * Four implicitly public static final int codes, numbered 1 through 4.
 */
package com.netease.cartoonreader.constants;

public interface ListTypeCodes {
	int FIRST = 1;
	int SECOND = 2;
	int THIRD = 3;
	int FOURTH = 4;
}
