package com.netease.liveplay.core;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.netease.liveplay.core.data.CustomMessage;
import com.netease.liveplay.core.data.LivePlayState;

/**
 * The running live quiz: the player's answers by question id, whether the player is out, and the
 * number of players; the question or result waiting for its stream time, and which outcomes the
 * player was told. A show of another uuid starts all of it afresh but the number of players.
 */
public class LivePlayManager {
    private static final LivePlayManager INSTANCE = new LivePlayManager();

    private final SparseArray<LivePlayState> answers = new SparseArray<>();
    private final SparseBooleanArray told = new SparseBooleanArray();
    private boolean failed;
    private int playerCount;
    private String liveUuid;
    private boolean answerShown;
    private CustomMessage pending;

    public static LivePlayManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setLiveUuid(String uuid) {
        if (!TextUtils.equals(uuid, liveUuid)) {
            liveUuid = uuid;
            answers.clear();
            told.clear();
            failed = false;
            answerShown = false;
            pending = null;
        }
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

    /** The server's answer status for the player; 2: the quiz went on without the player, who only looks on. */
    public synchronized void setAnswerStatus(int status) {
        if (status == 2) {
            failed = true;
        }
    }

    public synchronized boolean isAnswerShown() {
        return answerShown;
    }

    public synchronized void markAnswerShown() {
        answerShown = true;
    }

    /** Whether the player is still in the quiz, so that leaving loses the chance. */
    public synchronized boolean isInPlay() {
        return !failed;
    }

    /** Keeps the question or result until the stream reaches its time; a later one takes its place. */
    public synchronized void recordMessage(CustomMessage message) {
        pending = message;
    }

    /** The kept question or result once the stream is at its time or past it (then no longer kept); else null. */
    public synchronized CustomMessage getMessageAt(long timestamp) {
        CustomMessage message = pending;
        if (message == null || message.time > timestamp) {
            return null;
        }
        pending = null;
        return message;
    }

    /**
     * Whether the outcome of the answer needs no word to the player: a right answer, or one already
     * told. A wrong one (out, or saved by a revive card) is told once: the first call says false.
     */
    public synchronized boolean isStateHandled(LivePlayState state) {
        if (state.continueFlag && !state.useCard) {
            return true;
        }
        boolean wasTold = told.get(state.questionIndex);
        told.put(state.questionIndex, true);
        return wasTold;
    }

    /** Whether the answer to the question put the player out. */
    public synchronized boolean isLifeLost(int questionIndex) {
        LivePlayState state = answers.get(questionIndex);
        return state != null && !state.continueFlag;
    }

    /** Whether the player, still in, answered the last of the show's questionCount questions (ids from 0). */
    public synchronized boolean isFinalQuestion(int questionCount) {
        return !failed && answers.get(questionCount - 1) != null;
    }
}
