/*
 * Hosts the main screen: a bottom bar that swaps four tab fragments in one container, or a wallet
 * entry screen with the bar hidden when no wallet exists. When the entry fragment reports a wallet
 * through the Host callback, the bar appears and the mining tab is shown. Every tab change goes
 * through one commit path, which retries once after a post if the transaction is refused.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends CtbBaseActivity implements WalletEntryFragment.Host {

    private BottomNavigationView bottomNav;
    private void bindViews() {
        bottomNav = findViewById(R.id.bottomNav);
    }

    private void bindActions() {
        bottomNav.setOnItemSelectedListener(this::onNavItemSelected);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PendingInviteStore.mergeFromIntent(this, getIntent());

        bindViews();
        refreshBottomNavLabels();
        syncBottomNavVisibility();
        bindActions();
        MiningSyncScheduler.get(this).syncWithLocalState();
        AppUpdateChecker.checkOnLaunch(this, true);

        // A fresh start picks the first screen; on restore the fragment manager brings back the
        // previous fragment, so only the bar's visibility is re-derived from wallet state.
        if (savedInstanceState == null) {
            showInitialScreen();
        } else {
            syncBottomNavVisibility();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent; if the wallet entry
        // screen is showing, it is told to display the freshly merged invite.
        setIntent(intent);
        PendingInviteStore.mergeFromIntent(this, intent);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (shown instanceof WalletEntryFragment) {
            ((WalletEntryFragment) shown).showPendingInvite();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBottomNavLabels();
    }

    @Override
    public void onStart() {
        super.onStart();
        WalletPresenceScheduler.get(this).onStarted();
        MiningSyncScheduler.get(this).syncWithLocalState();
    }

    @Override
    public void onStop() {
        // Presence is started in onStart and stopped here, before the superclass stop, so it
        // follows the visible part of the lifecycle.
        WalletPresenceScheduler.get(this).onStopped();
        super.onStop();
    }

    /**
     * Titles are reapplied from string resources on each resume; the null check guards calls made
     * before bindViews.
     */
    private void refreshBottomNavLabels() {
        if (bottomNav == null) return;
        Menu menu = bottomNav.getMenu();
        menu.findItem(R.id.tab_miming).setTitle(R.string.tab_miming);
        menu.findItem(R.id.tab_market).setTitle(R.string.tab_market);
        menu.findItem(R.id.tab_mineral).setTitle(R.string.tab_mineral);
        menu.findItem(R.id.tab_profile).setTitle(R.string.tab_profile);
    }

    @Override
    public void onWalletReady() {
        bottomNav.setVisibility(View.VISIBLE);
        // The switch is posted, so it runs after the current callback returns rather than inside
        // it.
        bottomNav.post(this::showMiningAfterWallet);
    }

    private void showInitialScreen() {
        WalletManager wallet = new WalletManager(this);
        if (wallet.hasWallet()) {
            bottomNav.setVisibility(View.VISIBLE);
            // The tab selection runs in a post, after onCreate has finished.
            bottomNav.post(this::showMiningIfNoTab);
        } else {
            bottomNav.setVisibility(View.GONE);
            switchTab(new WalletEntryFragment());
        }
    }

    private void showMiningIfNoTab() {
        if (isFinishing()) return;
        // Selecting the tab normally commits the fragment through the listener; the
        // empty-container check commits mining directly when that did not happen.
        bottomNav.setSelectedItemId(R.id.tab_miming);
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
            switchTab(new MiningFragment());
        }
    }

    private void showMiningAfterWallet() {
        if (isFinishing()) return;
        bottomNav.setSelectedItemId(R.id.tab_miming);
        // Unlike the start-up path, this replaces whatever is shown, such as the wallet entry,
        // unless mining is already there.
        if (!(getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MiningFragment)) {
            switchTab(new MiningFragment());
        }
    }

    /**
     * Returning true marks the item selected; an unknown id returns false and leaves the selection
     * unchanged.
     */
    private boolean onNavItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.tab_miming) {
            switchTab(new MiningFragment());
            return true;
        }
        if (item.getItemId() == R.id.tab_market) {
            switchTab(new MarketFragment());
            return true;
        }
        if (item.getItemId() == R.id.tab_mineral) {
            switchTab(new MineralFragment());
            return true;
        }
        if (item.getItemId() == R.id.tab_profile) {
            switchTab(new ProfileFragment());
            return true;
        }
        return false;
    }

    private void switchTab(Fragment fragment) {
        if (isFinishing()) return;
        FragmentManager fm = getSupportFragmentManager();
        // Flushing queued transactions first makes this replace land after any earlier commit.
        fm.executePendingTransactions();
        try {
            fm.beginTransaction()
                    .setReorderingAllowed(true)
                    .replace(R.id.fragmentContainer, fragment)
                    .commit();
        } catch (IllegalStateException ignored) {
            // commit throws IllegalStateException once state is saved; the same fragment is then
            // retried once from a post on the root view.
            findViewById(R.id.mainRoot).post(() -> commitTab(fragment));
        }
    }

    private void commitTab(Fragment fragment) {
        if (isFinishing()) return;
        try {
            FragmentManager fm = getSupportFragmentManager();
            fm.executePendingTransactions();
            fm.beginTransaction()
                    .setReorderingAllowed(true)
                    .replace(R.id.fragmentContainer, fragment)
                    .commit();
        } catch (IllegalStateException ignored) {
            // 仍无法提交时放弃本次切换
        }
    }

    private void syncBottomNavVisibility() {
        // Shows the bar only when a wallet exists and otherwise hides it with GONE, so it takes no
        // space.
        WalletManager wallet = new WalletManager(this);
        bottomNav.setVisibility(wallet.hasWallet() ? View.VISIBLE : View.GONE);
    }
}
