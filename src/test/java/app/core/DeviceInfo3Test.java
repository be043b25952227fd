/*
 * Drives DeviceInfo3's network checks through Robolectric's shadow ConnectivityManager, switching
 * the active network between connected mobile, connected Wi-Fi and disconnected mobile. It also
 * checks that ensureCacheDir creates the external cache root inside one of the storage volumes
 * DeviceInfo3 lists. setNetwork replaces the whole active NetworkInfo, so each group of assertions
 * sees only the state set just before it.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfo3Test {

    private final Context context = RuntimeEnvironment.getApplication();

    private void setNetwork(NetworkInfo.DetailedState state, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the CONNECTED detailed state maps to the CONNECTED coarse state, and every other
        // state becomes DISCONNECTED, so the two states never disagree.
        NetworkInfo.State simple = state == NetworkInfo.DetailedState.CONNECTED
                ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, type, 0, true, simple));
    }

    @Test
    public void networkStateFollowsTheActiveConnection() {
        setNetwork(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE);
        assertTrue(DeviceInfo3.isNetworkAvailable(context));
        assertTrue(DeviceInfo3.isMobileNetwork(context));
        assertFalse(DeviceInfo3.isWifiNetwork(context));

        setNetwork(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI);
        assertTrue(DeviceInfo3.isWifiNetwork(context));
        assertFalse(DeviceInfo3.isMobileNetwork(context));

        // A disconnected network of mobile type must count as neither available nor mobile, so the
        // type alone does not decide isMobileNetwork.
        setNetwork(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE);
        assertFalse(DeviceInfo3.isNetworkAvailable(context));
        assertFalse(DeviceInfo3.isMobileNetwork(context));
    }

    @Test
    public void cacheDirIsCreatedOnAVolumeTheAppListsAsStorage() {
        File root = new File(DeviceInfo3.getExternalCacheRoot(context));
        // Any leftover root is removed first, so that ensureCacheDir is seen creating it. delete
        // succeeds only on a file or an empty directory, and the assertion fails otherwise.
        assertTrue(!root.exists() || root.delete());

        DeviceInfo3.ensureCacheDir(context);

        assertTrue(root.isDirectory());
        boolean onAVolume = false;
        for (String volume : DeviceInfo3.getStorageVolumePaths(context)) {
            // The trailing slash stops a volume path such as /a from matching a sibling path such
            // as /ab.
            onAVolume |= root.getPath().startsWith(volume + "/");
        }
        assertTrue(onAVolume);
    }
}
