package com.netease.liveplay.core.data;

/** One answer option of a live quiz question, with its votes; correct is 1 on the right one. */
public class QuestionOption {
    public int optionId;
    public String text;
    public int count;
    public int correct;
}
