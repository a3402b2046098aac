package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.utils.AppContext;

/**
 * Set-up of the ad SDK: keeps the application context for the SDK's views and caches.
 */
public class MimoSdk {

    /**
     * Must run before any load, because the cache dir and resource ids are read from this context
     * unchecked.
     */
    public static void init(Context context) {
        AppContext.setContext(context);
    }
}
