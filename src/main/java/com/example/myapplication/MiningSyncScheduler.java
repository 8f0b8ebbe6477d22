/*
 * Keeps a once-per-second loop on the main thread that reports the local mining rate to the server
 * and writes the returned balance back. start posts tickRunnable to a main-looper Handler, and
 * each run calls sendMiningTickOnce and posts itself again while scheduled is true. A tick stops
 * the loop when WalletManager reports no wallet or no active mining. A tick does nothing while the
 * previous request is still pending. syncWithLocalState uses the same two checks to choose between
 * start and stop.
 */
package com.example.myapplication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.myapplication.data.remote.CtbApi;
import com.example.myapplication.data.remote.RetrofitClient;
import com.example.myapplication.data.remote.WalletBalanceDto;
import com.example.myapplication.data.remote.WalletTickRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 挖矿期间每秒向服务端申报 {@link WalletManager} 计算的速率，并用返回的余额更新本地。
 */
public final class MiningSyncScheduler {

    /**
     * Delay between one run and the next; slow replies do not pile up because tickInFlight skips
     * ticks.
     */
    private static final long TICK_MS = 1000L;

    private static MiningSyncScheduler instance;

    private final Context appContext;
    /**
     * Only the application context is kept, so the singleton does not hold on to an Activity.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            sendMiningTickOnce();
            // When sendMiningTickOnce calls stop, scheduled is already false here, so this run
            // does not post again.
            if (scheduled) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    private boolean scheduled;
    /**
     * Set before a request is enqueued and cleared in both callbacks, so at most one tick request
     * is pending at a time.
     */
    private boolean tickInFlight;

    private MiningSyncScheduler(Context context) {
        appContext = context.getApplicationContext();
    }

    public static MiningSyncScheduler get(Context context) {
        if (instance == null) {
            instance = new MiningSyncScheduler(context);
        }
        return instance;
    }

    private void sendMiningTickOnce() {
        WalletManager wm = new WalletManager(appContext);
        if (!wm.hasWallet() || !wm.isMining()) {
            stop();
            return;
        }
        if (tickInFlight) {
            return;
        }
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            return;
        }
        tickInFlight = true;
        String addr = WalletManager.addressForApi(wm.getWalletAddress());
        String deviceId = new DeviceIdentityManager(appContext).getDeviceId();
        double rate = wm.getMiningRatePerSecond();
        // A rate of zero or below is sent as null rather than as 0.
        Double tickRate = rate > 0 ? rate : null;
        api.tickMining(new WalletTickRequest(addr, deviceId, true, tickRate))
                .enqueue(new Callback<WalletBalanceDto>() {
                    @Override
                    public void onResponse(Call<WalletBalanceDto> call, Response<WalletBalanceDto> response) {
                        tickInFlight = false;
                        // If stop ran while the request was pending, the balance is dropped, so a
                        // late reply cannot overwrite local state after mining ends.
                        if (!scheduled) {
                            return;
                        }
                        WalletBalanceDto body = response.body();
                        if (response.isSuccessful() && body != null && body.balance != null) {
                            wm.setBalance(body.balance);
                        }
                    }

                    @Override
                    public void onFailure(Call<WalletBalanceDto> call, Throwable t) {
                        // A failure only clears the flag; the next tick a second later sends a new
                        // request.
                        tickInFlight = false;
                    }
                });
    }

    /** 开始每秒申报（已在运行时不重复启动）。 */
    public synchronized void start() {
        if (scheduled) {
            return;
        }
        scheduled = true;
        // Removing first leaves exactly one queued copy of the runnable.
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);
    }

    public synchronized void stop() {
        scheduled = false;
        handler.removeCallbacks(tickRunnable);
    }

    /** 与本地挖矿状态对齐。 */
    public synchronized void syncWithLocalState() {
        WalletManager wm = new WalletManager(appContext);
        if (wm.hasWallet() && wm.isMining()) {
            start();
        } else {
            stop();
        }
    }
}
