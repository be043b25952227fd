/*
 * Mutable event holding a score, which is 0 when built without arguments.
 */
package com.valtazo.util;

public class CheckScoreEvent {
    public int score;

    public CheckScoreEvent() {

    }

    public CheckScoreEvent(int score) {
        this.score = score;
    }
}
