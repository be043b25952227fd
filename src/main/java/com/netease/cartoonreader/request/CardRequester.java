package com.netease.cartoonreader.request;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The requests of the card screens: a card set (answer type 358), the user's card sets page by
 * page (357) and the page's login token. Each request gets its own id, by which its answer comes
 * back on the event bus as a SuccessMessageEvent or ErrorMessageEvent. As with SettingsManager,
 * the comic server's address is one of the app's hidden strings, so nothing is sent from here and
 * no answer comes back.
 */
public final class CardRequester {

    private static final CardRequester INSTANCE = new CardRequester();

    private final AtomicInteger lastRequestId = new AtomicInteger();

    private CardRequester() {
    }

    public static CardRequester getInstance() {
        return INSTANCE;
    }

    private int send() {
        return lastRequestId.incrementAndGet();
    }

    public int requestCardSet(String setId) {
        return send();
    }

    public int requestMyCards() {
        return send();
    }

    public int requestMyCardsNextPage(String nextPageToken) {
        return send();
    }

    /** A comic's month-ticket standing and the user's tickets (type 465: a YuePiaoDetail). */
    public int requestYuePiaoDetail(String comicId) {
        return send();
    }

    /** Votes the given number of month tickets for a comic with a message (type 466: the new YuePiaoDetail). */
    public int voteYuePiao(String comicId, int count, String comment) {
        return send();
    }

    /** A comic's month-ticket voters from the given page on (type 467: the voters as data, the next page as next). */
    public int requestVotedList(String comicId, String next) {
        return send();
    }

    public int requestToken() {
        return send();
    }
}
