package app.core;

import android.app.Application;

import com.netease.cartoonreader.app.NEComicApp;

/**
 * The last step of the background start, whose failure stops nothing: the subscriptions' update counts
 * and the subscriptions themselves, loaded as the Application loads them.
 */
public final class DeferredInit {

    private DeferredInit() {
    }

    public static void run(Application app) {
        NEComicApp comicApp = (NEComicApp) app;
        comicApp.refreshSubscribeCounts();
        comicApp.loadSubscriptions();
    }
}
