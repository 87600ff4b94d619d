/*
 * Checks Rc4Cipher: crypt gives fixed hex output for two key and plaintext pairs, and running it
 * again with a new cipher on the same key returns the input.
 */
package org.zalbetro.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Rc4CipherTest {

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void cryptGivesThePublishedKeystreamAndUndoesItself() {
        assertEquals("bbf316e8d940af0ad3", Rc4Cipher.toHex(new Rc4Cipher(bytes("Key")).crypt(bytes("Plaintext"))));
        assertEquals("1021bf0420", Rc4Cipher.toHex(new Rc4Cipher(bytes("Wiki")).crypt(bytes("pedia"))));

        // A new Rc4Cipher is made for each direction, so both runs start from the same state.
        byte[] key = Rc4Cipher.deriveKey(bytes("secret"), 3);
        byte[] secret = new Rc4Cipher(key).crypt(bytes("attack at dawn"));
        assertArrayEquals(bytes("attack at dawn"), new Rc4Cipher(key).crypt(secret));
    }

    @Test
    public void deriveKeyAndHashStringFollowTheirRules() {
        // Zero rounds gives null instead of a key.
        assertNull(Rc4Cipher.deriveKey(bytes("secret"), 0));
        // Two rounds give a 16-byte key.
        assertEquals(16, Rc4Cipher.deriveKey(bytes("secret"), 2).length);
        // An unknown algorithm name gives an empty string, not an exception.
        assertEquals("", Rc4Cipher.hashString("abc", "NO-SUCH-HASH"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Rc4Cipher.hashString("abc", "MD5"));
    }
}
