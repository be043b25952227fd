package com.netease.avg.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game screen, opened with the extras NTAvg.playGame sets, stops before its views: it asks for the power service by a
 * hidden name, which decodes to "", so no service comes back to make its wake lock.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGameActivityTest {

    @Test
    public void stopsAtTheHiddenPowerServiceName() {
        Intent intent = new Intent()
                .putExtra(PlayGameActivity.gameIdExtra, 3)
                .putExtra(PlayGameActivity.extraStringKey, "42")
                .setClass(RuntimeEnvironment.getApplication(), PlayGameActivity.class);
        NullPointerException stop = assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(PlayGameActivity.class, intent).setup());
        assertEquals(PlayGameActivity.class.getName(), stop.getStackTrace()[0].getClassName());
        assertEquals("onCreate", stop.getStackTrace()[0].getMethodName());
    }
}
