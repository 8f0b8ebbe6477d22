/*
 * Trims input and checks or lowercases strings shaped as Ethereum addresses: 0x followed by
 * exactly 40 hex digits.
 */
package com.example.myapplication;

import java.util.Locale;

public final class EthAddressUtils {

    private EthAddressUtils() {}

    public static boolean isValidEthereumAddress(String input) {
        String t = trimPreservingEthereumHex(input);
        return t.matches("^0x[a-fA-F0-9]{40}$");
    }

    /**
     * Input that does not match comes back trimmed but otherwise unchanged; Locale.ROOT keeps
     * lowercasing independent of the device locale.
     */
    public static String toLowerCaseIfEthereum(String input) {
        String t = trimPreservingEthereumHex(input);
        if (!t.matches("^0x[a-fA-F0-9]{40}$")) return t;
        return t.toLowerCase(Locale.ROOT);
    }

    public static String trimPreservingEthereumHex(String input) {
        // Null becomes an empty string, which fails the address pattern.
        if (input == null) return "";
        return input.trim();
    }
}
