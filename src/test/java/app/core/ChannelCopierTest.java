package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.Random;

public class ChannelCopierTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static byte[] data(int size) {
        byte[] bytes = new byte[size];
        new Random(7).nextBytes(bytes);
        return bytes;
    }

    @Test
    public void fileChannelIsCopiedWholeFromItsPosition() throws Exception {
        byte[] bytes = data(700 * 1024);
        File source = folder.newFile();
        Files.write(source.toPath(), bytes);
        File target = folder.newFile();
        try (FileChannel in = new FileInputStream(source).getChannel();
             FileChannel out = new FileOutputStream(target).getChannel()) {
            in.position(100);
            assertEquals(bytes.length - 100, ChannelCopier.copy(in, out));
        }
        byte[] copied = Files.readAllBytes(target.toPath());
        assertEquals(bytes.length - 100, copied.length);
        assertEquals(bytes[100], copied[0]);
        assertEquals(bytes[bytes.length - 1], copied[copied.length - 1]);
    }

    @Test
    public void streamChannelIsCopiedThroughTheBuffer() throws Exception {
        byte[] bytes = data(20000);
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        long count = ChannelCopier.copy(Channels.newChannel(new ByteArrayInputStream(bytes)), Channels.newChannel(sink));
        assertEquals(bytes.length, count);
        assertArrayEquals(bytes, sink.toByteArray());
    }

    @Test(expected = NullPointerException.class)
    public void missingSourceIsRefused() throws Exception {
        ChannelCopier.copy(null, Channels.newChannel(new ByteArrayOutputStream()));
    }
}
