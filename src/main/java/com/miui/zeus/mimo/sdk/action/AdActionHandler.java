package com.miui.zeus.mimo.sdk.action;

import android.content.Context;

import com.miui.zeus.mimo.sdk.landingpage.LandingPageOpener;
import com.miui.zeus.mimo.sdk.landingpage.SystemIntentOpener;
import com.miui.zeus.mimo.sdk.server.api.AdInfo;
import com.miui.zeus.mimo.sdk.tracker.AdTracker;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

/**
 * Carries out a click on an ad: opens its landing page, or its app.
 */
public class AdActionHandler<T extends AdInfo> {
    private static final String TAG = "AdActionHandler";

    private Context context;
    private final AdTracker<T> tracker;
    private final LandingPageOpener opener = new SystemIntentOpener();

    public AdActionHandler(Context context, AdTracker<T> tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    public void handleAction(T ad, EventRecordFrameLayout.ViewEventInfo eventInfo) {
        if (context == null) {
            Logger.e(TAG, "handleAction after release");
            return;
        }
        opener.openUrlWithPackage(context, ad.getLandingPageUrl(), ad.getPackageName());
    }

    public void release() {
        context = null;
    }
}
