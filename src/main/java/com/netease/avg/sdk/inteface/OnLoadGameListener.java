/*
 * Callback receiving the list of GameBean entries produced by a load.
 */
package com.netease.avg.sdk.inteface;

import com.netease.avg.sdk.bean.GameBean;

import java.util.List;

public interface OnLoadGameListener {

    void onResponse(List<GameBean> gameList);

}
