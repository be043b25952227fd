/*
 * Immutable event wrapping one MessageData reference exactly as given.
 */
package com.valtazo.util;

import app.core.MessageData;

public class MessageUpdateEvent {
    public final MessageData message;

    public MessageUpdateEvent(MessageData message) {
        this.message = message;
    }
}
