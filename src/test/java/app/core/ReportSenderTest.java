package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportSenderTest {
    @Test
    public void storesTheValueEncryptedSoThatOnlyTheKeyReadsItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReportSender.send(app, "security", "tid", "device-7");
        String stored = PrefsUtil.getString2(app, "security", "tid", null);
        assertNotEquals("device-7", stored);
        assertEquals("device-7", CryptoUtils.decrypt(CryptoUtils.getKey(), stored));
    }
}
