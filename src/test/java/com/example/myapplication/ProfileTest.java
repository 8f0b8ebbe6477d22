/*
 * Works the profile tab's buttons and checks what they store, show and start. The view password
 * guards both the address screen and the mining tab's ETH top-up: the first press sets it, later
 * presses must match it, and a wrong one starts nothing. Other tests cover the summary text,
 * changing the password, switching wallet, language and theme choices and the about screen.
 * Results are read from the latest dialog, the latest toast, the stored settings or the next
 * started activity.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {

    /**
     * Opens the profile tab and waits for its summary view, returning the activity that holds it.
     */
    private static MainActivity openProfile() {
        return openTab(R.id.tab_profile, R.id.profileSummaryText);
    }

    /**
     * Types into the single text field of the newest dialog, confirms it, and returns the toast
     * the app then shows.
     */
    private static String answer(String typed) {
        ((EditText) shadowOf(latestDialog()).getView()).setText(typed);
        clickOk();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Presses a button that asks for the view password, answers it, and returns the activity it
     * started, or null when the password was refused.
     */
    private static Intent clickAndTakeStarted(MainActivity activity, int button, String password) {
        activity.findViewById(button).performClick();
        answer(password);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void viewButtonsAskForThePasswordThenShowAddressQrAndPhrase() {
        MainActivity activity = openProfile();
        activity.findViewById(R.id.viewAddressButton).performClick();
        assertEquals("Set a view password", shadowOf(latestDialog()).getTitle().toString());
        // " 12345 " is five characters once trimmed, too short to be set, so no password exists
        // yet and the next press asks to set one again.
        assertEquals("Wrong or too short password", answer(" 12345 "));
        activity.findViewById(R.id.viewAddressButton).performClick();
        assertEquals("Password set", answer("secret1"));

        // A wrong password starts nothing, so the next started activity is null.
        assertEquals(null, clickAndTakeStarted(activity, R.id.viewAddressButton, "secret2"));
        assertEquals("Wrong or too short password", ShadowToast.getTextOfLatestToast());
        // The spaces around the right password are trimmed before it is compared.
        Intent shown = clickAndTakeStarted(activity, R.id.viewAddressButton, " secret1 ");
        assertEquals(WalletAddressActivity.class.getName(), shown.getComponent().getClassName());

        // The address screen is built from the intent that was captured, as it would be started.
        WalletAddressActivity screen = Robolectric.buildActivity(WalletAddressActivity.class, shown).setup().get();
        String address = new WalletManager(screen).getWalletAddress();
        assertEquals("Address: " + address, text(root(screen), R.id.walletAddressValueText));
        assertEquals("Phrase: " + PHRASE, text(root(screen), R.id.walletMnemonicValueText));
        assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.walletAddressQrImage)).getDrawable()).getBitmap());
        screen.findViewById(R.id.copyWalletAddressButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.findViewById(R.id.copyWalletMnemonicButton).performClick();
        assertEquals(PHRASE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The mining tab's top-up button asks for the same password.
        ((BottomNavigationView) activity.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.tab_miming);
        // The tab's views are created after the selection, so the wait is needed before the button
        // can be found.
        waitUntil(() -> activity.findViewById(R.id.ethTopUpButton) != null);
        assertEquals(null, clickAndTakeStarted(activity, R.id.ethTopUpButton, "wrong1"));
        assertEquals(WalletAddressActivity.class.getName(),
                clickAndTakeStarted(activity, R.id.ethTopUpButton, "secret1").getComponent().getClassName());
    }

    @Test
    public void summaryComesFromTheProfileRepositoryWithLanguageAndTheme() {
        MainActivity activity = openProfile();
        waitUntil(() -> text(root(activity), R.id.profileSummaryText).startsWith("Device ID"));
        // The summary uses the defaults of a fresh install: Chinese language label, dark theme and
        // a zero asset total, with full-width colons in the last two lines.
        assertEquals("Device ID: " + new DeviceIdentityManager(activity).getDeviceId()
                        + "\nTier: Miner LV1\nTotal asset: 0.00 USDT\n\nLanguage：中文\nTheme：Dark",
                text(root(activity), R.id.profileSummaryText));
        assertEquals(View.GONE, activity.findViewById(R.id.copyActionsRow).getVisibility());
    }

    @Test
    public void passwordChangeChecksTheOldOneFirst() {
        MainActivity activity = openProfile();
        new WalletManager(activity).setViewPassword("secret1");
        activity.findViewById(R.id.changePasswordButton).performClick();
        // The dialog holds two fields: the old password first, then the new one.
        LinearLayout fields = (LinearLayout) shadowOf(latestDialog()).getView();
        ((EditText) fields.getChildAt(0)).setText("wrong12");
        ((EditText) fields.getChildAt(1)).setText("newpass");
        clickOk();
        assertEquals("Wrong or too short password", ShadowToast.getTextOfLatestToast());
        // A wrong old password leaves the stored one unchanged.
        assertTrue(new WalletManager(activity).verifyViewPassword("secret1"));

        activity.findViewById(R.id.changePasswordButton).performClick();
        fields = (LinearLayout) shadowOf(latestDialog()).getView();
        ((EditText) fields.getChildAt(0)).setText("secret1");
        ((EditText) fields.getChildAt(1)).setText("newpass");
        clickOk();
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertTrue(new WalletManager(activity).verifyViewPassword("newpass"));
    }

    @Test
    public void switchWalletClearsItAndReturnsToTheEntryScreen() {
        MainActivity activity = openProfile();
        activity.findViewById(R.id.switchWalletButton).performClick();
        clickOk();
        assertFalse(new WalletManager(activity).hasWallet());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // Both flags together start the entry screen in a fresh task, so no tab screen of the
        // cleared wallet stays behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        MainActivity entry = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertNotNull(entry.findViewById(R.id.createWalletButton));
        assertEquals(View.GONE, entry.findViewById(R.id.bottomNav).getVisibility());
    }

    @Test
    public void languageAndThemeAreStoredAppliedAndRebuildTheScreen() {
        MainActivity activity = openProfile();
        activity.findViewById(R.id.languageButton).performClick();
        // Item 1 of the language list is English, stored as "en" and applied app-wide at once.
        shadowOf(latestDialog()).clickOnItem(1);
        assertEquals("en", new AppSettingsManager(activity).getLanguage());
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags());

        // Changing the language rebuilds the screen, so a new activity is launched to reach the
        // theme button.
        MainActivity current = launch();
        ((BottomNavigationView) current.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.tab_profile);
        waitUntil(() -> current.findViewById(R.id.themeButton) != null);
        // Each press flips the theme: dark becomes light, then light becomes dark again.
        current.findViewById(R.id.themeButton).performClick();
        assertEquals("light", new AppSettingsManager(current).getThemeMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        current.findViewById(R.id.themeButton).performClick();
        assertEquals("dark", new AppSettingsManager(current).getThemeMode());
    }

    @Test
    public void aboutScreenShowsTheVersionLabelAndCloses() {
        MainActivity activity = openProfile();
        activity.findViewById(R.id.aboutUsButton).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Version V1.16", text(root(about), R.id.aboutVersionText));
        MaterialToolbar toolbar = about.findViewById(R.id.aboutToolbar);
        assertEquals("About", toolbar.getTitle().toString());
        // The toolbar's navigation button is an ImageButton child; clicking it closes the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(about.isFinishing());
    }
}
