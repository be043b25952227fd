/*
 * Checks that isQqInstalled and isWeiboInstalled follow the package manager, each for its own
 * package.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The share screens offer QQ and Weibo only when the device has the app. */
@RunWith(RobolectricTestRunner.class)
public class SocialPlatformsTest {

    @Test
    public void qqAndWeiboCountAsInstalledOnlyOnceTheDeviceHasThem() {
        assertFalse(SocialPlatforms.isQqInstalled());
        assertFalse(SocialPlatforms.isWeiboInstalled());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing this one package into the shadow package manager turns only isQqInstalled
        // true, so the two checks do not share a result.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        assertTrue(SocialPlatforms.isQqInstalled());
        assertFalse(SocialPlatforms.isWeiboInstalled());
    }
}
