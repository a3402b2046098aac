/*
 * Opens landing pages and apps with system intents. A URL is parsed as an intent URI, its explicit
 * component and selector are removed, and it is marked browsable. If a package name is given and
 * that package is installed, the package is set on the parsed intent; with no usable URL, that
 * package's launch intent is used instead. openIntent first tries a copy with a package picked by
 * IntentPackageResolver when none is set, and falls back to the intent as given. canOpenUrl builds
 * the same intent but only checks that a package is set or can be resolved; it starts nothing.
 */
package com.miui.zeus.mimo.sdk.landingpage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.android.PackageUtils;

import java.net.URISyntaxException;

public class SystemIntentOpener implements LandingPageOpener {
    private static final String TAG = "SystemIntentOpener";

    /**
     * Clearing the component and selector leaves the target to be chosen by the URI's other
     * fields. The browsable category limits matches to activities that accept links.
     */
    private static Intent parseUrl(String url) throws URISyntaxException {
        Intent intent = Intent.parseUri(url, 0);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    /**
     * Any exception from startActivity is logged and turned into false.
     */
    private boolean startActivitySafely(Intent intent, Context context) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "systemOpen", e);
        }
        return false;
    }

    @Override
    public boolean openIntent(Context context, Intent intent) {
        boolean success = false;
        if (context == null || intent == null) {
            Logger.e(TAG, "context or intent can not be null");
            return false;
        }

        // Resolution works on a copy, so the original intent stays unchanged for the fallback.
        if (TextUtils.isEmpty(intent.getPackage())) {
            Intent newIntent = new Intent(intent);
            IntentPackageResolver.resolvePackage(newIntent, context);
            success = startActivitySafely(newIntent, context);
        }

        // This path also runs at once when the intent already named a package, since the resolved
        // attempt was then skipped.
        if(!success){
            success = startActivitySafely(intent, context);
        }
        return success;
    }

    @Override
    public boolean openUrl(Context context, String url) {
        return openUrlWithPackage(context, url, null);
    }

    @Override
    public boolean openUrlWithPackage(Context context, String url, String packageName) {
        // An empty or unparsable URL leaves intent null, so only the package branch can supply
        // one.
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                intent = parseUrl(url);
            } catch (URISyntaxException e) {
                Logger.e(TAG, "open catch URISyntaxException", e);
            }
        }

        if (!TextUtils.isEmpty(packageName) && PackageUtils.isPackageInstalled(context, packageName)) {
            if (intent == null) {
                // With no URL intent, the app's launch intent is used. If there is none, intent
                // stays null and the method returns false.
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                intent.setPackage(packageName);
            }
        }

        if (intent != null) {
            // NEW_TASK lets the activity start even when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return openIntent(context, intent);
        }

        return false;
    }

    @Override
    public boolean canOpenUrl(Context context, String url, String packageName) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(packageName)) {
            Logger.e(TAG, "url is empty and package is empty");
            return false;
        }

        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                intent = parseUrl(url);
            } catch (URISyntaxException e) {
                Logger.e(TAG, "open catch URISyntaxException", e);
            }
        }

        if (!TextUtils.isEmpty(packageName) && PackageUtils.isPackageInstalled(context, packageName)) {
            if (intent == null) {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                intent.setPackage(packageName);
            }
        }

        if (intent != null) {
            // An intent that already names a package counts as openable without further checks.
            // Otherwise the answer is whether the resolver can find a package for a copy of it.
            if (TextUtils.isEmpty(intent.getPackage())) {
                Intent newIntent = new Intent(intent);
                IntentPackageResolver.resolvePackage(newIntent, context);
                if (TextUtils.isEmpty(newIntent.getPackage())) {
                    Logger.e(TAG, "can not match the best package");
                }

                return !TextUtils.isEmpty(newIntent.getPackage());
            } else {
                return true;
            }
        }

        Logger.e(TAG, "Check open available failed");
        return false;
    }
}
