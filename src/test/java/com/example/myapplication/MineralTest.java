/*
 * UI tests for the mining tab and the screens it opens, run against the local backend or offline.
 * openMineral opens the tab, waits for the sync overlay to go away and keeps the activity.
 * openFrom clicks a button on that activity, checks the target class of the started intent and
 * builds that activity from the intent. Tests compare what is shown with backend state, such as
 * the wallet's sign-in days, and with the rate formula points × 0.01 / 60.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineralTest extends AppTestSupport {

    private MainActivity activity;

    private View openMineral() {
        // The overlay's presence marks the mining screen as in place, and the second wait lets the
        // first sync finish.
        activity = openTab(R.id.tab_mineral, R.id.minerSyncOverlay);
        waitUntil(() -> activity.findViewById(R.id.minerSyncOverlay).getVisibility() == View.GONE);
        return root(activity);
    }

    private static int totalPoints(View root) {
        // Reads the number after the "Total points: " prefix; any other text format makes parseInt
        // throw.
        return Integer.parseInt(text(root, R.id.minerPointsTotalText).replace("Total points: ", ""));
    }

    private <T extends Activity> T openFrom(int button, Class<T> type) {
        activity.findViewById(button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The class names are compared because the intent names its target by component.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void backendProfileShowsAndSigningInOnceADayRaisesThePoints() {
        View root = openMineral();
        String address = new WalletManager(activity).getWalletAddress();
        assertEquals("LV1", text(root, R.id.minerLevelLeftText));
        assertEquals("LV2", text(root, R.id.minerLevelRightText));
        assertEquals("Level reward: 100", text(root, R.id.minerPointsLevelRewardText));
        assertEquals("Sign-in: 0", text(root, R.id.minerPointsSignInText));
        int before = totalPoints(root);
        // The rate badge shows points × 0.01 / 60 with six decimals, e.g. 100 points give
        // 0.016667.
        assertEquals(String.format(java.util.Locale.US, "%.6f", before * 0.01 / 60), text(root, R.id.minerRateBadgeText));

        View signIn = root.findViewById(R.id.minerSignInButton);
        signIn.performClick();
        // Signing in adds one point and disables the button, and the backend records one sign-in
        // day.
        waitUntil(() -> "Signed in".equals(text(root, R.id.minerSignInButton)));
        assertEquals(before + 1, totalPoints(root));
        assertFalse(signIn.isEnabled());
        assertEquals(1, backend.wallet(address).signInDays.size());

        // The day count stays at one after the repeat click. Clearing the ctb_miner preferences
        // below is what lets the next click reach the backend, so what the app stored there stops
        // this repeat.
        signIn.performClick();
        runFor(300);
        assertEquals(1, backend.wallet(address).signInDays.size());

        // A second sign-in the same day that reaches the backend is refused there.
        activity.getSharedPreferences("ctb_miner", Context.MODE_PRIVATE).edit().clear().commit();
        signIn.performClick();
        waitUntil(signIn::isEnabled);
        // The backend's refusal surfaces as the generic unreachable toast, and the day count stays
        // at one.
        assertEquals("The server cannot be reached", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.wallet(address).signInDays.size());
    }

    @Test
    public void offlineTheLocalModelShowsAndSignsIn() {
        // Offline, signing in is local and immediate, so the checks below need no wait.
        goOffline();
        View root = openMineral();
        assertTrue(text(root, R.id.minerLevelLeftText).startsWith("LV"));
        int before = totalPoints(root);
        root.findViewById(R.id.minerSignInButton).performClick();
        assertEquals("Signed in", text(root, R.id.minerSignInButton));
        assertEquals(before + 1, totalPoints(root));
        assertFalse(root.findViewById(R.id.minerSignInButton).isEnabled());
    }

    @Test
    public void rankingListsTheMinersWithTheCallersRank() throws Exception {
        openMineral();
        // Crediting 0 ETH gives the backend a second address, so the ranking holds two miners with
        // the caller first.
        creditEth("0x00000000000000000000000000000000000000bb", 0);
        MinerRankingActivity ranking = openFrom(R.id.minerRankButton, MinerRankingActivity.class);
        waitUntil(() -> text(root(ranking), R.id.myRankValueText).startsWith("My rank"));
        assertEquals("My rank: 1 of 2", text(root(ranking), R.id.myRankValueText));
        RecyclerView list = ranking.findViewById(R.id.rankingRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void inviteScreenShowsTheCodeAndCopiesTheShareLink() {
        openMineral();
        String address = new WalletManager(activity).getWalletAddress();
        // The invite code is address characters 2 to 9 upper-cased, the same slice the backend
        // uses for the shaft name.
        String code = address.substring(2, 10).toUpperCase();
        MinerInviteActivity invite = openFrom(R.id.minerInviteButton, MinerInviteActivity.class);
        waitUntil(() -> text(root(invite), R.id.inviteCodeText).equals("Invite code: " + code));
        assertEquals("-", text(root(invite), R.id.invitedUsersText));
        assertNotNull(((ImageView) invite.findViewById(R.id.downloadQrImage)).getDrawable());
        invite.findViewById(R.id.copyShareButton).performClick();
        assertEquals("Share link copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The share link is the backend's base URL followed by app/ and the code.
        assertEquals(backend.baseUrl() + "app/" + code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        goOffline();
        // The activity is built straight from an intent with the address extra, so it loads with
        // no backend and shows N/A.
        MinerInviteActivity offline = Robolectric.buildActivity(MinerInviteActivity.class,
                new Intent(context(), MinerInviteActivity.class).putExtra(MinerInviteActivity.EXTRA_ADDRESS, address))
                .setup().get();
        assertEquals("Invite code: N/A", text(root(offline), R.id.inviteCodeText));
        offline.findViewById(R.id.copyShareButton).performClick();
        assertEquals("No share link yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDetailAndTheFiveRuleScreens() {
        View root = openMineral();
        int points = totalPoints(root);
        MiningRateDetailActivity rate = openFrom(R.id.minerRateBadgeButton, MiningRateDetailActivity.class);
        // The rate screen repeats the points shown on the tab and applies the same formula.
        assertEquals("Effective points: " + points, text(root(rate), R.id.ratePointsText));
        assertEquals(String.format(java.util.Locale.US, "Rate: %.6f CTB/s", points * 0.01 / 60),
                text(root(rate), R.id.rateResultText));

        int[] buttons = {R.id.levelRuleButton, R.id.signInRuleButton, R.id.inviteRuleButton,
                R.id.levelRewardRuleButton, R.id.hardwareRuleButton};
        // Titles follow the button order. Index 3 is the level-reward screen and index 4 the
        // hardware screen, and both get extra checks.
        String[] titles = {"Level rules", "Sign-in rules", "Invite rules", "Level reward rules", "Hardware rules"};
        for (int i = 0; i < buttons.length; i++) {
            MinerInfoActivity info = openFrom(buttons[i], MinerInfoActivity.class);
            assertEquals(titles[i], text(root(info), R.id.infoTitleText));
            // A fresh wallet is at LV1 with no bonus, and every rule screen shows this.
            assertEquals("Current level: LV1 (bonus 0%)", text(root(info), R.id.infoFooterText));
            ViewGroup container = info.findViewById(R.id.infoContainer);
            assertTrue(container.getChildCount() > 0);
            if (i == 3) {
                assertEquals("Level LV1 pays 100 points.", ((TextView) container.getChildAt(1)).getText().toString());
            }
            if (i == 4) {
                // The hardware text is checked against the same device read and scoring functions
                // the app uses, so the check does not depend on the machine.
                MinerUiCalculator.HardwareInfo hw = MinerDeviceInfo.read(info).hardware;
                String shown = ((TextView) container.getChildAt(0)).getText().toString();
                assertTrue(shown, shown.startsWith("CPU: " + hw.cpuModel + " (score "
                        + MinerUiCalculator.cpuScore(hw.cpuModel) + ")\nRAM: " + hw.memoryMb + " MB (score "));
                assertTrue(shown.contains("\nROM: " + hw.romMb + " MB (score " + MinerUiCalculator.romScore(hw.romMb)));
            }
            info.findViewById(R.id.infoBackButton).performClick();
            // The back button finishes the info screen before the next button is tried.
            assertTrue(info.isFinishing());
        }
    }
}
