package com.netease.liveplay.core;

import android.util.SparseArray;

import com.netease.liveplay.core.data.LivePlayState;

/**
 * The running live quiz: the player's answers by question id, whether the player is out, and the
 * number of players.
 */
public class LivePlayManager {
    private static final LivePlayManager INSTANCE = new LivePlayManager();

    private final SparseArray<LivePlayState> answers = new SparseArray<>();
    private boolean failed;
    private int playerCount;

    public static LivePlayManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addAnswerState(LivePlayState state) {
        answers.put(state.questionIndex, state);
    }

    public synchronized LivePlayState getAnswerState(int questionId) {
        return answers.get(questionId);
    }

    /** A player who is out, or who already answered this question, only looks on. */
    public synchronized boolean canAnswer(int questionId) {
        return !failed && answers.get(questionId) == null;
    }

    public synchronized void markFailed() {
        failed = true;
    }

    public synchronized void setPlayerCount(int count) {
        playerCount = count;
    }
}
