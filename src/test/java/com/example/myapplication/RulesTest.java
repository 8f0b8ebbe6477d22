/*
 * Tests the stored rules beneath the features without driving screens: mnemonic normalising and
 * validity, the view password, address masking, invite-code parsing from links and typed input,
 * the mining tick loop and the version label. Each test calls the rule's class directly and checks
 * its result or the backend record.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the wallet, invite, mining and version features rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestSupport {

    @Test
    public void mnemonicsAreNormalisedAndOnlyTwelveOrTwentyFourLetterWordsPass() {
        String twelve = PHRASE;
        // Upper case, tabs, newlines and doubled spaces all normalise back to the single-spaced
        // lower-case phrase.
        assertEquals(twelve, WalletManager.normalizeMnemonic(" " + twelve.toUpperCase().replace(" ", " \n ") + "\t"));
        assertTrue(WalletManager.isValidMnemonic(twelve + " " + twelve));
        assertFalse(WalletManager.isValidMnemonic(twelve + " extra"));
        // A digit inside a word fails, and so do two spaces between words, as validity is checked
        // on the text as given.
        assertFalse(WalletManager.isValidMnemonic(twelve.replace("apple", "app1e")));
        assertFalse(WalletManager.isValidMnemonic(twelve.replace(" ", "  ")));
        assertFalse(WalletManager.isValidMnemonic(""));
        assertFalse(new WalletManager(context()).importWallet(null));
    }

    @Test
    public void viewPasswordIsTrimmedNeedsSixCharactersAndGoesWithTheWallet() {
        WalletManager wallet = new WalletManager(context());
        saveWallet(PHRASE);
        assertFalse(wallet.verifyViewPassword(""));
        // Five characters after trimming is too short, so nothing is stored.
        assertFalse(wallet.setViewPassword("  12345 "));
        assertFalse(wallet.hasViewPassword());
        assertTrue(wallet.setViewPassword(" 123456 "));
        assertTrue(wallet.verifyViewPassword("123456"));
        assertFalse(wallet.verifyViewPassword("1234567"));
        wallet.setMiningRatePerSecond(0.5);
        // Clearing the wallet removes its view password too but keeps the mining rate, which is
        // not tied to the wallet.
        wallet.clearWallet();
        assertFalse(wallet.hasWallet());
        assertFalse(wallet.hasViewPassword());
        assertEquals(0.5, wallet.getMiningRatePerSecond(), 0);
        // Masking keeps the first 6 and last 6 characters and puts six asterisks between them.
        assertEquals("0x1234******abcdef", maskOf("0x1234567890abcdef"));
    }

    private static String maskOf(String address) {
        WalletManager wallet = new WalletManager(context());
        wallet.setWalletAddress(address);
        return wallet.getMaskedAddress();
    }

    private static String inviteFrom(String link) {
        PendingInviteStore.mergeFromIntent(context(), new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        return PendingInviteStore.peek(context());
    }

    @Test
    public void inviteLinksOfEveryFormKeepTheirNormalisedCode() {
        // The code is the first 8 hex digits after an optional 0x, uppercased, with other
        // characters dropped; an invite parameter wins over code. Links with no usable code leave
        // the stored code as it was, which is why the last two give the earlier CAFE0001.
        assertEquals("AB12CD34", inviteFrom("https://www.backend.example/app/0xab12-cd34ef/more"));
        assertEquals("11112222", inviteFrom("https://www.backend.example/join?code=22223333&invite=1111222233"));
        assertEquals("22223333", inviteFrom("https://www.backend.example/join?code=22223333"));
        assertEquals("CAFE0001", inviteFrom("ctb://invite?code=cafe0001"));
        assertEquals("CAFE0001", inviteFrom("https://www.backend.example/app/zzzz"));
        assertEquals("CAFE0001", inviteFrom("https://www.backend.example/other"));
        // Typed input follows the same rule: "0xdeadbeef99" keeps DEADBEEF.
        PendingInviteStore.syncFromUserInput(context(), "  0xdeadbeef99 ");
        assertEquals("DEADBEEF", PendingInviteStore.peek(context()));
        PendingInviteStore.clear(context());
        assertEquals("", PendingInviteStore.peek(context()));
    }

    @Test
    public void miningTicksRunWhileTheFlagIsSetAndStopWithIt() {
        String address = saveWallet(PHRASE);
        WalletManager wallet = new WalletManager(context());
        wallet.setMining(true);
        MiningSyncScheduler.get(context()).syncWithLocalState();
        waitUntil(() -> backend.wallet(address) != null && backend.wallet(address).lastTickAt > 0);
        long firstTick = backend.wallet(address).lastTickAt;
        // Another tick within 1.2 seconds shows the loop keeps running while the flag is set.
        runFor(1200);
        assertTrue(backend.wallet(address).lastTickAt > firstTick);

        wallet.setMining(false);
        // The first wait lets a tick already under way finish; the second checks that none
        // follows.
        runFor(1200);
        long lastTick = backend.wallet(address).lastTickAt;
        runFor(2200);
        assertEquals(lastTick, backend.wallet(address).lastTickAt);
    }

    @Test
    public void versionLabelsJoinTheMinorParts() {
        assertEquals("V1.16", AppVersion.displayLabelFromName("1.16"));
        // Parts after the first are joined without dots, so "1.2.3" shows as V1.23; an empty name
        // falls back to the build's version.
        assertEquals("V1.23", AppVersion.displayLabelFromName("1.2.3"));
        assertEquals("V" + BuildConfig.VERSION_NAME, AppVersion.displayLabelFromName(""));
    }
}
