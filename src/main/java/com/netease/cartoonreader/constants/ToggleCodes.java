/*
 * Two implicitly public static final int codes, with values 0 and 1.
 */
package com.netease.cartoonreader.constants;

public interface ToggleCodes {
	int OPTION_0 = 0;
	int OPTION_1 = 1;
}
