package com.netease.avg.sdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.avg.sdk.download.dbcontrol.bean.SQLDownLoadInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void taskDownloadsTheFileOnceAndTellsItsListener() throws Exception {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            // Bytes follow i modulo 256, so a misplaced or missing chunk shows up in the array
            // compare.
            data[i] = (byte) i;
        }
        File source = folder.newFile("scene.bin");
        Files.write(source.toPath(), data);
        // The games/7 folders do not exist yet, so the download has to create them.
        File target = new File(folder.getRoot(), "games/7/scene.bin");
        final List<String> heard = new ArrayList<>();

        DownLoadManager manager = new DownLoadManager(RuntimeEnvironment.getApplication());
        // A return of 1 means the task was accepted.
        assertEquals(1, manager.addTask("7", "scene", source.toURI().toString(), "scene.bin", target.getPath()));
        // The listener is attached after addTask, so the outcome must still reach a listener set
        // after queueing.
        manager.setSingleTaskListener("scene", new DownLoadListener() {
            public void onStart(SQLDownLoadInfo info) { }
            public void onStop(SQLDownLoadInfo info, boolean isPause) { }
            public void onError(SQLDownLoadInfo info) { heard.add("error"); }
            public void onSuccess(SQLDownLoadInfo info) { heard.add("success " + info.getDownloadSize()); }
            public void onProgress(SQLDownLoadInfo info, boolean hasEndSize) { }
        });
        // Polls up to 400 times at 50 ms, 20 s in all, idling the main looper so callbacks posted
        // there run, and stops at the first event heard.
        for (int i = 0; i < 400 && heard.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        // The reported size must equal the 20000 bytes of the source.
        assertTrue(heard.contains("success 20000"));
        assertEquals(0, manager.getTaskNum());
        // Adding the finished task again returns -1.
        assertEquals(-1, manager.addTask("7", "scene", source.toURI().toString(), "scene.bin", target.getPath()));
    }
}
