/*
 * Adapts a push service manager to the shared push client base. initContext sets up the manager
 * and its connection handlers, reads the app's domain and key, and registers receivers. The other
 * calls pass those values back to the manager for register, account binding and unbinding, and
 * info reporting. Each asynchronous result arrives in an EventHandler, which turns it into a
 * command with a type code and a 200 or 400 result code and hands it to PushMessageDispatcher.
 * Account binding fetches signed parameters from pushParamGetter on a background task and then
 * binds on the main thread. A successful bind saves the user, time and response in preferences, so
 * a later call for the same unexpired account is skipped. initContext must run before any other
 * method, since they all read serviceManager and mContext.
 */
package com.netease.push.hz;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.netease.push.core.PushConfig;
import com.netease.push.core.PushMessageDispatcher;
import com.netease.push.core.log.Logger;
import com.netease.push.core.base.BasePushClient;
import com.netease.push.core.base.ContextProvider;
import com.netease.push.core.base.PushParamGetter;
import com.netease.push.core.statistics.PushStatistics;
import com.netease.push.core.entity.PushParam;
import com.netease.push.core.entity.UnityPushCommand;
import com.netease.push.core.utils.ComUtil;
import com.netease.push.core.utils.PrefsUtil;
import com.netease.push.core.utils.TaskExecutor;
import com.netease.push.core.utils.ToastUtil;
import com.netease.pushservice.core.ServiceManager;
import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;
import com.netease.pushservice.event.EventType;
import com.netease.pushservice.receiver.PushServiceSystemReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 杭州Push源
 */
public class HzPushClient extends BasePushClient {

    /**
     * 获取APP Domain的属性名
     */
    public static final String NETEASE_DOMAIN = "NETEASE_DOMAIN";

    /**
     * 获取APP Key的属性名
     */
    public static final String NETEASE_PRODUCT_KEY = "NETEASE_PRODUCT_KEY";

    /**
     * 日志 TAG
     */
    public static final String TAG = "HzPushClient";

    /**
     * Shared instance from ServiceManager.getInstance(), assigned in initContext; every other
     * method dereferences it, so it is null and unusable until initContext has run.
     */
    private ServiceManager serviceManager;

    /**
     * 应用程序申请到的应用Domain
     */
    private String mAppDomain;

    /**
     * 应用程序申请到的应用Key
     */
    private String mAppKey;

    /**
     * 应用程序版本
     */
    private String versionName;

    /**
     * Android O 及以上动态注册的推送消息广播接收器
     */
    private BroadcastReceiver hzPushReceiver;

    /**
     * Android O 及以上动态注册的推送服务系统广播接收器
     */
    private BroadcastReceiver pushServiceSystemReceiver;

    /**
     * 是否正在执行
     */
    private volatile boolean executing = false;

    /**
     * PushParamGetter instance
     */
    public PushParamGetter pushParamGetter;

    @Override
    public PushParamGetter getPushParamGetter() {
        return pushParamGetter;
    }

    /**
     * setUserAccount returns early and BindAccountTask fetches nothing while this is null;
     * unRegister and removeCallback both clear it.
     */
    @Override
    public void setPushParamGetter(PushParamGetter pushParamGetter) {
        this.pushParamGetter = pushParamGetter;
    }

    /**
     * An event counts as successful when the manager reports success or when its message carries
     * code 440; a null event is a failure. Every callback in this class uses this to choose
     * between result code 200 and 400.
     */
    private boolean getEventStatusSafely(Event event) {
        return event != null && (event.isSuccess() || getRegisterCode(event) == 440);
    }

    /**
     * 获取注册错误码
     * @param event 接口回调事件
     * @return 错误码
     */
    public int getRegisterCode(Event event) {
         // Returns -1 for a null event, a null message, or a message whose code field is missing
         // or not an int (getInt throws and the exception is printed), so callers cannot tell
         // these cases apart.
         if (event == null || event.getMsg() == null) {
            return -1;
         } else {
            JSONObject jsonObject = event.getMsg();
             try {
                 return jsonObject.getInt("code");
             } catch (JSONException e) {
                 e.printStackTrace();
             }

             return -1;
         }
    }

