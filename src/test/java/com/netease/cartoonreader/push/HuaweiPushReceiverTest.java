package com.netease.cartoonreader.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.core.AppConfig3;
import app.core.BackgroundTasks;
import app.core.ChannelProvider;
import app.core.ItemLabels;
import app.core.PushConfigBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class HuaweiPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theTokenHuaweiHandsTheAppRegistersTheHuaweiPlatform() {
        Bundle meta = new Bundle();
        meta.putString("", "key1");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        ItemLabels labels = (ItemLabels) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ItemLabels.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0 : "42");
        ChannelProvider huawei = new ChannelProvider() {
            public int getDefaultChannel() {
                return 6;
            }

            public int getChannel(android.content.Context context) {
                return 3;
            }
        };
        AppConfig3.init(app, new PushConfigBuilder.Builder(labels).setChannelProvider(huawei).build(app), (context, message) -> { });

        new HuaweiPushReceiver().onReceive(app, new Intent("com.huawei.android.push.intent.REGISTRATION")
                .putExtra("device_token", "tok7".getBytes()));
        // the receiver's task, then the push library's
        shadowOf(BackgroundTasks.getHandler(0).getLooper()).idle();
        shadowOf(BackgroundTasks.getHandler(0).getLooper()).idle();

        assertEquals("tok7", AppConfig3.getInstance().getPlatform().getRegId(app));
    }
}
