/*
 * Shows a miner dashboard with level, points, mining rate and a daily sign-in button, and keeps it
 * in sync with a remote miner profile service when one is available. When a wallet address and an
 * API client are present, the numbers are blanked behind an overlay until a background profile
 * request returns. Otherwise a model derived from the address hash and device hardware is shown.
 * Sign-in either posts to the server or, offline, bumps the local model. The outcome is recorded
 * per address and per calendar day in shared preferences. Every network call runs on the disk
 * executor, and each result is posted back to the main thread, where it is dropped if the fragment
 * is no longer added.
 */
package com.example.myapplication;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.myapplication.MinerUiCalculator.HardwareInfo;
import com.example.myapplication.MinerUiCalculator.MinerUiState;
import com.example.myapplication.data.remote.MinerProfileDto;
import com.example.myapplication.data.remote.MinerProfileRequest;
import com.example.myapplication.data.remote.MinerSignInRequest;
import com.example.myapplication.data.remote.MinerSignInResponseDto;
import com.example.myapplication.data.remote.RetrofitClient;
import com.google.android.material.button.MaterialButton;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Response;

public class MineralFragment extends Fragment {
    /**
     * Preferences file holding one "signed on" date string per wallet address; the key is this
     * prefix followed by the API form of the address.
     */
    private static final String MINER_PREFS = "ctb_miner";
    private static final String KEY_SIGNED_DATE = "signed_date_";
    /**
     * Set by applyModel and read by openRateDetail, so the rate screen receives whatever figures
     * were last rendered; they stay zero if no model has been applied yet.
     */
    private int currentRatePoints = 0;
    private double currentRateValue = 0d;
    /**
     * Starts at 1 and stays there while the sync overlay is up, so info screens opened before the
     * profile arrives receive level 1.
     */
    private int cachedMinerLevel = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mineral, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView levelLeft = view.findViewById(R.id.minerLevelLeftText);
        TextView levelRight = view.findViewById(R.id.minerLevelRightText);
        ProgressBar levelBar = view.findViewById(R.id.minerLevelProgressBar);
        TextView levelText = view.findViewById(R.id.minerLevelProgressText);
        TextView pointsTotal = view.findViewById(R.id.minerPointsTotalText);
        TextView pointsSignIn = view.findViewById(R.id.minerPointsSignInText);
        TextView pointsInvite = view.findViewById(R.id.minerPointsInviteText);
        TextView pointsLevelReward = view.findViewById(R.id.minerPointsLevelRewardText);
        TextView rateBadge = view.findViewById(R.id.minerRateBadgeText);
        TextView rateUnit = view.findViewById(R.id.minerRateBadgeUnitText);
        TextView hashrateFactors = view.findViewById(R.id.minerHashrateFactorsText);
        MaterialButton btnSignIn = view.findViewById(R.id.minerSignInButton);

        WalletManager walletManager = new WalletManager(requireContext());
        // availableProcessors is expected to be at least 1; the clamp keeps the value sent to the
        // server and used locally positive.
        int cpuCores = Math.max(1, Runtime.getRuntime().availableProcessors());
        NetworkInfoInfo net = detectNetworkInfo(requireContext());
        // Hardware is read once per view and reused by the local model, the profile request and
        // the sign-in request, so all three describe the same device snapshot.
        HardwareInfo hw = readHardwareInfo(requireContext(), net);
        String address = walletManager.getWalletAddress();
        String apiAddress = WalletManager.addressForApi(address);
        // Checked against the API form of the address, the same key markSignedToday writes, so
        // both sign-in paths share one record.
        boolean signedToday = hasSignedToday(apiAddress);
        DeviceIdentityManager deviceIdentityManager = new DeviceIdentityManager(requireContext());
        View minerSyncOverlay = view.findViewById(R.id.minerSyncOverlay);
        // Same condition loadRemoteProfile and the click handler test; it decides between showing
        // the overlay now and showing local figures immediately.
        boolean canSyncRemote = !apiAddress.isEmpty() && RetrofitClient.api() != null;

