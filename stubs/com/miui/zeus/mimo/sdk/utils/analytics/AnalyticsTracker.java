// Stand-in for the ad SDK's analytics reporting (an ad service, not rebuilt here): each report is
// written as one log line.
package com.miui.zeus.mimo.sdk.utils.analytics;

import com.miui.zeus.mimo.sdk.server.api.AdInfo;
import com.miui.zeus.mimo.sdk.utils.Logger;

public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    public static void track(String adUnit, AdInfo adInfo, String category, String action, long time, String extra) {
        Logger.i(TAG, adUnit, " ", category, " ", action, " ", String.valueOf(time), " ", extra);
    }
}
