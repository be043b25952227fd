/*
 * Adapts a response with resCode, resReason and a raw JSON tree to BaseResponse. Success means
 * resCode is exactly 0, so any other code counts as failure.
 */
package com.netease.cartoonreader.transaction.data;

import com.google.gson.JsonElement;
import com.netease.network.data.BaseResponse;

public class BaseData extends BaseResponse {
    public int resCode;
    public String resReason;
    public JsonElement data;

    @Override
    public int getCode() {
        return resCode;
    }

    @Override
    public String getReason() {
        return resReason;
    }

    @Override
    public boolean isSuccess() {
        return resCode == 0;
    }

    @Override
    public JsonElement getData() {
        return data;
    }
}
