/*
 * Hashes text into the hex strings the collector's machine numbers are cut from.
 */
package cn.com.dorrario.android.utilities;

import java.security.MessageDigest;

public class Utilities {

    /**
     * SHA-256 of the UTF-8 text as lower-case hex. A null text gives "".
     */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("utf-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255 before formatting,
                // and %02x pads, so each of the 32 bytes gives exactly two characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // Any failure gives "", the same result as a null text.
            return "";
        }
    }
}
