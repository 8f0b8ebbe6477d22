/*
 * Keeps one process-wide scheduler that sends a heartbeat (address, device id and mining flag) on
 * the main looper while at least one caller has reported being started. onStarted and onStopped
 * keep a count. The first start posts the tick immediately, and the tick reposts itself every 20
 * seconds until the count drops back to zero. Heartbeats are fire-and-forget: responses and
 * failures are ignored. A tick with no wallet or no API client sends nothing, but the schedule
 * keeps running.
 */
package com.example.myapplication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.myapplication.data.remote.CtbApi;
import com.example.myapplication.data.remote.RetrofitClient;
import com.example.myapplication.data.remote.WalletHeartbeatDto;
import com.example.myapplication.data.remote.WalletHeartbeatRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 有界面处于启动状态时每 20 秒上报一次在线状态，全部停止后取消。
 */
public final class WalletPresenceScheduler {

    /**
     * Created lazily by get; later calls ignore their context argument.
     */
    private static WalletPresenceScheduler instance;

    private static final long HEARTBEAT_MS = 20_000L;

    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int startedCount;
    private boolean scheduled;

    private final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            sendHeartbeatOnce();
            // The flag is read after each send, so once stop has cleared it no further tick is
            // posted.
            if (scheduled) {
                handler.postDelayed(this, HEARTBEAT_MS);
            }
        }
    };

    private WalletPresenceScheduler(Context context) {
        // Holds the application context, so the long-lived singleton does not retain the caller.
        this.appContext = context.getApplicationContext();
    }

    public static WalletPresenceScheduler get(Context context) {
        if (instance == null) {
            instance = new WalletPresenceScheduler(context);
        }
        return instance;
    }

    public synchronized void onStarted() {
        startedCount++;
        // Only the change from 0 to 1 starts the heartbeat; further starts just add to the count.
        if (startedCount == 1) {
            start();
        }
    }

    public synchronized void onStopped() {
        // Clamped at zero, so an unmatched onStopped cannot push the count negative and delay the
        // next start.
        startedCount = Math.max(0, startedCount - 1);
        if (startedCount == 0) {
            stop();
        }
    }

    private void start() {
        if (scheduled) {
            return;
        }
        scheduled = true;
        // Clearing any pending tick before posting keeps at most one tick queued.
        handler.removeCallbacks(heartbeatRunnable);
        handler.post(heartbeatRunnable);
    }

    private void stop() {
        scheduled = false;
        handler.removeCallbacks(heartbeatRunnable);
    }

    private void sendHeartbeatOnce() {
        WalletManager wallet = new WalletManager(appContext);
        // No request is made until a mnemonic exists.
        if (!wallet.hasWallet()) {
            return;
        }
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            return;
        }
        String address = WalletManager.addressForApi(wallet.getWalletAddress());
        String deviceId = new DeviceIdentityManager(appContext).getDeviceId();
        boolean mining = wallet.isMining();
        // The call is enqueued asynchronously, and both callbacks are empty, so the result never
        // changes the scheduler's state.
        api.sendHeartbeat(new WalletHeartbeatRequest(address, deviceId, mining)).enqueue(new Callback<WalletHeartbeatDto>() {
            @Override
            public void onResponse(Call<WalletHeartbeatDto> call, Response<WalletHeartbeatDto> response) {
            }

            @Override
            public void onFailure(Call<WalletHeartbeatDto> call, Throwable t) {
            }
        });
    }
}
