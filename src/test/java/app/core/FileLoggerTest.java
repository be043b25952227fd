package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileLoggerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void entriesAreAppendedAfterTheHeader() throws Exception {
        File dir = new File(folder.getRoot(), "logs");
        FileLogger.configure(dir.getPath(), "app.log", "comic");

        FileLogger.log("opened");
        FileLogger.log("closed");

        String text = new String(Files.readAllBytes(new File(dir, "app.log").toPath()), StandardCharsets.UTF_8);
        assertEquals("comic, opened\ncomic, closed\n", text);
    }

    @Test
    public void aFullFileStartsOver() throws Exception {
        FileLogger.configure(folder.getRoot().getPath(), "big.log", "comic");
        File file = new File(folder.getRoot(), "big.log");
        Files.write(file.toPath(), new byte[50 * 1024]);

        FileLogger.log("fresh");

        assertEquals("comic, fresh\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void nothingIsWrittenWithoutAFileName() {
        FileLogger.configure(folder.getRoot().getPath(), "", "comic");
        FileLogger.log("lost");
        assertFalse(new File(folder.getRoot(), "lost").exists());
        assertTrue(folder.getRoot().list().length == 0);
    }
}
