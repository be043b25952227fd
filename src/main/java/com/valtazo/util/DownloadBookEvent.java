/*
 * Immutable event naming a book by its id, together with an int state.
 */
package com.valtazo.util;

public class DownloadBookEvent {
    public final String bookId;
    public final int state;

    public DownloadBookEvent(String bookId, int state) {
        this.bookId = bookId;
        this.state = state;
    }
}
