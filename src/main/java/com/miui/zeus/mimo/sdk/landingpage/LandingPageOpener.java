/*
 * Contract for starting an ad's destination from a ready intent, a URL, or a URL tied to a
 * package, plus a check whether such a target resolves.
 */
package com.miui.zeus.mimo.sdk.landingpage;

import android.content.Context;
import android.content.Intent;

/**
 * Opens an ad's landing page or app.
 */
public interface LandingPageOpener {
    boolean openIntent(Context context, Intent intent);

    boolean openUrl(Context context, String url);

    boolean openUrlWithPackage(Context context, String url, String packageName);

    boolean canOpenUrl(Context context, String url, String packageName);
}
