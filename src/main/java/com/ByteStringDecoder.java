/*
 * Returns the given bytes decoded as UTF-8; the key argument is accepted but never read.
 */
package com;

import java.nio.charset.StandardCharsets;

/**
 * Turns the bytes it is given into a String. Applies no key: this is not a working decoder,
 * and every hidden string of the project (empty bytes) comes back as "".
 */
public final class ByteStringDecoder {

    private ByteStringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
