package com.netease.cartoonreader.widget.pulltorefresh.library;

/**
 * The name some lists give EmptyViewCapable.
 */
public interface EmptyViewMethodAccessor extends EmptyViewCapable {
}
