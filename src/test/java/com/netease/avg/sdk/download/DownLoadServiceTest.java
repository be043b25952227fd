package com.netease.avg.sdk.download;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The games' download service, started as NTAvg starts it, holds the download manager the game screen uses until it ends. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {

    @Test
    public void keepsTheDownloadManagerWhileItRuns() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadService.class);
        ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1);
        assertNotNull(DownLoadService.getDownLoadManager());
        service.destroy();
        assertNull(DownLoadService.getDownLoadManager());
    }
}
