/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.netease.push.core.entity.UnityPushMsg;

import java.util.Map;

/** A push channel with nothing to do for the calls it does not support. */
public abstract class BasePushClient implements PushClient {
    protected Context mContext;

    @Override
    public void destroyContext(Application context) {
    }

    @Override
    public void reportInfo(Map<String, String> extras) {
    }

    @Override
    public void trackMsgClicked(Context context, UnityPushMsg msg) {
    }

    @Override
    public void startPushService() {
    }

    @Override
    public PushParamGetter getPushParamGetter() {
        return null;
    }

    @Override
    public void setPushParamGetter(PushParamGetter getter) {
    }

    @Override
    public boolean isSupportPushParams() {
        return false;
    }

    @Override
    public boolean isSupportReportInfo() {
        return false;
    }

    /** Whether this runs in the app's main process, whose name is the package name. */
    protected boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
