/*
 * Gives the app one static entry point to the push system. Lifecycle, registration, alias,
 * account, tag, tracking and client-lookup calls go to the ContextProvider singleton. Settings go
 * to PushConfig, cache settings to MsgCache, and AES parameters to AesUtil. init must run first so
 * that ContextProvider holds the Application; the two-argument overload also installs the
 * PushParamGetter. destroy releases that context and clears the getter. The class implements
 * PushApi, but all of its own methods are static.
 */
package com.netease.push.core;

import android.app.Application;
import android.content.Context;

import androidx.annotation.MainThread;

import com.netease.push.core.base.ContextProvider;
import com.netease.push.core.base.PushApi;
import com.netease.push.core.base.PushClient;
import com.netease.push.core.base.PushParamGetter;
import com.netease.push.core.cache.MsgCache;
import com.netease.push.core.entity.UnityPushMsg;
import com.netease.push.core.utils.AesUtil;
import com.netease.push.core.utils.ComUtil;

import java.util.Map;

public class UnityPush implements PushApi {

    public static void init(Application context) {
        ContextProvider.getInstance().initContext(context);
    }

    /**
     * The context is set first and the getter second. Passing a null getter here clears any getter
     * set earlier.
     */
    public static void init(Application context, PushParamGetter getter) {
        init(context);
        ContextProvider.getInstance().setPushParamGetter(getter);
    }

    /**
     * Clearing the getter means a later single-argument init does not keep using the getter from
     * before destroy.
     */
    public static void destroy(Application application) {
        ContextProvider.getInstance().destroyContext(application);
        ContextProvider.getInstance().setPushParamGetter(null);
    }

    /**
     * Returns whatever ContextProvider currently holds; after destroy, that is the null it was
     * given there.
     */
    public static PushParamGetter getPushParamGetter() {
        return ContextProvider.getInstance().getPushParamGetter();
    }

    /**
     * 注册推送账户,建议在主线程中调用
     */
    @MainThread
    public static void register() {
        // @MainThread is only checked by lint at build time. Nothing stops a call from another
        // thread at runtime.
        ContextProvider.getInstance().register();
    }

    /**
     * 注销推送账户
     */
    public static void unRegister() {
        ContextProvider.getInstance().unRegister();
    }

    /**
     * 绑定别名
     *
     * @param alias 别名
     */
    public static void bindAlias(String alias) {
        ContextProvider.getInstance().bindAlias(alias);
    }

    /**
     * 解绑别名
     *
     * @param alias 别名
     */
    public static void unBindAlias(String alias) {
        ContextProvider.getInstance().unBindAlias(alias);
    }

    /**
     * 绑定用户账号
     *
     * @param account 用户账号
     */
    public static void setUserAccount(String account) {
        ContextProvider.getInstance().setUserAccount(account);
    }

    /**
     * 解绑用户账号
     *
     * @param account 用户账号
     */
    public static void unsetUserAccount(String account) {
        ContextProvider.getInstance().unsetUserAccount(account);
    }

    /**
     * 为推送账户添加标签
     *
     * @param tag 标签
     */
    public static void addTag(String tag) {
        ContextProvider.getInstance().addTag(tag);
    }

    /**
     * 删除标签
     *
     * @param tag 标签
     */
    public static void deleteTag(String tag) {
        ContextProvider.getInstance().deleteTag(tag);
    }

    public static void reportInfo(Map<String, String> infoMap) {
        ContextProvider.getInstance().reportInfo(infoMap);
    }

    public static void setPushParamGetter(PushParamGetter pushParamGetter) {
        ContextProvider.getInstance().setPushParamGetter(pushParamGetter);
    }

    /**
     * 判断Hz推送是否已初始化
     *
     * @return Hz推送是否初始化
     */
    public static boolean isHzPushInited() {
        return ContextProvider.getInstance().isHzPushInited();
    }

    /**
     * 设置消息过滤模式，默认为FILTER_BY_ID。
     *
     * @param filterMode 过滤模式
     */
    public static void setFilterMode(PushConfig.FilterMode filterMode) {
        // Applies to every later compareFilterKey call. A null value is stored as given, and
        // compareFilterKey then takes its id-or-title branch, because null is not FILTER_BY_ID.
        PushConfig.setFilterMode(filterMode);
    }

