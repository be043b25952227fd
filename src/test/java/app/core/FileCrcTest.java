package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;

public class FileCrcTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void crcOfAFileMatchesItsBytes() throws Exception {
        byte[] data = "chapter 12 pages".getBytes(StandardCharsets.UTF_8);
        File file = folder.newFile("pages.zip");
        Files.write(file.toPath(), data);
        CRC32 expected = new CRC32();
        expected.update(data);

        assertEquals(expected.getValue(), FileCrc.computeCrc(file.getAbsolutePath()));
    }

    @Test
    public void aMissingFileIsRefused() {
        assertThrows(CodedException.class, () -> FileCrc.computeCrc(new File(folder.getRoot(), "none").getAbsolutePath()));
    }
}
