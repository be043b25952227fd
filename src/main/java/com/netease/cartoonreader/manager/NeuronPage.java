package com.netease.cartoonreader.manager;

import java.util.Map;

/**
 * A screen that reports its page views: the event id and the parameters that go with it. The
 * parameters are getPageParams, since Context.getParams is the platform's since API 31.
 */
public interface NeuronPage {
    String getEventId();

    Map<String, String> getPageParams();
}
