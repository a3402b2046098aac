package com.miui.zeus.mimo.sdk.landingpage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

class IntentPackageResolver {

    /**
     * Binds the intent to the package of the first activity that resolves it; with none, the
     * intent keeps no package.
     */
    static void resolvePackage(Intent intent, Context context) {
        // MATCH_DEFAULT_ONLY counts only activities declaring CATEGORY_DEFAULT, as implicit starts
        // need. With several matches, the first listed wins and no chooser is shown.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (infos != null && !infos.isEmpty()) {
            intent.setPackage(infos.get(0).activityInfo.packageName);
        }
    }
}
