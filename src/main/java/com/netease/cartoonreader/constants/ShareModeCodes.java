/*
 * Two implicitly public static final int codes, with values 1 and 2.
 */
package com.netease.cartoonreader.constants;

public interface ShareModeCodes {
	int FIRST = 1;
	int SECOND = 2;
}
