/*
 * Callback handed an OrderParam when a pay action is triggered.
 */
package com.netease.avg.sdk.inteface;

import com.netease.avg.sdk.bean.OrderParam;

public interface OnPayListener {

    void pay(OrderParam orderParam);

}
