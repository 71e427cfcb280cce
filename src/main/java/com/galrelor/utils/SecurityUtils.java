/*
 * Turns text into an MD5 digest written as fixed-length hex.
 */
package com.galrelor.utils;

import com.galrelor.log.Logger;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {

    /**
     * MD5 of the UTF-8 bytes of the text, as 32 lower-case hex digits.
     */
    public static String getMD5Str(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff lifts the signed byte into 0..255, so -1 becomes 255 and prints as
                // "ff"; 16 digest bytes give 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.e(e);
            // Returns "" rather than null, so callers can still use the result as a string.
            return "";
        }
    }
}
