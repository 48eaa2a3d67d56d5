/*
 * Each digest byte is formatted with %02x, so the result is always 32 characters. Byte 0x0a gives
 * "0a" rather than "a", and a byte of -1 gives "ff".
 */
package com.common.lib.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 in lower-case hex. */
public class SignUtil {

    public static String sign(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is rethrown as an unchecked
            // exception instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
