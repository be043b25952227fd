/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.base;

import android.app.Application;
import android.content.Context;

import com.netease.push.core.entity.UnityPushMsg;

import java.util.Map;

/** One push channel (Xiaomi, Huawei, Hangzhou ...). */
public interface PushClient {
    void initContext(Application context);

    void destroyContext(Application context);

    void register();

    void unRegister();

    void bindAlias(String alias);

    void unBindAlias(String alias);

    void setUserAccount(String account);

    void unsetUserAccount(String account);

    void addTag(String tag);

    void deleteTag(String tag);

    void reportInfo(Map<String, String> extras);

    void trackMsgClicked(Context context, UnityPushMsg msg);

    void startPushService();

    void enablePush();

    void disablePush();

    void removeCallback();

    PushParamGetter getPushParamGetter();

    void setPushParamGetter(PushParamGetter getter);

    boolean isSupportPushParams();

    boolean isSupportReportInfo();
}
