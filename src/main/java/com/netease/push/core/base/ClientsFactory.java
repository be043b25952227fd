/*
 * Creates a PushClient by reflection from a fully qualified class name, normally one of the
 * class-name constants declared here. Any failure, such as a missing class, no usable no-argument
 * constructor, a class that is not a PushClient, or a null name, is printed or logged and then
 * null is returned, so callers must check the result for null.
 */
package com.netease.push.core.base;

import com.netease.push.core.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ClientsFactory {

    public static final String xiaomiPushClient = "com.netease.push.xiaomi.XiaomiPushClient";
    public static final String umengPushClient = "com.netease.push.umeng.UMengPushClient";
    public static final String hzPushClient = "com.netease.push.hz.HzPushClient";
    public static final String oppoPushClient = "com.netease.push.oppo.OppoPushClient";
    public static final String huaweiPushClient = "com.netease.push.huawei.HuaweiPushClient";
    
    /**
     * Source retention means the annotation is discarded at compile time. It marks the parameter
     * for readers and tools but enforces nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public  @interface ClientName {
    }

    public static PushClient createPushClient(@ClientName String clientName) {
        PushClient client = null;
        try {
            // newInstance needs an accessible no-argument constructor. A ClassCastException from a
            // class that is not a PushClient, or a NullPointerException from a null name, is
            // caught by the generic handler below.
            client = (PushClient) Class.forName(clientName).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }catch (Exception e){
            Logger.error("createPushClient",""+e);
        }
        return client;
    }

}
