package com.example.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.myapplication.data.remote.RetrofitClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ctbbackend.CtbBackend;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Starts the backend stand-in for each test and points the app at it. */
public abstract class AppTestSupport {
    protected static final String PHRASE =
            "apple bridge crystal dragon ember forest galaxy harbor island jungle kingdom legend";

    protected CtbBackend backend;

    @Before
    public void startBackend() throws Exception {
        resetSingleton(MiningSyncScheduler.class);
        resetSingleton(WalletPresenceScheduler.class);
        backend = new CtbBackend(0);
        backend.start();
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, backend.baseUrl());
    }

    @After
    public void stopBackend() {
        System.clearProperty(RetrofitClient.BASE_URL_PROPERTY);
        backend.stop();
    }

    /** Points the app at no backend, so every caller takes its offline path. */
    protected static void goOffline() {
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "");
    }

    private static void resetSingleton(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds, while background work and the backend answer.
     * The looper's clock moves with the real one, as on a device.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long start = System.currentTimeMillis();
        long run = 0;
        while (!condition.getAsBoolean()) {
            long now = System.currentTimeMillis();
            if (now - start > 15_000) {
                throw new AssertionError("condition not reached in time");
            }
            advance(Math.max(0, now - start - run));
            run = now - start;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run for a while of real time. */
    protected static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** The chain's part: credits ETH to an address on the backend stand-in. */
    protected void creditEth(String address, double amount) throws IOException {
        String json = "{\"address\":\"" + address + "\",\"amount\":" + amount + "}";
        Request request = new Request.Builder().url(backend.baseUrl() + "api/chain/credit-eth")
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
        }
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves a wallet for the phrase and returns its address. */
    protected static String saveWallet(String mnemonic) {
        WalletManager wallet = new WalletManager(context());
        wallet.saveWallet(mnemonic, null);
        return wallet.getWalletAddress();
    }

    /** Starts MainActivity as the launcher does and lets its first screen settle. */
    protected static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) != null);
        return activity;
    }

    /** With a wallet saved, starts MainActivity and opens a tab once the view of the given id is there. */
    protected static MainActivity openTab(int tab, int viewOfTab) {
        saveWallet(PHRASE);
        MainActivity activity = launch();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNav)).setSelectedItemId(tab);
        waitUntil(() -> activity.findViewById(viewOfTab) != null);
        return activity;
    }

    protected static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks the positive button of the latest framework dialog and runs what it posts. */
    protected static void clickOk() {
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
