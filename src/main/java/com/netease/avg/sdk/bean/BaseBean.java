package com.netease.avg.sdk.bean;

/** The game server's answer: its state (a code, 200000 for done, and a message). */
public class BaseBean {
    private StateBean state;

    public StateBean getState() {
        return state;
    }

    public static class StateBean {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
