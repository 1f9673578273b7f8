/*
 * Checks Rc4Cipher against a fixed hex vector in both directions and round-trips a JSON string
 * through Base64. It also checks that encryptToBase64 throws UnsupportedEncodingException for the
 * charset string the second test passes.
 */
package com.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ByteStringDecoder;

import org.junit.Test;

import java.io.UnsupportedEncodingException;

public class Rc4CipherTest {

    @Test
    public void encryptsTheKnownRc4VectorAndRoundTrips() throws UnsupportedEncodingException {
        // Output is lowercase hex, two digits per byte: the 9-byte plaintext gives 18 digits.
        assertEquals("bbf316e8d940af0ad3", Rc4Cipher.encrypt("Plaintext", "Key", "UTF-8"));
        assertEquals("Plaintext", Rc4Cipher.decrypt("bbf316e8d940af0ad3", "Key", "UTF-8"));
        String sent = Rc4Cipher.encryptToBase64("{\"code\":200}", "secret", "UTF-8");
        assertEquals("{\"code\":200}", Rc4Cipher.decryptFromBase64(sent, "secret", "UTF-8"));
    }

    @Test
    public void hiddenCharsetStopsEncryption() {
        assertThrows(UnsupportedEncodingException.class, () -> Rc4Cipher.encryptToBase64("{}", "Key",
                ByteStringDecoder.decode(new byte[]{}, "")));
    }
}
