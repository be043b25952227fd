package com.netease.cartoonreader.widget.Barrage;

import android.content.Context;
import android.view.LayoutInflater;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.local.BarrageData;

/**
 * One bubble of a BarrageView: its view and where it runs (track, offset, gap, duration), with the
 * size measured by the view.
 */
class BarrageItem {

    final BarrageItemView view;
    int width;
    int height;
    int offsetY;
    int duration;
    int gap;
    int track;

    BarrageItem(Context context) {
        view = (BarrageItemView) LayoutInflater.from(context).inflate(R.layout.be, null, false);
    }

    void setData(BarrageData data) {
        view.setData(data);
    }
}
