/*
 * Covers getting a wallet onto a device: creating one, importing a phrase, and carrying an invite
 * code from a link or the clipboard through to the backend. A created phrase is checked against
 * the English word list and its checksum, and its address against the one derived from it. The
 * invite test makes one wallet known to the backend, switches to a new one opened from that
 * wallet's share link, and checks the inviter's list screen shows the newcomer.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WalletEntryTest extends AppTestSupport {

    /**
     * The word list resource holds one word per line; a word's index in this list is its 11-bit
     * value.
     */
    private static List<String> bip39Words() throws IOException {
        try (InputStream in = context().getResources().openRawResource(R.raw.bip39_english)) {
            return Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"));
        }
    }

    private static void assertTabsOnMining(MainActivity activity) {
        BottomNavigationView nav = activity.findViewById(R.id.bottomNav);
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertEquals(R.id.tab_miming, nav.getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MiningFragment);
    }

    private static void importPhrase(MainActivity activity, String phrase) {
        activity.findViewById(R.id.importWalletButton).performClick();
        ((EditText) shadowOf(latestDialog()).getView()).setText(phrase);
        clickOk();
    }

    @Test
    public void createShowsTwelveBip39WordsAndAddressThenTheMiningTab() throws IOException, NoSuchAlgorithmException {
        MainActivity activity = launch();
        activity.findViewById(R.id.createWalletButton).performClick();

        AlertDialog dialog = latestDialog();
        ViewGroup grid = dialog.findViewById(R.id.mnemonicGrid);
        assertEquals(12, grid.getChildCount());
        List<String> words = bip39Words();
        for (int i = 0; i < 12; i++) {
            String chip = ((TextView) grid.getChildAt(i)).getText().toString();
            // Each chip reads as its position and a dot before a list word, e.g. "1. apple".
            assertTrue(chip, chip.startsWith((i + 1) + ". ") && words.contains(chip.substring(chip.indexOf(' ') + 1)));
        }
        WalletManager wallet = new WalletManager(activity);
        // The last 4 of the 132 bits are the first 4 bits of the SHA-256 of the 128 before them.
        BigInteger bits = BigInteger.ONE;
        for (String word : wallet.getMnemonic().split(" ")) {
            bits = bits.shiftLeft(11).add(BigInteger.valueOf(words.indexOf(word)));
        }
        byte[] entropy = Arrays.copyOfRange(bits.shiftRight(4).toByteArray(), 1, 17);
        assertEquals((MessageDigest.getInstance("SHA-256").digest(entropy)[0] & 0xff) >> 4, bits.intValue() & 0xf);
        assertTrue(wallet.getWalletAddress().matches("0x[0-9a-f]{40}"));
        // The address shown is the one derived from the phrase itself.
        assertEquals(MiningSimulator.shortAddress(wallet.getMnemonic()), wallet.getWalletAddress());
        assertEquals("Address: " + wallet.getWalletAddress(), text(dialog.getWindow().getDecorView(), R.id.generatedWalletAddressText));

        clickOk();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MiningFragment);
        assertTabsOnMining(activity);
    }

    @Test
    public void importTakesAPhraseInAnyCaseAndSpacingAndRefusesOthers() {
        MainActivity activity = launch();
        importPhrase(activity, "one two three");
        assertEquals("Enter 12 or 24 English words", ShadowToast.getTextOfLatestToast());
        assertFalse(new WalletManager(activity).hasWallet());

        // Mixed case, tabs and extra spaces all normalise to the stored phrase.
        importPhrase(activity, "  Apple bridge\tCRYSTAL dragon  ember forest galaxy harbor island jungle kingdom Legend ");
        assertEquals(PHRASE, new WalletManager(activity).getMnemonic());
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MiningFragment);
        assertTabsOnMining(activity);
    }

    @Test
    public void inviteLinkCodeIsShownPastedAndBoundSoTheInviterListsTheNewWallet() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.backend.example/app/0xab12cd34ef"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        MainActivity linked = controller.get();
        assertEquals("AB12CD34", text(linked.getWindow().getDecorView(), R.id.inviteCodeInput));
        // A new link arriving at the running screen replaces the code shown.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ctb://invite?code=c0ffee77")));
        assertEquals("C0FFEE77", text(linked.getWindow().getDecorView(), R.id.inviteCodeInput));

        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", " 9f00aa11 "));
        linked.findViewById(R.id.pasteInviteButton).performClick();
        // Pasting trims the clipboard text but doesn't uppercase it.
        assertEquals("9f00aa11", text(linked.getWindow().getDecorView(), R.id.inviteCodeInput));

        // Wallet A becomes known to the backend, then this device switches to a new wallet B.
        String inviter = saveWallet(PHRASE);
        launch();
        waitUntil(() -> backend.wallet(inviter) != null);
        // Clearing the wallet leaves wallet A on the backend while this device starts over.
        new WalletManager(context()).clearWallet();

        // The code in the share link is the 8 characters after the inviter's 0x, uppercased.
        String shareLink = backend.baseUrl() + "app/" + inviter.substring(2, 10).toUpperCase();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(shareLink))).setup().get();
        assertEquals(inviter.substring(2, 10).toUpperCase(), text(activity.getWindow().getDecorView(), R.id.inviteCodeInput));
        activity.findViewById(R.id.createWalletButton).performClick();
        String invitee = new WalletManager(activity).getWalletAddress();
        // The stored code is removed once binding succeeds, so an empty store marks the end of
        // binding.
        waitUntil(() -> PendingInviteStore.peek(activity).isEmpty());
        assertEquals("Invite code bound", ShadowToast.getTextOfLatestToast());
        assertEquals(inviter, backend.wallet(invitee).invitedBy);

        MinerInviteActivity invite = Robolectric.buildActivity(MinerInviteActivity.class,
                new Intent(context(), MinerInviteActivity.class).putExtra(MinerInviteActivity.EXTRA_ADDRESS, inviter))
                .setup().get();
        waitUntil(() -> !text(invite.getWindow().getDecorView(), R.id.invitedUsersText).isEmpty());
        // Invited wallets are listed as the first 6 characters, an ellipsis, and the last 4 of the
        // 42-character address.
        assertEquals(invitee.substring(0, 6) + "…" + invitee.substring(38),
                text(invite.getWindow().getDecorView(), R.id.invitedUsersText));
    }
}
