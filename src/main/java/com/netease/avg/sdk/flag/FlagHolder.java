/*
 * Mutable wrapper holding one public boolean, set at construction.
 */
package com.netease.avg.sdk.flag;

public class FlagHolder {

    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

}