    /**
     * 安全获取事件消息
     *
     * @param event 事件对象
     * @return 事件消息体 事件对象为空或消息体为空时，返回友好化字符串
     */
    private String getEventMsgSafely(Event event) {
        return event == null || event.getMsg() == null ? "event or msg null" : event.getMsg().toString();
    }

    @Override
    public void initContext(final Application context) {
        // Stored first because the handlers registered below and later calls such as register
        // build strings and dispatch through mContext.
        mContext = context;

        serviceManager = ServiceManager.getInstance();
        serviceManager.setDebugModel(true);
        // 配置版本名称
        versionName = ComUtil.getVersionName(mContext);

        // Debug builds point the manager at a fixed test host and port; other builds call the
        // single-argument init and use the manager's default endpoint.
        if (PushConfig.isDebug()) {
            // 测试环境
            serviceManager.init("123.58.180.233", 6002, context);
            Logger.info(TAG, "initContext test env");
        } else {
            // 正式环境
            serviceManager.init(context);
            Logger.info(TAG, "initContext online env");
        }

        // 长连接建立事件
        serviceManager.addEventHandler(context, EventType.SERVICE_CONNECT, new EventHandler() {
            @Override
            public void processEvent(final Event event) {
                // Connection events only log and, in debug builds, show a toast; nothing is
                // dispatched to the rest of the app for connect or disconnect.
                if (getEventStatusSafely(event)) {
                    Logger.info(TAG, "service_connect processEvent success: "
                            + getEventMsgSafely(event));
                    if (PushConfig.isDebug()) {
                        ToastUtil.show(context,
                                context.getResources().getString(R.string.unitypush_service_connect_success), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                } else {
                    Logger.info(TAG, "service_connect processEvent fail: "
                            + getEventMsgSafely(event));
                    if (PushConfig.isDebug()) {
                    }
                }
            }
        });


        // 长连接断开事件
        serviceManager.addEventHandler(context, EventType.SERVICE_DISCONNECT, new EventHandler() {
            @Override
            public void processEvent(final Event event) {
                if (getEventStatusSafely(event)) {
                    Logger.info(TAG, "service_disconnect processEvent success: "
                            + getEventMsgSafely(event));
                    if (PushConfig.isDebug()) {
                        ToastUtil.show(context,
                                context.getResources().getString(R.string.unitypush_service_disconnect_success), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                } else {
                    Logger.info(TAG, "service_disconnect processEvent fail: "
                            + getEventMsgSafely(event));
                    if (PushConfig.isDebug()) {
                    }
                }
            }
        });


        // 获取应用程序申请到的应用Domain
        mAppDomain = serviceManager.getProperty(NETEASE_DOMAIN);

        // 获取应用程序申请到的应用Key
        mAppKey = serviceManager.getProperty(NETEASE_PRODUCT_KEY);

        // Both values are read from the manager's properties after init, and the domain must be
        // known before the next call because it prefixes both receiver actions.
        Logger.info(TAG, String.format("initContext: domain=%s, key=%s, version=%s", mAppDomain, mAppKey, versionName));

        registerReceiverForAndroidO(context, mAppDomain);
    }

    /**
     * On API 26 and above, registers both receivers at runtime with actions built by appending
     * fixed suffixes to the domain, so a domain "app" gives "app_G7" and "app_S7". Below 26 the
     * fields stay null. Any exception is printed and swallowed, and if the first registration
     * throws the second is not attempted.
     */
    private void registerReceiverForAndroidO(final Context context, String mAppDomain) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        try {
            hzPushReceiver = new HzPushReceiver();
            IntentFilter hzFilter = new IntentFilter(mAppDomain + "_G7");
            context.registerReceiver(hzPushReceiver, hzFilter);

            pushServiceSystemReceiver = new PushServiceSystemReceiver();
            IntentFilter sFilter = new IntentFilter(mAppDomain + "_S7");
            context.registerReceiver(pushServiceSystemReceiver, sFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void register() {

        Logger.info(TAG, String.format("call serviceManager register... domain(%s), key(%s), version(%s)", mAppDomain, mAppKey, versionName));

        serviceManager.setLoggerLevel(0);
        
        // 尝试启动服务
        try {
            // A failure to start the service is printed and swallowed, and registration still
            // proceeds below.
            serviceManager.startService(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 注册
        serviceManager.register(mContext, serviceManager.getProperty(NETEASE_DOMAIN), serviceManager.getProperty(NETEASE_PRODUCT_KEY), versionName, null, new EventHandler() {
            @Override
            public void processEvent(Event event) {
                // Register results are dispatched as type 2021 commands whose toast text embeds
                // the event message.
                UnityPushCommand.Builder builder = UnityPushCommand.newBuilder();
                builder.setPlatform("HangZhou").setType(2021);
                if (getEventStatusSafely(event)) {
                    // 注册成功
                    builder.setResultCode(200).setToast(mContext.getString(R.string.unitypush_register_success, getEventMsgSafely(event)));
                    Logger.info(TAG, "register processEvent success: " + getEventMsgSafely(event));
                    if (PushConfig.isDebug()) {
                        // The debug toast is posted through a Handler on the main looper, so it
                        // can be shown from this callback, and it appears 2000 ms later.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(mContext, "hz registered", Toast.LENGTH_SHORT, Gravity.TOP);
                            }
                        }, 2000);
                    }
                    // Only a successful register is reported to PushStatistics with the device id.
                    PushStatistics.report(0, ComUtil.getDeviceId());
                } else {
                    // 注册失败
                    builder.setResultCode(400).setToast(mContext.getString(R.string.unitypush_register_fail, getEventMsgSafely(event)));
                    Logger.info(TAG, "register processEvent fail: "+ getEventMsgSafely(event));
                }
                // Dispatch happens for both outcomes, carrying result code 200 or 400.
                PushMessageDispatcher.dispatch(mContext, builder);
            }
        });
    }


    @Override
    public void unRegister() {
        // Clearing the getter first makes setUserAccount return early, and makes any pending
        // BindAccountTask fetch null so it binds nothing.
        pushParamGetter = null;

        serviceManager.removeEventHandler(mContext);

        // 尝试解绑服务
        try {
            serviceManager.unboundService(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.info(TAG, "call serviceManager unRegister...");

        // The success command is dispatched whether or not unbinding threw, because that exception
        // is swallowed above.
        UnityPushCommand.Builder builder = UnityPushCommand.newBuilder();
        builder.setPlatform("HangZhou").setType(2021).
                setResultCode(200).setToast(mContext.getResources().getString(R.string.unitypush_unregister_success));

        PushMessageDispatcher.dispatch(mContext, builder);

        // Receivers are only created on API 26 and above, matching registerReceiverForAndroidO, so
        // older versions stop here.
        if(Build.VERSION.SDK_INT < 26) {
            return;
        }
        try {
            if (hzPushReceiver != null) {
                // The null checks skip receivers that were never created; an exception from the
                // first unregister call skips the second.
                ContextProvider.getContext().unregisterReceiver(hzPushReceiver);
            }

            if (pushServiceSystemReceiver != null) {
                ContextProvider.getContext().unregisterReceiver(pushServiceSystemReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void removeCallback() {
        // Unlike unRegister, this only drops the getter and event handlers; the service stays
        // bound and no command is dispatched.
        pushParamGetter = null;
        try {
            serviceManager.removeEventHandler(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindAlias(String mAlias) {
        // Aliases map directly onto account binding and unbinding.
        setUserAccount(mAlias);
    }

    @Override
    public void unBindAlias(String mAlias) {
        unsetUserAccount(mAlias);
    }

    /**
     * Tag calls are accepted but do nothing in this client.
     */
    @Override
    public void addTag(String mTag) {

    }

    @Override
    public void deleteTag(String mTag) {

    }

    @Override
    public void setUserAccount(final String account) {
        Logger.info(TAG, "setUserAccount: " + account);
        // Binding needs signed parameters from the getter, so without one nothing happens; an
        // empty or null account is ignored as well.
        if (pushParamGetter == null) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            return;
        }

        // The saved user and time come from a previous successful bind. A missing time defaults to
        // "0", which fails the lastTime > 0 test below and forces a new bind.
        String lastUser = PrefsUtil.getString(mContext, "com.netease.push.PrefHzPushBindUserKey", "");
        long lastTime = Long.valueOf(PrefsUtil.getString(mContext, "com.netease.push.PrefHzPushBindTimeKey", "0"));
        // The bind is skipped only when the same account was bound before and the getter reports
        // that time as not expired. A different account, no saved record, or an expired time all
        // fall through to a new bind.
        if (!TextUtils.isEmpty(lastUser) && lastUser.equals(account) && lastTime > 0 && !pushParamGetter.isExpired(lastTime)) {
            // 上次绑定成功，并且没有过期
            Logger.info(TAG, "setUserAccount last binding valid");
            return;
		}

        // The flag admits one BindAccountTask at a time and is reset in bindAccount on the main
        // thread; a call made while a fetch is pending is dropped, not queued.
        if (!executing) {
            executing = true;
            TaskExecutor.execute(new BindAccountTask(account));
        }
    }

    @Override
    public void unsetUserAccount(final String account) {

        Logger.info(TAG, "call serviceManager unsetUserAccount...");

        // Unbinding passes the stored domain and the account; results are type 2028 commands
        // carrying the account as their extra string.
        serviceManager.cancelBind(mContext, mAppDomain, account, new EventHandler() {
            @Override
            public void processEvent(Event event) {
                UnityPushCommand.Builder builder = UnityPushCommand.newBuilder();
                builder.setPlatform("HangZhou").setType(2028).setExtStr(account);
                if (getEventStatusSafely(event)) {
                    // 注销账户成功
                    builder.setResultCode(200).setToast(mContext.getString(R.string.unitypush_unset_account_success, getEventMsgSafely(event)));
                    Logger.info(TAG, "unsetUserAccount processEvent success: " + getEventMsgSafely(event));
                    // On success the saved time and response are cleared but the saved user is
                    // kept; because setUserAccount also needs a positive time, the next bind for
                    // that account still runs.
                    PrefsUtil.remove(mContext, "com.netease.push.PrefHzPushBindTimeKey");
                    PrefsUtil.remove(mContext, "com.netease.push.PrefHzPushBindRespKey");
                } else {
                    // 注销账户失败
                    builder.setResultCode(400).setToast(mContext.getString(R.string.unitypush_unset_account_fail, getEventMsgSafely(event)));
                    Logger.info(TAG, "unsetUserAccount processEvent fail: " + getEventMsgSafely(event));
                }
                PushMessageDispatcher.dispatch(mContext, builder);
            }
        });
    }

    @Override
    public void reportInfo(final Map<String, String> extras) {
        // A null map is ignored and no command is dispatched.
        if (extras == null) {
            return;
        }

        Logger.info(TAG, "call serviceManager reportInfo...");

        serviceManager.reportInfo(mContext, mAppDomain, extras, new EventHandler() {
            @Override
            public void processEvent(Event event) {
                // The optional extra_param entry is copied into the type 2029 command's extra
                // string; when absent the extra string is null.
                String extParam = null;
                if(extras.containsKey("extra_param")) {
                    extParam = extras.get("extra_param");
                }
                UnityPushCommand.Builder builder = UnityPushCommand.newBuilder();
                builder.setPlatform("HangZhou").setType(2029).setExtStr(extParam);

                if (getEventStatusSafely(event)) {
                    // 上报成功
                    builder.setResultCode(200).setToast("reportInfo success");
                    Logger.info(TAG, "reportInfo processEvent success");
                } else {
                    // 上报失败
                    builder.setResultCode(400).setToast("reportInfo fail");
                    Logger.info(TAG, "reportInfo processEvent fail");
                }
                PushMessageDispatcher.dispatch(mContext, builder);
            }
        });
    }

    @Override
    public void startPushService() {
        try {
            // Same swallowed-failure start as in register, without registering.
            serviceManager.startService(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enablePush() {
        // Enable and disable only log and do not call the manager.
        Logger.info(TAG, "enablePush");
    }

    @Override
    public void disablePush() {
        Logger.info(TAG, "disablePush");
    }

    /**
     * Fetches signed parameters in doInBackground and binds in onPostExecute on the main thread.
     * As an inner class it reads the client's current pushParamGetter, serviceManager and stored
     * domain, key and version at each step.
     */
    private class BindAccountTask extends AsyncTask {
        private final String account;

        public BindAccountTask(String name) {
            account = name;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchPushParam(params);
        }

        @Override
        protected void onPostExecute(Object object) {
            // The cast holds because doInBackground returns only a PushParam or null.
            PushParam param = (PushParam) object;
            bindAccount(param);
        }

        protected PushParam fetchPushParam(Object... arg0) {
            PushParam pushParam = null;
            // The getter field is read again here, so if it was cleared after setUserAccount
            // started the task, the result is null and no bind happens.
            if (pushParamGetter != null) {
                pushParam = pushParamGetter.getPushParam();
            }
            return pushParam;
        }

        protected void bindAccount(final PushParam pushParam) {
            Logger.info(TAG, "GetPushParamTask onPostExecute: " + pushParam);
            // Cleared before the null check, so a failed fetch still lets the next setUserAccount
            // start a new task.
            executing = false;
            if (pushParam == null) {
                return;
            }

            Logger.info(TAG, "call serviceManager bindAccount...");
            // Captured so the callback can still build the saved response even if the field is
            // cleared before the bind result arrives.
            final PushParamGetter getter = pushParamGetter;

            // 绑定账户
            serviceManager.bindAccount(mContext, account, mAppDomain,
                    mAppKey, versionName, pushParam.signature, pushParam.nonce, String.valueOf(pushParam.expireTime), false, null, new EventHandler() {
                        @Override
                        public void processEvent(Event event) {
                            // Bind results are dispatched as type 2027 commands carrying the
                            // account.
                            UnityPushCommand.Builder builder = UnityPushCommand.newBuilder();
                            builder.setPlatform("HangZhou").setType(2027).setExtStr(account);
                            if (getEventStatusSafely(event)) {
                                // 绑定别名成功
                                builder.setResultCode(200).setToast(mContext.getString(R.string.unitypush_set_account_success, getEventMsgSafely(event)));
                                Logger.info(TAG, "bindAccount processEvent success: " + getEventMsgSafely(event));
                                // This stored time is the value setUserAccount later passes to
                                // isExpired.
                                PrefsUtil.put(mContext, "com.netease.push.PrefHzPushBindTimeKey", String.valueOf(System.currentTimeMillis()));
                                // The saved response holds signature, nonce, expire time and user
                                // id under key names supplied by the getter; with no captured
                                // getter it is saved as an empty object.
                                JSONObject jsResp = new JSONObject();
                                try {
                                    if (getter != null) {
                                        jsResp.put(getter.getSignatureKey(), pushParam.signature);
                                        jsResp.put(getter.getNonceKey(), pushParam.nonce);
                                        jsResp.put(getter.getExpireTimeKey(), pushParam.expireTime);
                                        jsResp.put(getter.getUserIdKey(), pushParam.userId);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                PrefsUtil.put(mContext, "com.netease.push.PrefHzPushBindRespKey", jsResp.toString());
                                // Together with the saved time, this user lets setUserAccount skip
                                // a repeat bind for the same account.
                                PrefsUtil.put(mContext, "com.netease.push.PrefHzPushBindUserKey", account);
                            } else {
                                // 绑定别名失败
                                builder.setResultCode(400).setToast(mContext.getString(R.string.unitypush_set_account_fail, getEventMsgSafely(event)));
                                Logger.info(TAG, "bindAccount processEvent fail: " + getEventMsgSafely(event));
                                // A failed bind clears all three saved values, so the next
                                // setUserAccount for any account starts a new bind.
                                PrefsUtil.remove(mContext, "com.netease.push.PrefHzPushBindTimeKey");
                                PrefsUtil.remove(mContext, "com.netease.push.PrefHzPushBindRespKey");
                                PrefsUtil.remove(mContext, "com.netease.push.PrefHzPushBindUserKey");
                            }

                            PushMessageDispatcher.dispatch(mContext, builder);
                        }
                    });
        }

    }


    @Override
    public boolean isSupportPushParams() {
        return true;
    }

    @Override
    public boolean isSupportReportInfo() {
        return true;
    }
}
