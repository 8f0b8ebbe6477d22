/*
 * Builds a 12-word recovery phrase from 16 bytes of SecureRandom entropy plus a 4-bit SHA-256
 * checksum, picking words by 11-bit index. getWordList reads a raw word-list resource once and
 * caches it in WORDS_CACHE behind a double-checked lock. When a read fails, an empty array is
 * cached so the resource is not read again. If the cached list has fewer than 2048 words,
 * generate12 hands the work to WalletManager.
 */
package com.example.myapplication;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 由 128 位随机熵加 4 位 SHA-256 校验和按 BIP-39 英文词表生成 12 个词的助记词；词表不完整时交给 {@link WalletManager} 生成。
 */
public final class MnemonicGenerator {

    private static final AtomicReference<String[]> WORDS_CACHE = new AtomicReference<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private MnemonicGenerator() {
    }

    public static String generate12(Context context) {
        String[] words = getWordList(context);
        // A complete BIP-39 list has 2048 words. A shorter list makes every call fall back to
        // WalletManager. Of a longer list only the first 2048 words are used.
        if (words.length < 2048) {
            return new WalletManager(context).generateMnemonic();
        }
        byte[] entropy = new byte[16];
        RANDOM.nextBytes(entropy);
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(entropy);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected; it surfaces as an
            // unchecked exception.
            throw new IllegalStateException("SHA-256 not available", e);
        }
        // BIP-39: the 128 random bits followed by the first 4 bits of their SHA-256 make 132 bits,
        // read as twelve 11-bit word indexes.
        BigInteger bits = new BigInteger(1, entropy).shiftLeft(4).or(BigInteger.valueOf((hash[0] & 0xff) >> 4));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // Word i takes bits 131-11i down to 121-11i. For i = 0, the shift by 121 leaves the
            // top 11 bits. For i = 11, the shift is 0 and the mask 0x7ff keeps the lowest 11 bits:
            // 7 entropy bits and the 4 checksum bits.
            sb.append(words[bits.shiftRight(11 * (11 - i)).intValue() & 0x7ff]);
        }
        return sb.toString();
    }

    private static String[] getWordList(Context context) {
        String[] cached = WORDS_CACHE.get();
        if (cached != null) {
            return cached;
        }
        synchronized (WORDS_CACHE) {
            // Checked again under the lock so that two threads which both saw null read the
            // resource only once.
            cached = WORDS_CACHE.get();
            if (cached != null) {
                return cached;
            }
            List<String> list = readRawLines(context);
            if (list.isEmpty()) {
                WORDS_CACHE.set(new String[0]);
                return WORDS_CACHE.get();
            }
            String[] arr = list.toArray(new String[0]);
            WORDS_CACHE.set(arr);
            return arr;
        }
    }

    private static List<String> readRawLines(Context context) {
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = context.getResources().openRawResource(R.raw.bip39_english);
            br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            ArrayList<String> out = new ArrayList<>(2100);
            String line;
            while ((line = br.readLine()) != null) {
                String w = line.trim().toLowerCase();
                // Only lines made entirely of a-z after trimming and lowercasing are kept. Blank
                // lines and lines with digits, spaces or other letters are dropped, which can
                // leave fewer than 2048 words.
                if (!w.isEmpty() && w.matches("^[a-z]+$")) {
                    out.add(w);
                }
            }
            return out;
        } catch (Exception e) {
            return new ArrayList<>();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
