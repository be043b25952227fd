/*
 * Writes downloads through ProgressWriter on top of a part file in a temporary folder. New bytes
 * are appended after those already on disk, progress is reported against the whole file, and the
 * finished file replaces the part file. A short stream makes the write throw, while the bytes that
 * did arrive stay in the part file.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ResumedDownloadTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private ProgressWriter writer(File part, long total) {
        // The target path is c1.zip in the temporary folder; the part file and the expected total
        // are set separately.
        ProgressWriter writer = new ProgressWriter(new File(dir.getRoot(), "c1.zip").getPath());
        writer.setFile(part);
        writer.setTotal(total);
        return writer;
    }

    @Test
    public void goesOnAfterTheBytesOnDiskReportsWholeFileProgressAndMovesTheFileWhenWhole() throws Exception {
        File part = dir.newFile("part");
        Files.write(part.toPath(), "abc".getBytes());
        ProgressWriter writer = writer(part, 5);
        List<Long> done = new ArrayList<>();
        ProgressCallback callback = new ProgressCallback(writer.getListener(), (d, total, finished) -> done.add(d));

        File file = writer.write(new CountingInputStream(new ByteArrayInputStream("de".getBytes()), 2, callback));

        assertEquals("abcde", new String(Files.readAllBytes(file.toPath())));
        assertFalse(part.exists());
        // 3 bytes on disk plus 2 bytes read give a last reported progress of 5, the whole file,
        // not 2.
        assertEquals(5L, (long) done.get(done.size() - 1));
    }

    @Test
    public void aBrokenOffAnswerKeepsWhatArrivedForTheNextTry() throws Exception {
        File part = dir.newFile("part");
        try {
            writer(part, 5).write(new ByteArrayInputStream("ab".getBytes()));
        } catch (Notification expected) {
            assertEquals(2, part.length());
            return;
        }
        // Reached only if write returned normally after 2 of 5 bytes.
        throw new AssertionError("a short download must fail");
    }
}
