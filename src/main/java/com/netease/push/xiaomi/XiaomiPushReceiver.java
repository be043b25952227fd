/*
 * Receives callbacks as a subclass of p and turns each one into the project's own builders for
 * PushMessageDispatcher. Pass-through messages become UnityPushMsg with server type 3, plus a
 * digest that XiaomiPushClient.trackMsgClicked can decode later; notification arrivals and clicks
 * become UnityPushMsg with server type 1. Command results map each command name to a type code,
 * with result code 200 or 400. A successful registration stores the token in AuthIdStore under
 * XiaomiPushClient's class name, which XiaomiPushClient.unRegister checks. When
 * PushConfig.isDebug() is true, the three message callbacks and the register command result also
 * show a toast 2000 ms later on the main looper.
 */
package com.netease.push.xiaomi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.push.core.PushConfig;
import com.netease.push.core.PushMessageDispatcher;
import com.netease.push.core.entity.UnityPushCommand;
import com.netease.push.core.entity.UnityPushMsg;
import com.netease.push.core.log.Logger;
import com.netease.push.core.stats.PushStatistics;
import com.netease.push.core.store.AuthIdStore;
import com.netease.push.core.utils.ComUtil;
import com.netease.push.core.utils.PrivacyUtil;
import com.netease.push.core.utils.ToastUtil;
import com.xiaomi.mipush.sdk.k;
import com.xiaomi.mipush.sdk.l;
import com.xiaomi.mipush.sdk.p;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaomiPushReceiver extends p {
    /**
     * Holds the first argument of the latest register result. onReceiveRegisterResult overwrites
     * it whatever the outcome, but onCommandResult sets it only on success.
     */
    private String mRegId;
    /**
     * mAlias, mAccount and mTopic each keep the first argument of the latest successful set or
     * unset command of their kind.
     */
    private String mAlias;
    private String mAccount;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;

    private static final String TAG = XiaomiPushReceiver.class.getSimpleName();

    @Override
    public void onReceivePassThroughMessage(Context context, final l message) {
        Logger.log(Logger.LogCategory.ReceivePush, TAG, "onReceivePassThroughMessage message: " + message);
        if (PushConfig.isDebug()) {
            // Posting through a Handler on the main looper runs ToastUtil.show on the main thread,
            // 2000 ms after this callback.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(context, "xiaomi passthrough content: " + message.d(), 0, 48);
                }
            }, 2000);
        }

        //透传消息，区分是否是小米推送的
        if (PushConfig.getPushType() == PushConfig.PushType.COMMON) {
            // Unity push id and topic are read as the JSON fields unityPushId and topic of the
            // payload d(), which is also kept whole as the pass-through text; title and content
            // stay null. The digest from toDigest is what XiaomiPushClient.trackMsgClicked later
            // turns back into an l with fromDigest.
            UnityPushMsg.Builder builder = UnityPushMsg.newBuilder();
            builder
                .setMsgId(message.a() + "")
                .setUnityPushId(ComUtil.getJSONStringField(message.d(), "unityPushId"))
                .setServerType(3)
                .setTitle(null)
                .setContent(null)
                .setTopic(ComUtil.getJSONStringField(message.d(), "topic"))
                .setPassThroughMsg(message.d())
                .setExtStr(message.k())
                .setDigestXiaomi(XiaomiDigestParser.toDigest(message));
            // A null o() leaves setExtMap uncalled rather than passing null to it.
            if(message.o() != null) {
                builder.setExtMap(message.o());
            }
            PushMessageDispatcher.dispatchPassThrough(context, builder);
        } else {
            // With any push type other than COMMON, the message is logged and dropped without
            // dispatch.
            Logger.log(TAG, "push message is already arrived by xiaomi push notification");
        }
    }

    @Override
    public void onNotificationMessageClicked(final Context context, l message) {
        Logger.log(TAG, "onReceiveNotificationMessageClicked message: " + message);
        if (PushConfig.isDebug()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(context, "xiaomi notification clicked", 0, 48);
                }
            }, 2000);
        }
        // 点击通知的时候的回调函数
        if (message != null && message.o() != null && message.o().containsKey("click")) {
            // Reached only when the ext map has a click key; a null message, a null map or a
            // missing key all fall through to the error log at the end.
            Logger.log(TAG, "onNotificationMessageClicked message:" + message);
            UnityPushMsg.Builder builder = UnityPushMsg.newBuilder();
            // Title comes from l(), content from k() and ext str from d(). This differs from the
            // pass-through path, where k() went to ext str and d() to the pass-through text.
            builder
                .setMsgId(message.a())
                .setServerType(1)
                .setTitle(message.l())
                .setContent(message.k())
                .setTopic(ComUtil.getJSONStringField(message.d(), "topic"))
                .setPassThroughMsg(null)
                .setExtStr(message.d())
                .setExtMap(message.o());

            // The click value must be a JSON object with string values. A parse exception is
            // printed and leaves gsonMap null, and an empty click or a null map means no dispatch
            // at all. For example, click {"unityPushId":"u7","url":"x"} replaces the ext map with
            // those two entries and sets the unity push id to "u7" before dispatching.
            String click = message.o().get("click");
            if (!TextUtils.isEmpty(click)) {
                Gson gson = new Gson();
                Map<String, String> gsonMap=null;
                try {
                    gsonMap = gson.fromJson(
                        click,
                        new TypeToken<HashMap<String, String>>() {
                        }.getType());
                }catch (Exception e) {
                    e.printStackTrace();
                }
                if (gsonMap != null) {
                    // The parsed click map replaces the whole o() map set on the builder above.
                    builder.setExtMap(gsonMap);
                    if(gsonMap.containsKey("unityPushId")) {
                        String unityPushId = gsonMap.get("unityPushId");
                        builder.setUnityPushId(unityPushId);
                    }
                    PushMessageDispatcher.dispatchClicked(context, builder);
                }
            }
        } else {
            Logger.logError(TAG, "onNotificationMessageClicked null");
        }
    }

    @Override
    public void onNotificationMessageArrived(final Context context, final l message) {
        Logger.log(Logger.LogCategory.ReceivePush, TAG, "onNotificationMessageArrived message: " + message);
        if (PushConfig.isDebug()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(context, "xiaomi notification arrived: " + message, 0, 48);
                }
            }, 2000);
        }
        UnityPushMsg.Builder builder = UnityPushMsg.newBuilder();
        // There is no null or click check here, so every arrival is dispatched. It uses the same
        // field mapping as the click path, but the ext map stays as o() itself.
        builder
            .setMsgId(message.a())
            .setServerType(1)
            .setTitle(message.l())
            .setContent(message.k())
            .setTopic(ComUtil.getJSONStringField(message.d(), "topic"))
            .setPassThroughMsg(null)
            .setExtMap(message.o())
            .setExtStr(message.d());
        PushMessageDispatcher.dispatchArrived(context, builder);
    }

    @Override
    public void onCommandResult(final Context context, k message) {
        Logger.log(TAG, "onCommandResult message: " + message);
        String command = message.a();
        List<String> arguments = message.b();
        // With arguments ["abc"], cmdArg1 is "abc" and cmdArg2 is null; a null or empty list gives
        // null for both.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Stays -1 for any command not matched below, which suppresses the dispatch at the end.
        int type = -1;
        UnityPushCommand.Builder builder = UnityPushCommand.newBuilder();
        builder
            .setPlatform("Xiaomi");
        if ("register".equals(command)) {
            // type stays -1: the register result is dispatched from onReceiveRegisterResult
            if (message.c() == 0L) {
                mRegId = cmdArg1;
                builder
                    .setPlatform("Xiaomi")
                    .setType(2021)
                    .setToken(mRegId)
                    .setExtStr(null);
                builder
                    .setResultCode(200)
                    .setToast(context.getString(R.string.unitypush_register_success, ""));

                // Saving the id under XiaomiPushClient's class name is what later lets
                // XiaomiPushClient.unRegister go ahead.
                AuthIdStore.saveId(context, XiaomiPushClient.class.getName(),
                    mRegId);
                // The token is reported with sample rate 3 while privacy is not yet agreed, and 1
                // after that.
                int sampleRate = !PrivacyUtil.isPrivacyAgreed() ? 3 : 1;
                PushStatistics.reportToken(sampleRate, mRegId);
            } else {
                builder
                    .setResultCode(400)
                    .setToast(context.getString(R.string.unitypush_register_fail, ""));
            }

            Logger.log(TAG, "onRegisterPush message: " + message);
            if (PushConfig.isDebug()) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(context, "xiaomi registered: " + message, 0, 48);
                    }
                }, 2000);
            }
        } else if ("unregister".equals(command)) {
            // unregister maps to 2022, and like register its toast is formatted with an empty
            // string.
            type = 2022;
            builder.setType(type);
            if (message.c() == 0L) {
                builder
                    .setResultCode(200)
                    .setToast(context.getString(R.string.unitypush_unregister_success, ""));
            } else {
                builder
                    .setResultCode(400)
                    .setToast(context.getString(R.string.unitypush_unregister_fail, ""));
            }
        } else if ("set-alias".equals(command)) {
            type = 2025;
            builder.setType(type);
            // For example, set-alias with c() 0 and arguments ["u1"] sets mAlias to "u1" and
            // dispatches type 2025, code 200 and ext str "u1". On failure the ext str is null and
            // the toast is formatted with d().
            if (message.c() == 0L) {
                mAlias = cmdArg1;
                builder
                    .setResultCode(200)
                    .setExtStr(mAlias)
                    .setToast(context.getString(R.string.unitypush_set_alias_success, mAlias));
            } else {
                builder
                    .setResultCode(400)
                    .setExtStr(null)
                    .setToast(context.getString(R.string.unitypush_set_alias_fail, message.d()));
            }
        } else if ("unset-alias".equals(command)) {
            type = 2026;
            builder.setType(type);
            if (message.c() == 0L) {
                // Unset also stores its argument in mAlias, so the field holds the alias of the
                // latest successful alias command of either kind.
                mAlias = cmdArg1;
                builder
                    .setResultCode(200)
                    .setExtStr(mAlias)
                    .setToast(context.getString(R.string.unitypush_unset_alias_success, mAlias));
            } else {
                builder
                    .setResultCode(400)
                    .setExtStr(null)
                    .setToast(context.getString(R.string.unitypush_unset_alias_fail, message.d()));
            }
        } else if ("set-account".equals((command))) {
            type = 2027;
            builder.setType(type);
            if (message.c() == 0L) {
                mAccount = cmdArg1;
                builder
                    .setResultCode(200)
                    .setExtStr(mAccount)
                    .setToast(context.getString(R.string.unitypush_set_account_success, mAccount));
            } else {
                // Unlike the other failure branches, the toast here is d() itself rather than a
                // formatted resource string.
                builder
                    .setResultCode(400)
                    .setExtStr(null)
                    .setToast(message.d());
            }
        } else if ("unset-account".equals(command)) {
            type = 2028;
            builder.setType(type);
            if (message.c() == 0L) {
                mAccount = cmdArg1;
                builder
                    .setResultCode(200)
                    .setExtStr(mAccount)
                    .setToast(context.getString(R.string.unitypush_unset_account_success, mAccount));
            } else {
                builder
                    .setResultCode(400)
                    .setExtStr(null)
                    .setToast(context.getString(R.string.unitypush_unset_account_fail, message.d()));
            }
        } else if ("subscribe-topic".equals(command)) {
            // Topic commands use 2023 for subscribe and 2024 for unsubscribe.
            type = 2023;
            builder.setType(type);
            if (message.c() == 0L) {
                mTopic = cmdArg1;
                builder
                    .setResultCode(200)
                    .setExtStr(mTopic)
                    .setToast(context.getString(R.string.unitypush_subscribe_topic_success, mTopic));
            } else {
                builder
                    .setResultCode(400)
                    .setExtStr(null)
                    .setToast(context.getString(R.string.unitypush_subscribe_topic_fail, message.d()));
            }
        } else if ("unsubscibe-topic".equals(command)) {
            type = 2024;
            builder.setType(type);
            if (message.c() == 0L) {
                mTopic = cmdArg1;
                builder
                    .setResultCode(200)
                    .setExtStr(mTopic)
                    .setToast(context.getString(R.string.unitypush_unsubscribe_topic_success, mTopic));
            } else {
                builder
                    .setResultCode(400)
                    .setExtStr(null)
                    .setToast(context.getString(R.string.unitypush_unsubscribe_topic_fail, message.d()));
            }
        }
        // Only branches that set a type reach dispatch; register and unmatched commands end here
        // without one.
        if (type != -1) {
            PushMessageDispatcher.dispatchCommand(context, builder);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, k message) {
        Logger.log(TAG, "onReceiveRegisterResult message: " + message);
        List<String> arguments = message.b();
        // The token is read before the command name is checked, so mRegId is overwritten even for
        // a failed register or a different command.
        mRegId = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        UnityPushCommand.Builder builder = UnityPushCommand.newBuilder();
        builder
            .setPlatform("Xiaomi")
            .setType(2021)
            .setToken(mRegId)
            .setExtStr(null);
        // Results for any other command end here, with only mRegId updated.
        if ("register".equals(message.a())) {
            if (message.c() == 0L) {
                builder
                    .setResultCode(200)
                    .setToast(context.getString(R.string.unitypush_register_success, ""));
            } else {
                builder
                    .setResultCode(400)
                    .setToast(context.getString(R.string.unitypush_register_fail, ""));
            }
            // Dispatch happens for any result code; id saving and the token report happen only
            // on success.
            PushMessageDispatcher.dispatchCommand(context, builder);
            if (message.c() == 0L) {
                AuthIdStore.saveId(context, XiaomiPushClient.class.getName(), mRegId);
                int sampleRate = !PrivacyUtil.isPrivacyAgreed() ? 3 : 1;
                // Uses the same sampling rule as onCommandResult, with an extra 1000L argument to
                // reportToken.
                PushStatistics.reportToken(sampleRate, mRegId, 1000L);
            }
        }
    }
}
