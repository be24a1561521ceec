// Stand-in for Mintegral's SameMD5 (com.mbridge.msdk.foundation.tools, not served here): MD5 of a
// string as lowercase hex.
package com.mbridge.msdk.foundation.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SameMD5 {

    private SameMD5() {
    }

    /**
     * The MD5 of the UTF-8 bytes of the text, as 32 lowercase hex digits; "" for a null text or
     * when MD5 is not available.
     */
    public static String getMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
