package com.netease.cartoonreader.widget.pulltorefresh.library;

/**
 * The name some lists give EmptyViewCapable.
 */
public interface EmptyViewHost extends EmptyViewCapable {
}