        // Built even when remote sync will run, because the offline sign-in path mutates this
        // instance directly.
        MinerUiState localState = buildLocalModel(address, cpuCores, net, hw);
        if (canSyncRemote) {
            showMinerSyncOverlay(minerSyncOverlay, true);
            // Blanking first keeps the derived local numbers from flashing before the server
            // figures replace them.
            clearMinerNumericUi(levelLeft, levelRight, levelText, pointsTotal, pointsSignIn, pointsInvite,
                    pointsLevelReward, rateBadge, rateUnit, hashrateFactors);
            levelBar.setProgress(0);
        } else {
            applyModel(localState, levelLeft, levelRight, levelBar, levelText, pointsTotal, pointsSignIn,
                    pointsInvite, pointsLevelReward, rateBadge, rateUnit, hashrateFactors);
        }
        // Reflects only the locally stored date; the server profile applied later does not change
        // the button.
        applySignInButtonState(btnSignIn, signedToday);

        btnSignIn.setOnClickListener(v -> {
            // Re-checked at click time because another path may have recorded today's sign-in
            // since the button state was last set.
            if (hasSignedToday(apiAddress)) {
                applySignInButtonState(btnSignIn, true);
                return;
            }
            // Offline sign-in: markSignedToday stores nothing for an empty address, so in that
            // case the signed state survives only until this view is recreated.
            if (apiAddress.isEmpty() || RetrofitClient.api() == null) {
                markSignedToday(apiAddress);
                // Mutates the captured local model, so each offline sign-in adds one to days,
                // points and total, and the next applyModel shows the new values.
                localState.signInTotalDays++;
                localState.signInStreak = Math.max(1, localState.signInStreak + 1);
                localState.signInPoints++;
                localState.totalPoints++;
                applySignInButtonState(btnSignIn, true);
                applyModel(localState, levelLeft, levelRight, levelBar, levelText, pointsTotal, pointsSignIn,
                        pointsInvite, pointsLevelReward, rateBadge, rateUnit, hashrateFactors);
                Toast.makeText(requireContext(), getString(R.string.miner_signed_in), Toast.LENGTH_SHORT).show();
                return;
            }
            // Disabled before the request starts so repeated taps cannot submit twice; only the
            // error callbacks or a successful sign-in change it again.
            btnSignIn.setEnabled(false);
            AppExecutors.get().diskIo().execute(() -> signInRemote(apiAddress, cpuCores, net, hw, deviceIdentityManager,
                    walletManager, btnSignIn, levelLeft, levelRight, levelBar, levelText, pointsTotal, pointsSignIn,
                    pointsInvite, pointsLevelReward, rateBadge, rateUnit, hashrateFactors));
        });

        view.findViewById(R.id.minerRankButton).setOnClickListener(this::openRanking);
        view.findViewById(R.id.minerInviteButton).setOnClickListener(v -> openInvite(address, v));
        view.findViewById(R.id.minerRateBadgeButton).setOnClickListener(this::openRateDetail);
        view.findViewById(R.id.levelRuleButton).setOnClickListener(v -> openLevelInfo(address, v));
        view.findViewById(R.id.signInRuleButton).setOnClickListener(v -> openSignInInfo(address, v));
        view.findViewById(R.id.inviteRuleButton).setOnClickListener(v -> openInviteInfo(address, v));
        view.findViewById(R.id.levelRewardRuleButton).setOnClickListener(v -> openLevelRewardInfo(address, v));
        view.findViewById(R.id.hardwareRuleButton).setOnClickListener(v -> openHardwareInfo(address, v));

