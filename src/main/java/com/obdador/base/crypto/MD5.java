/*
 * Hashes text with MD5 into a lowercase hex string.
 */
package com.obdador.base.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * Lowercase hex MD5 of the string's UTF-8 bytes.
     */
    public static String encode(String input) {
        try {
            // A null input throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a negative byte as its unsigned value (for example, -1 gives ff), so
                // the result is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is not expected; if it happens, it
            // surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
