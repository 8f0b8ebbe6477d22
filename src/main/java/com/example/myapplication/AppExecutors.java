/*
 * One process-wide pair: a single background thread for blocking work, and a Handler that posts
 * work back to the main thread.
 */
package com.example.myapplication;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    /**
     * A single thread means queued tasks run one at a time, in the order they were submitted.
     */
    private final Executor diskIo = Executors.newSingleThreadExecutor();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private AppExecutors() {
    }

    public static AppExecutors get() {
        return INSTANCE;
    }

    public Executor diskIo() {
        return diskIo;
    }

    public Handler mainThread() {
        return mainThread;
    }
}
