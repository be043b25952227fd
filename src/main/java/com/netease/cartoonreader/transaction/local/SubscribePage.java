package com.netease.cartoonreader.transaction.local;

import java.util.List;

/** One page of a subject list: its comics and the cursor of the page after it (empty on the last). */
public class SubscribePage {
    private List<Subscribe> subscribes;
    private String nextCursor;

    public SubscribePage(List<Subscribe> subscribes, String nextCursor) {
        this.subscribes = subscribes;
        this.nextCursor = nextCursor;
    }

    public List<Subscribe> getSubscribes() {
        return subscribes;
    }

    public String getNextCursor() {
        return nextCursor;
    }
}
