package com.netease.cartoonreader.setup;

/**
 * Background startup step of the app's static tables. The first commit keeps none of its work.
 */
public final class StaticSetup {

    private StaticSetup() {
    }

    public static void init() {
    }
}
