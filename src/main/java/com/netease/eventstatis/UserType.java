package com.netease.eventstatis;

/**
 * The kind of user an account is, as the statistics record it.
 */
public enum UserType {
    UNKONWN(0, "unknown");

    private final int typeValue;
    private final String userTypeDesc;

    UserType(int typeValue, String userTypeDesc) {
        this.typeValue = typeValue;
        this.userTypeDesc = userTypeDesc;
    }

    public int getTypeValue() {
        return typeValue;
    }

    public String getUserTypeDesc() {
        return userTypeDesc;
    }
}