    /**
     * 设置设备号
     *
     * @param deviceId 设备号。
     */
    public static void setDeviceId(String deviceId) {
        PushConfig.setDeviceId(deviceId);
    }

    public static void setProduct(String product) {
        PushConfig.setProduct(product);
    }

    /**
     * 设置友盟使用的别名类型，默认是blogid。
     */
    public static void setUmengAliasType(String aliasType) {
        PushConfig.setUmengAliasType(aliasType);
    }

    /**
     * 是否开启全透传模式，默认开启
     *
     * @param isEnable 是否开启全透传模式
     */
    public static void setAllPassThroughModeEnabled(boolean isEnable) {
        PushConfig.setAllPassThroughModeEnabled(isEnable);
    }

    /**
     * App启动时调用
     */
    public static void handleAppStart() {
        ContextProvider.getInstance().handleAppStart();
    }

    /**
     * 启动推送服务
     */
    public static void startPushService() {
        ContextProvider.getInstance().startPushService();
    }

    /**
     * 是否开启debug,默认关闭
     *
     * @param debug 是否为debug模式
     */
    public static void setDebug(boolean debug) {
        PushConfig.setDebug(debug);
    }

    /**
     * 设置是否为测试平台
     *
     * @param enable 是否为测试平台
     */
    public static void setTestPlatform(boolean enable) {
        PushConfig.setTestPlatform(enable);
    }

    /**
     * 清除本地推送消息缓存
     */
    public static void clearMsgCache(Context context) {
        MsgCache.clear(context);
    }

    /**
     * 设置可缓存的推送消息条数上限
     */
    public static void setMsgCacheSize(int size) {
        // Writes the static field directly with no range check, so zero or negative sizes are
        // stored unchanged.
        MsgCache.maxSize = size;
    }

    /**
     * 设置是否启用缓存消息去重
     */
    public static void setFilterEnabled(boolean filterEnabled) {
        // Only sets the PushConfig flag. The rule used to decide that two messages are the same
        // comes from setFilterMode.
        PushConfig.setFilterEnabled(filterEnabled);
    }

    /**
     * 统计消息点击
     */
    public static void trackMsgClicked(Context context, UnityPushMsg msg) {
        ContextProvider.getInstance().trackMsgClicked(context, msg);
    }

    /**
     * 清除所有pushclient的callback
     */
    public static void removeCallbacks() {
        ContextProvider.getInstance().removeCallback();
    }

    /**
     * 设置主Activity
     */
    public static void setMainActivity(Class<?> activityClass) {
        PushConfig.setMainActivityClass(activityClass);
    }

    /**
     * 设置跳转Activity
     */
    public static void setToActivity(Class<?> activityClass) {
        PushConfig.setToActivityClass(activityClass);
    }

    /**
     * 通过名称获取相应的PushClient对象
     *
     * @param platform PushClient的类名
     * @return 返回相应的PushClient对象
     */
    public static PushClient getPushClientsByName(String platform) {
        // The name is expected to be a fully qualified client class name, such as the constants in
        // ClientsFactory.
        return ContextProvider.getInstance().getPushClientByName(platform);
    }

    /**
     * Sets the AES IV for the whole process inside AesUtil. Every later AesUtil operation sees
     * this value.
     */
    public static void setAesIvParameter(String ivParameter) {
        AesUtil.setIvParameter(ivParameter);
    }

    /**
     * Sets the AES key for the whole process inside AesUtil, alongside the IV above.
     */
    public static void setAesKey(String aesKey) {
        AesUtil.setKey(aesKey);
    }

    /**
     * 是否使用域名
     */
    public static void setUseDomain(boolean isUseDomain) {
        PushConfig.setUseDomain(isUseDomain);
    }

    /**
     * Returns false only for COMMON. It returns true for FACTORY and also when no push type has
     * been set yet, because pushType is then null.
     */
    public static boolean isFactoryPush() {
        return PushConfig.getPushType() != PushConfig.PushType.COMMON;
    }

    /**
     * A pure pass-through to ComUtil.getOriginalContentIfExist; no state here is read or changed.
     */
    public static String getOriginalContentIfExist(String content) {
        return ComUtil.getOriginalContentIfExist(content);
    }
}
