/* Stand-in for the NetEase ad SDK's click response, which cannot be had here. */
package com.netease.ad.document;

import android.view.View;

/**
 * What a click on an ad does: it is counted as the ad's click event; the first click of a view also lets the
 * view change its shadow. Opening the ad's target belongs to the ad service and is not done here.
 */
public class AdAction implements View.OnClickListener {
    public interface FirstClickCallBack {
        void changeShadow();
    }

    private final AdItem item;
    private FirstClickCallBack firstClickCallBack;

    public AdAction(AdItem item) {
        this.item = item;
    }

    public void setFirstClickCallBack(FirstClickCallBack callBack) {
        firstClickCallBack = callBack;
    }

    @Override
    public void onClick(View v) {
        doAction(v);
    }

    public void doAction(View v) {
        if (firstClickCallBack != null) {
            firstClickCallBack.changeShadow();
            firstClickCallBack = null;
        }
        AdCounter.getInstance().AddEvent(item.getId(), item.getFlightId(), 1);
    }
}
