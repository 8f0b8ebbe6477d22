/*
 * Checks what the app shows and applies at start: the wallet entry screen and dark theme on a
 * fresh install, the tabs opened on mining with the saved language and theme once a wallet exists,
 * and the application's start clearing a mining flag left set and reporting the stop to the
 * backend.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void newInstallShowsWalletEntryInTheDarkDefault() {
        MainActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.bottomNav).getVisibility());
        assertEquals("Create wallet", text(root(activity), R.id.createWalletButton));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void walletOpensTheTabsOnMiningWithTheSavedLanguageAndTheme() {
        saveWallet(PHRASE);
        AppSettingsManager settings = new AppSettingsManager(context());
        settings.setLanguage("en");
        settings.setThemeMode("light");
        // Night mode is forced on first, so a switch to off can only come from the saved light
        // theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        MainActivity activity = launch();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MiningFragment);
        BottomNavigationView nav = activity.findViewById(R.id.bottomNav);
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertEquals(R.id.tab_miming, nav.getSelectedItemId());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // Every further screen applies the saved language as it opens.
        Robolectric.buildActivity(AboutUsActivity.class).setup();
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags());
    }

    @Test
    public void applicationStartClearsAMiningFlagLeftFromTheLastRunAndReportsTheStop() {
        String address = saveWallet(PHRASE);
        WalletManager wallet = new WalletManager(context());
        wallet.setMining(true);

        ((CtbApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertFalse(wallet.isMining());
        waitUntil(() -> backend.wallet(address) != null);
        assertFalse(backend.wallet(address).mining);
        // A recorded tick shows the stop was sent to the backend, not only cleared on the device.
        assertTrue(backend.wallet(address).lastTickAt > 0);
    }
}
