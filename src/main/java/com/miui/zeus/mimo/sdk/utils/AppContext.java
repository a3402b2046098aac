/*
 * Static holder of the context set at init; getApplication yields null before init, or when the
 * application context is not an Application.
 */
package com.miui.zeus.mimo.sdk.utils;

import android.app.Application;
import android.content.Context;

/**
 * The context handed to MimoSdk.init.
 */
public class AppContext {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Application getApplication() {
        if (sContext == null || !(sContext.getApplicationContext() instanceof Application)) {
            return null;
        }
        return (Application) sContext.getApplicationContext();
    }
}
