package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoHelpersTest {

    private static final String FOX = "The quick brown fox jumps over the lazy dog";

    @Test
    public void hmacGivesTheKnownHexDigests() {
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
                HmacUtils.hmacSha256Hex("key", FOX));
        assertEquals("80070713463e7749b90c2dc24911e275", HmacUtils.hmacMd5Hex("key", FOX));
    }

    @Test
    public void tripleDesTextComesBackThroughBase64() {
        String key = "0123456789abcdefghijklmn";
        String sealed = DesCipher.encryptToBase64(key, "chapter 12");
        assertEquals("chapter 12", DesCipher.decryptFromBase64(key, sealed));
    }

    @Test
    public void aWrongKeyLengthGivesNothing() {
        assertNull(DesCipher.encryptToBase64("short", "chapter 12"));
    }
}
