package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FastByteArrayOutputStreamTest {

    @Test
    public void bytesReadAcrossSmallBuffersComeBackInOrder() throws Exception {
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        InputStream copy = FastByteArrayOutputStream.readAllWithBufferSize(new ByteArrayInputStream(data), 7);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = copy.read()) != -1) {
            out.write(b);
        }
        assertArrayEquals(data, out.toByteArray());
    }

    @Test
    public void anEmptySourceGivesAnEmptyStream() throws Exception {
        InputStream copy = FastByteArrayOutputStream.readAll(new ByteArrayInputStream(new byte[0]));
        assertEquals(-1, copy.read());
    }
}
