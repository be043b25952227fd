package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ReedSolomonDecoderTest {
    private static final int P = 929;

    /** A codeword: the message times the generator whose roots are 3^1 .. 3^checkWords, mod 929. */
    private static int[] codeword(int[] message, int checkWords) {
        int[] poly = message;
        int root = 1;
        for (int i = 1; i <= checkWords; i++) {
            root = root * 3 % P;
            int[] next = new int[poly.length + 1];
            for (int j = 0; j < poly.length; j++) {
                next[j] = (next[j] + poly[j]) % P;
                next[j + 1] = (next[j + 1] + P - poly[j] * root % P) % P;
            }
            poly = next;
        }
        return poly;
    }

    @Test
    public void correctsErrorsUpToHalfTheCheckWords() throws DecodeException {
        int[] sent = codeword(new int[]{5, 453, 178, 121, 239}, 4);
        int[] received = sent.clone();
        received[1] = (received[1] + 100) % P;
        received[6] = (received[6] + 7) % P;

        assertEquals(2, new ReedSolomonDecoder().decode(received, 4, null));
        assertArrayEquals(sent, received);
    }

    @Test
    public void leavesAnIntactCodewordAlone() throws DecodeException {
        int[] sent = codeword(new int[]{17, 900, 3}, 2);
        int[] received = sent.clone();
        assertEquals(0, new ReedSolomonDecoder().decode(received, 2, null));
        assertArrayEquals(sent, received);
    }

    @Test
    public void failsWhenMoreSymbolsAreWrongThanItCanRepair() {
        int[] received = codeword(new int[]{5, 453, 178, 121, 239}, 2);
        received[0] = (received[0] + 1) % P;
        received[2] = (received[2] + 2) % P;
        received[4] = (received[4] + 3) % P;
        try {
            new ReedSolomonDecoder().decode(received, 2, null);
            fail("three errors with two check words");
        } catch (DecodeException expected) {
        }
    }
}
