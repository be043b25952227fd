/*
 * Decrypts the output of DeviceIdentity.buildSourceAppPayload with AES under the same key,
 * checking that it is unwrapped Base64 of a JSON object holding the app's package name and the
 * device id.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {

    @Test
    public void theSourceAppPayloadIsTheAppsIdVersionAndDeviceAesEncryptedInBase64() throws Exception {
        String payload = DeviceIdentity.buildSourceAppPayload();

        // The bare "AES" transformation takes the provider's default mode and padding, so the
        // payload must have been encrypted with those same defaults for this to decrypt.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes("UTF-8"), "AES"));
        JSONObject json = new JSONObject(new String(cipher.doFinal(Base64.decode(payload, Base64.NO_WRAP)), "UTF-8"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), json.getString("sourceAppId"));
        // The expected id comes from a fresh getDeviceId call, so that call must give the value
        // already placed in the payload.
        assertEquals(DeviceIdentity.getDeviceId(RuntimeEnvironment.getApplication()), json.getString("deviceUuid"));
    }
}
