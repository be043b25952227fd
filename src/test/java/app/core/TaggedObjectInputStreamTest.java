package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TaggedObjectInputStreamTest {

    private static final IOException BROKEN = new IOException("broken");

    private static InputStream failing() {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                throw BROKEN;
            }
        };
    }

    @Test
    public void readsThroughToTheWrappedStream() throws IOException {
        TaggedObjectInputStream in = new TaggedObjectInputStream(new ByteArrayInputStream(new byte[]{7, 8}));

        assertEquals(7, in.read());
        assertEquals(8, in.read());
        assertEquals(-1, in.read());
    }

    @Test
    public void itsOwnFailuresAreTaggedAndUnwrapped() {
        TaggedObjectInputStream in = new TaggedObjectInputStream(failing());
        TaggedObjectInputStream other = new TaggedObjectInputStream(failing());
        try {
            in.read();
            fail();
        } catch (IOException e) {
            assertTrue(in.isOwnException(e));
            assertFalse(other.isOwnException(e));
            assertFalse(in.isOwnException(BROKEN));
            try {
                in.tagException(e);
                fail();
            } catch (IOException unwrapped) {
                assertSame(BROKEN, unwrapped);
            }
        }
    }
}
