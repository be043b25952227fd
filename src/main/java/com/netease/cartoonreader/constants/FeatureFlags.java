/*
 * All three flags are false constants, so branches testing them never run.
 */
package com.netease.cartoonreader.constants;

public class FeatureFlags {
	public static final boolean FEATURE_FLAG_A = false;
	public static final boolean FEATURE_FLAG_B = false;
	public static final boolean FEATURE_FLAG_C = false;
}
