// Stand-in for the ad SDK's event reporting (an ad service, not rebuilt here): each event is
// written as one log line.
package com.miui.zeus.mimo.sdk.tracker;

import android.content.Context;

import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.analytics.AnalyticsEvent;
import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

public class AdTracker<T> {
    private static final String TAG = "AdTracker";
    private final String name;

    public AdTracker(Context context, String name) {
        this.name = name;
    }

    public void track(AnalyticsEvent event, T ad) {
        Logger.i(TAG, name, " ", event.name(), " ", String.valueOf(ad));
    }

    public void track(AnalyticsEvent event, T ad, EventRecordFrameLayout.ViewEventInfo eventInfo) {
        Logger.i(TAG, name, " ", event.name(), " ", String.valueOf(ad), " ", String.valueOf(eventInfo));
    }
}
