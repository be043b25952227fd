/*
 * Mutable wrapper around one public boolean, set at construction.
 */
package com.netease.avg.sdk.flag;

public class BooleanHolder {
    public boolean enabled;
    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
