package com.galrelor.utils;

/**
 * Base64 text of bytes and back. The decoded bytes are returned as a String in the platform
 * charset, the same charset the callers use for getBytes().
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * A null text gives null. Text that is not Base64 throws IllegalArgumentException.
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        return new String(android.util.Base64.decode(text, android.util.Base64.DEFAULT));
    }
}
