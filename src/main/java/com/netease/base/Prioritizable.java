package com.netease.base;

/**
 * Marks a store or manager the network layer may run ahead of others.
 */
public interface Prioritizable {
}
