/*
 * Adapts the Xiaomi push library to BasePushClient: initContext reads the app id and key from
 * manifest meta-data, can install a callback that forwards to Logger, and passes the trimmed
 * credentials to g.a in the main process. The other methods forward alias, account, tag and push
 * switch requests to g with mContext, so initContext must run first. Unregistration depends on the
 * id that XiaomiPushReceiver saves in AuthIdStore under this class's name. Click tracking decodes
 * the digest that the receiver attaches to pass-through messages.
 */
package com.netease.push.xiaomi;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.netease.push.core.PushConfig;
import com.netease.push.core.base.BasePushClient;
import com.netease.push.core.entity.UnityPushMsg;
import com.netease.push.core.log.Logger;
import com.netease.push.core.store.AuthIdStore;
import com.netease.push.core.utils.ComUtil;
import com.xiaomi.mipush.sdk.g;
import com.xiaomi.mipush.sdk.l;

public class XiaomiPushClient extends BasePushClient {
    private String mAppId;
    private String mAppKey;

    public static final String TAG = XiaomiPushClient.class.getSimpleName();

    public static final String MI_PUSH_APP_ID = "MI_PUSH_APP_ID";
    public static final String MI_PUSH_APP_KEY = "MI_PUSH_APP_KEY";

    @Override
    public void initContext(Application context) {
        mContext = context;
        mAppId = ComUtil.getMetaDataValue(context, MI_PUSH_APP_ID);
        mAppKey = ComUtil.getMetaDataValue(context, MI_PUSH_APP_KEY);
        Logger.log(TAG,"initContext mAppId=" + mAppId + ", mAppKey=" + mAppKey);

        // The callback is installed before the credential check, so it is already in place even
        // when initContext then throws.
        if (PushConfig.isXiaomiLogEnabled()) {
            com.xiaomi.mipush.sdk.e.a(context, new com.xiaomi.a.a.c.a_2() {
                @Override
                public void a(String tag) {
                    Logger.log(TAG, "SDK: tag=" + tag);
                }

                @Override
                public void a(String content, Throwable t) {
                    Logger.log(TAG, "SDK: content=" + content + ", t=" + t);
                }

                @Override
                public void b(String content) {
                    Logger.log(TAG, "SDK: content=" + content);
                }
            });
        }

        // The context assignment and the log above have already happened when this throws; both
        // values must be non-empty.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey)) {
            throw new IllegalArgumentException("no appId or appKey");
        }

        // Other processes keep the context and credentials but skip g.a. An exception from g.a is
        // printed and swallowed, so initContext still returns normally.
        if(isMainProcess(context)) {
            try {
                g.a(mContext, mAppId.trim(), mAppKey.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void register() {

    }

    @Override
    public void unRegister() {
        // An id is stored only after XiaomiPushReceiver has seen a successful registration;
        // without one, nothing is sent and the store is left untouched.
        String id = AuthIdStore.getId(mContext, XiaomiPushClient.class.getName());
        if (!TextUtils.isEmpty(id)) {
            g.g(mContext);
            AuthIdStore.removeId(mContext, XiaomiPushClient.class.getName());
        }
    }

    @Override
    public void bindAlias(String alias) {
        g.b(mContext, alias, null);
    }

    @Override
    public void unBindAlias(String alias) {
        g.c(mContext, alias, null);
    }

    @Override
    public void setUserAccount(String account) {
        Logger.log(TAG, "setUserAccount: "+ account);
        g.d(mContext, account, null);
    }

    @Override
    public void unsetUserAccount(String account) {
        g.e(mContext, account, null);
    }

    @Override
    public void addTag(String tag) {
        g.f(mContext, tag, null);
    }

    @Override
    public void deleteTag(String tag) {
        g.g(mContext, tag, null);
    }

    @Override
    public void trackMsgClicked(Context context, UnityPushMsg msg) {
        // XiaomiPushReceiver fills this digest only for pass-through messages; without it the
        // click is just logged.
        if (TextUtils.isEmpty(msg.getDigestXiaomi())) {
            Logger.log(Logger.LogCategory.ThirdTrack, TAG, "trackMsgClicked:"
                + String.format("from=%d, digestXiaomi NULL",
                msg.getServerType()));
            return;
        }
        Logger.log(Logger.LogCategory.ThirdTrack, TAG, "trackMsgClicked:"
            + String.format("from=%d, digestXiaomi=%s",
            msg.getServerType(), msg.getDigestXiaomi()));
        // A null result from fromDigest skips the report, and the success log is written before
        // g.a runs.
        l xiaomiMessage = XiaomiDigestParser.fromDigest(msg.getDigestXiaomi());
        if (xiaomiMessage != null) {
            Logger.log(Logger.LogCategory.ThirdTrack, TAG, "trackMsgClicked reportMessageClicked success");
            g.a(context, xiaomiMessage);
        }
    }

    @Override
    public void enablePush() {
        Logger.log(TAG, "enablePush");
        // mContext is set by initContext, so calling this before initContext throws.
        if(mContext == null) {
            throw new IllegalStateException("context shouldn't be null");
        } else {
            g.i(mContext);
        }
    }

    @Override
    public void disablePush() {
        Logger.log(TAG, "disablePush");
        if(mContext == null) {
            throw new IllegalStateException("context shouldn't be null");
        } else {
            g.h(mContext);
        }
    }

    @Override
    public void removeCallback() {

    }
}