        // Runs last, after all listeners are attached; it either starts the background fetch or,
        // with sync impossible, just hides the overlay.
        loadRemoteProfile(apiAddress, cpuCores, net, hw, levelLeft, levelRight, levelBar, levelText, pointsTotal,
                pointsSignIn, pointsInvite, pointsLevelReward, hashrateFactors, rateUnit, rateBadge, btnSignIn,
                deviceIdentityManager.getDeviceId(), walletManager.hasViewPassword(), minerSyncOverlay, canSyncRemote);
    }

    /**
     * Sends device details with the profile request and hands the result to applyRemoteProfile on
     * the main thread; a failed call, a non-success status and an empty body all reach it as a
     * null state.
     */
    private void loadRemoteProfile(@NonNull String apiAddress,
                                   int cpuCores,
                                   @NonNull NetworkInfoInfo net,
                                   @NonNull HardwareInfo hw,
                                   @NonNull TextView levelLeft,
                                   @NonNull TextView levelRight,
                                   @NonNull ProgressBar levelBar,
                                   @NonNull TextView levelText,
                                   @NonNull TextView pointsTotal,
                                   @NonNull TextView pointsSignIn,
                                   @NonNull TextView pointsInvite,
                                   @NonNull TextView pointsLevelReward,
                                   @NonNull TextView hashrateFactors,
                                   @NonNull TextView rateUnit,
                                   @NonNull TextView rateBadge,
                                   @NonNull MaterialButton btnSignIn,
                                   @NonNull String deviceId,
                                   boolean balanceHideEnabled,
                                   @NonNull View minerSyncOverlay,
                                   boolean showMinerSyncOverlay) {
        // Same guard as canSyncRemote; the overlay is hidden only if it was shown, so the early
        // return never leaves it visible.
        if (apiAddress.isEmpty() || RetrofitClient.api() == null) {
            if (showMinerSyncOverlay) {
                showMinerSyncOverlay(minerSyncOverlay, false);
            }
            return;
        }
        AppExecutors.get().diskIo().execute(() -> {
            MinerUiState remoteState = null;
            try {
                Response<MinerProfileDto> response = RetrofitClient.api().getMinerProfile(
                        new MinerProfileRequest(apiAddress, cpuCores,
                                net.networkType, hw.cpuModel, hw.memoryMb, hw.networkQuality, hw.romMb, hw.osVersion, deviceId,
                                balanceHideEnabled)).execute();
                // Non-success status codes and empty bodies are treated like network exceptions,
                // with no distinction reported.
                if (response.isSuccessful() && response.body() != null) {
                    remoteState = MinerUiCalculator.fromProfileDto(response.body(), hw);
                }
            } catch (Exception ignored) {
            }
            // Copied into an effectively final local so the posted lambda can capture it, since
            // remoteState is reassigned inside the try.
            MinerUiState resultState = remoteState;
            AppExecutors.get().mainThread().post(() -> applyRemoteProfile(minerSyncOverlay, resultState, apiAddress,
                    cpuCores, net, hw, levelLeft, levelRight, levelBar, levelText, pointsTotal, pointsSignIn,
                    pointsInvite, pointsLevelReward, rateBadge, rateUnit, hashrateFactors, btnSignIn));
        });
    }

    /**
     * Hides the overlay whatever the outcome, then shows either the server model or, on failure, a
     * local model rebuilt from the API address.
     */
    private void applyRemoteProfile(@NonNull View minerSyncOverlay,
                                    @Nullable MinerUiState remoteState,
                                    @NonNull String apiAddress,
                                    int cpuCores,
                                    @NonNull NetworkInfoInfo net,
                                    @NonNull HardwareInfo hw,
                                    @NonNull TextView levelLeft,
                                    @NonNull TextView levelRight,
                                    @NonNull ProgressBar levelBar,
                                    @NonNull TextView levelText,
                                    @NonNull TextView pointsTotal,
                                    @NonNull TextView pointsSignIn,
                                    @NonNull TextView pointsInvite,
                                    @NonNull TextView pointsLevelReward,
                                    @NonNull TextView rateBadge,
                                    @NonNull TextView rateUnit,
                                    @NonNull TextView hashrateFactors,
                                    @NonNull MaterialButton btnSignIn) {
        // The response may arrive after the fragment was detached; getString and requireContext in
        // applyModel would fail without this check.
        if (!isAdded()) {
            return;
        }
        showMinerSyncOverlay(minerSyncOverlay, false);
        // Fallback path leaves the sign-in button as set in onViewCreated.
        if (remoteState == null) {
            applyModel(buildLocalModel(apiAddress, cpuCores, net, hw), levelLeft, levelRight, levelBar, levelText,
                    pointsTotal, pointsSignIn, pointsInvite, pointsLevelReward, rateBadge, rateUnit, hashrateFactors);
            return;
        }
        // Re-read here so a sign-in recorded while the profile was loading still disables the
        // button.
        boolean signedToday = hasSignedToday(apiAddress);
        applyModel(remoteState, levelLeft, levelRight, levelBar, levelText, pointsTotal, pointsSignIn,
                pointsInvite, pointsLevelReward, rateBadge, rateUnit, hashrateFactors);
        applySignInButtonState(btnSignIn, signedToday);
    }

    /**
     * Runs on the disk executor and does blocking network I/O. Three outcomes post distinct
     * main-thread callbacks: a usable profile, a bad response and an exception.
     */
    private void signInRemote(@NonNull String apiAddress,
                              int cpuCores,
                              @NonNull NetworkInfoInfo net,
                              @NonNull HardwareInfo hw,
                              @NonNull DeviceIdentityManager deviceIdentityManager,
                              @NonNull WalletManager walletManager,
                              @NonNull MaterialButton btnSignIn,
                              @NonNull TextView levelLeft,
                              @NonNull TextView levelRight,
                              @NonNull ProgressBar levelBar,
                              @NonNull TextView levelText,
                              @NonNull TextView pointsTotal,
                              @NonNull TextView pointsSignIn,
                              @NonNull TextView pointsInvite,
                              @NonNull TextView pointsLevelReward,
                              @NonNull TextView rateBadge,
                              @NonNull TextView rateUnit,
                              @NonNull TextView hashrateFactors) {
        try {
            Response<MinerSignInResponseDto> response = RetrofitClient.api().signIn(new MinerSignInRequest(
                    apiAddress, cpuCores, net.networkType, hw.cpuModel, hw.memoryMb, hw.networkQuality, hw.romMb, hw.osVersion, deviceIdentityManager.getDeviceId(), walletManager.hasViewPassword())).execute();
            // A successful status with no embedded profile counts as failure, so the button is
            // re-enabled instead of being left disabled.
            if (!response.isSuccessful() || response.body() == null || response.body().profile == null) {
                AppExecutors.get().mainThread().post(() -> enableButtonOnError(btnSignIn));
                return;
            }
            MinerUiState remoteState = MinerUiCalculator.fromProfileDto(response.body().profile, hw);
            // The date is stored only after the server accepts and returns a profile, so failed
            // attempts can be retried the same day.
            markSignedToday(apiAddress);
            AppExecutors.get().mainThread().post(() -> onSignInSuccess(remoteState, levelLeft, levelRight,
                    levelBar, levelText, pointsTotal, pointsSignIn, pointsInvite, pointsLevelReward, rateBadge,
                    rateUnit, hashrateFactors, btnSignIn));
        } catch (Exception e) {
            // Thrown exceptions, such as connection failures or parsing errors, land here and
            // re-enable the button.
            AppExecutors.get().mainThread().post(() -> enableButtonOnUnreachable(btnSignIn));
        }
    }

    /**
     * Replaces the whole display with the profile returned by sign-in instead of incrementing the
     * old figures, so the server's counts win.
     */
    private void onSignInSuccess(@NonNull MinerUiState remoteState,
                                 @NonNull TextView levelLeft,
                                 @NonNull TextView levelRight,
                                 @NonNull ProgressBar levelBar,
                                 @NonNull TextView levelText,
                                 @NonNull TextView pointsTotal,
                                 @NonNull TextView pointsSignIn,
                                 @NonNull TextView pointsInvite,
                                 @NonNull TextView pointsLevelReward,
                                 @NonNull TextView rateBadge,
                                 @NonNull TextView rateUnit,
                                 @NonNull TextView hashrateFactors,
                                 @NonNull MaterialButton btnSignIn) {
        if (!isAdded()) {
            return;
        }
        applyModel(remoteState, levelLeft, levelRight, levelBar, levelText, pointsTotal, pointsSignIn,
                pointsInvite, pointsLevelReward, rateBadge, rateUnit, hashrateFactors);
        applySignInButtonState(btnSignIn, true);
        Toast.makeText(requireContext(), getString(R.string.miner_signed_in), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called for unsuccessful or empty sign-in responses; shows the same unreachable message as a
     * thrown exception.
     */
    private void enableButtonOnError(@NonNull MaterialButton btnSignIn) {
        if (!isAdded()) {
            return;
        }
        btnSignIn.setEnabled(true);
        Toast.makeText(requireContext(), R.string.wallet_server_unreachable, Toast.LENGTH_SHORT).show();
    }

    private void enableButtonOnUnreachable(@NonNull MaterialButton btnSignIn) {
        if (!isAdded()) {
            return;
        }
        btnSignIn.setEnabled(true);
        Toast.makeText(requireContext(), R.string.wallet_server_unreachable, Toast.LENGTH_SHORT).show();
    }

    private MinerUiState buildLocalModel(String address, int cpuCores, NetworkInfoInfo net, HardwareInfo hw) {
        // An empty address is seeded from a fixed word, so every user without a wallet sees the
        // same numbers.
        int seed = Math.abs((address.isEmpty() ? "guest" : address).hashCode());
        // Range 3 to 30 for a non-negative seed; the same number also fills signInTotalDays.
        int signInTotalPoints = (seed % 28) + 3;
        // Multiples of ten from 10 to 120.
        int invitePoints = ((seed % 12) + 1) * 10;
        int preLevelPoints = signInTotalPoints + invitePoints;
        // The reward is computed from the level before the reward is added, then the total is
        // re-ranged, so the reward can push the displayed level up by one or more.
        int levelRewardPoints = levelRewardPoints(levelRange(preLevelPoints).level);
        int totalPoints = preLevelPoints + levelRewardPoints;
        LevelRange range = levelRange(totalPoints);

        int cpuScore = MinerUiCalculator.cpuScore(hw.cpuModel);
        int memoryScore = MinerUiCalculator.ramScore(hw.memoryMb);
        int romScore = MinerUiCalculator.romScore(hw.romMb);
        int baseHashrate = cpuScore + memoryScore + romScore;
        // Bonus uses one less than the level. For example, with base 250 and a returned percent of
        // 10, the bonus is round(10*250/100) = 25 and finalHashrate is 275.
        int bonusHashrate = Math.round(MinerUiCalculator.levelBoostPercent(range.level - 1) * baseHashrate / 100f);

        MinerUiState m = new MinerUiState();
        m.level = range.level;
        m.levelStart = range.start;
        m.levelEnd = range.end;
        m.totalPoints = totalPoints;
        m.signInPoints = signInTotalPoints;
        m.signInTotalDays = signInTotalPoints;
        // Streak is half the sign-in count, clamped to 1..30; with 19 points it is 9.
        m.signInStreak = Math.min(30, Math.max(1, signInTotalPoints / 2));
        m.invitePoints = invitePoints;
        m.levelRewardPoints = levelRewardPoints;
        m.baseHashrate = baseHashrate;
        m.levelBonusHashrate = bonusHashrate;
        m.finalHashrate = baseHashrate + bonusHashrate;
        m.hardwareInfo = hw;
        return m;
    }

    /**
     * Renders a model on the main thread and refreshes the cached level and rate fields that later
     * info and rate screens read.
     */
    private void applyModel(MinerUiState m, TextView levelLeft, TextView levelRight, ProgressBar levelBar,
                            TextView levelText, TextView pointsTotal, TextView pointsSignIn, TextView pointsInvite,
                            TextView pointsLevelReward, TextView rateBadge, TextView rateUnit, TextView hashrateFactors) {
        cachedMinerLevel = m.level;
        // Displayed points add hardware score to earned points, while levelStart and levelEnd come
        // from the model, so the shown figure can go past levelEnd.
        int levelPoints = m.totalPoints + m.baseHashrate;

        levelLeft.setText(getString(R.string.miner_level_label_format, m.level));
        levelRight.setText(getString(R.string.miner_level_label_format, m.level + 1));
        // Width of the current level band, kept at least 1 so the ProgressBar max is never zero.
        int levelRange = Math.max(1, m.levelEnd - m.levelStart);
        // Clamped into 0..range. For example, with start 100, end 300 and displayed points 219,
        // the bar shows 119 of 200; any value above 300 shows full.
        int levelProgress = Math.max(0, Math.min(levelRange, levelPoints - m.levelStart));
        levelBar.setMax(levelRange);
        levelBar.setProgress(levelProgress);
        levelText.setText(getString(R.string.miner_level_progress_format, levelPoints, m.levelEnd));

        pointsTotal.setText(getString(R.string.miner_points_total_format, levelPoints));
        pointsSignIn.setText(getString(R.string.miner_signin_points_format, m.signInPoints));
        pointsInvite.setText(getString(R.string.miner_invite_points_format, m.invitePoints));
        pointsLevelReward.setText(getString(R.string.miner_level_reward_points_format, m.levelRewardPoints));

        // The same combined figure drives the text, the rate and the detail screen extras.
        currentRatePoints = levelPoints;
        currentRateValue = MinerUiCalculator.ctbPerSecondFromEffectivePoints(levelPoints);
        // Locale.US forces a dot as decimal separator and exactly six decimals, whatever the
        // device locale.
        rateBadge.setText(String.format(Locale.US, "%.6f", currentRateValue));
        rateUnit.setText(getString(R.string.miner_rate_unit));
        hashrateFactors.setText(getString(R.string.miner_hardware_points_format, m.baseHashrate));
    }

    /**
     * Empties every numeric text while remote sync is pending; the ProgressBar is reset separately
     * by the caller.
     */
    private void clearMinerNumericUi(TextView levelLeft, TextView levelRight, TextView levelText,
                                     TextView pointsTotal, TextView pointsSignIn, TextView pointsInvite,
                                     TextView pointsLevelReward, TextView rateBadge, TextView rateUnit,
                                     TextView hashrateFactors) {
        levelLeft.setText("");
        levelRight.setText("");
        levelText.setText("");
        pointsTotal.setText("");
        pointsSignIn.setText("");
        pointsInvite.setText("");
        pointsLevelReward.setText("");
        rateBadge.setText("");
        rateUnit.setText("");
        hashrateFactors.setText("");
    }

    /**
     * Tolerates a layout without the overlay view. GONE rather than INVISIBLE lets the hidden
     * overlay take no space.
     */
    private void showMinerSyncOverlay(@Nullable View minerSyncOverlay, boolean visible) {
        if (minerSyncOverlay != null) {
            minerSyncOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Signed state disables the button and tints it gray; unsigned enables it with a dark green
     * tint. getColor with a theme argument needs API 23 or newer.
     */
    private void applySignInButtonState(MaterialButton btn, boolean signedToday) {
        btn.setEnabled(!signedToday);
        btn.setText(signedToday ? R.string.miner_signed_in : R.string.miner_sign_in);
        btn.setBackgroundTintList(ColorStateList.valueOf(
                getResources().getColor(signedToday ? android.R.color.darker_gray : android.R.color.holo_green_dark, null)));
    }

    /**
     * True only when the stored string equals today's date formatted the same way. Dates use the
     * default time zone, so the day rolls over at local midnight, and an empty or null address
     * always counts as not signed.
     */
    private boolean hasSignedToday(String address) {
        if (address == null || address.isEmpty()) return false;
        SharedPreferences prefs = requireContext().getSharedPreferences(MINER_PREFS, Context.MODE_PRIVATE);
        String key = KEY_SIGNED_DATE + address;
        String saved = prefs.getString(key, "");
        // A fixed Locale.US short format makes the stored and compared strings match even if the
        // device language changes between runs.
        String today = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US).format(new Date());
        return today.equals(saved);
    }

    /**
     * Overwrites the single date for this address, so only the most recent sign-in day is kept.
     */
    private void markSignedToday(String address) {
        if (address == null || address.isEmpty()) return;
        SharedPreferences prefs = requireContext().getSharedPreferences(MINER_PREFS, Context.MODE_PRIVATE);
        String key = KEY_SIGNED_DATE + address;
        String today = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US).format(new Date());
        prefs.edit().putString(key, today).apply();
    }

    private void openRanking(View v) {
        startActivity(new Intent(requireContext(), MinerRankingActivity.class));
    }

    private void openInvite(String address, View v) {
        Intent i = new Intent(requireContext(), MinerInviteActivity.class);
        i.putExtra(MinerInviteActivity.EXTRA_ADDRESS, address);
        startActivity(i);
    }

    /**
     * Passes the last rendered points and rate, not a fresh calculation.
     */
    private void openRateDetail(View v) {
        Intent i = new Intent(requireContext(), MiningRateDetailActivity.class);
        i.putExtra(MiningRateDetailActivity.EXTRA_POINTS, currentRatePoints);
        i.putExtra(MiningRateDetailActivity.EXTRA_RATE, currentRateValue);
        startActivity(i);
    }

    private void openLevelInfo(String address, View v) {
        openInfo(1, getString(R.string.miner_info_level_title), address, cachedMinerLevel);
    }

    private void openSignInInfo(String address, View v) {
        openInfo(2, getString(R.string.miner_info_signin_title), address, cachedMinerLevel);
    }

    private void openInviteInfo(String address, View v) {
        openInfo(3, getString(R.string.miner_info_invite_title), address, cachedMinerLevel);
    }

    private void openLevelRewardInfo(String address, View v) {
        openInfo(4, getString(R.string.miner_info_level_reward_title), address, cachedMinerLevel);
    }

    private void openHardwareInfo(String address, View v) {
        openInfo(5, getString(R.string.miner_info_hardware_title), address, cachedMinerLevel);
    }

    /**
     * The type number picks which explanation the info screen shows: 1 level, 2 sign-in, 3 invite,
     * 4 level reward, 5 hardware, matching the five callers above. The level passed is the cached
     * one from the last applyModel.
     */
    private void openInfo(int type, String title, String address, int currentLevel) {
        Intent i = new Intent(requireContext(), MinerInfoActivity.class);
        i.putExtra(MinerInfoActivity.EXTRA_TITLE, title);
        i.putExtra(MinerInfoActivity.EXTRA_TYPE, type);
        // This extra uses a literal key string instead of a constant from MinerInfoActivity, so
        // the receiver must read exactly "extra_address".
        i.putExtra("extra_address", address);
        i.putExtra(MinerInfoActivity.EXTRA_CURRENT_LEVEL, currentLevel);
        startActivity(i);
    }

    /** 等级区间：第一级 100 分，之后每级所需分数翻倍 */
    private LevelRange levelRange(int totalPoints) {
        // Bands are (start, end]: level 1 covers 0..100, level 2 101..300, level 3 301..700. A
        // total of exactly 100 stays at level 1 because of the <= test.
        int level = 1;
        int start = 0;
        int step = 100;
        while (true) {
            int end = start + step;
            // Negative totals also satisfy this on the first pass and map to level 1.
            if (totalPoints <= end) {
                return new LevelRange(level, start, end);
            }
            start = end;
            step *= 2;
            level++;
        }
    }

    /** 等级奖励参考说明：100 * 2^(当前等级 - 1) */
    static int levelRewardPoints(int level) {
        // Level 1 gives 100, level 3 gives 400; levels 0 and below are clamped to exponent 0 and
        // give 100.
        return (int) (100 * Math.pow(2d, Math.max(0, level - 1)));
    }

    /**
     * Transports are tested in order WiFi, cellular, Ethernet, and the first match wins. A missing
     * service, missing capabilities or any exception gives score 70; an active network with
     * another transport gives 80.
     */
    private NetworkInfoInfo detectNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return new NetworkInfoInfo(getString(R.string.miner_network_unknown), "unknown", 70);
            }
            // getActiveNetwork may return null when offline; a null capabilities result is handled
            // on the next line.
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (caps == null) {
                return new NetworkInfoInfo(getString(R.string.miner_network_unknown), "unknown", 70);
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return new NetworkInfoInfo(getString(R.string.miner_network_wifi), "wifi", 120);
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return new NetworkInfoInfo(getString(R.string.miner_network_cellular), "cellular", 90);
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return new NetworkInfoInfo(getString(R.string.miner_network_ethernet), "ethernet", 130);
            }
            // Reached for transports such as VPN-only or Bluetooth that match none of the checks
            // above.
            return new NetworkInfoInfo(getString(R.string.miner_network_unknown), "unknown", 80);
        } catch (Exception ignored) {
            return new NetworkInfoInfo(getString(R.string.miner_network_unknown), "unknown", 70);
        }
    }

    /**
     * Collects a one-time device snapshot; memory and storage fall back to 0 when they cannot be
     * read, otherwise they are at least 1 MB.
     */
    private HardwareInfo readHardwareInfo(Context context, NetworkInfoInfo net) {
        HardwareInfo hw = new HardwareInfo();
        hw.cpuModel = (Build.HARDWARE != null ? Build.HARDWARE : "unknown") + " / " + (Build.MODEL != null ? Build.MODEL : "unknown");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(memInfo);
            // Integer division by 1 MiB truncates, so a total of 1.9 GiB reports 1945 MB rather
            // than rounding up.
            hw.memoryMb = (int) Math.max(1, memInfo.totalMem / (1024 * 1024));
        } else {
            hw.memoryMb = 0;
        }
        hw.networkQuality = net.networkLabel;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            // Total size of the data partition, not free space, in whole MiB.
            hw.romMb = (int) Math.max(1, stat.getTotalBytes() / (1024 * 1024));
        } catch (Exception ignored) {
            hw.romMb = 0;
        }
        // Combines the release name with the SDK level, for example "Android 14 (API 34)".
        hw.osVersion = "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
        return hw;
    }

    /**
     * Result of detectNetworkInfo. The label is a localized display string stored on the hardware
     * info, and the type is a fixed lowercase token sent to the server.
     */
    public static class NetworkInfoInfo {
        final String networkLabel;
        final String networkType;
        /**
         * Fixed per transport: 130 Ethernet, 120 WiFi, 90 cellular, 80 other, 70 unknown or
         * failed.
         */
        final int networkScore;
        public NetworkInfoInfo(String label, String type, int score) {
            this.networkLabel = label;
            this.networkType = type;
            this.networkScore = score;
        }
    }

    /**
     * One level band from levelRange; a total belongs to this level when it is above start, or
     * zero at level 1, and at most end.
     */
    public static class LevelRange {
        final int level;
        final int start;
        final int end;
        public LevelRange(int level, int start, int end) {
            this.level = level;
            this.start = start;
            this.end = end;
        }
    }
}
