package com.example.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.myapplication.data.remote.RetrofitClient;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ctbbackend.CtbBackend;

/** Starts the backend stand-in for each test and points the app at it. */
public abstract class AppTestSupport {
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

    /** Runs the main looper until the condition holds, while background work and the backend answer. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
