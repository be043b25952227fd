/* Stand-in for the maker's Hangzhou push service (com.netease.pushservice), which cannot be reached here: every request it takes fails, as when the service is down. */
package com.netease.pushservice.event;

public interface EventHandler {
    void processEvent(Event event);
}
