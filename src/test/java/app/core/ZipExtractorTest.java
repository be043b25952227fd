/*
 * Tests ZipExtractor.unzip against archives built on the fly in a TemporaryFolder. A good archive
 * must be fully extracted and then deleted. An entry whose path leaves the target must stop
 * extraction with false and keep the archive. A missing archive must give false.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipExtractorTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Arguments alternate name then content; a null content writes an entry with no data, as used
     * for the "engine/" directory entry, and callers must pass an even count.
     */
    private File zip(String... namesAndTexts) throws IOException {
        // The file name is fixed and TemporaryFolder.newFile throws if the file already exists, so
        // each test can call zip at most once.
        File file = temp.newFile("game.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                if (namesAndTexts[i + 1] != null) {
                    out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void extractsEveryEntryAndDeletesTheArchive() throws IOException {
        File archive = zip("engine/", null, "engine/js/main.js", "run()", "index.html", "<html>");
        File target = temp.newFolder("engine");

        assertTrue(ZipExtractor.unzip(archive.getPath(), target.getPath() + "/"));

        // The nested entry lands under target/engine/js, so missing parent folders have to be
        // created during extraction.
        assertEquals("run()", new String(Files.readAllBytes(new File(target, "engine/js/main.js").toPath()), StandardCharsets.UTF_8));
        assertEquals("<html>", new String(Files.readAllBytes(new File(target, "index.html").toPath()), StandardCharsets.UTF_8));
        // On success the archive itself is removed.
        assertFalse(archive.exists());
    }

    @Test
    public void anEntryLeavingTheTargetAbortsAndKeepsTheArchive() throws IOException {
        File archive = zip("ok.txt", "1", "a/ .. /../escape.txt", "2");
        File target = temp.newFolder("out");

        assertFalse(ZipExtractor.unzip(archive.getPath(), target.getPath() + "/"));

        // ok.txt comes first and is already written, so extraction stops at the bad entry rather
        // than checking every entry up front.
        assertTrue(new File(target, "ok.txt").exists());
        // Nothing may be written into the parent of the target folder.
        assertFalse(new File(temp.getRoot(), "escape.txt").exists());
        // On failure the archive is left in place.
        assertTrue(archive.exists());
    }

    @Test
    public void aMissingArchiveFails() {
        // A path to a file that was never created must return false rather than throw.
        assertFalse(ZipExtractor.unzip(new File(temp.getRoot(), "none.zip").getPath(), temp.getRoot().getPath()));
    }
}
