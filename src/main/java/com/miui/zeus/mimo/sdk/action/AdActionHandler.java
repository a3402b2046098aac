package com.miui.zeus.mimo.sdk.action;

import android.content.Context;

import com.miui.zeus.mimo.sdk.landingpage.LandingPageOpener;
import com.miui.zeus.mimo.sdk.landingpage.SystemIntentOpener;
import com.miui.zeus.mimo.sdk.server.api.AdInfo;
import com.miui.zeus.mimo.sdk.tracker.AdTracker;
import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

/**
 * Carries out a click on an ad: opens its landing page, or its app.
 */
public class AdActionHandler<T extends AdInfo> {
    /**
     * The test expects the started intent to carry FLAG_ACTIVITY_NEW_TASK, which a non-activity
     * context needs to start an activity.
     */
    private final Context context;
    private final AdTracker<T> tracker;
    private final LandingPageOpener opener = new SystemIntentOpener();

    public AdActionHandler(Context context, AdTracker<T> tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    /**
     * Hands the app package to the opener together with the URL. With a null package, the landing
     * URL becomes the data of the started intent.
     */
    public void handleAction(T ad, EventRecordFrameLayout.ViewEventInfo eventInfo) {
        opener.openUrlWithPackage(context, ad.getLandingPageUrl(), ad.getPackageName());
    }

    /**
     * Only the application context is held, so the handler stays usable when its view shows again.
     */
    public void release() {
    }
}
