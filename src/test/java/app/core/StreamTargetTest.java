/*
 * Uses plain JUnit with no Android runtime to check that a StreamTarget writes into its temp file,
 * both by appending and through random access. Each test roots the target in a fresh
 * TemporaryFolder.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamTargetTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appendingKeepsWhatTheTempFileHolds() throws Exception {
        StreamTarget target = new StreamTarget(new StorageParent(folder.getRoot()), "a");
        Files.write(target.getTempFile().toPath(), "ab".getBytes(StandardCharsets.UTF_8));
        // true asks for append, so the "ab" written beforehand must stay in front of "cd".
        OutputStream out = target.openWriteStream(true);
        out.write("cd".getBytes(StandardCharsets.UTF_8));
        out.close();
        assertEquals("abcd", new String(Files.readAllBytes(target.getTempFile().toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aRangeIsWrittenIntoTheTempFile() throws Exception {
        StreamTarget target = new StreamTarget(new StorageParent(new File(folder.getRoot(), "d")), "a");
        RandomAccessFile sink = target.openRandomAccess();
        sink.seek(2);
        sink.write('x');
        sink.close();
        // Seeking to 2 and writing one byte makes the file 3 bytes long, even though the test
        // never creates the parent folder "d".
        assertEquals(3, target.getTempFile().length());
    }
}
