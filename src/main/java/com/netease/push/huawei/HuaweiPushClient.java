/*
 * Adapts Huawei HMS push to the shared push client interface. initContext reads the app id and key
 * from manifest meta-data, registers an activity lifecycle watcher and starts HMSAgent, and
 * destroyContext removes the watcher and stops HMSAgent. The Huawei receiver stores the token and
 * belongId here when a token arrives. Aliases are kept only as a local user account string.
 */
package com.netease.push.huawei;

import android.app.Application;

import androidx.annotation.WorkerThread;

import com.huawei.android.hms.agent.HMSAgent;
import com.netease.push.core.PushConfig;
import com.netease.push.core.base.BasePushClient;
import com.netease.push.core.log.Logger;
import com.netease.push.core.utils.ComUtil;
import com.netease.push.core.utils.TextUtil;

public class HuaweiPushClient extends BasePushClient implements PushChannel {

    public static final String TAG = "HuaweiPushClient";

    public static final String HUAWEI_PUSH_APP_ID = "com.huawei.hms.client.appid";
    public static final String HUAWEI_PUSH_APP_KEY = "com.huawei.hms.client.appkey";

    private String mAppId;
    private String mAppKey;

    private String userAccount;

    private ActivityLifecycleWatcher mLifecycleWatcher;

    /**
     * These fields are volatile because the receiver's worker-thread token callback writes them
     * while other threads may read them.
     */
    private volatile String token;
    private volatile String belongId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBelongId() {
        return belongId;
    }

    public void setBelongId(String belongId) {
        this.belongId = belongId;
    }

    @Override
    public void initContext(Application context) {
        this.mContext = context;

        // The meta-data lookup returns null when the key is absent, so its result goes through
        // safeString; both values are also written to the log.
        mAppId = TextUtil.safeString(ComUtil.getMetaDataValue(context, HUAWEI_PUSH_APP_ID));
        mAppKey = TextUtil.safeString(ComUtil.getMetaDataValue(context, HUAWEI_PUSH_APP_KEY));
        Logger.log(TAG, "initContext mAppId=" + mAppId + ", mAppKey=" + mAppKey);

        // Removing the previous watcher first keeps a repeated initContext from leaving two
        // watchers registered on the Application.
        if (mLifecycleWatcher != null) {
            context.unregisterActivityLifecycleCallbacks(mLifecycleWatcher);
        }
        mLifecycleWatcher = new ActivityLifecycleWatcher(
            PushConfig.getMainActivityClass(), this);
        context.registerActivityLifecycleCallbacks(mLifecycleWatcher);
        HMSAgent.init(context);

    }

    @Override
    public void destroyContext(Application context) {
        // Clearing the field lets a later initContext or destroyContext skip unregistering a
        // watcher that is already gone.
        if (mLifecycleWatcher != null) {
            context.unregisterActivityLifecycleCallbacks(mLifecycleWatcher);
            mLifecycleWatcher = null;
        }
        HMSAgent.destroy();
    }

    @Override
    public void register() {

    }

    @Override
    public void unRegister() {

    }

    @Override
    public void enablePush() {

    }

    @Override
    public void disablePush() {

    }

    @Override
    public void addTag(String tagName) {

    }

    @Override
    public void deleteTag(String tagName) {

    }

    @Override
    public void bindAlias(String alias) {
        setUserAccount(alias);
    }

    @Override
    public void unBindAlias(String alias) {
        unsetUserAccount(alias);
    }

    @Override
    public void setUserAccount(String account) {
        this.userAccount = account;
    }

    @Override
    public void unsetUserAccount(String account) {
        // The account argument is ignored, and whatever account is stored gets cleared.
        this.userAccount = null;
    }

    public String getUserAccount() {
        return userAccount;
    }

    @WorkerThread
    public void reportPush() {

    }

    @Override
    public void removeCallback(){

    }

    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void onConnectFailure() {

    }

    @Override
    public void onTokenSuccess() {

    }

    @Override
    public void onTokenFailure() {

    }

}
