package com.example.myapplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Local wallet maths.
 */
public final class MiningSimulator {

    private MiningSimulator() {
    }

    /**
     * The address of a phrase: "0x" and the first 40 hex digits of the SHA-256 of its UTF-8 bytes.
     */
    public static String shortAddress(String mnemonic) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(mnemonic.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder("0x");
            for (int i = 0; i < 20; i++) {
                out.append(String.format("%02x", hash[i]));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 not available", e);
        }
    }
}
