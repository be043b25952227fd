package com.netease.liveplay.core.data;

/** A message of the live quiz's chat room that carries a question (or its result). */
public class CustomMessage {
    public QuestionInfo question;
}
