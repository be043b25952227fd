/*
 * Callback receiving a log message as a tag and content string.
 */
package com.netease.avg.sdk.inteface;

public interface OnLogListener {
    void log(String tag, String content);
}
