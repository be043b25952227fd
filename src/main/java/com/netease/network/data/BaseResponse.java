package com.netease.network.data;

import com.google.gson.JsonElement;

/**
 * The envelope of a server answer: a code, its reason, whether it succeeded, and the data it carries.
 */
public abstract class BaseResponse {
    public abstract int getCode();

    public abstract String getReason();

    public abstract boolean isSuccess();

    public abstract JsonElement getData();
}
