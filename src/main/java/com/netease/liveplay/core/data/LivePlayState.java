package com.netease.liveplay.core.data;

/** The player's answer to one question, and what the server said about it. */
public class LivePlayState {
    public final int questionIndex;
    public final int userAnswerIndex;
    public boolean continueFlag;
    public boolean useCard;
    public int failCount;
    public int lifes;

    public LivePlayState(int questionIndex, int userAnswerIndex) {
        this.questionIndex = questionIndex;
        this.userAnswerIndex = userAnswerIndex;
    }
}
