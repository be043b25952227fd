/*
 * Sets up AppConfig3 for different push channels under Robolectric. It checks which platform push
 * client is picked, what gets started, and how registration ids, aliases and errors reach the
 * app's shared preferences. Each test goes through initPush, which can put a key into the app's
 * manifest metadata. initPush then initialises AppConfig3 with a proxy ItemLabels, a fixed channel
 * provider and a click handler that records message contents.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.xiaomi.push.service.XMPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> clicks = new ArrayList<>();

    /**
     * channel is what the provider reports for this device; its default channel stays 6.
     */
    private void initPush(int channel, boolean platformKeysInManifest) {
        if (platformKeysInManifest) {
            Bundle meta = new Bundle();
            meta.putString("", "key1");
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        }
        // The proxy answers every int-returning ItemLabels method with 0 and every other method
        // with the string "42".
        ItemLabels labels = (ItemLabels) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ItemLabels.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0 : "42");
        ChannelProvider channels = new ChannelProvider() {
            public int getDefaultChannel() {
                return 6;
            }

            public int getChannel(android.content.Context context) {
                return channel;
            }
        };
        // Reset to false before init, so a bound state left by an earlier test does not carry
        // over.
        AppConfig3.setBound(false);
        AppConfig3.init(app, new PushConfigBuilder.Builder(labels).setChannelProvider(channels).build(app),
                (context, message) -> clicks.add(message.getContent()));
    }

    @Test
    public void xiaomiDeviceStartsXiaomiPushAndBindsTheSignedInAccount() {
        initPush(2, true);
        MiPushDelegate platform = (MiPushDelegate) AppConfig3.getInstance().getPlatform();
        AppConfig3.start();
        // Starting channel 2 enables the push service component declared for the library.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, XMPushService.class)));

        CoreConfig.putRegId(app, "reg1", null);
        AppConfig3.setBound(true);
        // The alias is only given while bound: here it is the "42" from the label proxy, and it is
        // null once unbound.
        assertEquals("42", AliasManager.getAlias(app, 2));
        AppConfig3.setBound(false);
        assertNull(AliasManager.getAlias(app, 2));

        // A failed register command stores its code as text under error_ followed by the channel
        // number.
        platform.onCommandResult(app, new MiCommandMessage("register", 70000004L, "bad key"));
        assertEquals("70000004", app.getSharedPreferences(AliasManager.PREFS, 0).getString("error_2", null));
    }

    @Test
    public void withoutPlatformKeysNoPlatformStartsAndClicksStillReachTheApp() {
        initPush(3, false);
        assertNull(AppConfig3.getInstance().getPlatform());
        AppConfig3.start();
        // The click reaches the handler given at init even though no platform was created.
        AppConfig3.getInstance().dispatchClick(app, "comic://1", "m1");
        assertEquals("comic://1", clicks.get(0));
    }

    @Test
    public void huaweiTokenBroadcastRegistersTheHuaweiPlatform() {
        initPush(3, true);
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION")
                .putExtra("device_token", "tok9".getBytes()));
        shadowOf(Looper.getMainLooper()).idle();
        // The test also idles the looper of BackgroundTasks handler 0, so work posted there after
        // the broadcast finishes before the asserts.
        shadowOf(BackgroundTasks.getHandler(0).getLooper()).idle();
        assertEquals("tok9", AppConfig3.getInstance().getPlatform().getRegId(app));
        // The token bytes come back as text, both from the platform and in preferences under
        // regid_ plus the channel number.
        assertEquals("tok9", app.getSharedPreferences(AliasManager.PREFS, 0).getString("regid_3", null));
    }

    @Test
    public void otherDevicesUseJPush() {
        initPush(6, true);
        // Channel 6 equals the provider's default channel and selects JPushManager.
        assertTrue(AppConfig3.getInstance().getPlatform() instanceof JPushManager);
    }
}
