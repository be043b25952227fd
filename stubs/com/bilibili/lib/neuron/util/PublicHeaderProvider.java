/* Stand-in for the bilibili neuron statistics SDK's header provider, which cannot be had here. */
package com.bilibili.lib.neuron.util;

import com.bilibili.lib.neuron.model.material.PublicHeader;

/**
 * Hands out the common header that new events carry.
 */
public final class PublicHeaderProvider {
    private static final PublicHeaderProvider instance = new PublicHeaderProvider();

    private PublicHeaderProvider() {
    }

    public static PublicHeaderProvider getInstance() {
        return instance;
    }

    public PublicHeader getPublicHeader() {
        return new PublicHeader();
    }
}
