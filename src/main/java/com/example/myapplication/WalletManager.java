/*
 * Persists one wallet in the private "ctb_wallet" SharedPreferences: the mnemonic, an optional
 * address, two balances, the mining flag, nonce and rate, and a view-password hash. Imported
 * mnemonics are normalized and checked before saving. Creating, importing or saving a wallet turns
 * mining off and resets the nonce. Amounts are kept as scaled longs: the USDT balance and mining
 * rate in units of 10^-9, the other balance in units of 10^-6. Writes use apply(), so later reads
 * through these preferences see them at once while the disk write happens asynchronously.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

public class WalletManager {

    private static final String PREFS = "ctb_wallet";
    private static final String KEY_MNEMONIC = "mnemonic";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_BALANCE = "balance";
    private static final String KEY_USDT_BALANCE = "usdt_balance";
    private static final String KEY_MINING = "mining";
    private static final String KEY_MINING_RATE = "mining_rate_per_sec";
    /** 旧键，用于迁移 */
    private static final String KEY_ETH_BALANCE = "eth_balance";
    /** 采矿随机数（递增） */
    private static final String KEY_NONCE = "mining_nonce";
    private static final String KEY_VIEW_PASSWORD_HASH = "view_password_hash";

    private final SharedPreferences prefs;
    private final SecureRandom random = new SecureRandom();

    /**
     * Pool of 36 words used by generateMnemonic. Validation does not check membership, so an
     * imported phrase may use any lowercase words.
     */
    private static final String[] WORD_BANK = {
            "apple", "bridge", "crystal", "dragon", "ember", "forest", "galaxy", "harbor",
            "island", "jungle", "kingdom", "legend", "matrix", "nebula", "oasis", "phoenix",
            "quantum", "river", "shadow", "thunder", "unicorn", "voyage", "whisper", "xenon",
            "yellow", "zephyr", "anchor", "breeze", "canyon", "dawn", "echo", "flame", "globe",
            "horizon", "ivory", "jade"
    };

    public WalletManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String addressForApi(String raw) {
        return EthAddressUtils.trimPreservingEthereumHex(raw);
    }

    public boolean hasWallet() {
        // A wallet counts as present only when a mnemonic is stored. An address saved on its own
        // does not count.
        return !getMnemonic().isEmpty();
    }

    /**
     * 仅生成并保存助记词。
     */
    public String createWallet() {
        String mnemonic = generateMnemonic();
        saveMnemonic(mnemonic);
        return mnemonic;
    }

    /**
     * 导入已有助记词（12 或 24 个英文单词）。
     */
    public boolean importWallet(String mnemonic) {
        // Normalizing first lets mixed case and extra whitespace pass, for example "  Apple
        // Bridge ...". Only the normalized form is saved.
        String normalized = normalizeMnemonic(mnemonic);
        if (!isValidMnemonic(normalized)) {
            return false;
        }
        saveMnemonic(normalized);
        return true;
    }

    /**
     * Expects already normalized input, because it splits on single spaces; a raw string with
     * double spaces yields empty words and fails. A null argument throws NullPointerException at
     * isEmpty.
     */
    public static boolean isValidMnemonic(String mnemonic) {
        if (mnemonic.isEmpty()) {
            return false;
        }
        String[] words = mnemonic.split(" ");
        if (words.length != 12 && words.length != 24) {
            return false;
        }
        for (String word : words) {
            // Each word may contain only ASCII a to z. A digit, accent or capital letter anywhere
            // rejects the whole phrase.
            if (!word.matches("^[a-z]+$")) {
                return false;
            }
        }
        return true;
    }

    public static String normalizeMnemonic(String mnemonic) {
        if (mnemonic == null) {
            return "";
        }
        // For example, "  Apple\tBRIDGE  crystal " becomes "apple bridge crystal".
        return mnemonic.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    public String generateMnemonic() {
        StringBuilder sb = new StringBuilder();
        // Always produces 12 words. Each word is drawn independently from the pool, so words may
        // repeat.
        for (int i = 0; i < 12; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(WORD_BANK[random.nextInt(WORD_BANK.length)]);
        }
        return sb.toString();
    }

    private void saveMnemonic(String mnemonic) {
        // Replacing the mnemonic turns mining off and restarts the nonce at 0, but leaves any
        // stored address and both balances untouched.
        prefs.edit()
                .putString(KEY_MNEMONIC, mnemonic)
                .putBoolean(KEY_MINING, false)
                .putLong(KEY_NONCE, 0)
                .apply();
    }

    public String getMnemonic() {
        return prefs.getString(KEY_MNEMONIC, "");
    }

    /**
     * 有独立 address 时用之，否则由助记词派生。
     */
    public String getWalletAddress() {
        // A stored address takes precedence. Otherwise the address is derived from the mnemonic
        // through MiningSimulator.shortAddress, and with no mnemonic the result is "".
        String stored = prefs.getString(KEY_ADDRESS, "");
        if (!stored.isEmpty()) {
            return stored;
        }
        String mnemonic = getMnemonic();
        if (mnemonic.isEmpty()) {
            return "";
        }
        return MiningSimulator.shortAddress(mnemonic);
    }

    public String getMaskedAddress() {
        String address = getWalletAddress();
        // Addresses of 12 characters or fewer are returned whole. Longer ones keep the first 6 and
        // last 6 characters around "******", so a 42-character address shows 12 real characters.
        if (address.length() <= 12) {
            return address;
        }
        return address.substring(0, 6) + "******" + address.substring(address.length() - 6);
    }

    /** USDT 余额；兼容旧存储键 eth_balance。 */
    public double getUsdtBalance() {
        // Falls back to the legacy eth_balance key only while usdt_balance has never been written.
        // setUsdtBalance writes both keys, so after that they hold the same value.
        long raw = prefs.contains(KEY_USDT_BALANCE)
                ? prefs.getLong(KEY_USDT_BALANCE, 0L)
                : prefs.getLong(KEY_ETH_BALANCE, 0L);
        // A stored raw value of 1_500_000_000 reads as 1.5.
        return raw / 1_000_000_000.0;
    }

    public double getEthBalance() {
        return getUsdtBalance();
    }

    public void setUsdtBalance(double amount) {
        // Negative amounts clamp to 0, and rounding goes to the nearest unit, so 0.0000000004 is
        // stored as 0.
        long scaled = Math.max(0L, Math.round(amount * 1_000_000_000.0));
        prefs.edit().putLong(KEY_USDT_BALANCE, scaled).putLong(KEY_ETH_BALANCE, scaled).apply();
    }

    public void setEthBalance(double amount) {
        setUsdtBalance(amount);
    }

    /** 余额（微精度整数存储）。 */
    public double getBalance() {
        // Uses 10^-6 units, unlike the USDT balance: a stored 2_500_000 reads as 2.5.
        return prefs.getLong(KEY_BALANCE, 0L) / 1_000_000.0;
    }

    public void setBalance(double amount) {
        long scaled = Math.max(0L, Math.round(amount * 1_000_000.0));
        prefs.edit().putLong(KEY_BALANCE, scaled).apply();
    }

    public void addBalance(double amount) {
        // A negative amount that would overdraw is clamped to zero by setBalance. For example, a
        // balance of 1.0 plus -2.5 stores 0.
        setBalance(getBalance() + amount);
    }

    public boolean isMining() {
        return prefs.getBoolean(KEY_MINING, false);
    }

    public void setMining(boolean mining) {
        prefs.edit().putBoolean(KEY_MINING, mining).apply();
    }

    /**
     * 递增并返回下一次采矿使用的随机数。
     */
    public long nextMiningNonce() {
        // The first call after a wallet save or reset returns 1. Because of apply(), the next call
        // reads the new value right away and returns 2.
        long next = prefs.getLong(KEY_NONCE, 0L) + 1L;
        prefs.edit().putLong(KEY_NONCE, next).apply();
        return next;
    }

    /** 每秒采矿收益，以 10^-9 为单位整数存储；未设置时返回默认值。 */
    public double getMiningRatePerSecond() {
        if (!prefs.contains(KEY_MINING_RATE)) {
            // The default 0.000321 applies only when the key is absent; a stored 0 is returned as
            // 0.
            return 0.000321;
        }
        return prefs.getLong(KEY_MINING_RATE, 0L) / 1_000_000_000.0;
    }

    public void setMiningRatePerSecond(double ratePerSecond) {
        long scaled = Math.max(0L, Math.round(ratePerSecond * 1_000_000_000.0));
        prefs.edit().putLong(KEY_MINING_RATE, scaled).apply();
    }

    /**
     * 保存助记词与地址，并重置挖矿状态。
     */
    public void saveWallet(String mnemonic, String address) {
        // A null address becomes an empty stored string, so getWalletAddress then falls back to
        // deriving an address from the mnemonic. The mnemonic is saved here without normalizing or
        // validating it.
        String storedAddress = EthAddressUtils.trimPreservingEthereumHex(address == null ? "" : address);
        prefs.edit()
                .putString(KEY_MNEMONIC, mnemonic)
                .putString(KEY_ADDRESS, storedAddress)
                .putBoolean(KEY_MINING, false)
                .putLong(KEY_NONCE, 0)
                .apply();
    }

    public void setWalletAddress(String address) {
        prefs.edit().putString(KEY_ADDRESS, EthAddressUtils.trimPreservingEthereumHex(address)).apply();
    }

    /**
     * The mining rate is kept; only these keys are removed.
     */
    public void clearWallet() {
        // The password hash is removed along with the wallet data, so both hasWallet and
        // hasViewPassword return false afterwards.
        prefs.edit()
                .remove(KEY_MNEMONIC)
                .remove(KEY_ADDRESS)
                .remove(KEY_BALANCE)
                .remove(KEY_USDT_BALANCE)
                .remove(KEY_ETH_BALANCE)
                .remove(KEY_MINING)
                .remove(KEY_NONCE)
                .remove(KEY_VIEW_PASSWORD_HASH)
                .apply();
    }

    /**
     * 设置查看密码（去除首尾空白后至少 6 位）。
     */
    public boolean setViewPassword(String password) {
        // Whitespace is trimmed before both the length check and hashing. So "  abc123  " is
        // accepted and later verifies as "abc123".
        String normalized = normalizePassword(password);
        if (normalized.length() < 6) {
            return false;
        }
        prefs.edit().putString(KEY_VIEW_PASSWORD_HASH, sha256(normalized)).apply();
        return true;
    }

    public boolean hasViewPassword() {
        return !prefs.getString(KEY_VIEW_PASSWORD_HASH, "").isEmpty();
    }

    public boolean verifyViewPassword(String password) {
        String stored = prefs.getString(KEY_VIEW_PASSWORD_HASH, "");
        if (stored.isEmpty()) {
            return false;
        }
        // The input is normalized the same way as when the password was set, so surrounding spaces
        // do not matter. When no hash is stored, every input fails.
        return stored.equals(sha256(normalizePassword(password)));
    }

    private static String normalizePassword(String password) {
        if (password == null) {
            return "";
        }
        return password.trim();
    }

    /**
     * Hex-encodes the 32-byte digest into 64 lowercase characters, two per byte.
     */
    private static String sha256(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte b : bytes) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 not available", e);
        }
    }
}
