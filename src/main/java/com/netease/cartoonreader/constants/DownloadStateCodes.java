/*
 * Three implicitly public static final int codes with values 0, 1, 2.
 */
package com.netease.cartoonreader.constants;

public interface DownloadStateCodes {
	int OPTION_0 = 0;
	int OPTION_1 = 1;
	int OPTION_2 = 2;
}
