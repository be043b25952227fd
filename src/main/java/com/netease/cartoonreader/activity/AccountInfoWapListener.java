/*
 * Pop-up action callbacks for AccountInfoWapActivity: stopping or resetting the pop-up both fetch
 * a request id from TaskManager into the activity and show its loading indicator, while starting
 * does nothing.
 */
package com.netease.cartoonreader.activity;

import com.netease.cartoonreader.model.TaskManager;
import com.netease.cartoonreader.view.PopActionListener;

class AccountInfoWapListener implements PopActionListener {
    final AccountInfoWapActivity activity;

    AccountInfoWapListener(AccountInfoWapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        activity. requestId = TaskManager.getInstance().getRequestId();
        activity. loadingContainer.showLoading();
    }

    @Override
    public void onReset() {
        activity. requestId = TaskManager.getInstance().getRequestId();
        activity. loadingContainer.showLoading();
    }
}
