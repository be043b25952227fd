/*
 * Empty marker type taken as the argument of the Flutter page's crash handler.
 */
package com.netease.cartoonreader.flutter;

public class FlutterCrashEvent {
}
