package com.miui.zeus.mimo.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background executor shared by the SDK's downloads and callbacks.
 */
public class ThreadUtils {
    /**
     * A single thread runs tasks one at a time in submission order, so one slow download delays
     * all later ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
