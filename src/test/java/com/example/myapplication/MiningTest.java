/*
 * Drives the mining, exchange and transfer panels of the main screen through their controls and
 * checks each result against both the backend's wallet record and the balances shown on screen.
 * Mining is started and stopped by the one button, and credits are compared with the rate times
 * the time that really passed. Exchange and transfer are fed bad inputs first, in the order the
 * screen checks them, and then a good one whose arrival is seen in the last toast. Backend
 * balances are set before a screen launches so that it loads them.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MiningTest extends AppTestSupport {

    /**
     * Reads the number after the first colon of a label: "USDT balance: 0.425" gives "0.425" after
     * trimming, then 0.425. With no colon, indexOf gives -1, so the whole label is parsed.
     */
    private static double shownAmount(View root, int id) {
        String shown = text(root, id);
        return Double.parseDouble(shown.substring(shown.indexOf(':') + 1).trim());
    }

    /** Launches with the wallet known to the backend and waits until the balances are in. */
    private View launchSynced() {
        View root = root(launch());
        // Both patterns must match, so the wait ends only once the USDT and ETH labels hold digits
        // rather than their initial text.
        waitUntil(() -> text(root, R.id.usdtBalanceText).matches("USDT balance: [0-9.]+")
                && text(root, R.id.transferEthBalanceText).matches("ETH: [0-9.]+"));
        return root;
    }

    /**
     * Returns the newest toast right after the click, which is the screen's own answer only for
     * checks made before any backend call; successful exchanges must be awaited instead.
     */
    private static String exchange(View root, String amount) {
        ((EditText) root.findViewById(R.id.exchangeAmountInput)).setText(amount);
        root.findViewById(R.id.exchangeConfirmButton).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills amount and address before the click, as the transfer checks read both fields.
     */
    private static String transfer(View root, String amount, String address) {
        ((EditText) root.findViewById(R.id.transferAmountInput)).setText(amount);
        ((EditText) root.findViewById(R.id.transferAddressInput)).setText(address);
        root.findViewById(R.id.transferConfirmButton).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void miningAddsRateTimesSecondsOnTheBackendAndStopReportsIt() {
        String address = saveWallet(PHRASE);
        View root = root(launch());
        waitUntil(() -> text(root, R.id.miningHashrateText).startsWith("Rate:"));
        double rate = new WalletManager(context()).getMiningRatePerSecond();
        assertTrue(rate > 0);

        // While mining is being set up, the panel shows and the button is disabled, so a second
        // click can't start it twice.
        root.findViewById(R.id.miningButton).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.miningBootstrapPanel).getVisibility());
        assertFalse(root.findViewById(R.id.miningButton).isEnabled());
        waitUntil(() -> root.findViewById(R.id.miningBootstrapPanel).getVisibility() == View.GONE);
        assertTrue(backend.wallet(address).mining);
        assertEquals("Stop mining", text(root, R.id.miningButton));

        double held = backend.wallet(address).ctb;
        double shown = shownAmount(root, R.id.balanceText);
        // The time is measured around the wait, not assumed to be 3 seconds. With a rate of 0.2
        // per second and 3.1 seconds measured, 0.62 is expected on the backend and on screen, with
        // 0.3 of leeway, so a tick early or late still passes.
        long started = System.currentTimeMillis();
        runFor(3000);
        double seconds = (System.currentTimeMillis() - started) / 1000d;
        assertEquals(rate * seconds, backend.wallet(address).ctb - held, rate * 1.5);
        assertEquals(rate * seconds, shownAmount(root, R.id.balanceText) - shown, rate * 1.5);

        root.findViewById(R.id.miningButton).performClick();
        waitUntil(() -> !backend.wallet(address).mining);
        assertEquals("Start mining", text(root, R.id.miningButton));
        assertFalse(new WalletManager(context()).isMining());
    }

    @Test
    public void exchangeRefusesBadAmountsAndMovesGoodOnesToUsdtAtTheRate() {
        String address = saveWallet(PHRASE);
        launch();
        waitUntil(() -> backend.wallet(address) != null);
        // The balance is set on the backend record after the first launch has registered the
        // wallet, so the next launch reads 10 CTB.
        backend.wallet(address).ctb = 10;
        View root = launchSynced();
        assertEquals("1 CTB = 0.085 USDT", text(root, R.id.exchangeRateText));

        assertEquals("Enter an amount above 0", exchange(root, ""));
        assertEquals("Enter an amount above 0", exchange(root, "1,5x"));
        assertEquals("Enter an amount above 0", exchange(root, "0"));
        // 10.5 is above the 10 CTB held, so the balance check refuses it before any request.
        assertEquals("Not enough CTB", exchange(root, "10.5"));
        new WalletManager(context()).setMining(true);
        // Exchanging is refused while the stored mining flag is set, whatever the amount.
        assertEquals("Stop mining first", exchange(root, "5"));
        new WalletManager(context()).setMining(false);

        // At 0.085 USDT per CTB, 5 CTB gives 0.425 USDT, leaving 5 of the 10 CTB.
        exchange(root, "5");
        assertFalse(root.findViewById(R.id.exchangeConfirmButton).isEnabled());
        waitUntil(() -> "Exchanged 5.000000 CTB for 0.425 USDT".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, backend.wallet(address).ctb, 1e-9);
        assertEquals(0.425, backend.wallet(address).usdt, 1e-9);
        assertEquals(5, shownAmount(root, R.id.exchangeCtbBalanceText), 1e-9);
        assertEquals(0.425, shownAmount(root, R.id.usdtBalanceText), 1e-9);

        // The backend refuses what it no longer holds, though the screen still shows 5 CTB.
        backend.wallet(address).ctb = 1;
        exchange(root, "4");
        waitUntil(() -> "Not enough CTB".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.wallet(address).ctb, 1e-9);
    }

    @Test
    public void transferChecksAmountBalanceAddressAndEthThenSucceeds() throws IOException {
        String address = saveWallet(PHRASE);
        launch();
        waitUntil(() -> backend.wallet(address) != null);
        backend.wallet(address).usdt = 5;
        // The controller is kept so that the screen can be paused and resumed later to reload
        // balances.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View root = root(controller.get());
        waitUntil(() -> text(root, R.id.transferUsdtBalanceText).equals("Available USDT: 5"));
        String target = "0x00000000000000000000000000000000000000aa";

        assertEquals("Enter an amount above 0", transfer(root, "abc", target));
        assertEquals("Enter an amount above 0", transfer(root, "0", target));
        assertEquals("Not enough USDT", transfer(root, "6", target));
        assertEquals("Enter a 0x address of 40 hex digits", transfer(root, "2", "0x1234"));
        // Amount, balance and address all pass here, so only the missing ETH stops the transfer.
        assertEquals("Not enough ETH for the transfer", transfer(root, "2", target));

        creditEth(address, 0.5);
        // Pausing and resuming makes the screen load its balances again, which picks up the
        // credited ETH.
        controller.pause().resume();
        waitUntil(() -> text(root, R.id.transferEthBalanceText).equals("ETH: 0.5"));
        // The address is padded with spaces to show it is trimmed before the 40-hex-digit check.
        transfer(root, "2", " " + target + " ");
        assertFalse(root.findViewById(R.id.transferConfirmButton).isEnabled());
        waitUntil(() -> ("Sent to " + target).equals(ShadowToast.getTextOfLatestToast()));
        // The button is enabled again once the send has finished.
        assertTrue(root.findViewById(R.id.transferConfirmButton).isEnabled());
    }
}
