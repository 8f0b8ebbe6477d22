/*
 * Drives one Android screen with three parts: a wallet mining session, a CTB-to-USDT exchange form
 * and a USDT transfer form. When the view is created, it loads app config and starts two parallel
 * server requests, for the wallet balance and the on-chain ETH balance. Their callbacks meet in
 * tryFinishServerBalanceSync before any balance label leaves its "syncing" placeholder. Starting
 * mining sets the stored flag, shows a panel whose messages rotate, and fires a tick at once; the
 * panel closes after at least 2.8 s and one tick result, and MiningSyncScheduler then takes over
 * ticks while balanceUiRunnable adds ratePerSecond to the shown balance each second. Every delayed
 * step runs on one main-thread Handler, and the exchange and transfer controls stay disabled while
 * mining.
 */
package com.example.myapplication;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.myapplication.data.remote.AppConfigDto;
import com.example.myapplication.data.remote.CtbApi;
import com.example.myapplication.data.remote.MinerProfileDto;
import com.example.myapplication.data.remote.MinerProfileRequest;
import com.example.myapplication.data.remote.RetrofitClient;
import com.example.myapplication.data.remote.WalletBalanceDto;
import com.example.myapplication.data.remote.WalletEthBalanceDto;
import com.example.myapplication.data.remote.WalletExchangeDto;
import com.example.myapplication.data.remote.WalletExchangeRequest;
import com.example.myapplication.data.remote.WalletStatusDto;
import com.example.myapplication.data.remote.WalletStatusRequest;
import com.example.myapplication.data.remote.WalletTickRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.text.DecimalFormat;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MiningFragment extends Fragment {

    /**
     * Delay for the local tick chain while the startup panel is still visible, and for the retry
     * when a tick is skipped because a request is already outstanding.
     */
    private static final long MINING_INTERVAL_MS = 1000L;
    /**
     * Minimum time the startup panel stays visible. If the first tick answers after 1200 ms,
     * tryFinishBootstrap posts itself again for the remaining 1600 ms.
     */
    private static final long BOOTSTRAP_MIN_MS = 2800L;

    private TextView walletStatusText;
    private TextView balanceText;
    private TextView miningHashrateText;
    private TextView miningStatusText;
    private MaterialButton miningButton;
    private TextInputEditText exchangeAmountInput;
    private TextInputEditText transferAmountInput;
    private MaterialButton exchangeConfirmButton;
    private TextInputEditText transferAddressInput;
    private MaterialButton transferConfirmButton;
    private TextView exchangeRateText;
    private TextView exchangeCtbBalanceText;
    private TextView usdtBalanceText;
    private TextView transferUsdtBalanceText;
    private TextView transferEthBalanceText;
    private TextView minEthHintText;
    private MaterialButton ethTopUpButton;
    private View exchangeMaxButton;
    private View transferMaxButton;

    private WalletManager walletManager;
    private DeviceIdentityManager deviceIdentityManager;
    private ObjectAnimator miningPulseAnimator;
    /**
     * Used only to build the rate label. It is replaced by a positive rate from app config or from
     * an exchange response.
     */
    private double ctbToUsdtRate = 0.085;
    /**
     * Smallest on-chain ETH balance onConfirmTransfer accepts. A positive value from app config
     * replaces it.
     */
    private double minEthForTransfer = 1.23;
    /**
     * CTB amount the exchange form accepts and that the Max button fills in. It is copied from
     * displayBalance only when not mining, so it stays fixed while the local ticker keeps raising
     * displayBalance.
     */
    private double exchangeAvailableCtb;
    /**
     * '#' digits drop trailing zeros, so 0.085 formats as "0.085". ctbFormat below always prints
     * six decimals, so 12.5 becomes "12.500000".
     */
    private final DecimalFormat usdtFormat = new DecimalFormat("0.########");
    private final DecimalFormat ethFormat = new DecimalFormat("0.######");

    /**
     * One main-looper handler carries the tick, ticker, message-rotation and dialog-step
     * runnables. All of them therefore read and write the fields below on the UI thread only.
     */
    private final Handler miningHandler = new Handler(Looper.getMainLooper());
    private final DecimalFormat ctbFormat = new DecimalFormat("0.000000");

    /**
     * CTB balance shown on screen. Server responses overwrite it, and balanceUiRunnable raises it
     * between responses.
     */
    private double displayBalance;
    /**
     * CTB added per one-second UI step. It stays zero until applyMinerRate runs; while it is zero
     * the ticker does not start and ticks send no rate.
     */
    private double ratePerSecond;
    /**
     * Limits syncBalance to one outstanding balance or tick request. Both of its callbacks clear
     * it.
     */
    private boolean requestInFlight;

    private LinearLayout miningBootstrapPanel;
    private TextView miningBootstrapMessage;
    private int bootstrapStepIndex;
    private long bootstrapStartedAt;
    /**
     * Set once the panel starts closing, so the retry lambda and later tick callbacks cannot close
     * it twice.
     */
    private boolean bootstrapFinishing;
    /**
     * Shown in order every 750 ms. After the fourth message the index wraps back to the first.
     */
    private final int[] bootstrapSteps = new int[] {
            R.string.mining_bootstrap_step_1,
            R.string.mining_bootstrap_step_2,
            R.string.mining_bootstrap_step_3,
            R.string.mining_bootstrap_step_4
    };

    /**
     * One-shot tick posted by scheduleNextSync; it never reposts itself. The next tick is
     * scheduled from syncBalance's callbacks, so this local chain runs only while mining is on and
     * the startup panel is visible.
     */
    private final Runnable miningRunnable = new Runnable() {
        @Override
        public void run() {
            // Stopping mining clears the flag first, so a tick already queued returns here without
            // sending a request.
            if (!isAdded() || walletManager == null || !walletManager.hasWallet() || !walletManager.isMining()) {
                return;
            }
            syncBalance(true);
        }
    };

    /** Advances the displayed balance locally between server ticks. */
    private static final long BALANCE_UI_TICK_MS = 1000L;
    /**
     * Reposts itself every second while mining with a positive rate. With a rate of 0.000125,
     * eight steps add 0.001 CTB. Each step also stores the balance in walletManager, so onResume
     * reads the advanced value back.
     */
    private final Runnable balanceUiRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAdded() || walletManager == null || !walletManager.isMining() || ratePerSecond <= 0d) {
                return;
            }
            displayBalance += ratePerSecond;
            walletManager.setBalance(displayBalance);
            // While the two-request balance sync is running, the label keeps its placeholder; only
            // the value advances.
            if (!serverBalancesSyncing) {
                renderBalance();
            }
            miningHandler.postDelayed(this, BALANCE_UI_TICK_MS);
        }
    };

    /**
     * Rotates the message index modulo the step count (0, 1, 2, 3, 0, ...). The loop ends once the
     * panel is no longer visible or hideBootstrapPanel removes the callback.
     */
    private final Runnable bootstrapStepRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAdded() || miningBootstrapMessage == null || miningBootstrapPanel == null
                    || miningBootstrapPanel.getVisibility() != View.VISIBLE) {
                return;
            }
            bootstrapStepIndex = (bootstrapStepIndex + 1) % bootstrapSteps.length;
            miningBootstrapMessage.setText(bootstrapSteps[bootstrapStepIndex]);
            miningHandler.postDelayed(this, 750L);
        }
    };

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mining, container, false);
    }

    /**
     * The managers are built and displayBalance is read before the views are bound, and
     * exchangeAvailableCtb is set before the first sync. With a wallet, balance labels show
     * placeholders until both server requests finish; without one, the stored exchange balances
     * are rendered at once.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        walletManager = new WalletManager(requireContext());
        deviceIdentityManager = new DeviceIdentityManager(requireContext());
        displayBalance = walletManager.getBalance();
        bindViews(view);
        bindActions(view);
        exchangeAvailableCtb = displayBalance;
        loadAppConfig();
        if (walletManager.hasWallet()) {
            beginServerBalanceSync();
        } else {
            renderExchangeBalances();
        }
        renderExchangeRateLabel();
        renderMinEthHint();
        renderWalletState();
        renderMiningState();
        // Returns early when there is no wallet, so the hashrate label keeps its layout text.
        syncMinerHashrate();
    }

    /**
     * Each resume starts a fresh two-request balance sync, which resets its join flags. If mining
     * is on, ticks are handed back to MiningSyncScheduler unless the startup panel's own tick
     * chain is still driving them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (walletManager != null && walletManager.hasWallet()) {
            beginServerBalanceSync();
            // Reads the balance that the ticker and the server callbacks have been storing, so the
            // ticker resumes from the latest value.
            displayBalance = walletManager.getBalance();
            exchangeAvailableCtb = displayBalance;
            if (walletManager.isMining()) {
                if (miningBootstrapPanel == null || miningBootstrapPanel.getVisibility() != View.VISIBLE) {
                    MiningSyncScheduler.get(requireContext()).syncWithLocalState();
                }
                // Only starts when a positive rate is already known; otherwise applyMinerRate
                // starts it after syncMinerHashrate answers.
                startBalanceUiTicker();
            }
            syncMinerHashrate();
        }
        renderWalletState();
        renderMiningState();
    }

    /**
     * Removes all three handler runnables and hides the startup panel. A startup cut short by a
     * pause leaves the mining flag on, and onResume then hands ticks to the scheduler.
     */
    @Override
    public void onPause() {
        super.onPause();
        miningHandler.removeCallbacks(miningRunnable);
        miningHandler.removeCallbacks(balanceUiRunnable);
        miningHandler.removeCallbacks(bootstrapStepRunnable);
        stopMiningPulse();
        hideBootstrapPanel();
    }

    /**
     * An id absent from the layout leaves its field null. Every later use of these fields checks
     * for null first.
     */
    private void bindViews(View view) {
        walletStatusText = view.findViewById(R.id.walletStatusText);
        balanceText = view.findViewById(R.id.balanceText);
        miningHashrateText = view.findViewById(R.id.miningHashrateText);
        miningStatusText = view.findViewById(R.id.miningStatusText);
        miningButton = view.findViewById(R.id.miningButton);
        miningBootstrapPanel = view.findViewById(R.id.miningBootstrapPanel);
        miningBootstrapMessage = view.findViewById(R.id.miningBootstrapMessage);
        exchangeAmountInput = view.findViewById(R.id.exchangeAmountInput);
        transferAmountInput = view.findViewById(R.id.transferAmountInput);
        exchangeConfirmButton = view.findViewById(R.id.exchangeConfirmButton);
        transferAddressInput = view.findViewById(R.id.transferAddressInput);
        transferConfirmButton = view.findViewById(R.id.transferConfirmButton);
        exchangeRateText = view.findViewById(R.id.exchangeRateText);
        exchangeCtbBalanceText = view.findViewById(R.id.exchangeCtbBalanceText);
        usdtBalanceText = view.findViewById(R.id.usdtBalanceText);
        transferUsdtBalanceText = view.findViewById(R.id.transferUsdtBalanceText);
        transferEthBalanceText = view.findViewById(R.id.transferEthBalanceText);
        minEthHintText = view.findViewById(R.id.minEthHintText);
        ethTopUpButton = view.findViewById(R.id.ethTopUpButton);
        exchangeMaxButton = view.findViewById(R.id.exchangeMaxButton);
        transferMaxButton = view.findViewById(R.id.transferMaxButton);
    }

    /**
     * Without a mining button, no listeners are wired at all, including those for the exchange,
     * transfer, Max and top-up controls.
     */
    private void bindActions(View view) {
        if (miningButton == null) {
            return;
        }
        miningButton.setOnClickListener(v -> onToggleMining());
        // The listener returns false, so the click still reaches onToggleMining. The button
        // shrinks to 96% on press and returns to full size on release or cancel.
        miningButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(0.96f).scaleY(0.96f).setDuration(90).start();
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(120).start();
            }
            return false;
        });
        if (exchangeConfirmButton != null) {
            exchangeConfirmButton.setOnClickListener(v -> onConfirmExchange());
        }
        if (transferConfirmButton != null) {
            transferConfirmButton.setOnClickListener(v -> onConfirmTransfer());
        }
        if (exchangeMaxButton != null) {
            exchangeMaxButton.setOnClickListener(v -> fillMaxExchangeAmount());
        }
        if (transferMaxButton != null) {
            transferMaxButton.setOnClickListener(v -> fillMaxTransferAmount());
        }
        if (ethTopUpButton != null) {
            ethTopUpButton.setOnClickListener(v -> onEthTopUp());
        }
    }

    /**
     * Stopping first clears local state and then makes a plain, non-tick balance request to pick
     * up the server's figure. Starting goes through the startup panel.
     */
    private void onToggleMining() {
        if (!walletManager.hasWallet()) {
            Toast.makeText(requireContext(), R.string.wallet_required_for_mining, Toast.LENGTH_SHORT).show();
            return;
        }

        if (walletManager.isMining()) {
            stopMiningInternal();
            syncBalance(false);
            renderMiningState();
            return;
        }

        beginMiningBootstrap();
    }

    /**
     * The local flag is set and reported before the panel appears. scheduleNextSync(0) posts an
     * immediate tick, and that tick's callback is what closes the panel through
     * tryFinishBootstrap.
     */
    private void beginMiningBootstrap() {
        walletManager.setMining(true);
        reportMiningState(true);
        showBootstrapPanel();
        bootstrapStartedAt = System.currentTimeMillis();
        bootstrapStepIndex = 0;
        bootstrapFinishing = false;
        if (miningBootstrapMessage != null) {
            miningBootstrapMessage.setText(bootstrapSteps[0]);
        }
        miningHandler.removeCallbacks(bootstrapStepRunnable);
        miningHandler.postDelayed(bootstrapStepRunnable, 750L);
        syncMinerHashrate();
        scheduleNextSync(0L);
    }

    /**
     * Disabling the button keeps a second toggle from arriving while startup is in progress.
     */
    private void showBootstrapPanel() {
        if (miningBootstrapPanel != null) {
            miningBootstrapPanel.setVisibility(View.VISIBLE);
        }
        if (miningButton != null) {
            miningButton.setEnabled(false);
        }
    }

    /**
     * Clears bootstrapFinishing, so the next startup can finish again.
     */
    private void hideBootstrapPanel() {
        miningHandler.removeCallbacks(bootstrapStepRunnable);
        if (miningBootstrapPanel != null) {
            miningBootstrapPanel.setVisibility(View.GONE);
        }
        if (miningButton != null) {
            miningButton.setEnabled(true);
        }
        bootstrapFinishing = false;
    }

    /**
     * Called from every tick callback and from its own delayed retry. With elapsed = 2000 ms it
     * reposts itself after 800 ms; once 2800 ms have passed, it hides the panel, starts the ticker
     * and hands periodic ticks to MiningSyncScheduler.
     */
    private void tryFinishBootstrap() {
        if (!isAdded() || bootstrapFinishing || miningBootstrapPanel == null
                || miningBootstrapPanel.getVisibility() != View.VISIBLE) {
            return;
        }
        long elapsed = System.currentTimeMillis() - bootstrapStartedAt;
        if (elapsed < BOOTSTRAP_MIN_MS) {
            miningHandler.postDelayed(() -> tryFinishBootstrap(), BOOTSTRAP_MIN_MS - elapsed);
            return;
        }
        bootstrapFinishing = true;
        hideBootstrapPanel();
        startBalanceUiTicker();
        MiningSyncScheduler.get(requireContext()).start();
        renderMiningState();
    }

    /**
     * With miningMode true it sends a tick carrying the device id and rate; with false it sends a
     * plain balance GET. A mining-mode call that is skipped because a request is outstanding or
     * the fragment is detached retries after 1 s, so the tick chain is not dropped.
     */
    private void syncBalance(final boolean miningMode) {
        if (!isAdded() || requestInFlight) {
            if (miningMode && walletManager != null && walletManager.isMining()) {
                scheduleNextSync(MINING_INTERVAL_MS);
            }
            return;
        }
        CtbApi api = RetrofitClient.api();
        // When no API client exists, a mining-mode call still tries to close the panel, so startup
        // cannot hang with the button disabled.
        if (api == null) {
            Toast.makeText(requireContext(), R.string.wallet_server_unreachable, Toast.LENGTH_SHORT).show();
            if (miningMode) {
                tryFinishBootstrap();
            }
            return;
        }

        requestInFlight = true;
        String address = WalletManager.addressForApi(walletManager.getWalletAddress());
        Call<WalletBalanceDto> call;
        if (miningMode) {
            // null rather than zero before applyMinerRate has set a positive rate.
            Double tickRate = ratePerSecond > 0d ? Double.valueOf(ratePerSecond) : null;
            call = api.tickMining(new WalletTickRequest(address, deviceIdentityManager.getDeviceId(), true, tickRate));
        } else {
            call = api.getWalletBalance(address);
        }
        call.enqueue(new Callback<WalletBalanceDto>() {
            @Override
            public void onResponse(Call<WalletBalanceDto> call, Response<WalletBalanceDto> response) {
                // Cleared before the isAdded check, so a response that arrives after detach still
                // frees the guard.
                requestInFlight = false;
                WalletBalanceDto data = response.body();
                if (isAdded()) {
                    if (response.isSuccessful() && data != null && walletManager != null) {
                        if (data.balance != null) {
                            displayBalance = data.balance;
                            walletManager.setBalance(displayBalance);
                            // While mining, the exchange allowance is left as it was; it catches
                            // up only after mining stops.
                            if (!walletManager.isMining()) {
                                syncExchangeAvailableCtbFromMining();
                            }
                            renderBalance();
                        }
                        // The USDT balance is applied even when the response carries no CTB
                        // balance.
                        applyUsdtFromDto(data);
                    }
                    if (miningMode) {
                        tryFinishBootstrap();
                    }
                    // If the panel is still up because 2.8 s have not passed, the local one-second
                    // chain continues. Otherwise the scheduler takes over. Restarting the ticker
                    // resets its one-second countdown from the new server value.
                    if (isAdded() && miningMode && walletManager != null && walletManager.isMining()) {
                        if (miningBootstrapPanel != null && miningBootstrapPanel.getVisibility() == View.VISIBLE) {
                            scheduleNextSync(MINING_INTERVAL_MS);
                        } else {
                            MiningSyncScheduler.get(requireContext()).start();
                        }
                        startBalanceUiTicker();
                    }
                }
            }

            // Mirrors the success path's hand-off, without changing any balance or restarting the
            // ticker.
            @Override
            public void onFailure(Call<WalletBalanceDto> call, Throwable throwable) {
                requestInFlight = false;
                if (miningMode) {
                    tryFinishBootstrap();
                }
                if (isAdded() && miningMode && walletManager != null && walletManager.isMining()) {
                    if (miningBootstrapPanel != null && miningBootstrapPanel.getVisibility() == View.VISIBLE) {
                        scheduleNextSync(MINING_INTERVAL_MS);
                    } else {
                        MiningSyncScheduler.get(requireContext()).start();
                    }
                }
            }
        });
    }

    /**
     * Removing first keeps at most one miningRunnable pending, so repeated scheduling cannot
     * double the tick rate.
     */
    private void scheduleNextSync(long delayMs) {
        miningHandler.removeCallbacks(miningRunnable);
        miningHandler.postDelayed(miningRunnable, delayMs);
    }

    private void renderAll() {
        if (!isAdded() || walletManager == null) {
            return;
        }
        renderWalletState();
        renderBalance();
        renderMiningState();
        if (miningHashrateText != null && !walletManager.hasWallet()) {
            miningHashrateText.setText("");
        }
    }

    private void renderWalletState() {
        if (!isAdded() || walletStatusText == null || walletManager == null) {
            return;
        }
        if (walletManager.hasWallet()) {
            walletStatusText.setText(getString(R.string.mining_wallet_masked_format, walletManager.getMaskedAddress()));
        } else {
            walletStatusText.setText(R.string.wallet_not_ready);
        }
    }

    /**
     * Join state for the wallet-balance and ETH-balance requests. The render methods stay silent
     * while serverBalancesSyncing is true.
     */
    private boolean serverBalancesSyncing;
    private boolean walletServerSyncDone;
    private boolean ethServerSyncDone;
    private boolean walletSyncSuccess;
    private boolean ethSyncSuccess;
    /**
     * Last on-chain ETH balance fetched. It stays 0 until the first successful fetch, and
     * onConfirmTransfer compares it with minEthForTransfer.
     */
    private double chainEthBalance;

    /**
     * All flags are reset before either request fires. While the fragment is attached, each
     * request path, including its early returns, ends in its mark method, which lets the join
     * complete.
     */
    private void beginServerBalanceSync() {
        if (!isAdded() || walletManager == null || !walletManager.hasWallet()) {
            return;
        }
        serverBalancesSyncing = true;
        walletServerSyncDone = false;
        ethServerSyncDone = false;
        walletSyncSuccess = false;
        ethSyncSuccess = false;
        showBalanceSyncingUi();
        fetchWalletBalancesFromServer();
        fetchChainEthBalance();
    }

    /**
     * Puts the same "syncing" text into all five balance labels, inside each label's own format.
     */
    private void showBalanceSyncingUi() {
        if (!isAdded()) {
            return;
        }
        String syncing = getString(R.string.mining_balance_syncing);
        if (balanceText != null) {
            balanceText.setText(getString(R.string.balance_format, syncing));
        }
        if (exchangeCtbBalanceText != null) {
            exchangeCtbBalanceText.setText(getString(R.string.mining_ctb_available_format, syncing));
        }
        if (usdtBalanceText != null) {
            usdtBalanceText.setText(getString(R.string.mining_usdt_balance_format, syncing));
        }
        if (transferUsdtBalanceText != null) {
            transferUsdtBalanceText.setText(getString(R.string.mining_transfer_usdt_available_format, syncing));
        }
        if (transferEthBalanceText != null) {
            transferEthBalanceText.setText(getString(R.string.mining_eth_available_format, syncing));
        }
    }

    /**
     * Does nothing during a two-request sync, so the placeholder is not replaced before both
     * answers are in.
     */
    private void renderBalance() {
        if (!isAdded() || balanceText == null || walletManager == null || serverBalancesSyncing) {
            return;
        }
        balanceText.setText(getString(R.string.balance_format, ctbFormat.format(displayBalance)));
        balanceText.setGravity(Gravity.CENTER);
    }

    /**
     * Unlike syncBalance, this sets exchangeAvailableCtb directly and stores USDT without
     * rendering. tryFinishServerBalanceSync renders everything together.
     */
    private void fetchWalletBalancesFromServer() {
        if (!isAdded() || walletManager == null || !walletManager.hasWallet()) {
            markWalletServerSyncDone(false);
            return;
        }
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            markWalletServerSyncDone(false);
            return;
        }
        String address = WalletManager.addressForApi(walletManager.getWalletAddress());
        api.getWalletBalance(address).enqueue(new Callback<WalletBalanceDto>() {
            @Override
            public void onResponse(Call<WalletBalanceDto> call, Response<WalletBalanceDto> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    WalletBalanceDto data = response.body();
                    if (data.balance != null) {
                        displayBalance = data.balance;
                        walletManager.setBalance(displayBalance);
                        exchangeAvailableCtb = displayBalance;
                    }
                    applyUsdtFromDto(data, false);
                    markWalletServerSyncDone(true);
                    return;
                }
                markWalletServerSyncDone(false);
            }

            @Override
            public void onFailure(Call<WalletBalanceDto> call, Throwable throwable) {
                if (!isAdded()) {
                    return;
                }
                markWalletServerSyncDone(false);
            }
        });
    }

    /**
     * Only the ETH label depends on this result. Wallet-balance success or failure is tracked
     * separately.
     */
    private void fetchChainEthBalance() {
        if (!isAdded() || walletManager == null || !walletManager.hasWallet()) {
            markEthServerSyncDone(false);
            return;
        }
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            markEthServerSyncDone(false);
            return;
        }
        String address = WalletManager.addressForApi(walletManager.getWalletAddress());
        api.getEthBalance(address).enqueue(new Callback<WalletEthBalanceDto>() {
            @Override
            public void onResponse(Call<WalletEthBalanceDto> call, Response<WalletEthBalanceDto> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    WalletEthBalanceDto data = response.body();
                    chainEthBalance = data.ethBalance;
                    markEthServerSyncDone(true);
                    return;
                }
                markEthServerSyncDone(false);
            }

            @Override
            public void onFailure(Call<WalletEthBalanceDto> call, Throwable throwable) {
                if (!isAdded()) {
                    return;
                }
                markEthServerSyncDone(false);
            }
        });
    }

    private void markWalletServerSyncDone(boolean success) {
        walletServerSyncDone = true;
        walletSyncSuccess = success;
        tryFinishServerBalanceSync();
    }

    private void markEthServerSyncDone(boolean success) {
        ethServerSyncDone = true;
        ethSyncSuccess = success;
        tryFinishServerBalanceSync();
    }

    /**
     * Acts only once both requests have reported. It clears serverBalancesSyncing before rendering
     * so renderBalance and renderChainEthBalance stop returning early. The wallet result and the
     * ETH result choose their labels independently: a failed ETH fetch beside a successful wallet
     * fetch shows real CTB/USDT values and the failure text for ETH.
     */
    private void tryFinishServerBalanceSync() {
        if (!walletServerSyncDone || !ethServerSyncDone) {
            return;
        }
        serverBalancesSyncing = false;
        if (!isAdded() || walletManager == null) {
            return;
        }
        String failText = getString(R.string.mining_balance_sync_failed);
        if (walletSyncSuccess) {
            renderBalance();
            if (exchangeCtbBalanceText != null) {
                exchangeCtbBalanceText.setText(getString(R.string.mining_ctb_available_format,
                        ctbFormat.format(exchangeAvailableCtb)));
            }
            if (usdtBalanceText != null) {
                usdtBalanceText.setText(getString(R.string.mining_usdt_balance_format,
                        usdtFormat.format(walletManager.getUsdtBalance())));
            }
            if (transferUsdtBalanceText != null) {
                transferUsdtBalanceText.setText(getString(R.string.mining_transfer_usdt_available_format,
                        usdtFormat.format(walletManager.getUsdtBalance())));
            }
        } else {
            if (balanceText != null) {
                balanceText.setText(getString(R.string.balance_format, failText));
            }
            if (exchangeCtbBalanceText != null) {
                exchangeCtbBalanceText.setText(getString(R.string.mining_ctb_available_format, failText));
            }
            if (usdtBalanceText != null) {
                usdtBalanceText.setText(getString(R.string.mining_usdt_balance_format, failText));
            }
            if (transferUsdtBalanceText != null) {
                transferUsdtBalanceText.setText(getString(R.string.mining_transfer_usdt_available_format, failText));
            }
        }
        if (ethSyncSuccess) {
            renderChainEthBalance();
        } else if (transferEthBalanceText != null) {
            transferEthBalanceText.setText(getString(R.string.mining_eth_available_format, failText));
        }
    }

    private void renderChainEthBalance() {
        if (!isAdded() || transferEthBalanceText == null || serverBalancesSyncing) {
            return;
        }
        transferEthBalanceText.setText(getString(R.string.mining_eth_available_format,
                ethFormat.format(chainEthBalance)));
    }

    /**
     * Fills the field in the same six-decimal form as the CTB label.
     */
    private void fillMaxExchangeAmount() {
        if (exchangeAmountInput == null) {
            return;
        }
        exchangeAmountInput.setText(ctbFormat.format(exchangeAvailableCtb));
    }

    /**
     * Fills the field with up to eight decimals of the stored USDT balance.
     */
    private void fillMaxTransferAmount() {
        if (transferAmountInput == null || walletManager == null) {
            return;
        }
        transferAmountInput.setText(usdtFormat.format(walletManager.getUsdtBalance()));
    }

    /**
     * Draws the CTB allowance, the USDT balance (in two labels) and the chain ETH balance from
     * stored values. It does nothing during a two-request sync.
     */
    private void renderExchangeBalances() {
        if (!isAdded() || walletManager == null || serverBalancesSyncing) {
            return;
        }
        if (exchangeCtbBalanceText != null) {
            exchangeCtbBalanceText.setText(getString(R.string.mining_ctb_available_format,
                    ctbFormat.format(exchangeAvailableCtb)));
        }
        if (usdtBalanceText != null) {
            usdtBalanceText.setText(getString(R.string.mining_usdt_balance_format,
                    usdtFormat.format(walletManager.getUsdtBalance())));
        }
        if (transferUsdtBalanceText != null) {
            transferUsdtBalanceText.setText(getString(R.string.mining_transfer_usdt_available_format,
                    usdtFormat.format(walletManager.getUsdtBalance())));
        }
        renderChainEthBalance();
    }

    private void renderExchangeRateLabel() {
        if (!isAdded() || exchangeRateText == null) {
            return;
        }
        exchangeRateText.setText(getString(R.string.mining_exchange_rate_format, usdtFormat.format(ctbToUsdtRate)));
    }

    private void renderMinEthHint() {
        if (!isAdded() || minEthHintText == null) {
            return;
        }
        minEthHintText.setText(getString(R.string.mining_min_eth_hint_format, ethFormat.format(minEthForTransfer)));
    }

    /**
     * Failure or a missing body keeps the defaults. A non-positive ctbToUsdtRate falls back to
     * ctbToEthRate, so 0 and 0.09 give 0.09, and a rate that is still non-positive is ignored.
     */
    private void loadAppConfig() {
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            return;
        }
        api.getAppConfig().enqueue(new Callback<AppConfigDto>() {
            @Override
            public void onResponse(Call<AppConfigDto> call, Response<AppConfigDto> response) {
                if (!isAdded() || !response.isSuccessful() || response.body() == null) {
                    return;
                }
                double rate = response.body().ctbToUsdtRate > 0d
                        ? response.body().ctbToUsdtRate
                        : response.body().ctbToEthRate;
                if (rate > 0d) {
                    ctbToUsdtRate = rate;
                }
                if (response.body().minEthForTransfer > 0d) {
                    minEthForTransfer = response.body().minEthForTransfer;
                }
                renderExchangeRateLabel();
                renderMinEthHint();
            }

            @Override
            public void onFailure(Call<AppConfigDto> call, Throwable throwable) {
                // keep defaults
            }
        });
    }

    /**
     * Checks run in order: mining, wallet, empty input, parse, positive amount, then allowance.
     * The 1e-9 tolerance lets 12.5000000001 pass against an allowance of 12.5. The confirm button
     * and a non-cancelable dialog stay in place until ExchangeCallback re-enables the section.
     */
    private void onConfirmExchange() {
        if (!isAdded() || walletManager == null) {
            return;
        }
        if (walletManager.isMining()) {
            Toast.makeText(requireContext(), R.string.mining_exchange_mining_blocked, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!walletManager.hasWallet()) {
            Toast.makeText(requireContext(), R.string.wallet_required_for_mining, Toast.LENGTH_SHORT).show();
            return;
        }
        String raw = exchangeAmountInput != null && exchangeAmountInput.getText() != null
                ? exchangeAmountInput.getText().toString().trim()
                : "";
        if (raw.isEmpty()) {
            Toast.makeText(requireContext(), R.string.mining_exchange_invalid_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        final double amount;
        try {
            amount = Double.parseDouble(raw);
        } catch (NumberFormatException ex) {
            Toast.makeText(requireContext(), R.string.mining_exchange_invalid_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        if (amount <= 0d) {
            Toast.makeText(requireContext(), R.string.mining_exchange_invalid_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        if (amount > exchangeAvailableCtb + 1e-9) {
            Toast.makeText(requireContext(), R.string.mining_exchange_insufficient, Toast.LENGTH_SHORT).show();
            return;
        }

        CtbApi api = RetrofitClient.api();
        if (api == null) {
            Toast.makeText(requireContext(), R.string.wallet_server_unreachable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (exchangeConfirmButton != null) {
            exchangeConfirmButton.setEnabled(false);
        }
        final ProgressDialog exchangeDialog = new ProgressDialog(requireContext());
        exchangeDialog.setMessage(getString(R.string.mining_exchange_step_verify));
        exchangeDialog.setCancelable(false);
        exchangeDialog.show();

        WalletExchangeRequest request = new WalletExchangeRequest(
                WalletManager.addressForApi(walletManager.getWalletAddress()),
                deviceIdentityManager.getDeviceId(),
                amount);
        api.exchangeWallet(request).enqueue(new ExchangeCallback(exchangeDialog));
    }

    /**
     * No wallet check here; an empty field makes parseDouble throw and shows the invalid-amount
     * toast. Then come the USDT balance, the address format and the chain ETH minimum, in that
     * order. Success starts a timed dialog chain of 600, 1200 and 900 ms.
     */
    private void onConfirmTransfer() {
        if (!isAdded() || walletManager == null) {
            return;
        }
        if (walletManager.isMining()) {
            Toast.makeText(requireContext(), R.string.mining_exchange_mining_blocked, Toast.LENGTH_SHORT).show();
            return;
        }
        String amountRaw = transferAmountInput != null && transferAmountInput.getText() != null
                ? transferAmountInput.getText().toString().trim()
                : "";
        final double amount;
        try {
            amount = Double.parseDouble(amountRaw);
        } catch (NumberFormatException ex) {
            Toast.makeText(requireContext(), R.string.mining_transfer_invalid_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        if (amount <= 0d) {
            Toast.makeText(requireContext(), R.string.mining_transfer_invalid_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        if (amount > walletManager.getUsdtBalance() + 1e-9) {
            Toast.makeText(requireContext(), R.string.mining_transfer_insufficient_usdt, Toast.LENGTH_SHORT).show();
            return;
        }
        String address = transferAddressInput != null && transferAddressInput.getText() != null
                ? transferAddressInput.getText().toString().trim()
                : "";
        if (!EthAddressUtils.isValidEthereumAddress(address)) {
            Toast.makeText(requireContext(), R.string.mining_transfer_invalid_address, Toast.LENGTH_SHORT).show();
            return;
        }

        // The 1e-12 margin treats a balance a hair below the minimum as too low. With a minimum of
        // 1.23, a balance of 1.2299 is rejected.
        if (chainEthBalance + 1e-12 < minEthForTransfer) {
            Toast.makeText(requireContext(), R.string.mining_transfer_insufficient_eth, Toast.LENGTH_SHORT).show();
            return;
        }

        final String displayAddress = EthAddressUtils.trimPreservingEthereumHex(address);
        if (transferConfirmButton != null) {
            transferConfirmButton.setEnabled(false);
        }
        final ProgressDialog transferDialog = new ProgressDialog(requireContext());
        transferDialog.setMessage(getString(R.string.mining_transfer_processing));
        transferDialog.setCancelable(false);
        transferDialog.show();

        // None of the following steps calls the API or changes stored balances; they only change
        // the dialog text and end with a toast.
        miningHandler.postDelayed(() -> onTransferStepConfirm(transferDialog, displayAddress), 600L);
    }

    /**
     * Each step checks isAdded and, when detached, dismisses the dialog so it does not outlive its
     * window.
     */
    private void onTransferStepConfirm(ProgressDialog dialog, String displayAddress) {
        if (!isAdded()) {
            dialog.dismiss();
            return;
        }
        dialog.setMessage(getString(R.string.mining_transfer_step_confirm));
        miningHandler.postDelayed(() -> onTransferStepSubmit(dialog, displayAddress), 1200L);
    }

    private void onTransferStepSubmit(ProgressDialog dialog, String displayAddress) {
        if (!isAdded()) {
            dialog.dismiss();
            return;
        }
        dialog.setMessage(getString(R.string.mining_transfer_step_submit));
        miningHandler.postDelayed(() -> onTransferStepDone(dialog, displayAddress), 900L);
    }

    private void onTransferStepDone(ProgressDialog dialog, String displayAddress) {
        if (!isAdded()) {
            dialog.dismiss();
            return;
        }
        dialog.dismiss();
        if (transferConfirmButton != null) {
            // The button stays disabled if mining started during the 2.7 s chain.
            transferConfirmButton.setEnabled(!walletManager.isMining());
        }
        Toast.makeText(requireContext(),
                getString(R.string.mining_transfer_success, displayAddress),
                Toast.LENGTH_LONG).show();
    }

    private void applyUsdtFromDto(WalletBalanceDto data) {
        applyUsdtFromDto(data, true);
    }

    /**
     * usdtBalance is preferred, with ethBalance as the fallback; if both are null nothing changes.
     * renderUi is false during the two-request sync, where the join renders instead.
     */
    private void applyUsdtFromDto(WalletBalanceDto data, boolean renderUi) {
        if (!isAdded() || data == null || walletManager == null) {
            return;
        }
        Double usdt = data.usdtBalance != null ? data.usdtBalance : data.ethBalance;
        if (usdt == null) {
            return;
        }
        walletManager.setUsdtBalance(usdt);
        if (renderUi && !serverBalancesSyncing) {
            renderExchangeBalances();
        }
    }

    /**
     * Opening the wallet address screen needs a view password. The first tap without one only
     * offers to set it, so a second tap is needed to reach the screen.
     */
    private void onEthTopUp() {
        if (!isAdded() || walletManager == null) {
            return;
        }
        if (!walletManager.hasWallet()) {
            Toast.makeText(requireContext(), R.string.profile_wallet_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!walletManager.hasViewPassword()) {
            promptSetViewPassword();
            return;
        }
        // The entered text goes to verifyViewPassword; a mismatch shows a toast and leaves the
        // screen closed.
        final EditText input = new EditText(requireContext());
        input.setHint(R.string.profile_password_prompt);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.profile_wallet_address)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (!walletManager.verifyViewPassword(input.getText().toString())) {
                        Toast.makeText(requireContext(), R.string.profile_password_invalid, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startActivity(new Intent(requireContext(), WalletAddressActivity.class));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A rejected password shows the invalid toast and nothing is saved. A saved one does not open
     * the address screen by itself.
     */
    private void promptSetViewPassword() {
        final EditText input = new EditText(requireContext());
        input.setHint(R.string.profile_password_hint);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.profile_password_set_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (!walletManager.setViewPassword(input.getText().toString())) {
                        Toast.makeText(requireContext(), R.string.profile_password_invalid, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(requireContext(), R.string.profile_password_saved, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Removing first keeps a single pending ticker; two would add the rate twice per second. It
     * does not start while not mining or while the rate is zero.
     */
    private void startBalanceUiTicker() {
        miningHandler.removeCallbacks(balanceUiRunnable);
        if (walletManager != null && walletManager.isMining() && ratePerSecond > 0d) {
            miningHandler.postDelayed(balanceUiRunnable, BALANCE_UI_TICK_MS);
        }
    }

    private void stopBalanceUiTicker() {
        miningHandler.removeCallbacks(balanceUiRunnable);
    }

    /**
     * The flag is cleared first so queued runnables return at their guards. The scheduler and
     * ticker are then stopped, the exchange allowance is taken from the final balance, and the
     * server is told.
     */
    private void stopMiningInternal() {
        walletManager.setMining(false);
        miningHandler.removeCallbacks(miningRunnable);
        MiningSyncScheduler.get(requireContext()).stop();
        stopBalanceUiTicker();
        syncExchangeAvailableCtbFromMining();
        reportMiningState(false);
    }

    /**
     * Copies the current displayBalance into the exchange allowance and redraws the exchange
     * labels.
     */
    private void syncExchangeAvailableCtbFromMining() {
        if (!isAdded()) {
            return;
        }
        exchangeAvailableCtb = displayBalance;
        renderExchangeBalances();
    }

    /**
     * Also enables or disables every exchange and transfer control, which is what blocks those
     * forms during mining.
     */
    private void renderMiningState() {
        if (!isAdded() || walletManager == null || miningButton == null || miningStatusText == null) {
            return;
        }
        boolean mining = walletManager.isMining();
        miningButton.setText(mining ? R.string.stop_mining : R.string.start_mining);
        miningStatusText.setText(mining ? R.string.mining_running : R.string.mining_not_running);
        miningButton.setBackgroundResource(mining ? R.drawable.bg_mining_button_stop : R.drawable.bg_mining_button_start);
        miningButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
        if (mining) {
            startMiningPulse();
        } else {
            stopMiningPulse();
        }
        updateExchangeSectionEnabled(!mining);
    }

    /**
     * Disabled controls are drawn at 45% opacity. The same flag applies to all eight controls.
     */
    private void updateExchangeSectionEnabled(boolean enabled) {
        float alpha = enabled ? 1f : 0.45f;
        if (exchangeConfirmButton != null) {
            exchangeConfirmButton.setEnabled(enabled);
            exchangeConfirmButton.setAlpha(alpha);
        }
        if (exchangeAmountInput != null) {
            exchangeAmountInput.setEnabled(enabled);
            exchangeAmountInput.setAlpha(alpha);
        }
        if (transferConfirmButton != null) {
            transferConfirmButton.setEnabled(enabled);
            transferConfirmButton.setAlpha(alpha);
        }
        if (transferAddressInput != null) {
            transferAddressInput.setEnabled(enabled);
            transferAddressInput.setAlpha(alpha);
        }
        if (transferAmountInput != null) {
            transferAmountInput.setEnabled(enabled);
            transferAmountInput.setAlpha(alpha);
        }
        if (exchangeMaxButton != null) {
            exchangeMaxButton.setEnabled(enabled);
            exchangeMaxButton.setAlpha(alpha);
        }
        if (transferMaxButton != null) {
            transferMaxButton.setEnabled(enabled);
            transferMaxButton.setAlpha(alpha);
        }
        if (ethTopUpButton != null) {
            ethTopUpButton.setEnabled(enabled);
            ethTopUpButton.setAlpha(alpha);
        }
    }

    /**
     * Any earlier animator is cancelled so repeated renders don't stack pulses. Opacity cycles 1 →
     * 0.82 → 1 every 1.2 s without end.
     */
    private void startMiningPulse() {
        if (miningButton == null) {
            return;
        }
        if (miningPulseAnimator != null) {
            miningPulseAnimator.cancel();
        }
        miningPulseAnimator = ObjectAnimator.ofFloat(miningButton, View.ALPHA, 1f, 0.82f, 1f);
        miningPulseAnimator.setDuration(1200);
        miningPulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        miningPulseAnimator.start();
    }

    /**
     * Also resets the scale, because the press animation may have left the button shrunk.
     */
    private void stopMiningPulse() {
        if (miningPulseAnimator != null) {
            miningPulseAnimator.cancel();
            miningPulseAnimator = null;
        }
        if (miningButton != null) {
            miningButton.setAlpha(1f);
            miningButton.setScaleX(1f);
            miningButton.setScaleY(1f);
        }
    }

    /**
     * Sends the mining flag without reading the response. The presence scheduler's onStarted is
     * called for both true and false, but only when a wallet and an API client exist.
     */
    private void reportMiningState(final boolean mining) {
        if (!isAdded() || walletManager == null || !walletManager.hasWallet()) {
            return;
        }
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            return;
        }
        api.updateWalletStatus(new WalletStatusRequest(
                        WalletManager.addressForApi(walletManager.getWalletAddress()),
                        deviceIdentityManager.getDeviceId(),
                        mining))
                .enqueue(new Callback<WalletStatusDto>() {
                    @Override
                    public void onResponse(Call<WalletStatusDto> call, Response<WalletStatusDto> response) {
                    }

                    @Override
                    public void onFailure(Call<WalletStatusDto> call, Throwable throwable) {
                    }
                });
        WalletPresenceScheduler.get(requireContext()).onStarted();
    }

    /**
     * An inner class so it can reach the fragment's fields and handler. After a good response, the
     * dialog shows a match step, then 900 ms later a settle step, then 1100 ms later the result is
     * applied.
     */
    class ExchangeCallback implements Callback<WalletExchangeDto> {
        private final ProgressDialog dialog;

        ExchangeCallback(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onResponse(Call<WalletExchangeDto> call, Response<WalletExchangeDto> response) {
            if (!isAdded()) {
                dialog.dismiss();
                return;
            }
            // A 200 response with ok false is treated like any non-400 error and reports the
            // server as unreachable; only HTTP 400 reports insufficient balance. Controls return
            // only if mining is off.
            if (!response.isSuccessful() || response.body() == null || !response.body().ok) {
                dialog.dismiss();
                updateExchangeSectionEnabled(!walletManager.isMining());
                if (response.code() == 400) {
                    Toast.makeText(requireContext(), R.string.mining_exchange_insufficient, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(requireContext(), R.string.wallet_server_unreachable, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            WalletExchangeDto data = response.body();
            dialog.setMessage(getString(R.string.mining_exchange_step_match));
            miningHandler.postDelayed(() -> onExchangeSettleStep(dialog, data), 900L);
        }

        @Override
        public void onFailure(Call<WalletExchangeDto> call, Throwable throwable) {
            if (!isAdded()) {
                dialog.dismiss();
                return;
            }
            dialog.dismiss();
            updateExchangeSectionEnabled(!walletManager.isMining());
            Toast.makeText(requireContext(), R.string.wallet_server_unreachable, Toast.LENGTH_SHORT).show();
        }

        /**
         * Each delayed step re-checks isAdded and dismisses the dialog if the fragment has gone.
         */
        void onExchangeSettleStep(ProgressDialog dialog, WalletExchangeDto data) {
            if (!isAdded()) {
                dialog.dismiss();
                return;
            }
            dialog.setMessage(getString(R.string.mining_exchange_step_settle));
            miningHandler.postDelayed(() -> onExchangeApplied(dialog, data), 1100L);
        }

        /**
         * Stores the server's new CTB balance and its USDT balance (falling back to the ETH figure
         * when USDT is not positive). The allowance is refreshed from the new balance, and the
         * rate label is updated only when a positive rate comes back.
         */
        void onExchangeApplied(ProgressDialog dialog, WalletExchangeDto data) {
            if (!isAdded()) {
                dialog.dismiss();
                return;
            }
            dialog.dismiss();
            displayBalance = data.balance;
            walletManager.setBalance(displayBalance);
            double usdt = data.usdtBalance > 0d ? data.usdtBalance : data.ethBalance;
            walletManager.setUsdtBalance(usdt);
            syncExchangeAvailableCtbFromMining();
            double rate = data.ctbToUsdtRate > 0d ? data.ctbToUsdtRate : data.ctbToEthRate;
            if (rate > 0d) {
                ctbToUsdtRate = rate;
                renderExchangeRateLabel();
            }
            if (exchangeAmountInput != null) {
                exchangeAmountInput.setText("");
            }
            renderBalance();
            renderExchangeBalances();
            updateExchangeSectionEnabled(!walletManager.isMining());
            // A non-positive usdtReceived falls back to ethReceived. exchangedAmount goes into the
            // message unformatted.
            double usdtReceived = data.usdtReceived > 0d ? data.usdtReceived : data.ethReceived;
            Toast.makeText(requireContext(),
                    getString(R.string.mining_exchange_success,
                            data.exchangedAmount,
                            usdtFormat.format(usdtReceived)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Device info is read on the main thread. The blocking profile request then runs on the
     * disk-IO executor, and its rate is posted back to the main thread.
     */
    private void syncMinerHashrate() {
        if (!isAdded() || miningHashrateText == null || walletManager == null || !walletManager.hasWallet()) {
            return;
        }
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            miningHashrateText.setText("");
            return;
        }
        final String walletAddress = WalletManager.addressForApi(walletManager.getWalletAddress());
        final MinerDeviceInfo deviceInfo = MinerDeviceInfo.read(requireContext());
        AppExecutors.get().diskIo().execute(() -> fetchMinerProfile(api, walletAddress, deviceInfo));
    }

    /**
     * Runs off the main thread and uses execute(), which blocks. An unsuccessful response or empty
     * body posts nothing, so the current rate stays. An exception posts the stored rate instead.
     */
    private void fetchMinerProfile(
            CtbApi api,
            String walletAddress,
            MinerDeviceInfo deviceInfo
    ) {
        try {
            Response<MinerProfileDto> response = api.getMinerProfile(new MinerProfileRequest(
                    walletAddress,
                    deviceInfo.cpuCores,
                    deviceInfo.networkType,
                    deviceInfo.hardware.cpuModel,
                    deviceInfo.hardware.memoryMb,
                    deviceInfo.hardware.networkQuality,
                    deviceInfo.hardware.romMb,
                    deviceInfo.hardware.osVersion,
                    deviceIdentityManager.getDeviceId(),
                    walletManager.hasViewPassword()))
                    .execute();
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            double rate = MinerUiCalculator.miningTabRateValue(
                    MinerUiCalculator.fromProfileDto(response.body(), deviceInfo.hardware));
            AppExecutors.get().mainThread().post(() -> applyMinerRate(rate));
        } catch (Exception e) {
            // A network or parse failure keeps the last stored rate (or its default).
            AppExecutors.get().mainThread().post(() -> applyMinerRate(walletManager.getMiningRatePerSecond()));
        }
    }

    /**
     * Stores the rate in the field and in walletManager. With Locale.US the label always uses '.',
     * so 0.0001234 shows as "0.000123". An active ticker is restarted so the new rate applies from
     * the next second.
     */
    private void applyMinerRate(double rate) {
        if (!isAdded() || miningHashrateText == null) {
            return;
        }
        ratePerSecond = rate;
        walletManager.setMiningRatePerSecond(rate);
        String rateLabel = String.format(Locale.US, "%.6f", rate) + ' ' + getString(R.string.miner_rate_unit);
        miningHashrateText.setText(getString(R.string.mining_hashrate_label) + ' ' + rateLabel);
        if (walletManager.isMining()) {
            startBalanceUiTicker();
        }
    }
}
