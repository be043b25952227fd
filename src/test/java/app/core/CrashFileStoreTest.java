package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CrashFileStoreTest {

    @Test
    public void repeatedCrashBumpsTheCountOfTheFirstRecord() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CrashFileStore store = CrashFileStore.getInstance(context);

        store.saveCrash("first trace", "npe");
        store.saveCrash("second trace", "npe");
        store.saveCrash("", "oom");
        store.saveCrash("trace", null);

        ArrayList<File> files = store.listCrashFiles();
        assertEquals(1, files.size());
        assertEquals("npe:2", files.get(0).getName());
        assertEquals("npe", store.getCrashKey(files.get(0)));
        assertEquals("first trace", new String(Files.readAllBytes(files.get(0).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void keyIsReadOnlyFromKeyAndCountNames() {
        CrashFileStore store = CrashFileStore.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("", store.getCrashKey(null));
        assertEquals("", store.getCrashKey(new File("npe")));
        assertEquals("", store.getCrashKey(new File("a:b:c")));
    }
}
