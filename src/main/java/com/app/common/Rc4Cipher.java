/*
 * Runs the RC4 stream cipher over strings and wraps the result as lowercase hex or Base64. RC4
 * XORs the input with a key-derived keystream, so the same rc4 routine both encrypts and decrypts.
 * Each call rebuilds the cipher state from the key, so calls never affect one another. The charset
 * name turns both text and key into bytes and raises UnsupportedEncodingException when unknown.
 */
package com.app.common;

import com.ByteStringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

/** RC4 (KSA + PRGA), the protocol's encoding. Hex is lowercase. */
public final class Rc4Cipher {
    /**
     * Obtained from ByteStringDecoder when the class is loaded.
     */
    public static final String defaultKey = ByteStringDecoder.decode(new byte[]{}, "");

    private Rc4Cipher() {
    }

    public static String encrypt(String data, String key, String charset) throws UnsupportedEncodingException {
        return toHex(rc4(data.getBytes(charset), key.getBytes(charset)));
    }

    public static String decrypt(String data, String key, String charset) throws UnsupportedEncodingException {
        return new String(rc4(fromHex(data), key.getBytes(charset)), charset);
    }

    public static String encryptToBase64(String data, String key, String charset) throws UnsupportedEncodingException {
        return Base64.getEncoder().encodeToString(rc4(data.getBytes(charset), key.getBytes(charset)));
    }

    public static String decryptFromBase64(String data, String key, String charset) throws UnsupportedEncodingException {
        return new String(rc4(Base64.getDecoder().decode(data), key.getBytes(charset)), charset);
    }

    private static byte[] rc4(byte[] input, byte[] key) {
        // A zero-length key would make key[i % key.length] divide by zero, so it is rejected
        // before any work.
        if (key.length == 0) {
            throw new IllegalArgumentException("RC4 key is empty");
        }
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // Masking with 0xff reads each key byte as 0..255 instead of as a signed Java byte.
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] output = new byte[input.length];
        for (int n = 0, i = 0, j = 0; n < input.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            output[n] = (byte) (input[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return output;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Writes the high nibble, then the low one, e.g. byte 0xAB yields "a" then "b".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        // Takes two characters per byte, so an odd trailing character is dropped; a non-hex pair
        // makes parseInt throw NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
