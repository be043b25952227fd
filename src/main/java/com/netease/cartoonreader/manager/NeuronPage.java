package com.netease.cartoonreader.manager;

import java.util.Map;

/** A screen that reports its page views: the event id and the parameters that go with it. */
public interface NeuronPage {
    String getEventId();

    Map<String, String> getParams();
}
