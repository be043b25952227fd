/*
 * Axis along which a tab bar lays out its tabs.
 */
package com.netease.cartoonreader.view.navigation;

public enum Orientation {
    VERTICAL, HORIZONTAL
}
